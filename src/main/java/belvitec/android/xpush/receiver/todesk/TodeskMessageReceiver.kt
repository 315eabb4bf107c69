/*
 * Decodes push messages from the app's own channel, which arrive as protobuf Center.pushMessage
 * bytes. handlePushMessage parses them and calls dispatchPushMessage with both flags false; errors
 * are logged at debug level and dropped. dispatchPushMessage posts one XPushMessage per notify
 * entry and AdPushMessage objects for each ad entry. Then it sends a single PushMsgAckReq carrying
 * the notify ids, the ad ids and the operate code. The object holds no state between calls; the id
 * lists are local to each dispatch.
 */
package belvitec.android.xpush.receiver.todesk

import center.Center
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.net.response.CenterRes
import com.valdeto.desktop.common_module.push.AdPushMessage
import com.valdeto.desktop.common_module.push.HotTips
import com.valdeto.desktop.common_module.push.ShowTimeWin
import com.valdeto.desktop.common_module.push.XPushMessage
import com.valdeto.desktop.common_module.utils.LogX
import belvitec.android.xpush.receiver.MessageReceiverHandler
import belvitec.android.xpush.receiver.inter.IReceiver
import belvitec.android.xpush.req.PushMsgAckReq

/**
 * 自有通道推送消息的解析与分发
 */
object TodeskMessageReceiver : IReceiver {
    @JvmField
    val tag = "TodeskMessageReceiver"

    /**
     * 解析推送消息，分发通知消息和广告消息，并回送确认
     */
    fun dispatchPushMessage(remoteMessage: Any,isStation: Boolean, isReceivedInBackground: Boolean) {
        // The cast assumes a Center.pushMessage; any other type throws ClassCastException.
        val result = remoteMessage as Center.pushMessage

        // These lists gather every notify and ad id in arrival order so that one acknowledgement
        // covers the batch. This includes ad entries that end up posting nothing because their
        // adInfoList is empty.
        val msgList: ArrayList<String> = ArrayList();
        val adMsgList: ArrayList<String> = ArrayList();
        result.notifyList?.forEach { notifyMsg ->
            LogX.i(
                tag, "pushMessageFlag," +
                        " convertMessage,  notifyMsg = $notifyMsg"
            )
            msgList.add(notifyMsg.msgid)
            // pushTimeStamp is the local receive time in whole seconds, e.g. 1700000123456 ms
            // becomes 1700000123. The batch-level operate is copied into every entry's extras.
            val xPushMessage = XPushMessage(
                notifyMsg.title,
                notifyMsg.content,
                "TODESK",
                "",
                notifyMsg.msgid,
                isStation,
                isReceivedInBackground,
                hashMapOf(
                    "operate" to result.operate,
                    "messageType" to notifyMsg.type ,
                    "pushTimeStamp" to (System.currentTimeMillis() / 1000).toInt(),
                    "msgJumpUrl" to notifyMsg.refurl,
                    "visibleType" to notifyMsg.visibleType,
                    "userId" to notifyMsg.userid,
                )
            )
            MessageReceiverHandler.postStationMessage(xPushMessage)
        }
        result.adsList?.forEach { adMsg ->
            LogX.i(
                tag, "pushMessageFlag," +
                        " convertMessage,  adMsg = $adMsg"
            )
            adMsgList.add(adMsg.msgid)
            // When operate is 2, each ad entry posts one AdPushMessage with empty content fields,
            // no tips and zero timestamps, and adInfoList is ignored. Any other operate posts one
            // full message per adInfo.
            if (2 == result.operate) {
                MessageReceiverHandler.postAdMessage(
                    AdPushMessage(
                        adMsg.msgid,
                        adMsg.userid,
                        result.operate,
                        "", "", "", "", "", "",
                        arrayListOf(),
                        0,
                        0,
                        "TODESK",
                        if (!adMsg.userid.isNullOrBlank()) 2 else 1,
                        System.currentTimeMillis()
                    )
                )
            } else {
                adMsg.adInfoList.forEach {
                    val tips = arrayListOf<HotTips>()
                    // Each hot tip keeps its show windows as begin/end pairs in received order,
                    // along with its text and priority.
                    it.hottipList.forEach { tip ->
                        val timeWins = arrayListOf<ShowTimeWin>()
                        tip.winsList.forEach { timeWin ->
                            timeWins.add(
                                ShowTimeWin(
                                    timeWin.begin,
                                    timeWin.end
                                )
                            )
                        }
                        tips.add(HotTips(tip.tip, timeWins, tip.tipPriority))
                    }
                    // The audience value is 2 when the ad carries a non-blank userid and 1
                    // otherwise. The receive time is taken in milliseconds.
                    val adPushMessage = AdPushMessage(
                        adMsg.msgid,
                        adMsg.userid,
                        result.operate,
                        it.adid,
                        it.platform,
                        it.position,
                        it.imgurl,
                        it.refurl,
                        it.title,
                        tips,
                        it.startTimestamp,
                        it.expireTimestamp,
                        "TODESK",
                        if (!adMsg.userid.isNullOrBlank()) 2 else 1,
                        System.currentTimeMillis()
                    )
                    MessageReceiverHandler.postAdMessage(adPushMessage)
                }
            }
        }

        // 送达消息确认
        ProtoHelper.getInstance()
            .sendAsync(PushMsgAckReq(msgList, adMsgList, result.operate), null)
    }

    /**
     * 解析下发的推送数据并分发
     */
    fun handlePushMessage(centerRes: CenterRes) {
        try {
            // parseFrom throws on malformed bytes, and the catch below logs that.
            val result = Center.pushMessage.parseFrom(centerRes.data)
            LogX.i(
                tag, "pushMessageFlag," +
                        "  handlePushMessage result = $result"
            )
            if (result == null) {
                throw IllegalStateException("handlePushMessage, result is null")
            }
            // This path passes isStation false, unlike the vendor services, which pass true.
            dispatchPushMessage(result,false, false)
        } catch (e: Exception) {
            // Any exception before the acknowledgement skips it, even if some messages were
            // already posted.
            LogX.d(
                tag, "pushMessageFlag," +
                        "  handlePushMessage error = $e"
            )
        }
    }


}
