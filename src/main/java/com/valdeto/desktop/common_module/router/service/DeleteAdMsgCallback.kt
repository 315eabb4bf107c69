package com.valdeto.desktop.common_module.router.service

/**
 * 删除广告消息回调接口
 * 用于处理删除单条广告消息的结果回调
 */
interface DeleteAdMsgCallback {
    /**
     * 删除广告消息结果回调
     * @param msgId 被删除的消息ID
     */
    fun onAdMsgDeleted(msgId: Int)
}
