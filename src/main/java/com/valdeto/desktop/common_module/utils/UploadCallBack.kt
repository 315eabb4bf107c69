package com.valdeto.desktop.common_module.utils

/**
 * Reports an upload's outcome: a path on success or a message on error.
 */
interface UploadCallBack {
    fun onSuccess(path: String?)
    fun onError(msg: String?)

}
