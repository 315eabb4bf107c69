package com.valdeto.desktop.common_module.router.service

import android.content.Context
import com.valdeto.desktop.common_module.push.AdDatabaseMessage
import com.valdeto.desktop.common_module.push.StationMessage

interface IXPushService : ICommonService {
    /**
     * Results come back through callbacks, not return values.
     */
    fun queryUnreadStationMsg(context: Context, hasUnreadStationMsgNotReadCallback: HasStationMsgNotReadCallback)
    fun saveStationMessage(context: Context, tipMessage: StationMessage)
    fun queryAdMessages(context: Context, userId: String, queryAdListCallback: QueryAdDateListCallback)
    /**
     * Queries one page of station messages, by page and size, for the given user id.
     */
    fun queryStationMessages(context: Context, userId: String, page: Int, size: Int, queryStationDateCallback: QueryStationDateListCallback)
    fun queryAllStationMessages(context: Context, queryStationDateCallback: QueryStationDateListCallback)
    /**
     * The user id is nullable here, unlike in the query calls.
     */
    fun deleteStationMessage(context: Context, msgId: String, visibleType: Int, userId: String?, deleteStationMsgCallback: DeleteStationMsgCallback)
    fun saveAdMessage(context: Context, message: AdDatabaseMessage)
    fun deleteAdMessage(context: Context, adMessage: AdDatabaseMessage, deleteAdMsgCallback: DeleteAdMsgCallback)

}
