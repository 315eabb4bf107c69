/*
 * Handles failures while connecting to the center service in the air accept flow. Message 43
 * (error) and message 44 (timeout) both show preset dialog 8 and report an air_accept_link_process
 * event. Both then move the machine to the server close state and send it 111, so that state runs
 * the session teardown. Only the error path shows a toast, and it picks the toast from the error
 * bundle.
 */
package com.valdeto.desktop.host_module.airacceptstatemachine.serverconnect

import android.os.Bundle
import android.os.Message

import com.valdeto.desktop.common_module.R
import com.valdeto.desktop.common_module.common.BaseApplication
import com.valdeto.desktop.common_module.constant.CommonReqConstants
import com.valdeto.desktop.common_module.event_track.core.tech.TechConstant
import com.valdeto.desktop.common_module.event_track.core.tech.TechReporterBase
import com.valdeto.desktop.common_module.presetDlg.PresetDialogManager
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.host_module.airacceptstatemachine.AirAcceptControlStateMachine
import com.valdeto.desktop.net_service_module.center.core.CenterConnector

/**
 * 注释：air accept
X 连接异常的状态
 */
class AirAcceptCenterConnErrState(machine: StateMachine) :
    BaseState<AirAcceptCenterConnErrState, AirAcceptControlStateMachine>(machine) {
    val logTag = "AirAcceptCenterConnErrState"

    override fun processMessage(message: Message): Boolean {
        LogX.infoWithTag(logTag, "processMessage what=" + message.what + ",bundle=" + message.obj)
        var handled = false
        when (message.what) {
            43 -> {
                // 中心服务的连接错误
                PresetDialogManager.getInstance().tryShowDlg("8")
                // These defaults stay in place when message.obj is null or the bundle lacks the
                // keys, and the tech report receives them in that case too.
                var code = -1
                var msgstr = ""
                // 根据错误码 弹出对应的提示吐司
                var b: Bundle? = null
                if (message.obj != null) {
                    // obj must be null or a Bundle; any other type makes this cast throw.
                    b = message.obj as Bundle
                    code = b.getInt("ERRCODE", -1)
                    LogX.infoWithTag(logTag, "SecureConnectTag, 远控logic连接0x09错误码, code = $code")
                    // A positive code shows a toast only when it is not listed in
                    // CommonReqConstants.reqIds. For example, code 5, if not in that list, shows
                    // its service error or falls back to the service_10006 text. ERRMSG is never
                    // read on this path, so msgstr stays empty for the report.
                    if (code > 0) {
                        if (!CommonReqConstants.reqIds.contains(code)) {
                            ToastUtil.showServiceErrorOrFallback(code, BaseApplication.getInstance().getString(R.string.service_10006))
                        }
                    } else {
                        // A zero or negative code, including -1 when ERRCODE is missing, falls
                        // back to ERRMSG. A blank message reports the code itself; otherwise the
                        // text is shown centred.
                        msgstr = b.getString("ERRMSG", "")
                        if (msgstr.isBlank()) {
                            ToastUtil.reportServiceError(code)
                        } else {
                            ToastUtil.showCenterText(msgstr)
                        }
                    }
                } else {
                    ToastUtil.showCenterToastResId(R.string.service_10006)
                }

                // 报警
                TechConstant.LinkStateTech.let {
                    // The error report is sent only while LinkStateTech is active, unlike the
                    // timeout path below.
                    if (it.active) {
                        it.centerOp = CenterConnector.centerOpEnable
                        TechReporterBase.reportEvent("air_accept_link_process",
                            "state_control",
                            it.onCenterError(msgstr, code))
                    }
                }
                // 连接失败 就别想在进行下一步的连接了
                machine.transitionTo(machine.serverCloseState)
                // This pairs with the transition above. 111 is the code the close state's
                // processMessage acts on, and this state ignores it.
                machine.sendMessage(111)
                handled = true
            }
            44 -> {
                // 中心连接超时
                PresetDialogManager.getInstance().tryShowDlg("8")
                // 报警
                TechConstant.LinkStateTech.let {
                    // The timeout path has no active check, so it always reports, using the fixed
                    // reason "timeout" and code 408.
                    it.centerOp = CenterConnector.centerOpEnable
                    TechReporterBase.reportEvent("air_accept_link_process",
                        "state_control",
                        it.onCenterError("timeout", 408))
                }
                // 连接失败 就别想在进行下一步的连接了
                machine.transitionTo(machine.serverCloseState)
                machine.sendMessage(111)
                handled = true
            }
        }
        return handled
    }
}
