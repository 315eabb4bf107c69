/*
 * Runs the verification sequence that follows a successful file-transport server connection.
 * processVerifying registers three response handlers, clears verifyFlag and the certification
 * status, and asks the connector to send the forward request. The type-6 and type-2 handlers each
 * set one bit in verifyFlag and call checkVerifyOk, which continues only once both bits are set,
 * whichever response arrives first. On success it resets the bits, sets GlobalStat.running,
 * initialises up/download, starts a heartbeat thread, and then sends a SecureConnectReq, unpauses
 * transport, or hands over to PwdVerifying.requestForward66. A type-1 response, or a type-6 parse
 * failure, clears the certification status through onVerifyFailed.
 */
package com.valdeto.desktop.filetransport_module.core.serverconnect

import android.text.TextUtils

import com.google.protobuf.InvalidProtocolBufferException
import com.valdeto.desktop.common_module.common.executors.AppExecutor
import com.valdeto.desktop.common_module.config.FileUserPerf
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.callback.Callback
import com.valdeto.desktop.common_module.core.connector.FileTransControlConnector
import com.valdeto.desktop.common_module.core.error.ExceptionError
import com.valdeto.desktop.common_module.core.filetrans_manager.FileTransClientConnection
import com.valdeto.desktop.common_module.core.filetrans_manager.ui_interface.UpDownload
import com.valdeto.desktop.common_module.core.protobean.ControlledDeviceBean
import com.valdeto.desktop.common_module.net.GlobalStat
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.net.response.ControlRes
import com.valdeto.desktop.common_module.net.response.IControlResp
import com.valdeto.desktop.common_module.req.SecureConnectReq
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.router.service.IDeviceService
import com.valdeto.desktop.common_module.router.service.IFileTransportService
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.common_module.core.FileTransceiverUdx
import com.valdeto.desktop.common_module.core.protobean.ReqForwardBreak

import belvitec.android.todesk.proto.ForwardOuterClass

/**
 *@description: 证书校验forward 0x01, forward 0x06, forward 0x02
 */
object CerVerifying {
    private val TAG = "CerVerifyingTAG"
    /**
     * Bit values combined in verifyFlag: FLAG_FD is 1 and FLAG_CONNECT is 2, so FLAG_ALL is 3 and
     * is reached only after both the type-6 and the type-2 handler have succeeded.
     */
    private const val FLAG_FD: Int = 1 shl 0
    private const val FLAG_CONNECT: Int = 1 shl 1
    private const val FLAG_ALL = FLAG_FD or FLAG_CONNECT
    /**
     * 用于内部确保所有通过？
     */
    private var verifyFlag = 0x00

    /**
     * forward 0x01对应响应
     */
    private var forward01RespHandler = object : IControlResp() {
        // A type-1 response is treated as failure: a toast is shown only when forwardMsg is
        // present, but onVerifyFailed runs in every case and receives nulls when forwardMsg is
        // absent.
        override fun onResp(res: ControlRes) {
            LogX.i(TAG, "forward01RespHandler var1=$res")
            val forwardMsg = res.forwardMsg
            if(forwardMsg != null){
                ToastUtil.showServiceErrorOrFallback(forwardMsg.code, res.forwardMsg.msg)
            }
            onVerifyFailed(res.forwardMsg?.code,res.forwardMsg?.msg)
        }

        // The type byte returned here identifies which response type this handler handles,
        // matching the 0x01 in its name.
        override fun getType(): Byte {
            return 1
        }
    }

    /**
     * 证书校验通过, forward 0x06响应
     * 步骤 1
     */
    private var forward06RespHandler= object : IControlResp() {
        override fun onResp(res: ControlRes) {
            LogX.i(TAG, "forward06RespHandler var1=$res")
            // A null parse result is turned into a parse exception so the single catch handles
            // both cases; on failure the error is shown, verification is marked failed and the
            // method returns before FLAG_FD is set.
            val result = try {
                ForwardOuterClass.ForwardFd.parseFrom(res.data)
                    ?: throw InvalidProtocolBufferException("result is null")
            } catch (e: com.google.protobuf.InvalidProtocolBufferException) {
                val error = ExceptionError(e)
                Callback.showErrorMsg(error, error.msg)
                onVerifyFailed(-1,error.msg)
                return
            }

            // The fd number from the reply is stored only when the client type is 1; the flag bit
            // is set regardless.
            if (1 == FileUserPerf.getClientType()) {
                LogX.d(TAG, "SecureConnectTag, forward06RespHandler,  FileUserPerf.setFdnum = " + result.fdnum)
                FileUserPerf.setFileFdNum(result.fdnum)
            }
            verifyFlag = verifyFlag or FLAG_FD
            // Certification is marked true here, before checkVerifyOk, and the heartbeat loops
            // require this status before sending anything.
            FileTransControlConnector.getInstance().setCertificationStatus(true)
            //验证是否通过 步骤 3
            checkVerifyOk()
        }

        override fun getType(): Byte {
            return 6
        }
    }


    /**
     * forward 0x02, 连通性测试响应
     * 步骤 2
     */
    private var forwardConnectRespHandler = object: IControlResp(){
        override fun onResp(res: ControlRes) {
            try {
                // A failed or null parse is only logged: FLAG_CONNECT stays clear, so
                // checkVerifyOk cannot pass in this round, and no failure callback is made.
                val connect = ForwardOuterClass.ForwardConnect.parseFrom(res.data) ?: run {
                    LogX.d(TAG, "forwardConnectRespHandler,connect is not OK")
                    throw InvalidProtocolBufferException("result is null")
                }
                LogX.i(TAG, "SecureConnectTag, forwardConnectRespHandler,connect is Ok,  result = $connect")
                verifyFlag = verifyFlag or FLAG_CONNECT
                //验证是否通过 步骤 3
                checkVerifyOk()
            }catch (e: InvalidProtocolBufferException){
                LogX.d(TAG, "forwardConnectRespHandler,connect is not OK")
            }
        }

        override fun getType(): Byte {
            return 2
        }

    }

    /**
     * 注册监听的回调
     *
     */
    private fun registerResponseHandlers() {
        // Each handler is registered with a null request; processVerifying calls this before it
        // sends the forward request.
        FileTransClientConnection.getInstance().doCallBack(null, forward01RespHandler)
        FileTransClientConnection.getInstance().doCallBack(null, forward06RespHandler)
        FileTransClientConnection.getInstance().doCallBack(null, forwardConnectRespHandler)
    }

    /**
     * 检查校验是否通过
     * 步骤 3
     */
    private fun checkVerifyOk() {
        LogX.i(TAG, "checkVerifyOk verifyFlag=$verifyFlag,是否通过=${verifyFlag== FLAG_ALL}")
        // Clearing the bits first means a later duplicate type-6 or type-2 response sets only one
        // bit again and cannot repeat this setup on its own.
        if (verifyFlag == FLAG_ALL) {
            //验证通过，进行服务器密码验证
            LogX.i(TAG, "enter passwd verify")
            verifyFlag = 0
            GlobalStat.running = true
            LogX.d(
                TAG,
                "SecureConnectTag, forward服务器连接OK, isSecureConnect = " + UserPref.isRecording())
            //初始化udx上下行道
            UpDownload.getInstance().initUpDownload()
            //开启心跳
            startHeartBeat()
            //查找本地保存设备
            val queryControlledDevice: ControlledDeviceBean?
            val deviceService: IDeviceService? =
                RouteServiceManager.findProviderByPath(
                    IDeviceService::class.java,
                    "/device_module/service/deviceService"
                )
            LogX.i(
                TAG, "SecureConnectTag,   文件传输连接  controlledId = "
                        + FileTransControlConnector.getInstance().getControlledId()
                        + "  controlledPass = ***"
            )
            // The device lookup falls back to null when the device service is missing; if the
            // controlled id is null, the return leaves checkVerifyOk entirely, after the heartbeat
            // has already started and without any password step.
            queryControlledDevice = if (null == deviceService) {
                null
            } else {
                deviceService.findControlledDevice(
                    FileTransControlConnector.getInstance().getControlledId()
                        ?: return)
            }

            LogX.i(
                TAG, "SecureConnectTag,   文件传输连接  queryControlledDevice = $queryControlledDevice"
            )
            val service: IFileTransportService? =
                RouteServiceManager.findProviderByPath(
                    IFileTransportService::class.java,
                    "/filetransport_module/service/filetransportService"
                )
            // When isRecording is true, a SecureConnectReq is sent with no response handler.
            // Otherwise, with no stored device, or with both the stored and the connector password
            // empty, transport is unpaused; for example, a stored password "x" leads to
            // requestForward66 instead.
            if (UserPref.isRecording()) {
                //安全连接时发送SecureConnect请求
                ProtoHelper.getInstance().sendAsync(
                    SecureConnectReq(
                        3,
                        UserPref.getId(),
                        FileTransControlConnector.getInstance().getControlledId(),
                        1,
                        ""
                    ), null)
            } else {
                if (queryControlledDevice == null) {
                    service?.setTransportPaused(false)
                } else if (TextUtils.isEmpty(queryControlledDevice.getPassword()) &&
                    TextUtils.isEmpty(
                        FileTransControlConnector.getInstance().getControlledPass())) {
                    service?.setTransportPaused(false)
                } else {
                    PwdVerifying.requestForward66()
                }
            }
        }
    }

    /**
     * 开始验证
     * 步骤 0
     */
    fun processVerifying() {
        LogX.i(TAG, "processCerVerifying")
        registerResponseHandlers()
        // The flags are reset after the handlers are registered and before the request goes out,
        // so a new round starts with no bits set.
        verifyFlag = 0
        //还没进行认证
        FileTransControlConnector.getInstance().setCertificationStatus(false)
        //开始请求forward 0x01 接口获取证书
        FileTransControlConnector.getInstance().reqForward()
    }

    /**
     * The heartbeat thread runs two loops one after the other: while GlobalStat.paused it sends a
     * ReqForwardBreak with argument 0 every 10 s if connected and certified; only after that loop
     * ends does the GlobalStat.dragging loop do the same over UDX with argument 3. If neither flag
     * is true, the thread ends at once.
     */
    private fun startHeartBeat() {
        AppExecutor.runNewThread {
            while (GlobalStat.paused) {
                if (FileTransControlConnector.getInstance().isConnected
                    && FileTransControlConnector.getInstance().certificationStatus
                ) {
                    LogX.i(TAG, "FileTransControlConnector send break")
                    val buffer = ReqForwardBreak.getByteBuffer(ReqForwardBreak())
                    // Copies the remaining bytes of the serialized buffer into an array of exactly
                    // that length for the send queue.
                    val bytes = ByteArray(buffer.remaining())
                    buffer.get(bytes, 0, bytes.size)
                    FileTransClientConnection.getInstance()
                        .putSendDataToQueue(
                            bytes,
                            7,
                            0,
                            false
                        )
                }
                try {
                    // A 10 000 ms pause between checks; an interrupt is swallowed and the loop
                    // condition is simply read again.
                    Thread.sleep(10 * 1000L)
                } catch (ignored: Exception) {
                }
            }
            while (GlobalStat.dragging) {
                if (FileTransceiverUdx.getInstance().isUdxUdpConnect
                    && FileTransControlConnector.getInstance().certificationStatus
                ) {
                    LogX.i(TAG, "udx udp FileTransControlConnector send break")
                    val buffer = ReqForwardBreak.getByteBuffer(ReqForwardBreak())
                    val bytes = ByteArray(buffer.remaining())
                    buffer.get(bytes, 0, bytes.size)
                    FileTransClientConnection.getInstance()
                        .putSendDataToQueue(
                            bytes,
                            7,
                            3,
                            false
                        )
                }
                try {
                    Thread.sleep(10 * 1000L)
                } catch (ignored: Exception) {
                }
            }
        }

    }

    /**
     * 验证失败，
     */
    fun onVerifyFailed(code: Int?, errMsg: String?) {
        //还没进行认证
        FileTransControlConnector.getInstance().setCertificationStatus(false)
    }

}
