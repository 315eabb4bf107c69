/*
 * Builds the byte frame for a Center.FreePasswordMsg sent through the CenterReq pipeline.
 * getByteBuffer copies the ids and result code into the message. It then fills the message field
 * with a nested payload chosen by connectType and askResult, reading profile data from UserPref
 * and FileUserPerf. The built message is serialized and wrapped in a length-prefixed frame with
 * one tag byte, the same layout UserTokenReq uses with a different tag.
 */
package com.valdeto.desktop.common_module.req

import center.Center
import com.google.protobuf.ByteString
import com.valdeto.desktop.common_module.common.EnumClientType
import com.valdeto.desktop.common_module.config.Constant
import com.valdeto.desktop.common_module.config.FileUserPerf
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.net.request.CenterReq
import com.valdeto.desktop.common_module.net.util.EndianUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.secureConnect.SecureConnectDialogUtil
import java.nio.ByteBuffer
import belvitec.android.todesk.proto.Session

/**
 * Values are fixed at construction. randomKey and magicKey default to empty strings and are still
 * written to connid and code. penetrateMessage is only read when connectType is 7 or 8 and
 * askResult is 4.
 */
class SecureConnectReq(
    val connectType: Int,
    val myId: String,
    val destId: String,
    val askResult: Int,
    val sessionKey: String,
    val randomKey: String = "",
    val penetrateMessage: ByteString? = null,
    val magicKey: String = "",
    val deviceName: String = "",
) : CenterReq<SecureConnectReq>() {

    companion object {
    }

    /**
     * A member extension compiles to a method with a single String parameter, so JvmName gives it
     * its own JVM name apart from the toByteString(String) it delegates to.
     */
    @JvmName("utf8ByteString")
    private fun String.toByteString(): ByteString = toByteString(this)

    override fun getByteBuffer(reqBean: SecureConnectReq): ByteBuffer {
        val b = Center.FreePasswordMsg.newBuilder()
        b.msgtype = reqBean.connectType
        b.myid = reqBean.myId
        b.destid = reqBean.destId
        b.result = reqBean.askResult

        // connectType 7 or 8 takes the RequestInfo path, and any other type takes the
        // Session.ClientToHost path below; an askResult matched in neither when leaves message
        // unset.
        if (reqBean.connectType == 7 || reqBean.connectType == 8) {

            when (reqBean.askResult) {

                1 -> {
                    val clientinfo = Center.RequestInfo.newBuilder()

                    clientinfo.clientaccount = UserPref.getIdentify().toByteString()
                    clientinfo.clientname = UserPref.getId().toByteString()
                    if (UserPref.getHeadImg().isNullOrEmpty().not()) {
                        val haveHttp =
                            UserPref.getHeadImg().lowercase().startsWith("http://") or
                                    UserPref.getHeadImg().lowercase().startsWith("https://")
                        if (haveHttp) clientinfo.userimage =
                            UserPref.getHeadImg().toByteString()
                        else clientinfo.userimage =
                            ("${Constant.imageBaseUrl}${UserPref.getHeadImg()}").toByteString()
                    }
                    clientinfo.sessionkey = reqBean.sessionKey.toByteString()
                    clientinfo.magickey = reqBean.magicKey.toByteString()
                    clientinfo.devicename = reqBean.deviceName.toByteString()

                    // The session key itself is kept out of the log
                    LogX.d(
                        "AirDrop",
                        "clientaccount is ${clientinfo.clientaccount} " +
                                "clientname${clientinfo.clientname} userimage${clientinfo.userimage}" +
                                " sessionkey length ${clientinfo.sessionkey.size()}"
                    )
                    b.message = clientinfo.build().toByteString()
                }

                4 -> {

                    // A null penetrateMessage leaves the message field unset.
                    penetrateMessage?.let {
                        b.message = it
                    }
                }
            }
        } else {

            when (reqBean.askResult) {
                1, 2 -> {
                    val clientToHostBuilder = Session.ClientToHost.newBuilder()
                    val authRequestBuilder = Session.AuthRequest.newBuilder()
                    authRequestBuilder.username = UserPref.getId().toByteString()
                    authRequestBuilder.version = Constant.versionName.toByteString()
                    (if (3 == EnumClientType.Client_ToDeskIn.type) UserPref.getEmail() else UserPref.getPhone())
                        .toByteString().also { authRequestBuilder.clientaccount = it }
                    UserPref.getIdentify().toByteString().also { authRequestBuilder.identify = it }
                    UserPref.buildAccountKey().toByteString().also { authRequestBuilder.accountinfo = it }
                    // Same head-image rule as in the RequestInfo branch above.
                    if (UserPref.getHeadImg().isNullOrEmpty().not()) {
                        val haveHttp =
                            UserPref.getHeadImg().lowercase().startsWith("http://") or
                                    UserPref.getHeadImg().lowercase().startsWith("https://")
                        if (haveHttp) authRequestBuilder.userimage = UserPref.getHeadImg().toByteString()
                        else authRequestBuilder.userimage = ("${Constant.imageBaseUrl}${UserPref.getHeadImg()}").toByteString()
                    }
                    authRequestBuilder.clientname = UserPref.getDisplayName().toByteString()
                    authRequestBuilder.devtype = Session.DevType.Dev_Android
                    LogX.i("SecureConnectReqTag", "SecureConnectTag,  connectType = $connectType")
                    LogX.i("SecureConnectReqTag", "SecureConnectTag,  getConnectingForwardDisconnect = ${SecureConnectDialogUtil.forwardDisconnect}")
                    LogX.i(
                        "SecureConnectReqTag",
                        "SecureConnectTag,  FileUserPerf.getFileFdNum() = ${FileUserPerf.getFileFdNum()}  UserPref.getFdnum() = ${UserPref.getFdnum()}  getCacheFdNum = ${SecureConnectDialogUtil.cacheFdNum}",
                    )
                    // connectType 3 takes the fd number from FileUserPerf and any other type takes
                    // it from UserPref. Either int goes through EndianUtil.fromInt and is
                    // byte-reversed before being stored in fdnum.
                    if (3 == connectType) {
                        EndianUtil.fromInt(FileUserPerf.getFileFdNum()).let {
                            EndianUtil.reverseBytes(it)
                        }.also {
                            authRequestBuilder.fdnum = it
                        }
                    } else {
                        EndianUtil.fromInt(UserPref.getFdnum()).let {
                            EndianUtil.reverseBytes(it)
                        }.also {
                            authRequestBuilder.fdnum = it
                        }
                    }

                    // Only connectType 3 carries a connect id; other types send an empty one.
                    authRequestBuilder.connectid = if (connectType == 3) FileUserPerf.getConnectId().toByteString() else "".toByteString()
                    clientToHostBuilder.authRequest = authRequestBuilder.build()
                    val build = clientToHostBuilder.build()

                    LogX.i("SecureConnectReqTag", "SecureConnectTag,  SecureConnectReq = $build")

                    b.message = build.toByteString()
                }

                // The session key's bytes are sent directly as the message, with no nested proto.
                3 -> b.message = reqBean.sessionKey.toByteString()
            }
        }

        // These fields are set on every path, whichever branch filled message.
        b.connid = randomKey
        b.code = magicKey
        b.addMirrordestidarray(destId)
        val bean = b.build()
        // The logged copy has message cleared and shows only its size, which keeps the nested
        // payload out of this line.
        LogX.i("SecureConnectReqTag", "SecureConnectTag,  FreePasswordMsg = ${bean.toBuilder().clearMessage().build()} message length ${bean.message.size()}")
        val bytes = bean.toByteArray()
        // With client type 3 the frame is a length int, a zero int, the tag byte, then the
        // payload; otherwise it is a length int, the tag byte, then the payload. The length
        // excludes its own four bytes, so a 10-byte payload gives length 15 in 19 bytes, or length
        // 11 in 15 bytes. ByteBuffer writes the ints big-endian by default.
        val bf = if (EnumClientType.Client_ToDeskIn.type == 3) {
            ByteBuffer.allocate(bytes.size + 4 + 4 + 1).apply {
                putInt(bytes.size + 1 + 4)
                putInt(0)
            }
        } else {
            ByteBuffer.allocate(bytes.size + 4 + 1).apply {
                putInt(bytes.size + 1)
            }
        }
        bf.put(0xF0.toByte())
        bf.put(bytes)
        // flip sets the limit to the bytes written and the position back to zero; without it the
        // full buffer would have nothing remaining to read.
        bf.flip()
        return bf
    }

    /**
     * Overrides CenterReq's retry type; this request returns 1, while UserTokenReq returns 2.
     */
    override fun autoRetryType(): Int {
        return 1
    }

    override fun toString(): String {
        return "SecureConnectReq(connectType=$connectType, myId='$myId', destId='$destId', askResult=$askResult, sessionKey='$sessionKey', randomKey='$randomKey', penetrateMessage=$penetrateMessage, magicKey='$magicKey')"
    }

}
