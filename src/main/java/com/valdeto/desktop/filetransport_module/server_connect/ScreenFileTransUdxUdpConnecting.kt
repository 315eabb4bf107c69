/*
 * Connects to the screen-file UDX/UDP server named in stored preferences and receives that
 * connection's callbacks as a TdControlListener. onMessageResponse puts incoming messages in
 * recvQueue. After a successful connection, one consumer thread polls that queue and hands each
 * frame to ScreenFileTransClientConnection, while certificate/password verification starts on
 * another thread. GlobalStat.multiWindow is the shared flag: it is set true on success, which
 * keeps the consumer running, and false on failure, which lets it stop. A failed connection also
 * clears the queue, the encrypted flag, the fd number and the temporary password, then posts a
 * disconnect event.
 */
package com.valdeto.desktop.filetransport_module.server_connect

import com.valdeto.desktop.common_module.common.executors.AppExecutor
import com.valdeto.desktop.common_module.config.ScreenFileUserPref
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.connector.TdScreenFileTransProjectionUdx
import com.valdeto.desktop.common_module.core.filetrans_manager.screen.ScreenFileTransClientConnection
import com.valdeto.desktop.common_module.net.GlobalStat
import com.valdeto.desktop.common_module.net.TdControlListener
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.module_eventbus.BusProvider

import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

object ScreenFileTransUdxUdpConnecting : TdControlListener {
    private const val tag = "ScreenFileTransUdxUdpConnectingTAG"

    /** 接收数据队列，容量 3600 */
    private val recvQueue = ArrayBlockingQueue<ByteArray>(3600)

    /** Whether a consumer thread is draining recvQueue. */
    private val consumerRunning = AtomicBoolean(false)

    fun startConnectUdxUdp() {
        AppExecutor.runNewThread {
            // Without a UDP server, nothing is started.
            val udpServer = ScreenFileUserPref.getUdpServer() ?: return@runNewThread null
            LogX.i(
                tag,
                "startConnectUdxUdp udpServer $udpServer port ${ScreenFileUserPref.getUdpPort()}"
            )
            TdScreenFileTransProjectionUdx.getInstance().initUdxUdp(
                udpServer, ScreenFileUserPref.getUdpPort(),
                this@ScreenFileTransUdxUdpConnecting, 2
            )
            null
        }
        // Runs on the calling thread and does not wait for the initUdxUdp call on the thread
        // started above.
        TdScreenFileTransProjectionUdx.getInstance().setTdControlListener(this)
    }

    fun closeUdx() {
        TdScreenFileTransProjectionUdx.getInstance().closeScreenUdx()
    }

    override fun onMessageResponse(byteBuf: ByteArray?, type: Int) {
        LogX.i(
            tag,
            "client==recieve message len:${byteBuf!!.size}===type:${type}"
        )
        try {
            // If the queue is still full at its 3600-frame capacity after one second, offer
            // returns false and this message is dropped; only an interrupt reaches the catch.
            recvQueue.offer(byteBuf, 1, TimeUnit.SECONDS)
        } catch (e: Exception) {
            LogX.e(e)
        }

    }


    override fun onClientStatusConnectChanged(statusCode: Int, connectType: Int) {
        LogX.i(tag, "TdUdxUdpListener onClientStatusConnectChanged connectType $connectType statusCode $statusCode")
        // Only connectType 1 is acted on; statusCode 1 means connected, and any other code takes
        // the failure path.
        when (connectType) {
            1 -> {
                if (statusCode == 1) {
                    LogX.i(tag, "connect udx udp success")
                    GlobalStat.multiWindow = true
                    // The compare-and-set lets at most one consumer start. Suppose a success
                    // callback arrives after the inner loop ends but before the flag is cleared:
                    // its compare-and-set fails and it starts no consumer. The outer while then
                    // sees multiWindow true again, reclaims the flag and keeps draining.
                    if (consumerRunning.compareAndSet(false, true)) AppExecutor.runNewThread {
                        // The loop runs until a failed connection sets multiWindow_ to false; only
                        // one consumer thread drains the queue at a time.
                        do {
                            while (GlobalStat.multiWindow) {
                                val frame = pollFrame() ?: continue
                                handleFrame(frame)
                            }
                            consumerRunning.set(false)
                        } while (GlobalStat.multiWindow && consumerRunning.compareAndSet(false, true))
                        null
                    }
                    AppExecutor.runNewThread {
                        ScreenFileTransCerPwdVerifying.processCerVerifying()
                    }
                } else {
                    LogX.i(tag, "connect udx udp fail, connect control center,UserPref.isIsFreePasswordConnect()=${UserPref.isIsFreePasswordConnect()}")
                    GlobalStat.multiWindow = false
                    if (GlobalStat.encrypted) GlobalStat.encrypted = false
                    ScreenFileUserPref.setFdNum(-1)
                    // Dropping queued frames here keeps a later consumer from handling data left
                    // over from the failed connection.
                    recvQueue.clear()
                    UserPref.resetTemporaryPassword()
                    resetState()
                    BusProvider.getInstance().post("bus_controlled_file_disconnect", null)
                }
            }

            else -> return
        }

    }

    private fun resetState() {
    }

    /**
     * Waits at most one second per call, so the consumer loop in onClientStatusConnectChanged
     * rechecks GlobalStat.multiWindow at least once a second and exits soon after it turns false.
     */
    private fun pollFrame(): ByteArray? = try {
        recvQueue.poll(1, TimeUnit.SECONDS)
    } catch (e: InterruptedException) {
        LogX.e(e)
        null
    }

    /** 首字节为类型，其余为数据 */
    private fun handleFrame(data: ByteArray) {
        // For a frame [101, x, y], type is 101 and mData is [x, y]. Every frame goes to
        // handleForwardResp, and frames of type 101 also go to onDataRecv.
        val type = data[0]
        val mData = ByteArray(data.size - 1)
        System.arraycopy(data, 1, mData, 0, data.size - 1)
        ScreenFileTransClientConnection.instance.handleForwardResp(type, mData)
        if (type.toInt() == 101) {
            ScreenFileTransClientConnection.instance.onDataRecv(type, mData)
        }
    }
}
