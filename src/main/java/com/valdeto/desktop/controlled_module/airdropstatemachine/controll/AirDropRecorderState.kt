/*
 * Runs the recording step of the controlled session on code 82. It marks mouse input as enabled
 * and the projection connector as connected, optionally joins the RTC room, then passes to
 * checkControlledPermState with code 75. Other codes return false after the log line.
 */
package com.valdeto.desktop.controlled_module.airdropstatemachine.controll

import android.os.Message

import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.connector.ScreenProjectionConnector
import com.valdeto.desktop.common_module.event_track.core.tech.TechReporterBase
import com.valdeto.desktop.common_module.net.GlobalStat
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.controlled_module.airdropstatemachine.AirDropStateMachine
import com.valdeto.desktop.controlled_module.airdropstatemachine.serverconnect.AirDropForwardConnectingState
import com.valdeto.desktop.module_mmkv.MmkvManager
import com.valdeto.zulerengine.ToDeskAdapter

/**
 * 录制状态 真正的 被控状态
 */
class AirDropRecorderState(machine: StateMachine): BaseState<AirDropForwardConnectingState, AirDropStateMachine>(machine) {
    @JvmField
    val tag = "AirDropRecorderState"

    override fun processMessage(msg: Message): Boolean {
        LogX.i(tag, "processMessage what=${msg.what}")
        when (msg.what) {
            82 -> {
                LogX.d(tag, "投屏被控视频录取编码")
                GlobalStat.mouseEnabled = true
                ScreenProjectionConnector.getInstance().isConn = true
                // The RTC branch runs only when the stored room join info has LiCode enabled;
                // otherwise the machine goes straight to the permission check.
                if (UserPref.getRoomJoinInfo().isEnableLiCode()) {
                    TechReporterBase.instance.reportEvent(
                        "rtc_link_tech",
                        "link_start",
                        hashMapOf("clienttype" to "host")
                    )
                    // When the joinRoomInAdvance flag in the config_ab MMKV store is true,
                    // joinRoom is not called here; the link_start event above is reported either
                    // way.
                    val joinRoomInAdvance =
                        MmkvManager.getProcessor("config_ab")
                            .getBoolean("joinRoomInAdvance")
                    LogX.i("ScreenRecorderState", "get value from mmkv,joinRoomInAdvance=$joinRoomInAdvance")
                    if (!joinRoomInAdvance) {
                        ToDeskAdapter.getInstance().joinRoom(UserPref.getRoomJoinInfo())
                    }
                }
                // The transition and code 75 happen on both branches, so the permission check
                // follows whether or not a room was joined.
                machine.transitionTo(machine.checkControlledPermState)
                val m =
                    machine.obtainMessage()
                m.what = 75
                machine.sendMessage(m)
                return true

            }
        }
        return false
    }
}
