/*
 * Takes framed center packets off the Netty I/O thread and hands them, through a bounded queue, to
 * a receiver thread. That thread dispatches each packet by its type byte to ResponseManager and
 * FileTransClientConnection. channelActive marks the handler connected, resets the retry count and
 * starts a new receiver thread. channelInactive and exceptionCaught both call reconnect, which
 * disconnects the client and, if the retry policy allows, schedules client.connect on the
 * channel's event loop. The flags are volatile because the I/O thread, the receiver thread and
 * scheduled tasks all read them.
 */
package com.valdeto.desktop.net_service_module.center.core

import com.valdeto.desktop.common_module.common.EnumClientType
import com.valdeto.desktop.common_module.common.executors.AppExecutor
import com.valdeto.desktop.common_module.config.Action
import com.valdeto.desktop.common_module.core.CenterServerRetryStatus
import com.valdeto.desktop.common_module.core.filetrans_manager.FileTransClientConnection
import com.valdeto.desktop.common_module.net.response.ResponseManager
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.module_eventbus.BusProvider
import io.netty.buffer.ByteBuf
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.ChannelInboundHandlerAdapter
import io.netty.channel.EventLoop
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.TimeUnit

class CenterTcpHandler(val client: ICenterClient) : ChannelInboundHandlerAdapter() {
    companion object {
        private const val TAG = "CenterTcpHandler"
    }

    /**
     * This count is passed to the retry policy and set back to 0 on every channelActive.
     */
    private var retryTimes = 0//重试次数
    @Volatile
    private var connected = false
    /**
     * Incremented by each startReceiveData call; a receiver thread whose captured value no longer
     * matches leaves its loop.
     */
    @Volatile
    private var receiveGeneration = 0
    @Volatile
    private var reconnectPending = false//已排定重连，尚未执行
    /**
     * Holds up to 1800 frame bodies between the I/O thread and the receiver. If the queue is still
     * full after channelRead waits one second, offer returns false and that frame is not queued.
     */
    private val packetQueue = ArrayBlockingQueue<ByteArray>(1800)

    override fun channelInactive(ctx: ChannelHandlerContext?) {
        LogX.infoWithTag(
            TAG,
            "channelInactive channel=${ctx?.channel()}, CenterClient current channel = ${CenterClient.getChannel()}"
        )
        // The reconnect is scheduled on the closed channel's own event loop.
        ctx?.let {
            reconnect(it.channel().eventLoop())
        }
        super.channelInactive(ctx)
    }

    /**
     * Synchronized so that an older receiver thread finishing its last packet and a newly started
     * one never dispatch at the same time.
     */
    @Synchronized
    open fun handleReadBytes(bytes: ByteArray) {
        // The branch depends only on whether the client type constant equals 3, never on the
        // packet contents.
        if (3 == EnumClientType.Client_ToDeskIn.type) {
            // A 1-byte body carries only the type byte, so the payload handed on is an empty
            // array.
            if (bytes.size == 1) {//表示响应包，没有响应流水号
                val responseType = bytes[0]
                val responseBytes = ByteArray(bytes.size - 1)
                System.arraycopy(bytes, 1, responseBytes, 0, bytes.size - 1)
                ResponseManager.getInstance().handleCenterResp(responseType, responseBytes)
                FileTransClientConnection.getInstance().handleCenterResp(responseType,responseBytes)
                LogX.info("handleReadBytes type=${responseType}")
            } else {
                // Bytes 0–3 are skipped, byte 4 is the type and the rest is the payload. For
                // example, a 9-byte body yields a 4-byte payload. The body must be at least 5
                // bytes long for bytes[4] to exist.
                val reqType = bytes[4]
                val bytesNew = ByteArray(bytes.size - 5)
                System.arraycopy(bytes, 5, bytesNew, 0, bytes.size - 5)
                LogX.infoWithTag(TAG, "handleReadBytes type=${reqType}")
               ResponseManager.getInstance().handleCenterResp(reqType, bytesNew)
                FileTransClientConnection.getInstance().handleCenterResp(reqType,bytesNew)
            }
        } else {
            // Byte 0 is the type and everything after it is the payload; the body must not be
            // empty.
            val type = bytes[0]
            val bytesNew = ByteArray(bytes.size - 1)
            System.arraycopy(bytes, 1, bytesNew, 0, bytes.size - 1)
            LogX.infoWithTag(TAG, "handleReadBytes type=${type}")
            ResponseManager.getInstance().handleCenterResp(type, bytesNew)
            FileTransClientConnection.getInstance().handleCenterResp(type,bytesNew)
        }

    }

    //断线重连逻辑
    open fun reconnect(eventLoop: EventLoop) {
        LogX.infoWithTag(TAG, "reconnect, 开始重连，eventLoop.isShutdown=${eventLoop.isShutdown}")
        // A reconnect already scheduled and not yet run covers this call too.
        if (reconnectPending) return
        // Clearing connected makes the current receiver thread exit after its current poll, which
        // waits at most one second.
        connected = false
        // Retries are only counted while the flag is positive; otherwise retryTimes stays the same
        // and the policy keeps receiving the same count.
        var trickTypeFlag = CenterServerRetryStatus.getFlag()
        if (trickTypeFlag > 0) {
            CenterServerRetryStatus.tryCnt += 1
            retryTimes++
        }
        LogX.infoWithTag(
            TAG,
            "reconnect, retryTimes=${retryTimes}, isLoadingShow=${CenterServerRetryStatus.getIsLoading()}, trickTypeFlag=$trickTypeFlag"
        )
        // Once the retry count reaches the failure threshold while loading is shown, Action.RECONNECT_TOAST is
        // broadcast on every further reconnect.
        if (retryTimes >= CenterServerRetryStatus.TRY_FAILED_CNT && trickTypeFlag > 0
            && CenterServerRetryStatus.getIsLoading()
        ) {
            BusProvider.getInstance().send(Action.RECONNECT_TOAST, null)
        }
        client.disconnect()

        //配置好的重试规则
        val retryPolicy = client.retryPolicy
        // If the policy refuses, nothing is scheduled and reconnectPending stays false, so a later
        // drop can try again.
        if (retryPolicy.shouldRetry(retryTimes)) {
            val retryDelay = retryPolicy.getRetryDelay(retryTimes)
            // Set before scheduling so that, for example, an exception followed by channelInactive
            // schedules only one connect. The task clears the flag before connecting so that a
            // failure of that connect can schedule again.
            reconnectPending = true
            eventLoop.schedule(Runnable {
                reconnectPending = false
                client.connect()
            }, retryDelay, TimeUnit.MILLISECONDS)
        }
    }

    //从队列中获取数据
    open fun pollPacket(): ByteArray? {
        var packet:ByteArray? = null
        try {
            // Returns null after a one-second timeout or an interrupt, so the receiver loop
            // rechecks its exit conditions at least once a second.
            packet = packetQueue.poll(1, TimeUnit.SECONDS)
        } catch (e: InterruptedException) {
            LogX.errorWithTag(TAG, "retrievePacket, exception:${e}")
        }
        return packet;
    }

    open fun startReceiveData(){
        // One new thread is started per activation; it runs until connected becomes false or a
        // newer receiver thread is started.
        val generation = ++receiveGeneration
        AppExecutor.runNewThread {
            // For example, after a reconnect, channelActive starts generation 2. The generation-1
            // thread notices the mismatch after its current poll returns and exits.
            while (connected && generation == receiveGeneration){
                val bytes = pollPacket()
                if(bytes != null) {
                    handleReadBytes(bytes);
                }
            }
        }
    }

    override fun channelActive(ctx: ChannelHandlerContext?) {
        LogX.infoWithTag(
            TAG,
            "channelActive, channel=${ctx?.channel()}, CenterClient current channel = ${client.getChannel()}"
        )
        // Set before startReceiveData; otherwise the new thread would find connected false and
        // exit at once.
        connected = true
        // Resetting the count lets the retry policy start again from a count of 0 after the next
        // drop.
        retryTimes = 0 //重置重试次数
        //开始读取数据
        startReceiveData()

        client.onConnected()
        super.channelActive(ctx)
    }

    override fun exceptionCaught(ctx: ChannelHandlerContext?, cause: Throwable?) {
        LogX.errorWithTag(TAG, "exceptionCaught, cause:${cause}")
        ctx?.let {
            // An exception also triggers reconnect; the inactivity that follows finds that
            // reconnect pending and does not schedule another.
            reconnect(it.channel().eventLoop())
        }
        super.exceptionCaught(ctx, cause)
    }

    override fun channelRead(ctx: ChannelHandlerContext?, msg: Any?) {
        LogX.infoWithTag(TAG, "channelRead, thread=${Thread.currentThread()}")
        // Each message is one frame from the length-based decoder. readInt consumes the 4-byte
        // length field, so packetBytes holds only the body that handleReadBytes parses.
        val packetByteBuf: ByteBuf = msg as ByteBuf
        val packetLen = packetByteBuf.readInt()
        val actualLen = packetByteBuf.readableBytes()
        val packetBytes = ByteArray(actualLen)
        packetByteBuf.readBytes(packetBytes)
        LogX.infoWithTag(
            TAG,
            "channelRead, remoteAddress:${ctx!!.channel().remoteAddress()}, 包长：${packetLen}, 实际包的长度:${actualLen}"
        )

        //在nio线程内入队，由接收线程读取队列处理
        try {
            // Runs on the I/O thread; while the queue is full, this call blocks that thread for up
            // to one second.
            packetQueue.offer(packetBytes, 1, TimeUnit.SECONDS)
        } catch (e: InterruptedException) {
            LogX.errorWithTag(TAG, "channelRead, exception:${e}")

        }
        // The fully read buffer is passed on; since this is the last handler in the pipeline, the
        // pipeline tail receives it.
        super.channelRead(ctx, msg)
    }
}
