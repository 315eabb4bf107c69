/*
 * Asks the center server for a file-connect result and, when that result may be used, switches the
 * screen file-transfer link to the server it names. reqConnectFile sends an empty request with the
 * singleton's one handler, centerResp. The handler parses the reply and ignores any type but 2. It
 * then tears down the old control, UDX and up/down transfer links and stores the new endpoints,
 * token and keys. Finally it opens either the UDX/UDP link or the forwarding link. The flags saved
 * here, such as to-uid and freepassword, are read later by ScreenFileTransCerPwdVerifying.
 */
package com.valdeto.desktop.filetransport_module.server_connect

import center.Center
import com.google.protobuf.InvalidProtocolBufferException
import com.valdeto.desktop.common_module.config.ScreenFileUserPref
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.Type
import com.valdeto.desktop.common_module.core.connector.ScreenFileTransControlConnector
import com.valdeto.desktop.common_module.core.filetrans_manager.screen.ScreenUpDownInterface
import com.valdeto.desktop.common_module.net.GlobalStat
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.net.response.CenterRes
import com.valdeto.desktop.common_module.net.response.ICenterResp
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.module_mmkv.MmkvManager

/**
 * Only one instance exists, built lazily under a lock, so every request shares the same centerResp
 * object.
 */
class ScreenFileTransCenterConnecting private constructor() {
    private val tag = "ScreenFileTransCenterConnectingTAG"

    companion object {
        val instance: ScreenFileTransCenterConnecting by lazy(
            LazyThreadSafetyMode.SYNCHRONIZED
        ) { ScreenFileTransCenterConnecting() }
    }

    /**
     * No body is sent; centerResp goes along, and its getType names the reply it expects,
     * Type_ConnectFileResult.
     */
    fun reqConnectFile() {
        ProtoHelper.getInstance().sendAsync(null, centerResp)
    }

    private val centerResp = object : ICenterResp() {
        override fun getType(): Byte {
            return Type.Type_ConnectFileResult
        }

        override fun onResp(res: CenterRes?) {
            // If parsing fails, the error is logged and the reply is dropped, leaving every stored
            // setting as it was.
            val result: Center.ConnectFileResult = try {
                Center.ConnectFileResult.parseFrom(res?.data)
                    ?: throw InvalidProtocolBufferException("result is null")
            } catch (e: InvalidProtocolBufferException) {
                LogX.infoWithTag("${tag}", "reqConnectFile afterResp parse failed: ${e.message}")
                return
            }
            LogX.infoWithTag("${tag}", "reqConnectFile afterResp result type is ${result.type}")
            // Only a result of type 2 is acted on; any other type is logged and ignored.
            if (2 == result.type) {
                LogX.infoWithTag("${tag}", "ScreenFileUserPref.getFdnum() = ${ScreenFileUserPref.getFdNum()}")
                // handleForward66 saves the fd number of each auth request it handles. Any value
                // other than -1 makes this reply change nothing.
                if (ScreenFileUserPref.getFdNum() != -1) return
                if (1 == result.issecure) {
                    ScreenFileUserPref.setPasswordEncrypted(true)
                } else {
                    ScreenFileUserPref.setPasswordEncrypted(false)
                }
                // The old links are closed before the new endpoints are written: control first,
                // then UDX, then up/down transfer. This way the next connect does not run on a
                // live link.
                ScreenFileTransControlConnector.getInstance().disconnectTdControl()
                var udxConnecting = ScreenFileTransUdxUdpConnecting
                udxConnecting.closeUdx()
                ScreenUpDownInterface.getInstance()
                    .deInitUpDownload(false)
                ScreenFileTransControlConnector.getInstance().controlledIp = result.server
                ScreenFileTransControlConnector.getInstance().controlledPort = result.port
                ScreenFileTransControlConnector.getInstance().cer = result.cer
                // These values are read during verifying. The to-uid feeds the same-peer check,
                // and freepassword, saved as the reconnect count, allows password-free auth only
                // when it equals 1.
                ScreenFileUserPref.setFileClientType(result.type)
                ScreenFileUserPref.setP2pServer(result.p2Pserver)
                ScreenFileUserPref.setP2pPort(result.p2Pport)
                ScreenFileUserPref.setUdpServer(result.udpserver)
                ScreenFileUserPref.setUdpPort(result.udpport)
                ScreenFileUserPref.setToken(result.token)
                ScreenFileUserPref.setTimes(result.times.toString() + "")
                ScreenFileUserPref.setToUid(result.touid)
                // The security key is stored as "encrypt_key" in the accountPref store.
                MmkvManager.getProcessor("accountPref")
                    .putString("encrypt_key", result.securitykey)
                // Clearing multiWindow keeps the second break loop from running until it is set
                // again.
                GlobalStat.multiWindow = false
                GlobalStat.inFileTransfer = false
                UserPref.setReconnectCount(result.freepassword)
                // An isudp of 1 picks the UDX/UDP link. Any other value connects through
                // ScreenFileTransForwarding, whose status callback starts verifying.
                if (result.isudp == 1) {
                    udxConnecting.startConnectUdxUdp()
                } else {
                    ScreenFileTransForwarding.connect()
                }
            }
        }
    }
}
