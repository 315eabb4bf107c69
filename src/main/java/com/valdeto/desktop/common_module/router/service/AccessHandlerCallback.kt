package com.valdeto.desktop.common_module.router.service

/**
 * 访问处理回调接口
 */
interface AccessHandlerCallback {
    /**
     * 访问处理完成时调用
     */
    fun onAccessHandled()

    /**
     * 访问处理被取消时调用（引导弹窗的取消按钮）；默认不做任何事
     */
    fun onCancel() {}
}
