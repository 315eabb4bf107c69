/*
 * Handles successful account verification on message 84. It sets the lock and full-screen flags,
 * reports connection progress and posts the connect-success bus event. It then sets
 * GlobalStat.recording and the tracked verify state, and hands over to controlState with message
 * 101. Every other message returns false so the machine treats it as unhandled.
 */
package com.valdeto.desktop.host_module.statemachine.state.accountverify

import android.os.Message
import com.valdeto.desktop.common_module.config.RemoteModuleConstant
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.event_track.core.tech.TechConstant
import com.valdeto.desktop.common_module.net.GlobalStat
import com.valdeto.desktop.common_module.router.service.ConnectFrom
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.host_module.statemachine.ToDeskControlStateMachine
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.zulerengine.Constant

/**
 * 被控端账号验证成功
 */
class AccountVerifyOkState(machine: StateMachine) :
    BaseState<AccountVerifyOkState, ToDeskControlStateMachine>(machine) {

    private val logTag = AccountVerifyOkState::class.java.simpleName
    override fun processMessage(message: Message): Boolean {
        LogX.infoWithTag(logTag, "processMessage what = ${message.what}")
        when (message.what) {
            84 -> {

                if (ConnectFrom.CONNECT_FROM_CONNECT.from == machine.connectFrom) {
                }

                //记录锁屏状态
                UserPref.locked = true
                // Full-screen is cleared on each successful verification, so a new session never
                // starts in full-screen mode.
                RemoteModuleConstant.getInstance().isFullScreen = false;
                LogX.infoWithTag("reconnectFlag", "是否是licode" + "=${UserPref.roomJoinInfo.isEnableLiCode}")
                // The progress value reported for step 1 depends on the room join info: 30 when
                // LiCode is enabled, 75 otherwise. If progressObserver is null, nothing is
                // reported in either case.
                if (UserPref.roomJoinInfo.isEnableLiCode) {
                    Constant.getInstance().run {
                        progressObserver?.onProgress("", 1, 30)
                    }
                } else {
                    Constant.getInstance().run {
                        progressObserver?.onProgress("", 1, 75)
                    }
                }
                // The success event carries no payload, so listeners learn only that the
                // connection succeeded.
                BusProvider.getInstance().post("bus_remote_connect_success",null)
                GlobalStat.recording = true
                TechConstant.LinkStateTech.pwdVerifyState = "1"
                // controlState is set before 101 is sent, following the change-then-send order
                // used throughout these states.
                machine.changeState(machine.controlState)
                machine.sendMessageWhat(101)
                return true
            }
        }
        return false
    }
}
