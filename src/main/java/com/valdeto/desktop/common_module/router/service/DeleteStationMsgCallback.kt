package com.valdeto.desktop.common_module.router.service

/**
 * 删除站内消息回调接口
 * 用于处理删除单条站内消息的结果回调
 */
interface DeleteStationMsgCallback {
    /**
     * 删除站内消息结果回调
     * @param rows 被删除的行数，数据库不可用时为 -1
     */
    fun onStationMsgDeleted(rows: Int)
}
