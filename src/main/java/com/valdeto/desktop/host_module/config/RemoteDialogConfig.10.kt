package com.valdeto.desktop.host_module.config

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import center.Center
import com.valdeto.desktop.common_module.base_view.OverseaDisconnectCountdownDialog
import com.valdeto.desktop.common_module.common.EnumClientType
import com.valdeto.desktop.common_module.common.remote.BaseConfig
import com.valdeto.desktop.common_module.common.remote.BaseConfigCallback
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.connector.ControlConnector
import com.valdeto.desktop.common_module.mmkv.RemoteProcessor
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.req.ReqUpdateHost21
import com.valdeto.desktop.common_module.setting.getControlledUpgradeDay
import com.valdeto.desktop.common_module.statemachine.BaseStateCallback
import com.valdeto.desktop.common_module.utils.DialogUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ScreenUtil
import com.valdeto.desktop.common_module.utils.TimeUtil
import com.valdeto.desktop.host_module.R
import com.valdeto.desktop.host_module.databinding.LayoutAccessibilityUpgradeHighBinding
import com.valdeto.desktop.host_module.databinding.LayoutAccessibilityUpgradeLowBinding
import com.valdeto.desktop.host_module.databinding.LayoutDeskinAccessibilityUpgradeHighBinding
import com.valdeto.desktop.host_module.databinding.LayoutDeskinAccessibilityUpgradeLowBinding
import com.valdeto.desktop.host_module.utils.MobileFuncPop
import com.valdeto.desktop.host_module.utils.RemoteLinkPopWindow
import com.valdeto.desktop.host_module.view.MySurfaceView
import com.valdeto.desktop.module_mmkv.MmkvManager
import com.valdeto.module_eventbus.IBus
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 远控ui界面弹窗策略
 */
class RemoteDialogConfig :
    BaseConfig<BaseConfigCallback, BaseStateCallback.IScreenRecordStateCallBack>(),
    IBus.OnBusEventListener, MobileFuncPop.IOnMobileFunc {
    companion object {
        /**
         * This is a single lazily created instance shared through the companion object.
         */
        private val instance by lazy { RemoteDialogConfig() }
    }

    var callback: BaseConfigCallback? = null
    private var activity: Activity? = null
    private var data: Any? = null
    private var surfaceView: MySurfaceView? = null

    /** 右侧工具条 */
    private var popupWindow: PopupWindow? = null

    /** 移动端的悬浮条 */
    private var mobileFuncPop: MobileFuncPop? = null

    /** Windows和Mac的展开按钮 */
    private var toolbarPopup: PopupWindow? = null

    /**
     * 海外版断联倒计时
     */
    private var overseaCountdownDialog: OverseaDisconnectCountdownDialog? = null

    /**
     * 展开面板点开购买页面时显示的弹框
     */
    private var buyPopup: PopupWindow? = null

    /**
     * 动态码键盘
     */
    private var customizeKeyboardPopup: PopupWindow? = null

    /**
     * 横屏滑动展开的悬浮条
     */
    private var sidePopup: PopupWindow? = null

    /**
     * 需要升级时购买
     */
    private var buyDialog: Dialog? = null

    /**
     * 稍后的二次操作
     */
    private var confirmDialog3: Dialog? = null

    /**
     * 控制端需要升级
     */
    private var controlUpdateDialog: Dialog? = null

    /**
     * 稍晚些再说
     */
    private var confirmDialog4: Dialog? = null

    /**
     * 安卓端支持无障碍的提供
     */
    private var guideDialog: Dialog? = null

    /**
     * 需要购买
     */
    private var alertDialog: Dialog? = null

    /**
     * 需要开启
     */
    private var tipDialog: Dialog? = null

    /**
     * 远控链接信息PopWindow
     */
    private var linkPopWindow: RemoteLinkPopWindow? = null

    /**
     * 移动端发送右键
     */
    private var mouseDialog: Dialog? = null

    /**
     * These lateinit properties throw if read before they are assigned.
     */
    private lateinit var tag: String
    private lateinit var currentFunction: Center.FunctionID

    fun handleControlledUpgradeDialog(state: Int) {
        if (EnumClientType.Client_ToDeskIn.type == 3) {
            return
        }
        // The activity is captured once here. Later steps use act even after the coroutine delay,
        // so drawables and layouts still have a context if activity has been cleared by then.
        var act = activity ?: return
        var hasShow = false
        // Any previous dialog is dismissed and dropped before anything else, so each call builds a
        // new dialog and hasShow records whether one was visible.
        val dialog = controlUpdateDialog
        if (dialog != null) {
            if (dialog.isShowing) {
                hasShow = true
                dialog.dismiss()
            }
            controlUpdateDialog = null
        }
        // State 3, and state 1 when no dialog was on screen, only refresh the screen and stop.
        // State 1 while the dialog was showing falls through, so the dialog is rebuilt and shown
        // again.
        if (state == 3 || (state == 1 && !hasShow)) {
            ScreenUtil.refreshScreen(act)
            return
        }
        if (UserPref.getUserCode() == null) {
            LogX.info("handleControlledUpgradeDialog getControlVersion is null,return")
            return
        }
        // A stored value of 0 means "don't remind me" was never confirmed. Otherwise it holds the
        // epoch-millisecond time the dialog closed with that option on.
        val preNoMindTime =
            MmkvManager.getProcessor("remote").getLong(
                RemoteProcessor.controlledUpdateTipTimeKey,
                0
            )
        val settingNomindDay = getControlledUpgradeDay()
        val curretnTime = Date().time
        // A day setting of -1 together with a recorded opt-out suppresses the prompt for good.
        if (settingNomindDay == -1 && preNoMindTime > 0) {
            LogX.info("handleControlledUpgradeDialog no setting and had click nomind ,return")
            return
        }
        // The prompt is skipped until the configured number of days has passed since the opt-out.
        // For example, an opt-out 3 days ago with a setting of 7 gives 3 < 7, so it returns.
        var timeInterval = TimeUtil.daysBetween(preNoMindTime, curretnTime)
        if (timeInterval < settingNomindDay) {
            LogX.info("handleControlledUpgradeDialog pre nomind time is less than setting ,return")
            return
        }

        /**
         * 关闭远控权限低级版弹框Deskin
         */
        fun onLowDeskinCloseClick(dialog: RemoteDialogConfig, v: View) {
            dialog.updateUpgradeState(3)
        }


        /**
         * 关闭远控权限低级版弹框
         */
        fun onLowCloseClick(dialog: RemoteDialogConfig, v: View) {
            dialog.updateUpgradeState(3)
        }

        /**
         * 关闭远控权限高级版弹框Deskin
         */
        fun onHighDeskinCloseClick(dialog: RemoteDialogConfig, v: View) {
            dialog.updateUpgradeState(3)
        }

        /**
         * 升级按钮Deskin点击事件
         */
        fun onDeskinUpdateClick(dialog: RemoteDialogConfig, view: View) {
            // The request carries this user's id plus the controlled id and password. The null
            // callback means any reply is not handled here.
            val req = ReqUpdateHost21(
                UserPref.getId(),
                ControlConnector.getInstance().controlledId,
                ControlConnector.getInstance().controlledPass
            )
            // The request is sent before the state change, so closing the dialog does not stop the
            // upgrade request.
            ProtoHelper.getInstance().sendAsync(req, null)
            dialog.updateUpgradeState(3)
        }

        /**
         * 关闭远控权限高级版弹框
         */
        fun onHighCloseClick(dialog: RemoteDialogConfig, v: View) {
            dialog.updateUpgradeState(3)
        }

        /**
         * 升级按钮点击事件
         */
        fun onUpdateClick(dialog: RemoteDialogConfig, view: View) {
            val req = ReqUpdateHost21(
                UserPref.getId(),
                ControlConnector.getInstance().controlledId,
                ControlConnector.getInstance().controlledPass
            )
            ProtoHelper.getInstance().sendAsync(req, null)
            dialog.updateUpgradeState(3)
        }

        /**
         * 稍后点击事件
         */
        fun onLaterClick(config: RemoteDialogConfig, view: View) {
            config.updateUpgradeState(3)
        }

        fun toggleDeviceIcon(
            tvNotNotice: TextView,
            act: Activity,
            iconOffDevice: Drawable?,
            iconOnDevice: Drawable?,
            it: View,
        ) {
            // This is a precondition: the tag must already hold a String such as "true" or
            // "false". A null or non-String tag makes this cast throw.
            var show = (tvNotNotice.tag as String).toBoolean()
            tvNotNotice.compoundDrawablePadding = ScreenUtil.dp2px(act, 6f)
            if (!show) {
                tvNotNotice.setCompoundDrawables(iconOffDevice, null, null, null)
            } else {
                tvNotNotice.setCompoundDrawables(iconOnDevice, null, null, null)
            }
            // The tag is flipped after the icon is chosen. A tag of "false" sets the off icon and
            // stores "true", and the next tap reverses both.
            tvNotNotice.tag = "${!show}"
        }

        fun onDialogDismiss(tvNotNotice: TextView?, di: DialogInterface) {
            // A missing or unparsable tag counts as not opted out, so nothing is stored.
            var show = tvNotNotice?.tag?.toString()?.toBoolean() ?: false
            if (show) {
                // The time is saved only on dismiss, so toggling the option several times records
                // just the final state.
                MmkvManager.getProcessor("remote")
                    .putLong(RemoteProcessor.controlledUpdateTipTimeKey, Date().time)
            }
        }
        // This runs on the main thread after a 150 ms delay. A result of 1 builds the low layout
        // with a single OK button. A result of 2 builds the high layout with cancel and upgrade
        // buttons. Any other result shows nothing.
        GlobalScope.launch(Dispatchers.Main) {
            val ivClose: ImageView
            val tvNotNotice: TextView
            delay(150)
            when (getVersionCompareResult()) {
                1 -> {
                    if (controlUpdateDialog == null) {
                        controlUpdateDialog = DialogUtil.createDialog(
                            act, if (EnumClientType.Client_ToDeskIn.type == 3)
                                R.layout.layout_deskin_accessibility_upgrade_low
                            else
                                R.layout.layout_accessibility_upgrade_low,
                            "remote_upgrade_controlled_version_with_upgrade_button"
                        )
                    }
                    // Dismissing by an outside touch still runs the dismiss listener, so the
                    // opt-out choice is saved on that path too.
                    controlUpdateDialog?.setCanceledOnTouchOutside(true)
                    if (EnumClientType.Client_ToDeskIn.type == 3) {
                        val binding = LayoutDeskinAccessibilityUpgradeLowBinding.inflate(
                            controlUpdateDialog!!.layoutInflater
                        )
                        controlUpdateDialog?.setContentView(binding.root)
                        ivClose = binding.ivClose
                        tvNotNotice = binding.tvNotNotice
                        binding.btnOk.setOnClickListener {
                            onLowDeskinCloseClick(this@RemoteDialogConfig, it)
                        }
                        binding.tvTip.setText(R.string.accessibility_upgrade_deskin_tip)
                    } else {
                        val binding = LayoutAccessibilityUpgradeLowBinding.inflate(
                            controlUpdateDialog!!.layoutInflater
                        )
                        controlUpdateDialog?.setContentView(binding.root)
                        ivClose = binding.ivClose
                        tvNotNotice = binding.tvNotNotice
                        binding.btnOk.setOnClickListener {
                            onLowCloseClick(this@RemoteDialogConfig, it)
                        }
                        binding.tvTip.setText(R.string.accessibility_upgrade_tip)
                    }
                }

                2 -> {
                    if (controlUpdateDialog == null) {
                        controlUpdateDialog = DialogUtil.createDialog(
                            act, if (EnumClientType.Client_ToDeskIn.type == 3)
                                R.layout.layout_deskin_accessibility_upgrade_high
                            else
                                R.layout.layout_accessibility_upgrade_high,
                            "remote_upgrade_controlled_version"
                        )
                    }
                    controlUpdateDialog?.setCanceledOnTouchOutside(true)
                    if (EnumClientType.Client_ToDeskIn.type == 3) {
                        val binding = LayoutDeskinAccessibilityUpgradeHighBinding.inflate(
                            controlUpdateDialog!!.layoutInflater
                        )
                        controlUpdateDialog?.setContentView(binding.root)
                        ivClose = binding.ivClose
                        tvNotNotice = binding.tvNotNotice
                        binding.btnCancel.setOnClickListener {
                            onHighDeskinCloseClick(
                                this@RemoteDialogConfig,
                                it
                            )
                        }
                        binding.btnDown.setOnClickListener {
                            onDeskinUpdateClick(this@RemoteDialogConfig, it)
                        }
                    } else {
                        val binding = LayoutAccessibilityUpgradeHighBinding.inflate(
                            controlUpdateDialog!!.layoutInflater
                        )
                        controlUpdateDialog?.setContentView(binding.root)
                        ivClose = binding.ivClose
                        tvNotNotice = binding.tvNotNotice
                        binding.btnCancel.setOnClickListener {
                            onHighCloseClick(this@RemoteDialogConfig, it)
                        }
                        binding.btnDown.setOnClickListener {
                            onUpdateClick(this@RemoteDialogConfig, it)
                        }
                    }
                }

                else -> {
                    return@launch
                }
            }
            // The close icon counts as "later" in both layouts and reports state 3 the same way
            // the other buttons do.
            ivClose.setOnClickListener {
                onLaterClick(this@RemoteDialogConfig, it)
            }
            // activity is read again after the delay because it may have been cleared in the
            // meantime. In that case the dialog is built but never shown.
            if (activity != null) {
                // 竖屏的情况
                if (Configuration.ORIENTATION_PORTRAIT == activity!!.resources.configuration.orientation) {
                    controlUpdateDialog?.window?.setWindowAnimations(R.style.WindowAnimBottomToTop)
                    controlUpdateDialog?.window?.setGravity(Gravity.BOTTOM)
                } else {
                    controlUpdateDialog?.window?.setGravity(Gravity.CENTER)
                }
                val iconOnDevice =
                    ContextCompat.getDrawable(act, R.drawable.icon_on_device)
                // setCompoundDrawables uses the drawable's own bounds, so bounds must be set first
                // or the icon will not appear.
                iconOnDevice?.setBounds(
                    0,
                    0,
                    iconOnDevice.minimumWidth,
                    iconOnDevice.minimumHeight
                )
                val iconOffDevice =
                    ContextCompat.getDrawable(act, R.drawable.icon_off_device)
                iconOffDevice?.setBounds(
                    0,
                    0,
                    iconOffDevice.minimumWidth,
                    iconOffDevice.minimumHeight
                )
                // The listener is attached after both icons are loaded, so each tap only swaps the
                // ready drawables.
                tvNotNotice.setOnClickListener {
                    toggleDeviceIcon(tvNotNotice, act, iconOffDevice, iconOnDevice, it)
                }
                controlUpdateDialog?.setOnDismissListener {
                    onDialogDismiss(tvNotNotice, it)
                }
                if (EnumClientType.Client_ToDeskIn.type == 3) {
                    if (RemotePageConfig.instance.isAndroidDevice) {
                        controlUpdateDialog?.show()
                    }
                } else {
                    controlUpdateDialog?.show()
                }
            }
        }
    }
}
