/*
 * Sits between the file-transfer network links and the rest of the app, routing outgoing packets
 * to a transport and incoming messages to registered listeners. Outgoing data is queued by
 * putSendDataToQueue or the one-argument sendToServer, then drained by a background thread that
 * hands each pair to socketSendData, where the Int chooses relay, udx or udp. Incoming center and
 * forwarded control messages are dispatched by type byte to the listener sets filled by
 * registerCenterResp and registerControlResp. Encrypted file requests arriving in onDataRecv are
 * decrypted, parsed and turned into FileReqEvents for ConnectFileConfig. init must run before
 * sending so the sender thread sees the encrypted flag, and deinit clears that flag and tears down
 * the timers and connections.
 */
package com.valdeto.desktop.common_module.core.filetrans_manager.screen

import android.util.Pair
import center.Center
import com.google.protobuf.InvalidProtocolBufferException
import com.valdeto.desktop.common_module.bridge.CenterBridge
import com.valdeto.desktop.common_module.common.executors.AppExecutor
import com.valdeto.desktop.common_module.config.ConnectFileConfig
import com.valdeto.desktop.common_module.config.ScreenFileUserPref
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.callback.Callback
import com.valdeto.desktop.common_module.core.connector.ScreenFileTransControlConnector
import com.valdeto.desktop.common_module.core.connector.TdScreenFileTransProjectionUdx
import com.valdeto.desktop.common_module.core.filetrans_manager.download.ScreenDownLoadFileManager
import com.valdeto.desktop.common_module.core.filetrans_manager.upload.ScreenUpLoadFileManager
import com.valdeto.desktop.common_module.event.FileReqEvent
import com.valdeto.desktop.common_module.net.GlobalStat
import com.valdeto.desktop.common_module.net.request.CenterReq
import com.valdeto.desktop.common_module.net.request.IBaseReq
import com.valdeto.desktop.common_module.net.request.ScreenControlReq
import com.valdeto.desktop.common_module.net.response.CenterRes
import com.valdeto.desktop.common_module.net.response.IBaseResp
import com.valdeto.desktop.common_module.net.response.ICenterResp
import com.valdeto.desktop.common_module.net.response.IRespHandler
import com.valdeto.desktop.common_module.net.response.IScreenControlResp
import com.valdeto.desktop.common_module.net.response.ScreenControlRes
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.MySodiumUtil
import java.nio.ByteBuffer
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import belvitec.android.todesk.proto.FiletransSession

class ScreenFileTransClientConnection : IRespHandler {
    private val TAG = "ScreenFileTransClientConnectionTAG"
    /**
     * Listeners for center messages, keyed by message type byte; each key holds a set, so one type
     * can have several listeners and the same listener is kept only once.
     */
    private val centerHashMap =
        ConcurrentHashMap<Byte, CopyOnWriteArraySet<IBaseResp<CenterRes>?>>()
    /**
     * Listeners for forwarded control messages, keyed by type byte in the same way as the center
     * map.
     */
    private val controlHashMap =
        ConcurrentHashMap<Byte, CopyOnWriteArraySet<IBaseResp<ScreenControlRes>?>>()
    /**
     * Holds up to 3600 pending packets, each paired with the net type that socketSendData switches
     * on; producers wait at most one second for room.
     */
    private val mSentPacketLinkQueue: ArrayBlockingQueue<Pair<ByteBuffer?, Int>> =
        ArrayBlockingQueue(60 * 60)
    /**
     * Each call to beginSendDataThread takes a new value, so any older sender thread sees a
     * mismatch and exits.
     */
    private val sendThreadGeneration = AtomicInteger(0)

    /**
     * 开启发送数据线程
     */
    private fun beginSendDataThread() {
        val generation = sendThreadGeneration.incrementAndGet()
        AppExecutor.runNewThread {
            // The loop ends once deinit clears the encrypted flag or a newer sender thread starts.
            // The one-second poll timeout bounds how long that takes.
            while (GlobalStat.encrypted && generation == sendThreadGeneration.get()) {
                // Waits up to one second, so a null result only means the queue stayed empty, and
                // the loop goes round to recheck its exit condition.
                val pair = handleSendPacket()
                // Pairs with a null buffer, which putSendDataToQueue creates for a null
                // unencrypted payload, are dropped here and never reach a transport.
                if (pair?.first != null) {
                    instance.socketSendData(pair.first, pair.second)
                }
            }
        }
    }

    /**
     * Synchronized, so result messages are dispatched one at a time even if several network
     * threads deliver them.
     */
    @Synchronized
    private fun centerRespResult(type: Byte, content: ByteArray) {
        val resultMsg: Center.ResultMsg
        try {
            resultMsg = Center.ResultMsg.parseFrom(content)
        } catch (e: InvalidProtocolBufferException) {
            LogX.errorWithException(e)
            return
        }
        val msgId = resultMsg.idmsg
        LogX.infoWithTag(TAG, "FileTransClientConnection handleCenterResp msgId=$msgId")
        // Result messages are routed by their own idmsg, not by the outer type, and the id is
        // narrowed to a byte first; for example an idmsg of 300 would look up key 44.
        val set: CopyOnWriteArraySet<IBaseResp<CenterRes>?>? = centerHashMap[msgId.toByte()]
        if (set != null) {
            for (resp in set) {
                resp?.onResp(CenterRes(type, content, resultMsg))
            }
        }
    }

    /**
     * 复制 给TODESK发送数据的
     */
    private fun clone(original: ByteBuffer): ByteBuffer {
        // The copy has the same capacity, but after flip its limit equals the bytes copied, so a
        // source with capacity 10 and limit 6 gives a copy with limit 6.
        val clone = ByteBuffer.allocate(original.capacity())
        original.rewind() //copy from the beginning
        clone.put(original)
        // The second rewind leaves the original readable from its start, so the caller can still
        // send it after cloning.
        original.rewind()
        clone.flip()
        return clone
    }

    private fun handleSendPacket(): Pair<ByteBuffer?, Int>? {
        return try {
            mSentPacketLinkQueue.poll(1, TimeUnit.SECONDS)
        } catch (e: InterruptedException) {
            LogX.errorWithException(e)
            null
        }
    }

    /**
     * 直连
     */
    private fun startDirectlyConnect() {
        startUdx()
    }

    /**
     * 在新线程中初始化 udx 连接
     */
    private fun startUdx() {
        AppExecutor.runNewThread {
            LogX.infoWithTag(TAG, "startUdx todesk==p2pconnect==init")
            val p2pServer = ScreenFileUserPref.p2pServer
            val id = UserPref.getId()
            val controlledId = ScreenFileTransControlConnector.getInstance().targetID
            val times = ScreenFileUserPref.times
            val token = ScreenFileUserPref.token
            // All five values must be present or no udx setup is attempted; the port is passed
            // without a check.
            if (p2pServer != null && id != null && controlledId != null && times != null && token != null) {
                TdScreenFileTransProjectionUdx.getInstance().run {
                    initUdx(
                        p2pServer,
                        ScreenFileUserPref.p2pPort,
                        id,
                        controlledId,
                        1,
                        times,
                        token
                    )
                }
            }
        }
    }

    /**
     * 销毁资源
     */
    fun deinit() {
        // Clearing this flag is what stops the sender loop, within about one poll timeout.
        GlobalStat.encrypted = false
        GlobalStat.inFileTransfer = false
        GlobalStat.multiWindow = false
        ScreenDownLoadFileManager.stopCheckDownloadStatusTimer()
        ScreenUpLoadFileManager.stopCheckDownloadStatusTimer()
        TdScreenFileTransProjectionUdx.getInstance().closeScreenUdx()
        ScreenFileTransControlConnector.getInstance().resetAllConnect()
    }

    /**
     * 请求响应时，提供的回调
     */
    fun doCallBack(reqBean: IBaseReq<*>?, resp: IBaseResp<*>?) {
        // Listeners are registered before the request goes out, so a reply that arrives quickly
        // still finds them.
        if (resp is ICenterResp) {
            registerCenterResp(resp)
        } else if (resp is IScreenControlResp) {
            registerControlResp(resp)
        }
        if (reqBean != null) {
            if (reqBean.canSend()) {
                // Sent straight away through the two-argument sendToServer, bypassing the send
                // queue and its net-type routing.
                sendToServer(reqBean, null)
            } else {
                LogX.warnWithTag(TAG, "can not send to server $reqBean")
            }
        }
    }

    fun handleCenterResp(type: Byte, content: ByteArray) {
        val set: CopyOnWriteArraySet<IBaseResp<CenterRes>?>? = centerHashMap[type]
        LogX.infoWithTag(
            TAG,
            "FileTransClientConnection handleCenterResp type=" + type + set
        )
        // Type 12 carries a result message and is re-dispatched by its inner id; every other type
        // goes to the listeners registered for that type.
        if (type.toInt() == 12) {
            centerRespResult(type, content)
        } else {
            if (set != null) {
                for (resp in set) {
                    resp?.onResp(CenterRes(type, content, null))
                }
            }
        }
    }

    fun handleControlledResp(type: Byte, content: ByteArray) {}
    fun handleForwardResp(type: Byte, content: ByteArray) {
        val set: CopyOnWriteArraySet<IBaseResp<ScreenControlRes>?>? = controlHashMap[type]
        // Besides normal dispatch, type 6 turns on the global clipboardSync flag, which nothing
        // here turns off again.
        if (type.toInt() == 6) {
            GlobalStat.clipboardSync = true
        }
        LogX.infoWithTag(
            TAG, "filetrans handleForwardResp type=" + type
        )
        set?.forEach { screenControlRespIBaseResp ->
            screenControlRespIBaseResp?.onResp(
                ScreenControlRes(
                    type, content, null
                )
            )
        }
    }

    /**
     * A Kotlin object is created on first access, so the shared connection is built the first time
     * instance is read.
     */
    object InstanceHolder {
        val instance = ScreenFileTransClientConnection()
    }

    /**
     * 初始化
     */
    fun init() {
        // Must be set before beginSendDataThread, otherwise the new thread's loop condition fails
        // at once and it exits.
        GlobalStat.encrypted = true
        beginSendDataThread()
        startDirectlyConnect()
        ScreenDownLoadFileManager.startCheckDownloadStatusTimer()
        ScreenUpLoadFileManager.startCheckDownloadStatusTimer()
    }

    fun onDataRecv(type: Byte, content: ByteArray?) {
        // First tries temporary password plus id as the key; a decryption or parse failure moves
        // on to remoteMac, and if that also fails the message is logged and dropped.
        val result: FiletransSession.Request = try {
            //使用 password + id 解密
            FiletransSession.Request.parseFrom(
                MySodiumUtil.decrypt(
                    content,
                    UserPref.getTemporaryPassword() + UserPref.getId()
                )
            )
        } catch (e: Exception) {
            //password + id 解密失败，则使用sessionkey解密
            LogX.errorWithTag(TAG, "pass+id 解密失败")
            LogX.errorWithTag(TAG, "getSecureFileConnectOtherKeyControlled isEmpty = ${UserPref.remoteMac.isNullOrEmpty()}")
            //sessionkey解密
            try {
                FiletransSession.Request.parseFrom(
                    MySodiumUtil.decrypt(
                        content,
                        UserPref.remoteMac
                    )
                )
            } catch (e1: Exception) {
                LogX.errorWithTag(TAG, "sessionKey 解密失败")
                return
            }
        }
        LogX.infoWithTag(TAG,"解密成功， hasFilelistReq = " + result.hasFilelistReq() + "  result = " + result.toString())
        // Only the first present request kind is handled, in this order, and each becomes a
        // FileReqEvent with its own reqStatus code.
        if (result.hasFilelistReq()) {
            LogX.infoWithTag(TAG,"recv hasFilelistRep type " + result.filelistReq.type + " path " + result.filelistReq.path.toStringUtf8())
            ConnectFileConfig.instance.onReq(FileReqEvent.create {
                reqStatus = 6001
                fileListRequest = result.filelistReq
            })
        } else if (result.hasUpnpEvent()) {
            // Upnp events are only logged and produce no event.
            LogX.infoWithTag(TAG, "recv hasUpnpEvent")
        } else if (result.hasDownloadReq()) {
            ConnectFileConfig.instance.onReq(FileReqEvent.create {
                reqStatus = 6002
                downloadRequest = result.downloadReq
            })
        } else if (result.hasUploadReq()) { //上传
            ConnectFileConfig.instance.onReq(FileReqEvent.create {
                reqStatus = 6003
                uploadRequest = result.uploadReq
            })
        } else if (result.hasCreatedirReq()) {
            LogX.infoWithTag(TAG, "recv hasCreatedirRep")
            ConnectFileConfig.instance.onReq(FileReqEvent.create {
                reqStatus = 6004
                createDirectoryRequest = result.createdirReq
            })
        } else if (result.hasRenameReq()) {
            LogX.infoWithTag(TAG, "recv hasRenameRep")
            ConnectFileConfig.instance.onReq(FileReqEvent.create {
                reqStatus = 6005
                renameRequest = result.renameReq
            })
        } else if (result.hasRemoveReq()) {
            LogX.infoWithTag(TAG, "recv hasRemoveRep")
            ConnectFileConfig.instance.onReq(FileReqEvent.create {
                reqStatus = 6006
                removeRequest = result.removeReq
            })
        }
    }

    /**
     * 发送数据，添加到 发送队列中
     */
    fun putSendDataToQueue(buffer: ByteArray?, msgID: Byte, useNet: Int, encode: Boolean) {
        //加密时在密文前写入长度和 msgID
        var pair: Pair<ByteBuffer?, Int>
        if (encode) {
            val ciphertext = MySodiumUtil.encryptWithKey(
                buffer,
                ScreenFileTransControlConnector.getInstance().key
            )
            // The frame is a 4-byte big-endian length, one msgID byte, then the ciphertext; the
            // length counts the msgID byte, so 100 bytes of ciphertext give a 105-byte buffer
            // whose header holds 101.
            val byteBuffer = ByteBuffer.allocate(ciphertext.size + 5)
            byteBuffer.putInt(ciphertext.size + 1)
            byteBuffer.put(msgID)
            byteBuffer.put(ciphertext)
            // Flip sets position to zero and limit to the frame end, so the sender reads the whole
            // frame.
            byteBuffer.flip()
            pair = Pair(byteBuffer, useNet)
        } else {
            var buf: ByteBuffer? = null
            if (buffer != null) {
                buf = ByteBuffer.wrap(buffer)
            }
            pair = Pair(buf, useNet)
        }
        try {
            // If the queue stays full for the whole second, offer returns false and the pair is
            // not queued; that result is not checked.
            mSentPacketLinkQueue.offer(
                pair,
                1,
                TimeUnit.SECONDS
            )
        } catch (e: Exception) {
            LogX.errorWithException(e)
        }
    }

    /**
     * 注册中心消息返回值
     *
     * @param resp
     */
    fun registerCenterResp(resp: IBaseResp<CenterRes>) {
        val type = resp.type
        // The first registration for a type goes through putIfAbsent, so two concurrent first
        // registrations for the same type both keep their listener.
        val respSet = centerHashMap[type]
        if (respSet != null) {
            respSet.add(resp)
        } else {
            val copyOnWriteArraySet = CopyOnWriteArraySet<IBaseResp<CenterRes>?>()
            copyOnWriteArraySet.add(resp)
            // putIfAbsent returns the set another thread stored first, and the listener is added
            // to it, so it ends up in the map either way.
            centerHashMap.putIfAbsent(type, copyOnWriteArraySet)?.add(resp)
        }
    }

    /**
     * 注册控制消息返回值
     *
     * @param resp
     */
    fun registerControlResp(resp: IBaseResp<ScreenControlRes>) {
        val type = resp.type
        val respSet = controlHashMap[type]
        if (respSet != null) {
            respSet.add(resp)
        } else {
            val copyOnWriteArraySet = CopyOnWriteArraySet<IBaseResp<ScreenControlRes>?>()
            copyOnWriteArraySet.add(resp)
            // Same handling as for center listeners: if another thread stored a set first, the
            // listener joins that set instead.
            controlHashMap.putIfAbsent(type, copyOnWriteArraySet)?.add(resp)
        }
    }

    /**
     * Resets the identify id state in both the download and upload managers.
     */
    fun resetIdentifyid() {
        ScreenDownLoadFileManager.resetIdentifyid()
        ScreenUpLoadFileManager.resetIdentifyid()
    }

    /**
     * 发送消息到服务端
     */
    fun <T>  sendToServer(reqBean: T, callback: Callback?) {
        LogX.info("sendToServer reqBean=$reqBean")
        // Center requests go through CenterBridge and control requests straight to the control
        // connector; any other type is sent nowhere.
        if (reqBean is CenterReq<*>) {
            CenterBridge.sendMessage((reqBean as CenterReq<T>).getByteBuffer(reqBean), false)
        } else if (reqBean is ScreenControlReq<*>) {
            ScreenFileTransControlConnector.getInstance().send((reqBean as ScreenControlReq<T>).getByteBuffer(reqBean))
        }
    }

    fun socketSendData(byteBuffer: ByteBuffer?, nettype: Int) {
        when (nettype) {
            // Net type 0 always uses the relay through the control connector.
            0 -> {
                //远端udx未连接，走中转
                ScreenFileTransControlConnector.getInstance().send(byteBuffer)
            }
            1 -> {
                //udx主通道发送
                if (TdScreenFileTransProjectionUdx.getInstance().isUdxConnect) {
                    TdScreenFileTransProjectionUdx.getInstance().sendUdxScreenMsg(
                        byteBuffer,
                        null
                    )
                }
            }
            2 -> {
                //拷贝一份数据，udx发送失败时作为udp或中转发送
                var transferUdxUdpTransferDate: ByteBuffer? = null
                if (byteBuffer != null) {
                    // The copy is what the udp and relay fallbacks send, so they get the whole
                    // packet from its start whatever the udx attempt did to the original buffer.
                    transferUdxUdpTransferDate = clone(byteBuffer)
                }
                // Fallback order for net type 2: udx when connected and the send returns true,
                // else udx udp when connected, else the relay.
                if (TdScreenFileTransProjectionUdx.getInstance().isUdxConnect && TdScreenFileTransProjectionUdx.getInstance().sendUdxScreenMsg(
                        byteBuffer,
                        null
                    )
                ) {

                } else if (TdScreenFileTransProjectionUdx.getInstance().isUdxUdpConnect) {
                    //udx udp已连接时走udp
                    TdScreenFileTransProjectionUdx.getInstance().sendDataThroughUdxUdp(transferUdxUdpTransferDate)
                } else {
                    ScreenFileTransControlConnector.getInstance().send(transferUdxUdpTransferDate)
                }
            }
            // Net type 3 always sends over udx udp, with no check of the connection here.
            3 -> {
                //使用udp发送
                TdScreenFileTransProjectionUdx.getInstance().sendDataThroughUdxUdp(byteBuffer)
            }
            else -> {
                LogX.infoWithTag(TAG, "nettype not in (0,1,2) , not send data")
            }
        }
    }

    /**
     * 取消注册中心消息返回值
     *
     * @param resp
     */
    fun unRegisterCenterResp(resp: IBaseResp<CenterRes>) {
        val type = resp.type
        val respSet = centerHashMap[type]
        respSet?.remove(resp)
        // The type key is also dropped when it had no set, and when removing this listener left
        // the set empty.
        if (respSet == null || respSet.size == 0) {
            centerHashMap.remove(type)
        }
    }

    /**
     * 取消注册控制消息返回值
     *
     * @param resp
     */
    fun unRegisterControlResp(resp: IBaseResp<ScreenControlRes>) {
        val type = resp.type
        val respSet = controlHashMap[type]
        respSet?.remove(resp)
        // Same cleanup as for center listeners: an empty or missing set removes the key.
        if (respSet == null || respSet.size == 0) {
            controlHashMap.remove(type)
        }
    }

    /**
     * 发送消息到服务端 不加密
     */
    fun <T> sendToServer(reqBean: T) {
        // Treats the request as a ScreenControlReq and queues it with its own useNet value, so the
        // sender thread picks the transport.
        val byteBuffer = (reqBean as ScreenControlReq<T>).getByteBuffer(reqBean)
        val pair: Pair<ByteBuffer?, Int> = Pair(byteBuffer, (reqBean as ScreenControlReq<T>).useNet)
        try {
            mSentPacketLinkQueue.offer(pair, 1, TimeUnit.SECONDS)
        } catch (e: Exception) {
            LogX.errorWithException(e)
        }
    }

    /**
     * Registers the matching listener and then queues the request, unlike doCallBack, which sends
     * immediately.
     */
    fun putSendDataToQueue(reqBean: IBaseReq<*>?, resp: IBaseResp<*>?) {
        val centerRes = if (resp is ICenterResp) resp else null
        if (centerRes != null) {
            registerCenterResp(centerRes)
        } else {
            val controlRes =
                if (resp is IScreenControlResp) resp else null

            if (controlRes != null) {
                registerControlResp(controlRes)
            }
        }
        if (reqBean != null) {
            sendToServer(reqBean)
        }
    }

    companion object {
        /**
         * JvmStatic lets Java callers use a static getter for the shared instance.
         */
        @JvmStatic
        val instance: ScreenFileTransClientConnection
            get() = InstanceHolder.instance
    }
}
