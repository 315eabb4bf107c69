/*
 * Keeps pushed station messages and adverts in a local database and answers queries and deletions
 * on them. Pushed messages arrive as bus events, are mapped from XPushMessage or AdPushMessage
 * into database rows, and are saved. Every database read or write is posted to one background
 * HandlerThread, so they run one at a time in the order they were posted. Callbacks run on that
 * thread, not on the caller's, and get null, false or -1 when the database or DAO is missing.
 * Saving updates a row already stored for the same message (per user for visibleType 2) and
 * otherwise inserts one.
 */
package belvitec.android.xpush.service

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread

import com.alibaba.android.arouter.facade.annotation.Route
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.push.AdDatabaseMessage
import com.valdeto.desktop.common_module.push.AdPushMessage
import com.valdeto.desktop.common_module.push.HotTipsDb
import com.valdeto.desktop.common_module.push.ShowTimeWinDb
import com.valdeto.desktop.common_module.push.StationMessage
import com.valdeto.desktop.common_module.push.XPushMessage
import com.valdeto.desktop.common_module.router.service.DeleteAdMsgCallback
import com.valdeto.desktop.common_module.router.service.DeleteStationMsgCallback
import com.valdeto.desktop.common_module.router.service.HasStationMsgNotReadCallback
import com.valdeto.desktop.common_module.router.service.IXPushService
import com.valdeto.desktop.common_module.router.service.QueryAdDateListCallback
import com.valdeto.desktop.common_module.router.service.QueryStationDateListCallback
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus

import belvitec.android.xpush.database.StationMessageDatabase
import belvitec.android.xpush.push.platform.TodeskCenterPush

@Route(path = "/xpush_module/service/stationMessage")
class XPushServiceImpl : IXPushService, IBus.OnBusEventListener {
    private val logTag = "XPushServiceImpl"

    /**
     * Holds the application context kept from init. Until init has a context, onBusEvent drops
     * every event.
     */
    private var appContext: Context? = null

    /**
     * ARouter runs this when the service is first looked up (at the app's start): from then on the
     * messages that the push channels hand to MessageReceiverHandler are kept, and the center's own
     * push channel is registered.
     */
    override fun init(context: Context?) {
        appContext = context?.applicationContext ?: return
        BusProvider.getInstance().subscribe(this, "PUSH_RECEIVER_STATION_MSG", "PUSH_RECEIVER_AD_MSG")
        TodeskCenterPush().register()
    }

    /**
     * A pushed message is saved as a station message (unread) or an advert, then the screens that
     * list them are told to load again.
     */
    override fun onBusEvent(event: String?, bundle: Bundle?) {
        val context = appContext ?: return
        when (event) {
            "PUSH_RECEIVER_STATION_MSG" -> bundle?.getParcelable<XPushMessage>("PUSH_RECEIVER_BEAN")?.let {
                saveStationMessage(context, stationMessage(it))
                // The save is only queued, so this notice goes out before the row is written.
                // Listeners that query through this service queue behind the save on the same
                // thread, so they see the new row.
                BusProvider.getInstance().post("bus_update_station_message", null)
            }

            "PUSH_RECEIVER_AD_MSG" -> bundle?.getParcelable<AdPushMessage>("PUSH_RECEIVER_BEAN")?.let {
                saveAdMessage(context, adMessage(it))
                BusProvider.getInstance().post("bus_update_ad_message", null)
            }
        }
    }

    /** The extras that the receivers hand on (center pushes: numbers; vendor pushes: text). */
    private fun Map<String, Any>?.intValue(key: String, default: Int): Int =
        this?.get(key)?.toString()?.toIntOrNull() ?: default

    private fun stationMessage(push: XPushMessage) = StationMessage().apply {
        msgId = push.msgId ?: ""
        msgTitle = push.title
        msgContent = push.description
        msgPlatform = push.platform
        // Each value is read as text and then parsed, so 3 or "3" gives 3, while "abc" or a
        // missing key keeps the StationMessage's own default.
        msgType = push.extra.intValue("messageType", msgType)
        // A missing timestamp falls back to the current time in whole seconds, so 12,345 ms
        // becomes 12.
        pushTimeStamp = push.extra.intValue("pushTimeStamp", (System.currentTimeMillis() / 1000).toInt())
        msgJumpUrl = push.extra?.get("msgJumpUrl")?.toString()
        visibleType = push.extra.intValue("visibleType", visibleType)
        userId = push.extra?.get("userId")?.toString()
        // deviceId is stamped with the local UserPref id, not taken from the push.
        deviceId = UserPref.getId()
    }

    private fun adMessage(push: AdPushMessage) = AdDatabaseMessage().apply {
        msgId = push.msgId ?: ""
        userId = push.userId
        adId = push.adId ?: ""
        platform = push.platform
        position = push.position
        imgUrl = push.imgUrl
        refUrl = push.refUrl
        adTitle = push.title
        // The nested tip and time-window lists are copied into their database types, and a null
        // list stays null instead of becoming empty.
        hotTips = push.hotTips?.map { hot ->
            HotTipsDb().apply {
                tip = hot.tip
                tipPriority = hot.tipPriority
                wins = hot.wins?.map { win -> ShowTimeWinDb().apply { beginTime = win.begin; endTime = win.end } }
            }
        }
        // Missing start and expiry times are stored as 0.
        startTimestamp = push.startTimestamp ?: 0
        expireTimestamp = push.expireTimestamp ?: 0
        adMsgPlatform = push.pushMsgPlatform
        visibleType = push.visibleType
        localReceiveTime = push.localReceiveTime
        deviceId = UserPref.getId()
    }

    /**
     * Created on first use, so the HandlerThread starts with the first database request. All
     * requests queue on its one looper and run in the order they were posted.
     */
    private val threadHandler by lazy {
        val handlerThread = HandlerThread("stationMsg_handler")
        handlerThread.start()
        Handler(handlerThread.looper)
    }

    override fun queryUnreadStationMsg(
        context: Context,
        callback: HasStationMsgNotReadCallback
    ) {
        // Returns at once, and the answer comes later on the background thread.
        threadHandler.post {
            queryUnreadStationMsgFromDb(context, callback)
        }
    }

    private fun queryUnreadStationMsgFromDb(
        context: Context,
        callback: HasStationMsgNotReadCallback
    ) {
        var result = false
        // Rows are listed for the UserPref identity, and result turns true at the first unread
        // row. return@forEach only skips to the next row, so the scan still visits every row. An
        // empty list or a missing database gives false.
        StationMessageDatabase.getDatabase(context)?.stationMessageDao()
            ?.listByUser(UserPref.getIdentify())?.forEach { message ->
                if (!message.isRead) {
                    result = true
                    return@forEach
                }
            }
        callback.onHasUnreadStationMsg(result)
    }

    override fun saveStationMessage(context: Context, msg: StationMessage) {
        threadHandler.post {
            saveStationMessageToDb(msg, context)
        }
    }

    override fun queryAdMessages(context: Context, userId: String, callback: QueryAdDateListCallback) {
        threadHandler.post {
            queryAdMessagesFromDb(context, userId, callback)
        }
    }

    override fun queryStationMessages(
        context: Context,
        userId: String,
        page: Int,
        size: Int,
        callback: QueryStationDateListCallback
    ) {
        threadHandler.post {
            queryStationMessagesFromDb(context, userId, page, size, callback)
        }
    }

    override fun queryAllStationMessages(context: Context, callback: QueryStationDateListCallback) {
        threadHandler.post {
            queryAllStationMessagesFromDb(context, callback)
        }
    }

    override fun deleteStationMessage(context: Context, msgId: String, visibleType: Int, userId: String?, callback: DeleteStationMsgCallback) {
        threadHandler.post {
            deleteStationMessageFromDb(visibleType, userId, context, msgId, callback)
        }
    }

    override fun saveAdMessage(context: Context, msg: AdDatabaseMessage) {
        threadHandler.post {
            saveAdMessageToDb(msg, context)
        }
    }

    override fun deleteAdMessage(context: Context, msg: AdDatabaseMessage, callback: DeleteAdMsgCallback) {
        threadHandler.post {
            deleteAdMessageFromDb(msg, context, callback)
        }
    }

    private fun saveAdMessageToDb(msg: AdDatabaseMessage, context: Context) {
        // 插入前先查询，如果已存在则更新
        var bean: AdDatabaseMessage? = null
        // A non-blank userId makes the lookup use the adId together with that user; otherwise
        // findLatest is asked with the adId alone.
        if (!msg.userId.isNullOrBlank()) {
            bean = StationMessageDatabase.getDatabase(context)?.adMessageDao()
                ?.findByMsgAndUser(msg.adId, msg.userId!!)
        } else {
            bean = StationMessageDatabase.getDatabase(context)?.adMessageDao()
                ?.findLatest(msg.adId)
        }
        LogX.i(logTag, "pushMessageFlag, 广告信息,  插入前先查询, bean = $bean")
        if (bean != null) {
            // Copying the stored localId into msg before the update ties the new content to the
            // row found above.
            msg.localId = bean.localId
            StationMessageDatabase.getDatabase(context)?.adMessageDao()?.update(msg)
        } else {
            StationMessageDatabase.getDatabase(context)?.adMessageDao()?.insert(msg)
        }
    }

    private fun saveStationMessageToDb(msg: StationMessage, context: Context) {
        // 插入前先查询，如果已存在则更新
        var bean: StationMessage? = null
        // visibleType 2 messages are matched by msgId and userId. With a blank userId no lookup
        // runs, so the message is always inserted. Other types are matched by msgId alone.
        if (msg.visibleType == 2) {
            if (!msg.userId.isNullOrBlank()) {
                bean = StationMessageDatabase.getDatabase(context)?.stationMessageDao()
                    ?.findByIds(msg.msgId, msg.userId!!)
            }
        } else {
            bean = StationMessageDatabase.getDatabase(context)?.stationMessageDao()
                ?.findById(msg.msgId)
        }
        LogX.i(logTag, "pushMessageFlag, 插入前先查询, bean = $bean")
        if (bean != null) {
            msg.localId = bean.localId
            StationMessageDatabase.getDatabase(context)?.stationMessageDao()?.update(msg)
        } else {
            StationMessageDatabase.getDatabase(context)?.stationMessageDao()?.insert(msg)
        }
    }

    private fun deleteAdMessageFromDb(msg: AdDatabaseMessage, context: Context, callback: DeleteAdMsgCallback) {
        var count: Int? = null
        // This follows the save: a blank userId deletes by adId alone. The count becomes -1 when
        // the database or DAO is missing.
        if (!msg.userId.isNullOrBlank()) {
            count = StationMessageDatabase.getDatabase(context)?.adMessageDao()
                ?.deleteByAdIdAndUserId(msg.adId, msg.userId!!)
        } else {
            count = StationMessageDatabase.getDatabase(context)?.adMessageDao()
                ?.deleteByAdId(msg.adId)
        }
        callback.onAdMsgDeleted(count ?: -1)
    }

    private fun deleteStationMessageFromDb(visibleType: Int, userId: String?, context: Context, msgId: String, callback: DeleteStationMsgCallback) {
        var count: Int? = null
        // For visibleType 2, a null userId deletes nothing and reports -1, and so does a missing
        // database. Other types delete by msgId.
        if (visibleType == 2) {
            if (userId != null) {
                count = StationMessageDatabase.getDatabase(context)?.stationMessageDao()
                    ?.deleteByMsgIdAndUserId(msgId, userId)
            }
        } else {
            count = StationMessageDatabase.getDatabase(context)?.stationMessageDao()
                ?.deleteByMsgId(msgId)
        }
        callback.onStationMsgDeleted(count ?: -1)
    }

    private fun queryAdMessagesFromDb(context: Context, userId: String, callback: QueryAdDateListCallback) {
        val list = StationMessageDatabase.getDatabase(context)?.adMessageDao()
            ?.listMessages(userId)
        // The list is null when the database is missing, so callers must handle null as well as an
        // empty list.
        callback.onAdListResult(list)
    }

    private fun queryStationMessagesFromDb(context: Context, userId: String, page: Int, size: Int, callback: QueryStationDateListCallback) {
        // page and size go to listPage unchanged, so the DAO decides their base and range.
        val list = StationMessageDatabase.getDatabase(context)?.stationMessageDao()
            ?.listPage(userId, page, size)
        callback.onStationListResult(list)
    }

    private fun queryAllStationMessagesFromDb(context: Context, callback: QueryStationDateListCallback) {
        // No user filter is passed here, unlike listPage.
        val list = StationMessageDatabase.getDatabase(context)?.stationMessageDao()?.listAll()
        callback.onStationListResult(list)
    }
}
