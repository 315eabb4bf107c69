package com.valdeto.desktop.camera_module.client.statemachine.state.serverconnect

import android.os.Bundle
import android.os.Message

import com.valdeto.desktop.camera_module.client.statemachine.CameraClientStateMachine
import com.valdeto.desktop.common_module.R
import com.valdeto.desktop.common_module.common.BaseApplication
import com.valdeto.desktop.common_module.constant.CommonReqConstants
import com.valdeto.desktop.common_module.router.service.ConnectFrom
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.module_eventbus.BusProvider

class CenterConnErrState(machine: StateMachine) :
    BaseState<CenterConnErrState, CameraClientStateMachine>(machine) {
    private val tag = "CenterConnErrState"
    override fun processMessage(msg: Message): Boolean {
        LogX.infoWithTag(tag, "camera processMessage what=${msg.what},bundle=${msg.obj}")
        return when (msg.what) {
            // Message 323 carries an optional Bundle with ERRCODE and possibly ERRMSG; a missing
            // bundle is treated as an unknown error.
            323 -> {
                val bundle = msg.obj;
                if (bundle != null) {
                    val connResBundle: Bundle = bundle as Bundle;
                    val errCode = connResBundle.getInt("ERRCODE", -1);
                    // A positive code is a server error; codes already in reqIds are skipped so
                    // nothing is posted or shown.
                    if (errCode > 0) {
                        if (!CommonReqConstants.reqIds.contains(errCode)) {
                            if (ConnectFrom.CONNECT_FROM_CONNECT.from == machine.connectFrom) {
                                // When the connect screen started this, 10005 becomes a
                                // device-offline event and other codes are forwarded with their
                                // code; elsewhere a toast is shown, except for 12201.
                                if (10005 == errCode) {
                                    BusProvider.getInstance().post("remote_device_offline", null);
                                } else {
                                    val errorBundle: Bundle = Bundle()
                                    errorBundle.putInt("ERRCODE", errCode);
                                    BusProvider.getInstance().post("remote_connect_err", errorBundle);
                                }
                            } else if (errCode != 12201) {
                                ToastUtil.showServiceError(
                                    errCode,
                                    BaseApplication.getInstance().getString(R.string.service_10006)
                                );
                            }
                        }
                    } else {

                        // A code of zero or below (including the -1 default) is forwarded as is,
                        // or shown as ERRMSG text, falling back to the code when the text is
                        // blank.
                        if (ConnectFrom.CONNECT_FROM_CONNECT.from == machine.connectFrom) {
                            val errorBundle: Bundle = Bundle()
                            errorBundle.putInt("ERRCODE", errCode);
                            BusProvider.getInstance().post("remote_connect_err", errorBundle);
                        } else {
                            val errMsg = connResBundle.getString("ERRMSG", "")
                            if (errMsg.isNullOrBlank()) {
                                ToastUtil.reportServiceError(errCode);
                            } else {
                                ToastUtil.showCenterText(errMsg);
                            }
                        }
                    }
                } else {
                    if (ConnectFrom.CONNECT_FROM_CONNECT.from == machine.connectFrom) {
                        val errorBundle: Bundle = Bundle()
                        errorBundle.putInt("ERRCODE", -1);
                        BusProvider.getInstance().post("remote_connect_err", errorBundle);
                    } else {
                        ToastUtil.showCenterToastResId(R.string.service_10006)
                    }
                }
                // Every error path, and the 324 timeout, ends in the close state, which does the
                // teardown on 391.
                machine.transitionTo(machine.serverCloseState)
                machine.sendEmptyMessage(391);
                true
            }

            324 -> {
                machine.transitionTo(machine.serverCloseState)
                machine.sendEmptyMessage(391);
                true
            }

            else -> {
                false
            }
        }
    }

}
