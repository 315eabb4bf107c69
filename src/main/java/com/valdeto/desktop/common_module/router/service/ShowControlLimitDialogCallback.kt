package com.valdeto.desktop.common_module.router.service

interface ShowControlLimitDialogCallback {

    fun onConfirm()

    /**
     * The limit dialog was closed with its cancel button; nothing happens by default.
     */
    fun onCancel() {}

}
