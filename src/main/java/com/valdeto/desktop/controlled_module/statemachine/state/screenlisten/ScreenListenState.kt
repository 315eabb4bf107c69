/*
 * Listens for control requests on the controlled side and starts the connect or disconnect path.
 * Message 30 resets the pending count and two reconnect flags, moves to serverConnState and
 * reports request status 5006. Message 92 is forwarded to disconnectServerState. onEnter registers
 * this state with ConnectSignalConfig, and signal outcomes arrive through onRecordResult and
 * onRecordError. A result that carries a message becomes a 92 error, while onRecordError parses a
 * ConnectResult and sends it on as message 40.
 */
package com.valdeto.desktop.controlled_module.statemachine.state.screenlisten

import android.os.Message
import center.Center
import com.google.protobuf.InvalidProtocolBufferException
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.valdeto.desktop.common_module.base_activity.BaseActivity
import com.valdeto.desktop.common_module.common.BaseApplication
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.constant.CommonReqConstants
import com.valdeto.desktop.common_module.core.callback.Callback
import com.valdeto.desktop.common_module.core.error.ExceptionError
import com.valdeto.desktop.common_module.event.SignalReqEvent
import com.valdeto.desktop.common_module.event_track.core.tech.TechReporterBase
import com.valdeto.desktop.common_module.net.response.CenterRes
import com.valdeto.desktop.common_module.setting.getCallAndSmsConfig
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.statemachine.inter.ScreenRecordCallback
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.secureConnect.SecureConnectDialogUtil
import com.valdeto.desktop.controlled_module.R
import com.valdeto.desktop.controlled_module.config.ConnectSignalConfig
import com.valdeto.desktop.controlled_module.statemachine.ToDeskRecordStateMachine
import com.valdeto.desktop.controlled_module.statemachine.state.serverconnect.ScreenForwardConnectingState
import com.valdeto.desktop.net_service_module.center.core.CenterConnector

class ScreenListenState(machine: StateMachine) :
    BaseState<ScreenForwardConnectingState, ToDeskRecordStateMachine>(machine), ScreenRecordCallback {

    override fun handleMessage(msg: Message): Boolean {
        return when (msg.what) {
            // 开始监听被控请求
            30 -> {
                val tag = ScreenListenState::class.java.simpleName
                LogX.errorWithTag("RECORD_SCREEN_STATE_TAG", "监听被控请求=$tag");
                // These resets mean a new listen starts with no pending count and with neither
                // forward-disconnect-pending nor reconnect-waiting set.
                UserPref.setPendingCount(0);
                SecureConnectDialogUtil.forwardDisconnectPending = false;
                SecureConnectDialogUtil.reconnectWaiting = false;
                machine.transitionTo(machine.serverConnState)
                // Sets reqStatus to 5006 on a new SignalReqEvent builder and passes the built
                // event to the shared ConnectSignalConfig.
                ConnectSignalConfig.instance.onReq(SignalReqEvent.Builder().apply { reqStatus = 5006 }.build())
                true
            }
            // 投屏异常，转入断开连接检测
            92 -> {
                machine.transitionTo(machine.disconnectServerState)
                var m = machine.obtainMessage()
                m.obj = msg.obj
                m.what = 92
                machine.sendMessage(m)
                false
            }
            else -> {
                false
            }
        }
    }

    override fun onRecordStart() {
        super.onRecordStop()
    }

    override fun onRecordStop() {
        super.onRecordStart()
    }

    override fun onRecordPause() {
        super.onRecordPause()
    }

    override fun onRecordResult(dto: CenterRes) {
        // connectResult is cleared before resultMsg is checked, so it ends up null even when
        // resultMsg is absent and nothing else happens.
        machine.connectResult = null
        if (null != dto.resultMsg) {
            // The code goes into the log, the 92 error text and the "link_tech" report with event
            // id "32". The 92 message goes through handleMessage here and on into the disconnect
            // chain.
            val code = dto.resultMsg.code
            LogX.errorWithTag(
                "RECORD_SCREEN_STATE_TAG",
                "被控流程账号验证失败,0x09信令异常,code=$code"
            )
            var m = machine.obtainMessage()
            m.what = 92
            m.obj = "被控流程账号验证失败,0x09信令异常code=$code"
            machine.sendMessage(m)
            TechReporterBase.instance.reportEvent(
                "link_tech",
                "32",
                hashMapOf(
                    "errorcode" to code,
                    "is_center_op" to CenterConnector.centerOpEnable
                )
            )
            CommonReqConstants.reqIds.contains(code)
        }
    }

    override fun onRecordError(dto: CenterRes) {
        try {
            // dto.data must hold a serialized Center.ConnectResult; if parsing fails, control goes
            // to the InvalidProtocolBufferException handler below.
            val result: Center.ConnectResult = Center.ConnectResult.parseFrom(dto.data)
            if (result == null) {
                throw InvalidProtocolBufferException("result is null")
            }
            // Mode 256 or 512 is logged as a mirror-screen request. It returns before anything is
            // stored or sent, so connectResult keeps its previous value.
            if (result.mode == 256 || result.mode == 512) {
                LogX.infoWithTag(
                    "RECORD_SCREEN_STATE_TAG",
                    "是镜像屏请求，不处理"
                )
                return
            }
            // Stored before message 40 is sent; the disconnect states later set it back to null.
            machine.connectResult = result
            var m = machine.obtainMessage()
            m.what = 40
            m.obj = result
            machine.sendMessage(m)
            LogX.infoWithTag(
                "CallAndSmsConfig",
                "result.type = " + result.type
            )
            // For type 2 with call-state interception on, READ_PHONE_STATE is requested from the
            // top activity if it has not been granted. Nothing is asked when the config is
            // missing, interception is off or there is no top activity. Both permission callbacks
            // only log, and message 40 has already been sent by this point.
            if (2 == result.type) {
                // 开启来电拦截时，确保已获得读取电话状态权限
                val config = getCallAndSmsConfig()
                if (config != null && config.isInterceptCallState) {
                    val topActivity = BaseActivity.getTopActivity()
                    if (topActivity != null) {
                        val isGranted: Boolean =
                            XXPermissions.isGranted(topActivity, "android.permission.READ_PHONE_STATE")
                        LogX.infoWithTag(
                            "CallAndSmsConfig",
                            "isGranted = $isGranted"
                        )
                        if (!isGranted) {
                            XXPermissions.with(topActivity)
                                .permission("android.permission.READ_PHONE_STATE")
                                .request(object : OnPermissionCallback {
                                    override fun onDenied(
                                        permissions: List<String>,
                                        doNotAskAgain: Boolean
                                    ) {
                                        LogX.infoWithTag(
                                            "CallAndSmsConfig",
                                            "doNotAskAgain = $doNotAskAgain"
                                        )
                                    }

                                    override fun onGranted(
                                        permissions: List<String>,
                                        requestNewPermissions: Boolean
                                    ) {
                                        LogX.infoWithTag(
                                            "CallAndSmsConfig",
                                            "requestNewPermissions = $requestNewPermissions"
                                        )
                                    }
                                })
                        }
                    }
                }
            }
        } catch (e: InvalidProtocolBufferException) {
            // For code 1, the message is replaced with the Alert_Reconnect string before it is
            // logged and shown. This path sends nothing to the machine.
            val exceptionError = ExceptionError(e)
            if (1 == exceptionError.code) {
                LogX.infoWithTag("Reconnect", "手机投屏失败")
                exceptionError.msg = BaseApplication.getStr(R.string.Alert_Reconnect)
            }
            LogX.error(exceptionError)
            Callback.showErrorMsg(exceptionError, exceptionError.msg)
            return
        }
    }

    override fun onEnter() {
        super.onEnter()
        LogX.error("screenState ScreenListenState enter")
        // Registration happens on every entry and makes this state the receiver of
        // ConnectSignalConfig's record callbacks.
        ConnectSignalConfig.instance.attachStateCallback(this)
    }
}
