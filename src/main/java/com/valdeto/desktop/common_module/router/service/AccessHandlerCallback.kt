package com.valdeto.desktop.common_module.router.service

/**
 * 访问处理回调接口
 */
interface AccessHandlerCallback {
    /**
     * 访问处理完成时调用
     */
    fun onAccessHandled()
}
