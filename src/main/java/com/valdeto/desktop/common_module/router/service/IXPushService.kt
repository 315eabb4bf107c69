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
    fun queryAdMessages(context: Context, prefName: String, queryAdListCallback: QueryAdDateListCallback)
    /**
     * Queries by a startId and maxId range within the given preference name.
     */
    fun queryStationMessages(context: Context, prefName: String, startId: Int, maxId: Int, queryStationDateCallback: QueryStationDateListCallback)
    fun queryAllStationMessages(context: Context, queryStationDateCallback: QueryStationDateListCallback)
    /**
     * The preference name is nullable here, unlike in the query calls.
     */
    fun deleteStationMessage(context: Context, pushId: String, actionCode: Int, prefName: String?, deleteStationMsgCallback: DeleteStationMsgCallback)
    fun saveAdMessage(context: Context, message: AdDatabaseMessage)
    fun deleteAdMessage(context: Context, adMessage: AdDatabaseMessage, deleteAdMsgCallback: DeleteAdMsgCallback)

}
