/*
 * Runs the recording and encoding step on code 82. It marks the projection connector as connected
 * and may join the RTC room. It then hands off to the permission check by moving to
 * checkControlledPermState and queueing code 75. Other codes return false and stay unhandled here.
 */
package com.valdeto.desktop.controlled_module.statemachine.state.controll

import android.os.Message
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.connector.ScreenProjectionConnector
import com.valdeto.desktop.common_module.event_track.core.tech.TechReporterBase
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.controlled_module.statemachine.ToDeskRecordStateMachine
import com.valdeto.desktop.controlled_module.statemachine.state.serverconnect.ScreenForwardConnectingState
import com.valdeto.desktop.module_mmkv.MmkvManager
import com.valdeto.zulerengine.ToDeskAdapter

/**
 * @desc : 录屏
 */
class ScreenRecorderState(machine: StateMachine) : BaseState<ScreenForwardConnectingState, ToDeskRecordStateMachine>(machine) {
    override fun handleMessage(msg: Message): Boolean {
        return when (msg.what) {
            82 -> {
                LogX.d("RECORD_SCREEN_STATE_TAG", "投屏被控视频录取编码")
                // isConn is set before any room join, so it is true even when LiCode is disabled
                // and no join happens.
                ScreenProjectionConnector.getInstance().isConn = true
                if (UserPref.roomJoinInfo.isEnableLiCode) {
                    TechReporterBase.reportEvent("rtc_link_tech", "link_start", hashMapOf("clienttype" to "host"))
                    // joinRoomInAdvance comes from the "config_ab" MMKV store. With true, only the
                    // link_start event is reported here. With false, joinRoom is also called with
                    // UserPref.roomJoinInfo.
                    val joinRoomInAdvance = MmkvManager.getProcessor("config_ab").getBoolean("joinRoomInAdvance")
                    LogX.i("ScreenRecorderState", "get value from mmkv,joinRoomInAdvance=$joinRoomInAdvance")
                    if (!joinRoomInAdvance) {
                        ToDeskAdapter.getInstance().joinRoom(UserPref.roomJoinInfo)
                    }
                }
                machine.transitionTo(machine.checkControlledPermState)
                val message = machine.obtainMessage()
                message.what = 75
                machine.sendMessage(message)
                true
            }
            else -> false
        }
    }
}
