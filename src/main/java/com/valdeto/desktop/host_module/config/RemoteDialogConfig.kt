package com.valdeto.desktop.host_module.config

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.view.View
import android.widget.CheckBox
import android.widget.PopupWindow
import center.Center
import com.valdeto.desktop.common_module.adapter.RecyclerViewAdapter
import com.valdeto.desktop.common_module.base_view.OverseaDisconnectCountdownDialog
import com.valdeto.desktop.common_module.common.BaseApplication
import com.valdeto.desktop.common_module.common.remote.BaseConfig
import com.valdeto.desktop.common_module.common.remote.BaseConfigCallback
import com.valdeto.desktop.common_module.event.DialogResEvent
import com.valdeto.desktop.common_module.mmkv.CustomizeProcessor
import com.valdeto.desktop.common_module.model.DeskMode
import com.valdeto.desktop.common_module.router.service.IAccessibilityService
import com.valdeto.desktop.common_module.statemachine.BaseStateCallback
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.MyStringUtil
import com.valdeto.desktop.common_module.utils.ScreenUtil
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.host_module.R
import com.valdeto.desktop.host_module.activity.RemoteActivity
import com.valdeto.desktop.host_module.model.VirtualScreenKey
import com.valdeto.desktop.host_module.utils.MobileFuncPop
import com.valdeto.desktop.host_module.utils.RemoteLinkPopWindow
import com.valdeto.desktop.host_module.view.MySurfaceView
import com.valdeto.desktop.host_module.view.ScreenWaitingDialog
import com.valdeto.desktop.host_module.view.UpgradeControlled461Dialog
import com.valdeto.desktop.module_mmkv.MmkvManager
import com.valdeto.desktop.product_module.dialog.FunctionGuideBuyDialog
import com.valdeto.desktop.product_module.dialog.PluginGuideBuyByServerDialog
import com.valdeto.desktop.product_module.dialog.PurchaseGuideDialog
import com.valdeto.desktop.product_module.model.ProductInfoModel
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Stack
import belvitec.android.todesk.proto.Session

class RemoteDialogConfig : BaseConfig<BaseConfigCallback, BaseStateCallback.IScreenRecordStateCallBack>(),
    IBus.OnBusEventListener, MobileFuncPop.IOnMobileFunc {

    private val tag: String = "RemoteDialogConfig"

    companion object {

        /**
         * SYNCHRONIZED lazy init means that concurrent first access creates only one instance.
         */
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { RemoteDialogConfig() }

        val instance: RemoteDialogConfig by instanceLazy

        /**
         * Any existing plugin dialog is closed and cleared first, so at most one is ever held in
         * connectDialog2.
         */
        fun showPluginGuideDialog(config: RemoteDialogConfig, screen: Int, activity: Activity, functionId: Center.FunctionID) {
            var dismissed = false
            config.connectDialog2?.let {
                if (it.isShowing) {
                    it.dismiss()
                    dismissed = true
                }
                config.connectDialog2 = null
            }
            // Screen 3 always just refreshes the screen. Screen 1 refreshes only when no dialog
            // was actually closed, so a screen 1 call that closes a visible dialog goes on to show
            // the purchase dialog.
            if (screen == 3 || (screen == 1 && !dismissed)) {
                ScreenUtil.refreshScreen(activity)
                return
            }

            // Functions outside the supported set get no dialog. The old dialog has already been
            // cleared at this point, so connectDialog2 stays null.
            if (!PluginGuideBuyByServerDialog.supportedFunctions.contains(functionId)) {
                LogX.d(config.tag, "PluginGuideBuyByServerDialog, not support function,  functionId = $functionId")
                return
            }

            config.connectDialog2 = PluginGuideBuyByServerDialog(
                activity, functionId, PluginBuyFromServerCallback(config, functionId)
            )
            // The dialog can't be dismissed by tapping outside it, so the user has to act through
            // PluginBuyFromServerCallback.
            config.connectDialog2?.setCanceledOnTouchOutside(false)
            config.connectDialog2?.show()
        }

        fun onGuideDismissed(config: RemoteDialogConfig, it: DialogInterface?) {
            config.purchaseGuideDialog = null
        }
        /**
         * The popup is created lazily on first use and then reused. Each click toggles it between
         * showing below the view and hidden.
         */
        fun onLinkButtonClick(config: RemoteDialogConfig, view: View) {
            if (config.linkPopWindow == null) {
                config.linkPopWindow = RemoteLinkPopWindow(config.activity)
            }
            config.linkPopWindow?.apply {
                if (isShowing) dismiss() else showBelowView(view)
            }
        }
        /**
         * Requires config.activity to be a RemoteActivity, because the casts below throw
         * otherwise.
         */
        fun onKeyboardStatusChanged(config: RemoteDialogConfig, isKeyboardShown: Boolean, keyboardHeight: Int) {
            LogX.i("cstest", "键盘显示或者隐藏=$isKeyboardShown")

            // 设置发送全局通知的Bundle对象，并携带对应的状态值
            val bundle = Bundle().apply {
                putBoolean("KEYBOARD_STATUS", isKeyboardShown)
            }
            // 使用Bundle方式发送全局通知，并携带对应的状态值
            BusProvider.getInstance().send("bus_keyboard_status", bundle)
            config.keyCustomizeShown = isKeyboardShown
            if (isKeyboardShown) {
                (config.activity as RemoteActivity).getGameKeyBoardViewComp()?.showSystemBars()
            } else {
                (config.activity as RemoteActivity).getGameKeyBoardViewComp()?.hideSystemBars()
            }
            config.callback?.onConfigListener(
                DialogResEvent.Builder()
                    .setResStatus(4006)
                    .setIsShow(isKeyboardShown)
                    .build()
            )
            // Hiding the keyboard always resets isCountdownRunning to false, so the next show can
            // send 4004 again.
            if (!isKeyboardShown) {
                config.callback?.onConfigListener(
                    DialogResEvent.Builder()
                        .setResStatus(4003)
                        .setVisibility(false)
                        .build()
                )
                config.isCountdownRunning = isKeyboardShown
            } else {
                // The 4004 event with the keyboard height is sent only on the first show after a
                // hide. Repeated "shown" reports while the flag is true send nothing more.
                if (!config.isCountdownRunning) {
                    config.isCountdownRunning = isKeyboardShown
                    config.callback?.onConfigListener(
                        DialogResEvent.Builder()
                            .setResStatus(4004)
                            .setKeyboardHeight(keyboardHeight)
                            .build()
                    )
                }
            }
            // The margin is the keyboard height plus 100 while the keyboard is shown, otherwise
            // 100. For example, an 800 px keyboard gives a margin of 900.
            config.callback?.onConfigListener(
                DialogResEvent.Builder()
                    .setResStatus(4005)
                    .setVisibility(config.lockScreenPending)
                    .setIsAdjust(true)
                    .setMarginHeight(if (isKeyboardShown) keyboardHeight + 100 else 100)
                    .build()
            )
        }

        /**
         * Saves the eight box labels in order under customizeKey1..customizeKey8 in the
         * "customize" store. showCustomizeKeyboard(3) runs before the writes and
         * showCustomizeKeyboard2(2) runs after them.
         */
        fun onCustomizeConfirmed(
            config: RemoteDialogConfig, checkBoxB: CheckBox, checkBox3: CheckBox, checkBox4: CheckBox,
            checkBox5: CheckBox, checkBox6: CheckBox, checkBox7: CheckBox, checkBox8: CheckBox,
            checkBox9: CheckBox, it: View
        ) {
            config.showCustomizeKeyboard(3)

            MmkvManager.getProcessor("customize").putString(CustomizeProcessor.customizeKey1, checkBoxB.text.toString())
            MmkvManager.getProcessor("customize").putString(CustomizeProcessor.customizeKey2, checkBox3.text.toString())
            MmkvManager.getProcessor("customize").putString(CustomizeProcessor.customizeKey3, checkBox4.text.toString())
            MmkvManager.getProcessor("customize").putString(CustomizeProcessor.customizeKey4, checkBox5.text.toString())
            MmkvManager.getProcessor("customize").putString(CustomizeProcessor.customizeKey5, checkBox6.text.toString())
            MmkvManager.getProcessor("customize").putString(CustomizeProcessor.customizeKey6, checkBox7.text.toString())
            MmkvManager.getProcessor("customize").putString(CustomizeProcessor.customizeKey7, checkBox8.text.toString())
            MmkvManager.getProcessor("customize").putString(CustomizeProcessor.customizeKey8, checkBox9.text.toString())

            config.showCustomizeKeyboard2(2)

        }

        /**
         * Keeps up to three selected key labels in strings[0..2] in selection order. A mouse
         * button can only be the first and only entry: it is refused when another key is already
         * held, and once it is held nothing else can join. A fourth key is always refused and
         * unchecked.
         */
        fun onCheckBoxChanged(
            strings: Array<String?>,
            checkBoxB: CheckBox, checkBox3: CheckBox, checkBox4: CheckBox,
            checkBox5: CheckBox, checkBox6: CheckBox, checkBox7: CheckBox, checkBox8: CheckBox, checkBox9: CheckBox, it: View
        ) {
            val tag = it.tag.toString()
            (it as? CheckBox)?.let {
                if (it.isChecked) {
                    if (strings[0] == null) {
                        strings[0] = tag
                    } else if (strings[1] == null) {
                        if (strings[0] != BaseApplication.getStr(R.string.Keyboard_Button_LeftMouse) && strings[0] != BaseApplication.getStr(R.string.Keyboard_Button_RightMouse)
                        ) {
                            if (it.text.toString() != BaseApplication.getStr(R.string.Keyboard_Button_LeftMouse) && it.text.toString() != BaseApplication.getStr(R.string.Keyboard_Button_RightMouse)
                            ) {
                                strings[1] = tag
                            } else {
                                it.isChecked = false
                                ToastUtil.showCenterToastResId(R.string.Alter_Mouse_Notcombined)
                            }
                        } else {
                            it.isChecked = false
                            ToastUtil.showCenterToastResId(R.string.Alter_Mouse_Notcombined)
                        }
                    } else if (strings[2] == null) {
                        if (it.text.toString() != BaseApplication.getStr(R.string.Keyboard_Button_LeftMouse) && it.text.toString() != BaseApplication.getStr(R.string.Keyboard_Button_RightMouse)
                        ) {
                            strings[2] = tag
                        } else {
                            it.isChecked = false
                            ToastUtil.showCenterToastResId(R.string.Alter_Mouse_Notcombined)
                        }
                    } else {
                        it.isChecked = false
                        ToastUtil.showCenterToastResId(R.string.Alert_Key_Support)
                    }
                } else {
                    // Unchecking compacts the array so the remaining keys keep their order with no
                    // gaps. For example, with [A, B, C], removing A gives [B, C, null].
                    if (strings[0] == it.tag.toString()) {
                        if (strings[1] != null && strings[2] != null) {
                            strings[0] = strings[1]
                            strings[1] = strings[2]
                            strings[2] = null
                        } else if (strings[1] != null) {
                            strings[0] = strings[1]
                            strings[1] = null
                        } else {
                            strings[0] = null
                        }
                    } else if (strings[1] == it.tag.toString()) {
                        if (strings[2] != null) {
                            strings[1] = strings[2]
                            strings[2] = null
                        } else {
                            strings[1] = null
                        }
                    } else if (strings[2] == it.tag.toString()) {
                        strings[2] = null
                    }
                }
            }

            // Only the first checked box in this fixed order gets the joined label. If more than
            // one box is checked, the later ones keep their old text.
            if (checkBoxB.isChecked) {
                checkBoxB.text = MyStringUtil.joinPlusSeparated(strings)
            } else if (checkBox3.isChecked) {
                checkBox3.text = MyStringUtil.joinPlusSeparated(strings)

            } else if (checkBox4.isChecked) {
                checkBox4.text = MyStringUtil.joinPlusSeparated(strings)
            } else if (checkBox5.isChecked) {
                checkBox5.text = MyStringUtil.joinPlusSeparated(strings)
            } else if (checkBox6.isChecked) {
                checkBox6.text = MyStringUtil.joinPlusSeparated(strings)
            } else if (checkBox7.isChecked) {
                checkBox7.text = MyStringUtil.joinPlusSeparated(strings)
            } else if (checkBox8.isChecked) {
                checkBox8.text = MyStringUtil.joinPlusSeparated(strings)
            } else if (checkBox9.isChecked) {
                checkBox9.text = MyStringUtil.joinPlusSeparated(strings)
            }
        }
    }

    @Volatile
    var pluginStack: Stack<ProductInfoModel> = Stack<ProductInfoModel>()

    private var accessibilityService: IAccessibilityService? = null

    /**
     * SimpleDateFormat is not thread-safe, so this shared instance should only be used from one
     * thread at a time.
     */
    @SuppressLint("SimpleDateFormat")
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd")

    private var handler: Handler? = null
    /**
     * 256 and 257 are distinct message codes for the same handler and have to stay different.
     */
    private val delayedMessageId = 256
    private val eventCodeHide = 257
    private var isBlackScreenOn: Boolean = false

    // Activity 引用
    private var activity: Activity? = null
    private var connectDialog: Dialog? = null
    private var loadingDialog: Dialog? = null

    private var confirmDialog: Dialog? = null
    private var confirmDialog2: Dialog? = null
    private var confirmDialog3: Dialog? = null
    private var confirmDialog4: Dialog? = null
    private var disconnectDialog: Dialog? = null
    private var tipDialog: Dialog? = null
    private var exitDialog: Dialog? = null
    private var alertDialog: Dialog? = null
    private var buyDialog: Dialog? = null
    private var checkBoxA: CheckBox? = null
    private var checkBox: CheckBox? = null
    private var connectDialog2: Dialog? = null

    private var functionGuideDialog: Dialog? = null
   private var functionGuideBuyDialog: FunctionGuideBuyDialog? = null
   private var purchaseGuideDialog: PurchaseGuideDialog? = null
    private var upgradeDialog: UpgradeControlled461Dialog? = null
    private var screenWaitingDialog: ScreenWaitingDialog? = null
    private var disconnectCountdownDialog: OverseaDisconnectCountdownDialog? = null
    private var promptDialog: Dialog? = null
    private var noticeDialog: Dialog? = null
    /**
     * This delay is in milliseconds.
     */
    private val delayMillis = 500L
    private var lastOrientation = 0
    private var lastWidth = 0
    private var pluginChecking = false
    private var guideDialogState = 0

   private var callback: BaseConfigCallback? = null
   private var keyboardState = 0

    private var isNoMindChecked = false

    private var productCode = 0
    private var screen: Session.Screen? = null
    private var surfaceView: MySurfaceView? = null
    private var fullscreen = false
    private var autoLockEnabled = false
    private var lockScreenPending = false
    private var keyCustomizeShown = false
    private var dialogType = 0

    private val screenList: MutableList<Session.Screen> = ArrayList()
    private val virtualScreenKeys: MutableList<VirtualScreenKey> = ArrayList()
    private val virtualScreenKeys2: MutableList<VirtualScreenKey> = ArrayList()
    private var displayMode = 1

    private var patternMode = 0

    private var productNumber = 0

    private var lastProductId = -1

    private var selectedProductId: Int? = 0

    private var deskModes: MutableList<DeskMode>? = null
    private var landscapeMode = false

    private var virtualScreen = false
    private var audioMuted = false

    /**
     * The countdown length is 15000 ms, or 15 s.
     */
    private val countdownMillis: Long = 15000

    private var isPrivacyShowing = false
    private var isRecording = false
    private var cursorVisible = false
    private var adapter: RecyclerViewAdapter<*>? = null
    private var adapter3: RecyclerViewAdapter<*>? = null
    private var pendingFunctionId = 0
    private var currentMode = 0
    private var isDisconnecting = false
    private var mobileFuncPop: MobileFuncPop? = null
    private var anchorView: View? = null

    private var isCountdownRunning = false

    private var pendingCountdownCancel = false
    private var waitingForResult = false
    private var hasShownGuide = false
    private var hasShownUpgrade = false
    private var hasShownPurchase = false

    private var linkPopWindow: RemoteLinkPopWindow? = null
    private var adapter2: RecyclerViewAdapter<*>? = null
    private var fileDialog: Dialog? = null
    private var mouseDialog: Dialog? = null
    private var hintDialog: Dialog? = null
    private var keyMapDialog: Dialog? = null

    @Volatile
    var connectState = 0

    private var buyPopup: PopupWindow? = null
    private var sidePopup: PopupWindow? = null
    private var topPopup: PopupWindow? = null
    private var bottomPopup: PopupWindow? = null
    private var menuPopup: PopupWindow? = null

    private var productStack: Stack<ProductInfoModel> = Stack<ProductInfoModel>()
    private var currentFunctionId: Center.FunctionID = Center.FunctionID.FUNC_DEFAULT
    private var lastFunctionId: Center.FunctionID = Center.FunctionID.FUNC_DEFAULT

    // 全局窗口关闭回调
    private val dismissRunnable = Runnable { runDismissRunnable(this) }
    private var countDownTimer: CountDownTimer? = null
    private var countDownTimer2: CountDownTimer? = null
}
