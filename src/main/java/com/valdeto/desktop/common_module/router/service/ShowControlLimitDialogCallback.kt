package com.valdeto.desktop.common_module.router.service

interface ShowControlLimitDialogCallback {

    /**
     * Only a confirm action is exposed; there is no cancel callback.
     */
    fun onConfirm()

}
