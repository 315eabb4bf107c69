/*
 * Decrypts each incoming screen-control response with the key stored under "encrypt_key", parses
 * it as a Session.ClientToHost message and acts on the event it carries. An else-if chain picks
 * one branch. A UPnP event loads its addresses, ports and fd number into the
 * UpnpScreenProjectionConnector singleton and starts it. Ping events are answered through
 * ProtoHelper. A recapture event may leave the LiCode room and fall back to the screen recorder. A
 * quality setting updates GlobalStat.streamMode and resizes the capturer. A message that cannot be
 * parsed is dropped without a log entry.
 */
package com.valdeto.desktop.controlled_module.worker.resp

import androidx.annotation.RequiresApi

import com.google.protobuf.InvalidProtocolBufferException
import com.valdeto.desktop.common_module.config.Action
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.connector.ScreenProjectionConnector
import com.valdeto.desktop.common_module.core.connector.UpnpScreenProjectionConnector
import com.valdeto.desktop.common_module.net.GlobalStat
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.net.response.IScreenControlResp
import com.valdeto.desktop.common_module.net.response.ScreenControlRes
import com.valdeto.desktop.common_module.net.util.ScreenUtils
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.MySodiumUtil
import com.valdeto.desktop.controlled_module.req.ReqPingScreenPacket
import com.valdeto.desktop.module_mmkv.MmkvManager
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.todesk.module_utils.BaseAppUtil
import com.valdeto.zulerengine.ToDeskAdapter

import java.nio.ByteBuffer

import belvitec.android.todesk.proto.Session

class UpnpControlledRespHandler : IScreenControlResp() {

    override fun getType(): Byte {
        return 121
    }

    @RequiresApi
    override fun onResp(res: ScreenControlRes) {
        res.run {
            // Wrapping and then reading into an array of the same size copies all of data, so
            // decrypt gets the full payload starting at index 0.
            val byteBuffer = ByteBuffer.wrap(data)
            val bytes = ByteArray(data.size)
            byteBuffer.get(bytes)
            // The key is read from the "accountPref" store on every response, so a key stored
            // there later takes effect from the next message on.
            val decrypted = MySodiumUtil.decrypt(bytes, MmkvManager.getInstance("accountPref").decodeString("encrypt_key"))

            val clientToHost: Session.ClientToHost = try {
                // The elvis turns a null result into the same exception, so either failure ends
                // handling at the return below.
                Session.ClientToHost.parseFrom(decrypted) ?: throw InvalidProtocolBufferException("result is null")
            } catch (e: InvalidProtocolBufferException) {
                return
            }

            LogX.debugWithTag(TAG, "todesk==caplocal==afterResp: $clientToHost")

            // tcp、udp 与 upnp 事件都不存在时，通知停止打洞
            if (!clientToHost.hasTcppingevent() && !clientToHost.hasUdppingevent() && !clientToHost.hasUpnpEvent()) {
                // This check sits outside the else-if chain below, so the stop event is posted
                // first and the chain still runs. For example, a message with only an action event
                // both posts this and logs the action.
                BusProvider.getInstance().post(Action.STOP_UPNP_FORCE, null)
            }

            // Only the first matching branch runs. A UPnP event that arrives while the connector
            // already uses UPnP is skipped here, and the chain goes on to test the other events.
            if (clientToHost.hasUpnpEvent() && !UpnpScreenProjectionConnector.getInstance().isIsUseUpnp) {
                val upnpEvent = clientToHost.upnpEvent

                LogX.infoWithTag(TAG, "upnp==cap==afterResp: UpnpEvent!!!")

                val localAddrMaskList: MutableList<Session.LocalAddr_Mask> = ArrayList()
                // With zero local addresses, an empty list is still passed to the connector.
                if (upnpEvent.localAddrsCount > 0) {
                    for (i in 0 until upnpEvent.localAddrsCount) {
                        val localAddr_mask = upnpEvent.getLocalAddrs(i)
                        localAddrMaskList.add(localAddr_mask)
                        LogX.infoWithTag(TAG, "upnp==" + "UpnpControlledWorker local ip:" + upnpEvent.getLocalAddrs(i).localIp)
                    }
                }
                UpnpScreenProjectionConnector.getInstance().setMlocalAddrMaskList(localAddrMaskList)
                UpnpScreenProjectionConnector.getInstance().setLocalPort(upnpEvent.localPort)
                UpnpScreenProjectionConnector.getInstance().setFdnum(upnpEvent.fdnum)
                UpnpScreenProjectionConnector.getInstance().setUpnpIp(upnpEvent.upnpIp)
                UpnpScreenProjectionConnector.getInstance().setUpnpPort(upnpEvent.upnpPort)
                LogX.infoWithTag(TAG, "upnp==" + "local port:" + upnpEvent.localPort)
                LogX.infoWithTag(TAG, "upnp==" + "upnp ip:" + upnpEvent.upnpIp)
                LogX.infoWithTag(TAG, "upnp==" + "upnp port:" + upnpEvent.upnpPort)
                // doUpnpEvent is called only after every value from this event has been stored on
                // the connector.
                UpnpScreenProjectionConnector.getInstance().doUpnpEvent()
            } else if (clientToHost.hasActionEvent()) {
                LogX.infoWithTag(TAG, "ActionEvent:" + clientToHost.actionEvent.action)
            } else if (clientToHost.hasCloseEvent()) {
                LogX.infoWithTag(TAG, "CloseEvent:" + clientToHost.closeEvent.fdnum)
            } else if (clientToHost.hasWallpaperEvent()) {
                LogX.infoWithTag(TAG, "WallPaperEvent:" + clientToHost.wallpaperEvent.closeWallpaper)
            } else if (clientToHost.hasAudioEvent()) {
                LogX.infoWithTag(TAG, "AudioEvent:${clientToHost.audioEvent.openAudio},${clientToHost.audioEvent.fdnum}")
            } else if (clientToHost.hasRecapEvent()) {
                LogX.infoWithTag(TAG, "UpnpControlledRespHandler RecaptureEvent:" + clientToHost.recapEvent.fdnum)
                // The LiCode path runs only when it is enabled. It clears the flag, leaves the
                // room and falls back to the recorder only if the projection connector is
                // connected.
                if (UserPref.getRoomJoinInfo().isEnableLiCode) {
                    LogX.infoWithTag(TAG, "back to forward ")
                    UserPref.getRoomJoinInfo().setEnableLiCode(false)
                    ToDeskAdapter.getInstance().leaveRoom(UserPref.getRoomJoinInfo().getRoom())

                    if (ScreenProjectionConnector.getInstance().isConn) {
                        ScreenProjectionConnector.getInstance().fallbackScreenRecorder()
                    }
                }
                // This is set on every recapture event, whether or not the LiCode path above ran.
                GlobalStat.controlEnabled = true
            }else if (clientToHost.hasLocalsettingEvent()) {
                val localSetting = clientToHost.localsettingEvent
                if (localSetting.hasQualityEvent()) {
                    LogX.debugWithTag(TAG, "todesk==caplocal==update quality")
                    // The new gear is stored before the capturer size is reset.
                    GlobalStat.streamMode = localSetting.qualityEvent.gear
                    ScreenUtils.resetCapturerSize(BaseAppUtil.getAppContext())
                }
                // This line is logged at error level on every local-setting event, including ones
                // with no quality event.
                LogX.errorWithTag(TAG,"controlwidth79 ====================${GlobalStat.streamMode}")
            } else if (clientToHost.hasScreenEvent()) {
                val screenEvent = clientToHost.screenEvent
                LogX.infoWithTag(TAG, "Screen:" + screenEvent.id)
            } else if (clientToHost.hasUdppingevent()) {
                // The tag here is TAG with 74 appended, i.e. "UpnpControlledWorker74".
                LogX.infoWithTag(TAG + 74, "hasUdppingevent")
                // Because UDP is tested before TCP, a message carrying both ping events gets only
                // the UDP reply. These branches are reached only when no earlier event in the
                // chain matched.
                ProtoHelper.getInstance().sendAsync(ReqPingScreenPacket(clientToHost.udppingevent, null), null)
            } else if (clientToHost.hasTcppingevent()) {
                LogX.infoWithTag(TAG + 74, "hasTcppingevent")
                // The packet takes the TCP ping event in its second argument and null for the UDP
                // one, the mirror of the branch above.
                ProtoHelper.getInstance().sendAsync(ReqPingScreenPacket(null, clientToHost.tcppingevent), null)
            }
        }
    }

    companion object {
        /**
         * This tag is shared by every log call in this handler except the two ping branches, which
         * append 74.
         */
        private const val TAG = "UpnpControlledWorker"
    }


}
