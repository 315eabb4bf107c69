package com.valdeto.desktop.common_module.router.service

/**
 * 删除站内消息回调接口
 * 用于处理删除单条站内消息的结果回调
 */
interface DeleteStationMsgCallback {
    /**
     * 删除站内消息结果回调
     * @param msgId 被删除的消息ID
     */
    fun onStationMsgDeleted(msgId: Int)
}
