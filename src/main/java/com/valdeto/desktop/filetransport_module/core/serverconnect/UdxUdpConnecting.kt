/*
 * Connects file transfer over a UDX/UDP link and falls back to the center server when that link
 * cannot be made. startConnectUdxUdp registers this object as the transport listener and starts
 * the UDP setup on a new thread. Raw messages from onMessageResponse wait in a bounded queue until
 * a success status starts a worker thread, which drains the queue while GlobalStat.dragging stays
 * true. A failure before any success sends a center-server connect request instead. A failure
 * after a success broadcasts a disconnect and turns transport back on through the routed service.
 */
package com.valdeto.desktop.filetransport_module.core.serverconnect

import android.os.Bundle
import com.valdeto.desktop.common_module.common.executors.AppExecutor
import com.valdeto.desktop.common_module.config.FileUserPerf
import com.valdeto.desktop.common_module.core.FileTransceiverUdx
import com.valdeto.desktop.common_module.core.filetrans_manager.FileTransClientConnection
import com.valdeto.desktop.common_module.net.GlobalStat
import com.valdeto.desktop.common_module.net.TdControlListener
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.router.service.IFileTransportService
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.secureConnect.SecureConnectDialogUtil
import com.valdeto.desktop.filetransport_module.core.protobean.ReqTransportFileConnect
import com.valdeto.module_eventbus.BusProvider
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.TimeUnit

object UdxUdpConnecting: TdControlListener {
    private val tag = " UdxUdpConnectingTAG"
    /**
     * Holds up to 3600 messages; when it is full, offer waits one second and then drops the
     * message, since its false result is ignored.
     */
    private val messageQueue = ArrayBlockingQueue<ByteArray>(3600)

    /**
     * Returns null on a one-second timeout or an interrupt, so the worker loop just tries again
     * and re-checks GlobalStat.dragging.
     */
    private fun pollMessage(): ByteArray? {
        var bytes: ByteArray? = null
        try {
            //设置超时时间，使接收线程能检查退出条件
            bytes = messageQueue.poll(1, TimeUnit.SECONDS)
        } catch (e: InterruptedException) {
            LogX.e(e)
        }
        return bytes
    }

    /**
     * Byte 0 is the type and the rest is the payload; for example, [101, 7, 8] gives type 101 and
     * payload [7, 8]. Every message goes to handleForwardResp, and only type 101 also goes to
     * onDataRecv.
     */
    private fun handleMessage(byteBuf: ByteArray) {
        val type = byteBuf[0]
        val dataAfterType = ByteArray(byteBuf.size - 1)
        System.arraycopy(byteBuf, 1, dataAfterType, 0, byteBuf.size - 1)
        FileTransClientConnection.getInstance().handleForwardResp(type, dataAfterType)
        if (type.toInt() == 101) {
            FileTransClientConnection.getInstance().onDataRecv(type, dataAfterType)
        }
    }

    /**
     * Set only by a success status, so a later failure status can tell a dropped link apart from a
     * first connect that failed.
     */
    var udxConnected = false
    fun startConnectUdxUdp() {
        AppExecutor.runNewThread {
            val deviceId = FileUserPerf.getRemoteDeviceId()
            // Without a remote device id the UDP setup is skipped, so no status callback follows
            // from this call.
            if (deviceId == null) return@runNewThread
            LogX.i(tag,"startConnectUdxUdp udpServer $deviceId port ${FileUserPerf.getUdpPort()}")
            FileTransceiverUdx.getInstance().initUdxUdp(deviceId, FileUserPerf.getUdpPort(),
                this@UdxUdpConnecting
            )
        }
        // Runs on the calling thread, while initUdxUdp runs on the new thread, so the two calls
        // have no fixed order.
        FileTransceiverUdx.getInstance().setTdControlListener(this)
    }

    /*UDP连接状态变化时触发该回调*/

    override fun onClientStatusConnectChanged(statusCode: Int, connectType: Int) {
        LogX.i(tag,"TdUdxUdpListener onClientStatusConnectChanged connectType $connectType statusCode $statusCode")
        // 判断是不是UDP连接回调
        if (connectType == 1) {
            // 返回值1 连接成功，其他为连接失败
            if (statusCode == 1) {
                LogX.i(tag,"connect udx udp success")
                udxConnected = true
                //此时代表连接成功了，再启一个消息接受线程，来接收处理消息
                GlobalStat.dragging = true

                // The worker stops within about one poll timeout after GlobalStat.dragging is
                // cleared, for example by the failure branch below.
                val handMsgTh = Runnable {
                    while (GlobalStat.dragging) {
                        val msg = pollMessage()
                        if(msg != null) {
                            handleMessage(msg)
                        }
                    }
                }
                // Every success status starts another worker and another verification thread.
                AppExecutor.runNewThread { handMsgTh.run() }
                AppExecutor.runNewThread {
                    CerVerifying.processVerifying()
                }
                val bundle = Bundle()
                bundle.putBoolean("remote_forward_connect_success", true)
                BusProvider.getInstance().send("remote_forward_connect_success", bundle)
            } else {
                // The link worked before and has now dropped, so the module shuts down instead of
                // falling back.
                if(udxConnected) {
                    LogX.i(tag,"udx udp fail, exit filetransport module")
                    //如果成功过，则需要退出
                    BusProvider.getInstance().send("bus_file_control__center_disconnect_info", null)
                    udxConnected = false
                    GlobalStat.dragging = false
                    SecureConnectDialogUtil.connectingDialogShown = true
                    val service = RouteServiceManager.findProviderByPath(
                        IFileTransportService::class.java,
                        "/filetransport_module/service/filetransportService"
                    )
                    service?.setTransportEnabled(true)
                    return
                }
                LogX.i(tag,"connect udx udp fail, connect control center")
                //如果UDP连接失败，则直接连接中心服务器
                GlobalStat.apply {
                    dragging = false
                    if (visible) {
                        visible = false
                    }
                }
                // 设置连接类型为中心服务器，尝试连接中心服务器
                CenterConnecting.connectType = 1
                // Drops any queued UDP messages so they are not handled after the switch to the
                // center server.
                messageQueue.clear()
                val req = ReqTransportFileConnect(1)
                FileTransClientConnection.getInstance().doCallBack(req, null)
            }
        }
    }

    /**
     * The type argument is only logged; the worker reads the type from the first byte of the
     * buffer.
     */
    override fun onMessageResponse(byteBuf: ByteArray?, type: Int) {
        LogX.i(tag,"todesk==recieve message len:${byteBuf!!.size}===type:${type}")
        try {
            messageQueue.offer(byteBuf, 1, TimeUnit.SECONDS)
        } catch (e: Exception) {
            LogX.e(e)
        }
    }
}
