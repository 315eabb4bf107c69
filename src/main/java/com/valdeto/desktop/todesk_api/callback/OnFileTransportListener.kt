/*
 * Receives the start and the finish of a file transfer, each with a status that may be null.
 */
package com.valdeto.desktop.todesk_api.callback

import com.valdeto.desktop.common_module.core.filetrans_manager.file_structure.UpDownLoadFileStatus

interface OnFileTransportListener {

    fun onTransportStarted(status: UpDownLoadFileStatus?)

    fun onTransportFinished(status: UpDownLoadFileStatus?)
}
