/*
 * Handles the two failure outcomes of connecting to the center service: a request timeout (44) and
 * an error exit (43). Each shows preset dialog "8" and reacts to the failure. It then marks
 * control as ended, moves the machine to serverCloseState, queues 111 for its teardown and posts a
 * connect-fail bus event. For 43 the reaction depends on the code in the message Bundle, on
 * whether connectFrom is CONNECT_FROM_CONNECT and on the client type. Other codes return false.
 */
package com.valdeto.desktop.host_module.statemachine.state.serverconnect

import android.os.Bundle
import android.os.Message
import com.valdeto.desktop.common_module.R
import com.valdeto.desktop.common_module.common.BaseApplication
import com.valdeto.desktop.common_module.common.EnumClientType
import com.valdeto.desktop.common_module.config.Action
import com.valdeto.desktop.common_module.constant.CommonReqConstants
import com.valdeto.desktop.common_module.event_track.core.tech.TechConstant
import com.valdeto.desktop.common_module.event_track.core.tech.TechReporterBase
import com.valdeto.desktop.common_module.presetDlg.PresetDialogManager
import com.valdeto.desktop.common_module.router.service.ConnectFrom
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.host_module.statemachine.ToDeskControlStateMachine
import com.valdeto.module_eventbus.BusProvider

/**
 * 中心服务连接错误状态，处理请求超时与错误退出
 */
class CenterConnErrState constructor(machine: StateMachine) :
    BaseState<CenterConnErrState, ToDeskControlStateMachine>(machine) {
    private val logTag = "CenterConnErrState"
    override fun processMessage(message: Message): Boolean {
        LogX.i(logTag, "processMessage what=${message.what},bundle=${message.obj}")
        when (message.what) {
            // 请求超时
            44 -> {
                PresetDialogManager.getInstance().tryShowDlg(
                    "8"
                )

                // The timeout is reported as a center error with reason "timeout" and code 408
                // under the remote_link_process event.
                TechReporterBase.reportEvent(
                    "remote_link_process",
                    "state_control",
                    TechConstant.LinkStateTech
                        .onCenterError("timeout", 408)
                )
                // Setting isControlEnded before 111 makes ServerCloseState close the client
                // forward even when no recording runs. The transition comes before the send, so
                // 111 is handled by serverCloseState.
                machine.isControlEnded = true
                machine.transitionTo(machine.serverCloseState)
                machine.sendMessage(111)
                BusProvider.getInstance().post("bus_remote_center_service_connect_fail", null)
                return true
            }

            // 错误退出
            43 -> {
                PresetDialogManager.getInstance().tryShowDlg(
                    "8"
                )

                // The Bundle is optional; a null one skips all code checks and falls to the branch
                // at the end.
                val bundle = message.obj as Bundle?
                if (bundle != null) {
                    // A missing ERRCODE yields -1, which goes to the non-positive branch below
                    // rather than to the code checks.
                    val errCode = bundle.getInt("ERRCODE", -1)
                    LogX.i(
                        logTag,
                        "SecureConnectTag, 远控logic连接0x09错误码, code = $errCode"
                    )

                    // Positive codes are matched in order, and the first three cases apply only
                    // when connectFrom is CONNECT_FROM_CONNECT. A code in
                    // CommonReqConstants.reqIds that misses those cases gets no message here.
                    if (errCode > 0) {
                        if (errCode == 10045 && ConnectFrom.CONNECT_FROM_CONNECT.from == machine.connectFrom) {
                            //禁止移动端被控
                            BusProvider.getInstance().post("remote_connect_forbid_mobile_control", null)
                        } else if (errCode == 12201 && ConnectFrom.CONNECT_FROM_CONNECT.from == machine.connectFrom) {
                            // Only the code and FORBIDTIME are repacked. For example, ERRCODE
                            // 12201 with FORBIDTIME 30 posts a Bundle holding 12201 and 30, and a
                            // missing FORBIDTIME becomes 0 from getInt.
                            val itemBundle = Bundle()
                            itemBundle.putInt("ERRCODE", errCode)
                            itemBundle.putInt(
                                "FORBIDTIME",
                                bundle.getInt("FORBIDTIME")
                            )
                            BusProvider.getInstance()
                                .post("remote_connect_err", itemBundle)
                        } else if (10090 == errCode && ConnectFrom.CONNECT_FROM_CONNECT.from == machine.connectFrom) {
                            // the account must bind a phone first (as device detail answers 10090): the main screen shows binding
                            BusProvider.getInstance().post(Action.SHOW_BIND_PHONE, null)
                        } else if (!CommonReqConstants.reqIds.contains(errCode)) {
                            // With CONNECT_FROM_CONNECT, the device-offline event is posted when
                            // the client type is not 3, or for code 10005 whatever the type.
                            if (ConnectFrom.CONNECT_FROM_CONNECT.from == machine.connectFrom &&
                                (3 != EnumClientType.Client_ToDeskIn.type || 10005 == errCode)
                            ) {
                                BusProvider.getInstance()
                                    .post("remote_device_offline", null)
                            } else if (ConnectFrom.CONNECT_FROM_CONNECT.from == machine.connectFrom &&
                                3 != EnumClientType.Client_ToDeskIn.type
                            ) {
                                val itemBundle = Bundle()
                                itemBundle.putInt("ERRCODE", errCode)
                                BusProvider.getInstance()
                                    .post("remote_connect_err", itemBundle)
                            } else if (errCode != 10006 && errCode != 10000000) {
                                ToastUtil.showServiceError(
                                    errCode, BaseApplication.getInstance()
                                        .getString(R.string.service_10006)
                                )
                            }
                        }
                    } else {
                        // Non-positive codes, including the -1 default, go to the UI as
                        // remote_connect_err when connecting from CONNECT_FROM_CONNECT with a
                        // client type other than 3. Otherwise a non-blank ERRMSG is shown as
                        // centered text, and a blank one reports the code.
                        if (ConnectFrom.CONNECT_FROM_CONNECT.from == machine.connectFrom &&
                            3 != EnumClientType.Client_ToDeskIn.type
                        ) {
                            val itemBundle = Bundle()
                            itemBundle.putInt("ERRCODE", errCode)
                            BusProvider.getInstance()
                                .post("remote_connect_err", itemBundle)
                        } else {
                            val errMsg = bundle.getString("ERRMSG", "")
                            if (errMsg.isNullOrBlank()) {
                                if (errCode != 10006 && errCode != 10000000) {
                                    ToastUtil.reportServiceError(errCode)
                                }
                            } else {
                                ToastUtil.showCenterText(errMsg)
                            }
                        }
                    }
                } else {
                    // Without a Bundle the code is unknown. CONNECT_FROM_CONNECT callers get
                    // remote_connect_err with -1, and others get a toast with the service_10006
                    // text.
                    if (ConnectFrom.CONNECT_FROM_CONNECT.from == machine.connectFrom) {
                        val itemBundle = Bundle()
                        itemBundle.putInt("ERRCODE", -1)
                        BusProvider.getInstance().post("remote_connect_err", itemBundle)
                    } else {
                        ToastUtil.showCenterToastResId(R.string.service_10006)
                    }
                }
                // Every path through 43 ends with the same close sequence as the timeout case.
                machine.isControlEnded = true
                machine.transitionTo(machine.serverCloseState)
                machine.sendMessage(111)
                BusProvider.getInstance().post("bus_remote_center_service_connect_fail", null)
                return true
            }

        }
        return false
    }

}
