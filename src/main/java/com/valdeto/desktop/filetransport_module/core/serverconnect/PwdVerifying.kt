/*
 * Performs the password step that follows certificate verification. requestForward66 fills the
 * controlled password from the stored device when it is empty and isRecording is false, then sends
 * a type-102 request, either through ProtoHelper with the handler attached or by registering the
 * handler and sending ReqFileForward66 through FileTransClientConnection. The handler reads the
 * reply in up to three ways: a plain parse, then decryption keyed by password plus id, then
 * decryption keyed by the last peer id. The first reply that parses goes to processReply, which
 * stores a value on success and notifies the verify callback.
 */
package com.valdeto.desktop.filetransport_module.core.serverconnect

import com.google.protobuf.InvalidProtocolBufferException
import com.valdeto.desktop.common_module.common.EnumClientType
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.callback.Callback
import com.valdeto.desktop.common_module.core.connector.FileTransControlConnector
import com.valdeto.desktop.common_module.core.error.ExceptionError
import com.valdeto.desktop.common_module.core.filetrans_manager.FileTransClientConnection
import com.valdeto.desktop.common_module.core.filetrans_manager.callback.FiletransConnectCallback
import com.valdeto.desktop.common_module.core.protobean.ControlledDeviceBean
import com.valdeto.desktop.common_module.core.protobean.ReqForward66
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.net.response.ControlRes
import com.valdeto.desktop.common_module.net.response.IControlResp
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.router.service.ConnectFrom
import com.valdeto.desktop.common_module.router.service.IDeviceService
import com.valdeto.desktop.common_module.router.service.IFileTransportService
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.MySodiumUtil
import com.valdeto.desktop.filetransport_module.core.protobean.ReqFileForward66

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

import belvitec.android.todesk.proto.FiletransSession
import belvitec.android.todesk.proto.Session

/**
 * 服务器响应密码验证
 */
object PwdVerifying {
    /**
     * Passed into ReqForward66; it starts as Auth_UNVALID and nothing in this object changes it.
     */
    var authType = Session.AuthType.Auth_UNVALID

    private var passwordRespHandler = object : IControlResp() {
        override fun onResp(res: ControlRes) {
            LogX.i(
                TAG, "SecureConnectTag, 密码验证重置标记 content size = "
                        + res.data.size + "type = " + res.type.toInt()
            )
            // Only type 102 is handled; responses of any other type are ignored without logging
            // beyond the line above.
            if (res.type == 102.toByte()) {
                //主控密码验证, 0x66
                //加密后的response
                val secureConnectWithResult = res.data

                //根据服务器传回的信息，进行解密
                val buffer = ByteBuffer.wrap(secureConnectWithResult)
                // The array has the same length as the data, and a freshly wrapped buffer has all
                // of it remaining, so the get copies the whole payload.
                val controlledPass = ByteArray(secureConnectWithResult.size)
                try {
                    buffer[controlledPass]
                } catch (ignored: BufferUnderflowException) {
                    //密文 controlledPass 取值异常
                }
                //第一步
                try {
                    LogX.d(
                        TAG,
                        "SecureConnectTag, 文件传输主控解密0x66， 尝试直接parseFrom，不用key解密"
                    )

                    // The catch below takes any Exception, not only parse errors, so any failure
                    // in this block moves on to the decryption attempts.
                    val result = FiletransSession.Reply.parseFrom(controlledPass)
                    processReply(result)

                } catch (e: Exception) {
                    // 第二步, 第一步解密失败, 用 passwordIdKey 解密
                    val decrypt =
                        MySodiumUtil.decrypt(
                            controlledPass,
                            FileTransControlConnector.getInstance().getControlledPass() +
                                    FileTransControlConnector.getInstance().getControlledId())
                    // The first key is the controlled password string followed by the controlled
                    // id, e.g. "abc" and "123" give "abc123"; a null parse result is turned into a
                    // parse exception so the fallback runs.
                    val result0x66Key: FiletransSession.Reply = try {
                        FiletransSession.Reply.parseFrom(decrypt)
                            ?: throw InvalidProtocolBufferException("passwordIdKey result is null")
                    } catch (e: InvalidProtocolBufferException) {
                        //第三步, 第二步解密失败, 用 SecureConnect0X66Key 解密
                        LogX.d(
                            TAG,
                            "SecureConnectTag, 文件传输主控解密0x66， 第1次passwordIdKey解密失败"
                        )

                        try {
                            // The second fallback key is the last peer id from UserPref.
                            val SecureConnect0X66Key = MySodiumUtil.decrypt(
                                controlledPass,
                                UserPref.getLastPeerId()
                            )
                            FiletransSession.Reply.parseFrom(SecureConnect0X66Key)
                                ?: throw InvalidProtocolBufferException("SecureConnect0X66Key result is null")

                        } catch (ex: InvalidProtocolBufferException) {
                            LogX.d(
                                TAG,
                                "SecureConnectTag, 文件传输主控解密0x66， 第2次SecureConnect0X66Key解密失败"
                            )
                            // When all three attempts fail, the error is shown and the handler
                            // returns without calling processReply, so the verify callback is not
                            // notified.
                            val error = ExceptionError(ex)
                            Callback.showErrorMsg(error, error.msg)
                            return
                        }

                    }

                    LogX.i(TAG, "SecureConnectTag, After decryption, status =  ${result0x66Key.authResult.status}")
                    processReply(result0x66Key)
                }
            }
        }

        override fun getType(): Byte {
            return 102
        }
    }

    private const val TAG = "File Transport PwdVerifying"

    /**
     * 请求密码验证0x66
     */
    fun requestForward66() {
        LogX.i(
            TAG, "SecureConnectTag, reqForward66, controlledId="
                + FileTransControlConnector.getInstance().getControlledId()
                + ",controlledPass=***"
        )
        LogX.i(TAG, "SecureConnectTag, reqForward66, isSecureConnect = " + UserPref.isRecording())

        // The password is looked up only when the connector has none and isRecording is false. It
        // is first set to "", then replaced by the stored password if a device with a non-null
        // password is found, so it ends as "" when there is no device or no password.
        if (FileTransControlConnector.getInstance().getControlledPass().isNullOrEmpty()
            && !UserPref.isRecording()) {
            val deviceService: IDeviceService? = RouteServiceManager.findProviderByPath(
                IDeviceService::class.java,
                "/device_module/service/deviceService"
            )
            val bean: ControlledDeviceBean? = if (null == deviceService) {
                null
            } else {
                deviceService.findControlledDevice(
                    FileTransControlConnector.getInstance().getControlledId()
                )
            }
            LogX.i(TAG,"password bean=" + bean)
            FileTransControlConnector.getInstance().setControlledPass("")
            if (null != bean && null != bean.password) {
                FileTransControlConnector.getInstance().setControlledPass(bean.password)
                LogX.i(TAG,"bean.password=***")
            }

            LogX.i(
                TAG,
                "SecureConnectTag, reqForward66, controlledPass = ***"
            )
        }



        LogX.i(TAG,"BuildConfig.CLIENT_TYPE=3")
        // This compares the literal 3 with Client_ToB.type. If they are equal, ReqForward66
        // carrying authType and isRecording is sent with the handler attached; otherwise the
        // handler is registered first and ReqFileForward66 is then sent with no handler.
        if (3 == EnumClientType.Client_ToB.type) {
            val forward66 = ReqForward66(this.authType, UserPref.isRecording())
            ProtoHelper.getInstance().sendAsync(forward66, passwordRespHandler)
        } else {
            //注册监听
            FileTransClientConnection.getInstance().doCallBack(null, passwordRespHandler)

            //主动发送密码验证
            val forward66 = ReqFileForward66()

            FileTransClientConnection.getInstance().doCallBack(forward66, null)
        }

    }

    /**
     * 处理返回的结果
     */
    private fun processReply(result: FiletransSession.Reply?) {
        // The reply must be non-null; the !! throws on null.
        val status = result!!.authResult.status
        LogX.i(TAG, "SecureConnectTag, password status = $status")

        // On SUCCESS the session encrypt key bytes are decoded as UTF-8 and stored through
        // setRemoteName; the callback below receives the reply whatever its status.
        if (status == Session.AuthResult.Status.SUCCESS) {
            UserPref.setRemoteName(result.authResult.sessionEncryptkey.toStringUtf8())
        }
        LogX.i(
            TAG,
            "SecureConnectTag, fileTransPwdVerifyCallback = "
                    + FiletransConnectCallback.getInstance().fileTransPwdVerifyCallback
        )
        // Falls back to CONNECT_FROM_NONE when the transport service provider is missing or
        // returns null.
        val connectFrom: ConnectFrom = RouteServiceManager.findProvider(
            IFileTransportService::class.java
        )?.getConnectFrom()?: ConnectFrom.CONNECT_FROM_NONE
        // If no fileTransPwdVerifyCallback is set, the reply is not delivered anywhere; the second
        // argument is always null here.
        FiletransConnectCallback.getInstance()
            .fileTransPwdVerifyCallback
            ?.onFileTransPwdVerified(result, null, connectFrom)
    }
}
