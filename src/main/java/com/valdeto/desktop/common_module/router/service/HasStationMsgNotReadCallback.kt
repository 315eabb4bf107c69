package com.valdeto.desktop.common_module.router.service

/**
 * 站内消息未读状态回调接口
 * 用于处理查询是否有未读站内消息的结果回调
 */
interface HasStationMsgNotReadCallback {
    /**
     * 是否有未读站内消息的回调
     * @param noRead 是否有未读站内消息
     */
    fun onHasUnreadStationMsg(noRead: Boolean)
}
