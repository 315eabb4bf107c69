/*
 * Routes event-bus actions to the activity it was built with. It drives the server-loading
 * indicator, the server-timeout toasts and the screen orientation. onBusEvent switches on the
 * action string, and most branches read or reset the shared relay type in CenterServerRetryStatus:
 * a value above 0 allows a timeout toast, and 0 suppresses it. Several branches act only when
 * BaseActivity.isAppInTop() is true. Once clear() nulls the activity, the calls on it are skipped,
 * but the static status calls still run.
 */
package com.valdeto.desktop.common_module.base_activity

import android.app.Activity
import android.content.pm.ActivityInfo
import android.os.Bundle
import com.valdeto.desktop.common_module.R
import com.valdeto.desktop.common_module.config.Action
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.CenterServerRetryStatus
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.MyAutoSizeUtils
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.module_eventbus.IBus

class BaseActivityBusListener(activity: Activity) :
    IBus.OnBusEventListener {
    /**
     * Held until clear() sets it to null; every later use goes through a safe call or a null
     * check.
     */
    var activity: Activity? = activity

    fun clear() {
        activity = null
    }

    override fun onBusEvent(action: String?, bundle: Bundle?) {
        // Logs each event with the login state, relay type and foreground state before dispatch.
        LogX.info(
            "BroadcastReceiver action=" + action + ",UserPref.isLogined()=" + UserPref.isUiLoggedIn() + "relayTpye=" + CenterServerRetryStatus.getReqRelayType() + "isTop=" + BaseActivity.isAppInTop()
        )
        // A null or unlisted action has no effect beyond the log above.
        when (action) {
            Action.BACK_TO_FOREGROUND -> {
                // Only in the foreground does this dismiss the loading view and reset the relay
                // type to 0, so a later timeout event finds 0 and shows no toast.
                if (BaseActivity.isAppInTop()) {
                    // 在前台时直接结束loading，不显示超时
                    (activity as BaseActivity?)?.dismissServerLoading()
                    CenterServerRetryStatus.setReqRelayType(0)
                }
            }

            Action.SHOW_SERVER_LOADING -> {
                (activity as BaseActivity?)?.showServerLoading()
            }

            Action.DISMISS_SERVER_LOADING -> {
                (activity as BaseActivity?)?.dismissServerLoading()
                // The loading view is always dismissed, but the relay type is reset only when
                // logged in, in the foreground and exactly 2; a value such as 1 survives, so a
                // later timeout can still toast.
                if (UserPref.isUiLoggedIn()) {
                    // 结束转圈要判断是否登录成功
                    if (CenterServerRetryStatus.getReqRelayType() == 2 && BaseActivity.isAppInTop()) {
                        CenterServerRetryStatus.setReqRelayType(0)
                    }
                }
            }

            Action.SERVER_LOADING_TIMEOUT -> {

                // Shows the timeout toast only while the retry status reports loading; the dismiss
                // at the end of this branch runs either way.
                if (CenterServerRetryStatus.getIsLoading()) {
                    if (BaseActivity.isAppInTop()) {
                        LogX.infoWithTag(
                            "ServerLoading",
                            "TdSSLClient-new 1111 serverLoadingIsShow=${(activity as? BaseActivity)?.isServerLoadingShown},relaytype=${CenterServerRetryStatus.getReqRelayType()}"
                        )
                        (activity as BaseActivity?)?.let {
                            if (it.serverLoadingRef != null && it.serverLoadingRef?.get() != null) {
                                // Both reference levels must be non-null and the relay type above
                                // 0. For example, relay type 1 with isAdded true shows the toast
                                // and resets to 0, while relay type 0 skips it.
                                if (it.serverLoadingRef?.get()?.get() != null && CenterServerRetryStatus.getReqRelayType() > 0) {
                                    var isShowingServerLoading =
                                        it.serverLoadingRef?.get()?.get()?.isAdded ?: false
                                    if (isShowingServerLoading) {
                                        ToastUtil.showCenterToast(
                                            activity?.applicationContext?.getString(R.string.server_time_out_hint)
                                        )
                                        CenterServerRetryStatus.setReqRelayType(0) // 关闭
                                    }
                                }
                            }
                        }
                    }
                }
                (activity as? BaseActivity)?.let {
                    // Runs whether or not the toast was shown, even in the background.
                    it.dismissServerLoading()
                }
            }

            Action.SERVER_REQUEST_TIMEOUT -> {

                if (BaseActivity.isAppInTop()) {

                    (activity as? BaseActivity)?.let {
                        // Closes the ordinary loading dialog first, so it does not stay up behind
                        // the timeout message.
                        if (it.loadingDialog?.isShowing == true) {
                            // 关闭衔接前的转圈
                            (activity as? BaseActivity)?.let {
                                it.dismissLoading()
                            }
                        }
                    }
                    LogX.infoWithTag(
                        "ServerLoading",
                        "TdSSLClient-new 2222 serverLoadingIsShow=${(activity as? BaseActivity)?.isServerLoadingShown},relaytype=${CenterServerRetryStatus.getReqRelayType()}"
                    )

                    // Toasts only when the server-loading view is not shown, the reverse of the
                    // SERVER_LOADING_TIMEOUT branch, and only while the relay type is above 0. The
                    // reset to 0 stops a repeated event from toasting again.
                    if (activity != null && !(activity as BaseActivity).isServerLoadingShown && CenterServerRetryStatus.getReqRelayType() > 0) {
                        ToastUtil.showCenterToast(activity?.applicationContext?.getString(R.string.server_time_out_hint))
                        CenterServerRetryStatus.setReqRelayType(0)
                    }
                }
            }

            Action.DEVICE_AUTO_ROTATION -> {

                // An activity with a fixed orientation ignores rotation events; the return leaves
                // onBusEvent.
                if ((activity as? BaseActivity)?.isFixedOrientation()==true) return
                // With system auto-rotation on, the orientation comes from checkOrientation.
                // Otherwise SCREEN_ORIENTATION_LOCKED keeps the current rotation.
                if (MyAutoSizeUtils.isAutoRotation()) {
                    // 开启 解锁设备
                    activity?.requestedOrientation = MyAutoSizeUtils.checkOrientation(false, false)

                    LogX.infoWithTag("cstest", "DEVICE_AUTO_ROTATION requestedOrientation=${activity?.requestedOrientation}")
                } else {
                    // 关闭 锁定设备
                    activity?.requestedOrientation =
                        ActivityInfo.SCREEN_ORIENTATION_LOCKED

                    LogX.infoWithTag("cstest", "DEVICE_AUTO_ROTATION 锁定")
                }

            }
        }
    }
}
