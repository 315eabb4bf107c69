/*
 * Manages the dialogs, popups and guide windows of a remote-control session screen through one
 * shared instance from the companion. It covers end-control, lock-screen and reconnect
 * confirmations, plugin purchase, renewal and expiry prompts, upgrade prompts for the controlled
 * side, pattern switches, picture-quality and refresh-rate switches, and the customized shortcut
 * keyboard. Requests arrive through onReq as DialogReqEvent status codes and through onBusEvent
 * for the bus actions that initConfig registers. Results go back to the screen as DialogResEvent
 * status codes through the BaseConfigCallback. initConfig must run first: it sets the activity and
 * callback, builds the main-thread handler and close timer in resetConfig and registers on the
 * bus, and onDestroy drops these again. Many show methods share one type argument (3 closes, 1
 * rebuilds only a window that was showing, other values such as 2 show), and stacks of plugin
 * models chain the renewal and expiry prompts one at a time.
 */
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
import com.valdeto.desktop.product_module.utils.PluginDialogUtil
import com.valdeto.desktop.product_module.dialog.PurchaseGuideDialog
import com.valdeto.desktop.product_module.model.ProductInfoModel
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Stack
import belvitec.android.todesk.proto.Session
import android.view.ViewGroup
import android.widget.ImageView
import com.valdeto.desktop.common_module.adapter.viewholder.RecyclerViewHolder
import com.valdeto.desktop.common_module.config.RemoteModuleConstant
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.connector.ControlConnector
import com.valdeto.desktop.common_module.core.protobean.ReqDisconnect
import com.valdeto.desktop.common_module.databinding.CommonDialogNoticeSelectItemBinding
import com.valdeto.desktop.common_module.mmkv.RemoteProcessor
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.host_module.event.TouchReqEvent
import com.valdeto.desktop.host_module.model.CustomizeKey
import com.valdeto.desktop.host_module.req.ReqLogoff79
import com.valdeto.desktop.host_module.req.ReqReboot79
import com.valdeto.desktop.host_module.req.ReqShutdown79
import com.valdeto.desktop.host_module.utils.KeyboardHelper
import kotlin.LazyThreadSafetyMode
import android.view.WindowManager
import android.widget.Button
import com.valdeto.desktop.common_module.base_activity.BaseActivity
import com.valdeto.desktop.common_module.product.bean.PluginConcurrentOverrunBean
import com.valdeto.desktop.common_module.req.ReqRecapture
import com.valdeto.desktop.common_module.setting.getPluginExpiresDays
import com.valdeto.desktop.common_module.utils.DialogUtil
import com.valdeto.desktop.common_module.utils.JsUtil
import com.valdeto.desktop.common_module.utils.TimeUtil
import com.valdeto.desktop.product_module.DialogConfigurationHelper
import com.valdeto.desktop.product_module.ProductHelper
import com.valdeto.desktop.product_module.dialog.PluginExpireSoonDialog
import com.valdeto.desktop.product_module.dialog.PluginGuideBuyByClickDialog
import com.valdeto.desktop.product_module.utils.ProductPayUtil
import com.valdeto.zulerengine.ToDeskAdapter
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.youth.banner.Banner
import com.youth.banner.indicator.RectangleIndicator
import com.valdeto.desktop.common_module.event.SignalReqEvent
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.utils.remote.RemoteDataFound
import com.valdeto.desktop.host_module.adapter.TouchGestureGuideBannerAdapter
import com.valdeto.desktop.host_module.req.ReqFixFrameRate
import com.valdeto.desktop.product_module.config.ProductProtoConfig
import com.valdeto.desktop.ui_kit.IWhiteboardService
import com.valdeto.todesk.module_utils.ThreadUtils
import com.valdeto.zulerengine.model.CodecMode
import android.os.Looper
import android.os.Message
import com.valdeto.desktop.common_module.common.EnumClientType
import com.valdeto.desktop.common_module.event.DialogReqEvent
import com.valdeto.desktop.common_module.net.GlobalStat
import com.valdeto.desktop.common_module.utils.KeyboardUtil
import com.valdeto.desktop.host_module.req.ReqImageQuality
import com.valdeto.desktop.host_module.req.ReqPrivacyScreen
import com.valdeto.desktop.host_module.req.ReqRateRefresh
import com.valdeto.desktop.host_module.req.ReqVirtualScreen
import com.valdeto.desktop.host_module.utils.QualitySelectHelper
import com.valdeto.desktop.host_module.view.ResidentToastTopWindow
import kotlin.jvm.Volatile
import com.valdeto.desktop.common_module.common.executors.AppExecutor
import com.valdeto.desktop.common_module.setting.getUpdateHostVersion
import com.valdeto.desktop.common_module.utils.StringUtil
import android.view.Gravity
import android.view.LayoutInflater
import androidx.core.content.ContextCompat
import center.Center.ProductID
import com.valdeto.desktop.host_module.databinding.LayoutPluinsOutdateBinding
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import com.valdeto.desktop.common_module.req.ReqUpdateHost21
import com.valdeto.desktop.common_module.setting.getControlledUpgradeDay
import com.valdeto.desktop.host_module.databinding.LayoutAccessibilityUpgradeHighBinding
import com.valdeto.desktop.host_module.databinding.LayoutAccessibilityUpgradeLowBinding
import com.valdeto.desktop.host_module.databinding.LayoutDeskinAccessibilityUpgradeHighBinding
import com.valdeto.desktop.host_module.databinding.LayoutDeskinAccessibilityUpgradeLowBinding
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valdeto.desktop.common_module.utils.ResourceUtil
import com.valdeto.desktop.product_module.model.FunctionCheckOverTimeBean
import com.valdeto.desktop.product_module.model.FunctionIdParcelizeBean
import com.valdeto.todesk.module_utils.BaseAppUtil
import com.valdeto.desktop.common_module.common.remote.BaseReqEvent
import com.valdeto.desktop.common_module.databinding.CommonDialogSignalItemBinding
import java.lang.ref.WeakReference
import com.valdeto.desktop.host_module.req.ReqLockScreen
import com.valdeto.desktop.host_module.view.PatternHasGameDialog
import com.valdeto.desktop.host_module.view.PatternHasHighDialog

/**
 * Every session uses this one object: callers, bus events and the handler all reach the
 * companion's lazily built instance, so fields outlive an activity and are restored by initConfig
 * and resetConfig. Each dialog field keeps the window it last built. That lets the next call
 * dismiss it before creating another, and lets onConfigurationChanged learn whether it was
 * showing.
 */
class RemoteDialogConfig : BaseConfig<BaseConfigCallback, BaseStateCallback.IScreenRecordStateCallBack>(),
    IBus.OnBusEventListener, MobileFuncPop.IOnMobileFunc {
    /**
     * Log tag for many of the dialog handlers; TAG below carries the same text and is used by the
     * rest.
     */
    val tag: String = "RemoteDialogConfig"

    /**
     * Controlled plugins waiting for a renewal prompt. Request 4025 pushes the session's plugins
     * and shows one, and showNextPluginDialog pops the next each time a prompt is dismissed or
     * skipped, so the stack empties one prompt at a time.
     */
    @Volatile
    var pluginStack: Stack<ProductInfoModel> = Stack<ProductInfoModel>()

    /**
     * Set in initConfig only when the ToC or ToDeskIn client type equals 3; otherwise it stays
     * null, and closeAccessibilityControl, updateVipDialog and the release in onDestroy do
     * nothing.
     */
    private var accessibilityService: IAccessibilityService? = null

    /**
     * Formats plugin expiry times (stored in seconds, multiplied by 1000) for the titles of the
     * expiry and renewal prompts.
     */
    @SuppressLint("SimpleDateFormat")
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd")

    /**
     * Main-looper handler built by resetConfig. It runs the pattern-switch timeout, delayed
     * pattern switches, screen-waiting updates and the lock-screen dismiss runnable. It is null
     * before initConfig and after onDestroy, so every use goes through a safe call and does
     * nothing then.
     */
    private var handler: Handler? = null

    /**
     * Message id that scheduleLockScreenCheck posts after countdownMillis; that method removes a
     * pending one first, so repeated calls restart the full 15 second wait.
     */
    private val delayedMessageId = 256

    /**
     * Message id for the delayed screen-waiting update. Request 4042 posts it with the product id
     * in arg1, the handler turns it into handleScreenWaitingDialog(2, arg1), and
     * clearPendingMessage removes it.
     */
    private val eventCodeHide = 257

    private var isBlackScreenOn: Boolean = false

    // Activity 引用
    private var activity: Activity? = null

    /**
     * End-privacy confirmation built by showEndPrivacy; its dismiss listener sets the field back
     * to null.
     */
    private var connectDialog: Dialog? = null

    private var loadingDialog: Dialog? = null

    /**
     * Holds the game pattern dialog from showPatternGameDialog, so a later call can close it
     * first.
     */
    private var confirmDialog: Dialog? = null

    /**
     * handleControlledPluginExpireDialog dismisses and clears this field, and uses whether it was
     * showing to decide what a type 1 call does.
     */
    private var confirmDialog2: Dialog? = null

    /**
     * Touch-gesture guide from handleTouchModeGuideDialog, cleared whenever that method runs.
     */
    private var touchGuideDialog: Dialog? = null

    private var confirmDialog4: Dialog? = null

    /**
     * End-control confirmation from showEndControlDialog. onEndControlClick, onSwitchDialogClick,
     * onHideDialogClick, handleDisconnectDelayDialog and onStop close it.
     */
    private var disconnectDialog: Dialog? = null

    /**
     * Shared by two dialogs: the controlled-plugin expiry prompt and the disconnect-delay notice
     * each assign it.
     */
    private var tipDialog: Dialog? = null

    private var exitDialog: Dialog? = null

    private var alertDialog: Dialog? = null

    private var buyDialog: Dialog? = null

    private var checkBoxA: CheckBox? = null

    private var checkBox: CheckBox? = null

    /**
     * Server-driven plugin guide owned by the companion's showPluginGuideDialog; the getter
     * exposes it to other code.
     */
    private var pluginGuideDialog: Dialog? = null

    fun getPluginGuideDialog(): Dialog? = pluginGuideDialog

    private var functionGuideDialog: Dialog? = null

   /**
    * Function package guide built by the first branch of handleProductPackageGuideBuyDialog.
    */
   private var functionGuideBuyDialog: FunctionGuideBuyDialog? = null

   /**
    * Purchase guide from the second branch of handleProductPackageGuideBuyDialog; its dismiss
    * listener clears the field.
    */
   private var purchaseGuideDialog: PurchaseGuideDialog? = null

    private var upgradeDialog: UpgradeControlled461Dialog? = null

    /**
     * Screen-waiting dialog; handleScreenWaitingDialog replaces it and clearPendingMessage closes
     * it.
     */
    private var screenWaitingDialog: ScreenWaitingDialog? = null

    private var disconnectCountdownDialog: OverseaDisconnectCountdownDialog? = null

    private var promptDialog: Dialog? = null

    /**
     * Notice for request 4001; showNoticeDialog replaces it on each request.
     */
    private var noticeDialog: Dialog? = null

    /**
     * Delay before the screen-waiting message runs: 500 ms after request 4042.
     */
    private val delayMillis = 500L

    private var lastOrientation = 0

    private var lastWidth = 0

    private var pluginChecking = false

    /**
     * Banner page the next touch guide opens on, set through setGuideDialogState; 0 is the first
     * page.
     */
    private var guideDialogState = 0

   /**
    * Receives the DialogResEvents reported by most handlers. Set in initConfig together with
    * mListener, which holds the same object, and cleared in onDestroy.
    */
   private var callback: BaseConfigCallback? = null

   private var keyboardState = 0

    private var isNoMindChecked = false

    private var productCode = 0

    private var screen: Session.Screen? = null

    /**
     * Handed to RemotePageConfig.bindSurfaceView before an end-control confirm is handled; cleared
     * in onDestroy.
     */
    private var surfaceView: MySurfaceView? = null

    private var fullscreen = false

    private var autoLockEnabled = false

    /**
     * Becomes true once a lock request was sent. dismissRunnable ends control only while it is
     * true, and the keyboard handler reports it as the visibility of status 4005.
     */
    private var lockScreenPending = false

    /**
     * Holds the last keyboard visibility passed to onKeyboardStatusChanged; isKeyCustomizeShown
     * returns it.
     */
    private var keyCustomizeShown = false

    private var dialogType = 0

    /**
     * Screens of the controlled side, rebuilt from GlobalStat.screenList on each screen-change bus
     * event.
     */
    private val screenList: MutableList<Session.Screen> = ArrayList()

    /**
     * Virtual screen choices filled by buildVirtualScreenKeys and emptied on each screen change.
     */
    private val virtualScreenKeys: MutableList<VirtualScreenKey> = ArrayList()

    /**
     * Written by setRenewState; starts at 1.
     */
    private var displayMode = 1

    private var patternMode = 0

    private var productNumber: Int? = 0

    private var lastProductId = -1

    private var selectedProductId: Int? = 0

    private var deskModes: MutableList<DeskMode>? = null

    private var landscapeMode = false

    private var virtualScreen = false

    private var audioMuted = false

    /**
     * Shared 15 second window: the pattern-switch timeout and the lock-screen check both wait this
     * long.
     */
    private val countdownMillis: Long = 15000

    private var isPrivacyShowing = false

    private var isRecording = false

    private var cursorVisible = false

    /**
     * Screen list adapter, notified after screenList is rebuilt.
     */
    private var adapter: RecyclerViewAdapter<*>? = null

    /**
     * Privacy choice adapter, notified after a successful privacy result selects one of
     * privacyScreenKeys.
     */
    private var adapter3: RecyclerViewAdapter<*>? = null

    private var pendingFunctionId = 0

    private var currentMode = 0

    private var isDisconnecting = false

    /**
     * Built once by showMobileFuncPopMenu. onConfigurationChanged and onDestroy drop it, so the
     * next call rebuilds it for the new layout.
     */
    private var mobileFuncPop: MobileFuncPop? = null

    private var anchorView: View? = null

    /**
     * onKeyboardStatusChanged uses this as its keyboard-shown mark. It is set when status 4004 is
     * sent and cleared when the keyboard hides, so 4004 goes out once per showing.
     */
    private var isCountdownRunning = false

    private var pendingCountdownCancel = false

    private var waitingForResult = false

    private var hasShownGuide = false

    private var hasShownUpgrade = false

    private var hasShownPurchase = false

    /**
     * Link popup shared by showRemoteLinkPop, dismissLinkPopWindow and the companion's
     * onLinkButtonClick; created on first use.
     */
    private var linkPopWindow: RemoteLinkPopWindow? = null

    private var adapter2: RecyclerViewAdapter<*>? = null

    private var fileDialog: Dialog? = null

    private var mouseDialog: Dialog? = null

    private var hintDialog: Dialog? = null

    private var keyMapDialog: Dialog? = null

    /**
     * Virtual screen count from the last virtual screen result that carried extras.
     */
    @Volatile
    var connectState = 0

    private var buyPopup: PopupWindow? = null

    private var sidePopup: PopupWindow? = null

    private var topPopup: PopupWindow? = null

    private var bottomPopup: PopupWindow? = null

    private var menuPopup: PopupWindow? = null

    /**
     * Plugins waiting for the expiry prompt; showNextProductDialog pops one after each prompt is
     * dismissed or skipped.
     */
    private var productStack: Stack<ProductInfoModel> = Stack<ProductInfoModel>()

    private var currentFunctionId: Center.FunctionID = Center.FunctionID.FUNC_DEFAULT

    private var lastFunctionId: Center.FunctionID = Center.FunctionID.FUNC_DEFAULT

    // 全局窗口关闭回调
    private val dismissRunnable = Runnable { if (lockScreenPending) activity?.let { scheduleFinishControl(it) } }

    private var countDownTimer: CountDownTimer? = null

    /**
     * Cancelled and cleared once the global plugin is found available, and again in onDestroy.
     */
    private var countDownTimer2: CountDownTimer? = null

    private val TAG = "RemoteDialogConfig"

    var popupWindow: PopupWindow? = null

    var toolbarPopup: PopupWindow? = null

    /**
     * Restarted (cancel, then start) whenever an end-control confirm sends ReqDisconnect, so a
     * repeated confirm counts from the beginning again.
     */
    var disconnectTimer: CountDownTimer? = null

    var selectCheckBox: CheckBox? = null

    /**
     * 控制端需要升级
     */
    private var controlUpdateDialog: Dialog? = null

    private var keyAdapter: RecyclerViewAdapter<*>? = null

    private var customizeKeyAdapter: RecyclerViewAdapter<*>? = null

    /**
     * Editor popup for the eight customized slots, from showCustomizeKeyboard.
     */
    var customizeKeyboardPopup: PopupWindow? = null

    var contentView: View? = null

    private var noticeSelectDialog: Dialog? = null

    private var lockScreenFailDialog: Dialog? = null

    /**
     * Reset to FUNC_DEFAULT by resetConfig.
     */
    private var functionId: Center.FunctionID = Center.FunctionID.FUNC_DEFAULT

    /**
     * Dismissed when the global plugin is found available while the activity is alive.
     */
    var overseaCountdownDialog: OverseaDisconnectCountdownDialog? = null

    var productInfoStack = Stack<ProductInfoModel>()

    private var connected: Boolean = false

    private var inputLocked: Boolean = false

    var countdownSeconds = 0

    private var selectedIndex: Int = 0

    private val defaultType: Int = 0

    /**
     * Function passed last to handlePluginBuyFromServer or handlePluginGuideBuyDialog.
     */
    private var currentFunction: Center.FunctionID = Center.FunctionID.FUNC_DEFAULT

    private var noRemindChecked: Boolean = false

    private var hasPendingUpgrade: Boolean = false

    private var endControlShowing: Boolean = false

    /**
     * Wraps showLockScreenFailDialog so it can be handed around as a Runnable.
     */
    private val lockScreenFailRunnable = Runnable {
        showLockScreenFailDialog()
    }

    /*** Selects a preset key combination and checks its keys in the group ***/
    private fun onKeyComboClick(
        imageViews: List<ImageView>,
        checkBoxes: List<CheckBox>,
        selected: Array<String>,
        group: ViewGroup,
        checkStrs: Array<String?>,
        view: View
    ) {
        // The slot view's tag holds its 1-based number as text, so tag "3" selects list index 2. A
        // tag that is not a number throws.
        val tag = view.tag.toString()
        // Every close icon is hidden and every slot unchecked first, so afterwards exactly one
        // slot is selected and shows its close icon.
        for (i in 0 until imageViews.size) {
            imageViews[i].visibility = View.GONE
        }
        for (i in 0 until checkBoxes.size) {
            checkBoxes[i].isChecked = false
        }
        val position = tag.toInt() - 1
        imageViews[position].visibility = View.VISIBLE
        checkBoxes[position].isChecked = true
        // selected[0] keeps the slot's plus-separated combination text, which the loop below
        // splits into key names.
        selected[0] = checkBoxes[position].text.toString()
        // Key boxes checked for the previous slot are cleared before the new slot's keys are
        // checked.
        for (i in 0 until group.childCount) {
            val child = group.getChildAt(i)
            if (child is CheckBox && child.isChecked) {
                child.isChecked = false
            }
        }
        // The three entries are the ordered keys of the combination; they restart empty and are
        // refilled from the slot's text.
        checkStrs[0] = null
        checkStrs[1] = null
        checkStrs[2] = null
        val length = MyStringUtil.splitPlusSeparated(selected[0]).size
        // Each part of the combination checks the key box whose tag equals it and fills the same
        // index of checkStrs. With the text "A+B", entries 0 and 1 become A and B and entry 2
        // stays null.
        for (i in 0 until length) {
            val key = MyStringUtil.splitPlusSeparated(selected[0])[i]
            for (j in 0 until group.childCount) {
                val child = group.getChildAt(j)
                if (child is CheckBox && child.tag.toString() == key) {
                    child.isChecked = true
                }
            }
            // An empty part leaves its entry null, so a slot with no text ends with all three
            // entries null.
            if ("" != key) {
                checkStrs[i] = key
            }
        }
    }

    /*** Clears the preset slot whose close button was pressed ***/
    private fun onKeyCloseClick(
        box1: CheckBox,
        box2: CheckBox,
        box3: CheckBox,
        box4: CheckBox,
        box5: CheckBox,
        box6: CheckBox,
        box7: CheckBox,
        box8: CheckBox,
        checkStrs: Array<String?>,
        group: ViewGroup,
        view: View
    ) {
        // The view id says which of the eight slots loses its text. Any other id clears no slot
        // but still resets the selection below.
        when (view.id) {
            R.id.close1 -> box1.text = ""
            R.id.close2 -> box2.text = ""
            R.id.close3 -> box3.text = ""
            R.id.close4 -> box4.text = ""
            R.id.close5 -> box5.text = ""
            R.id.close6 -> box6.text = ""
            R.id.close7 -> box7.text = ""
            R.id.close8 -> box8.text = ""
        }
        // The key selection restarts empty and every checked key box is cleared, whichever slot
        // was closed.
        checkStrs[0] = null
        checkStrs[1] = null
        checkStrs[2] = null
        for (i in 0 until group.childCount) {
            val child = group.getChildAt(i)
            if (child is CheckBox && child.isChecked) {
                child.isChecked = false
            }
        }
    }

    /*** Confirm button of the tip dialog: end control, reboot, log off or shut down ***/
    /**
     * The notice a 4001 request asks for: its one button confirms the action named by confirmType
     * (4002 ends the session, 4003 reboots the peer, ...).
     */
    private fun showNoticeDialog(message: String, positiveBtnTextRes: Int, confirmType: Int) {
        val activity = activity ?: return
        // An earlier notice is dismissed before the field is replaced, so one notice shows at a
        // time.
        noticeDialog?.dismiss()
        // The confirm type passes unchanged to onTipDialogConfirm when the button is pressed.
        noticeDialog = DialogUtil.createConfirmDialogWithResId(activity, message, positiveBtnTextRes, "remote_notice_$confirmType") {
            onTipDialogConfirm(confirmType, it)
        }
        noticeDialog?.show()
    }

    /**
     * Handles the confirm of a notice or end-control dialog. For 4002 the surface view is bound
     * first, and a disabled auto-lock from this device can divert the flow to the lock-screen
     * question. Otherwise one DialogResEvent goes to the callback, filled for the code. Codes
     * other than 4002, 4003, 4008 and 4009 still report an event with the builder's default
     * fields.
     */
    private fun onTipDialogConfirm(code: Int, view: View) {
        LogX.i(
            "cstest",
            "结束弹窗=" + (4002 == code) + ",islock=" + RemoteSignalConfig.instance.getAutoLockEvent()?.enable
        )
        if (4002 == code) {
            RemotePageConfig.instance.bindSurfaceView(surfaceView)
        }
        if (4002 == code) {
            val lockEvent = RemoteSignalConfig.instance.getAutoLockEvent()
            // The lock question replaces the end only when all of these hold: an auto-lock event
            // exists and is disabled, the controlled screen is not locked, the peer supports
            // locking, and the event's identify equals UserPref.deviceId.
            if (lockEvent != null && !lockEvent.enable && !RemotePageConfig.instance.isScreenLocked() && isLockScreenSupported()) {
                val identify = RemoteSignalConfig.instance.getAutoLockEvent()?.identify?.toStringUtf8()
                if (identify == UserPref.deviceId) {
                    showExitLockScreenDialog()
                    // Returning here reports nothing. showExitLockScreenDialog either locks at
                    // once or asks first, and closing it with the negative button leaves the
                    // session running.
                    return
                }
            }
        }
        callback?.onConfigListener(DialogResEvent.create {
            when (code) {
                4002 -> {
                    val closeResponse = RemoteModuleConstant.getInstance().isControlledSupport(
                        Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_CloseResponse.number
                    )
                    LogX.i(TAG, "SecureConnectTag, PeerHandshakeBoolType_CloseResponse = $closeResponse")
                    // With close-response support the end is a request: ReqDisconnect goes out,
                    // disconnectTimer restarts, and resStatus keeps the builder's default. Without
                    // that support the event carries 4000 and disconnectBySelf at once.
                    if (closeResponse) {
                        ProtoHelper.getInstance().sendAsync(ReqDisconnect(), null)
                        disconnectTimer?.let {
                            it.cancel()
                            it.start()
                        }
                    } else {
                        resStatus = 4000
                        disconnectBySelf = true
                    }
                }
                4003 -> {
                    LogX.i(TAG, "reboot ==============")
                    ProtoHelper.getInstance().sendMessage(ReqReboot79(), null)
                    // Reboot and shutdown also end control here; log off (4008) only sends its
                    // request.
                    finishControl(activity)
                }
                4008 -> {
                    ProtoHelper.getInstance().sendMessage(ReqLogoff79(), null)
                }
                4009 -> {
                    ProtoHelper.getInstance().sendMessage(ReqShutdown79(), null)
                    finishControl(activity)
                }
            }
        })
    }

    /**
     * Show and dismiss of the end-control dialog are reported as status 4006, with isShow true or
     * false.
     */
    private fun onDialogShow(dialog: DialogInterface) {
        callback?.onConfigListener(DialogResEvent.create {
            resStatus = 4006
            isShow = true
        })
    }

    private fun onDialogDismiss(dialog: DialogInterface) {
        callback?.onConfigListener(DialogResEvent.create {
            resStatus = 4006
            isShow = false
        })
    }

    /**
     * Closes the end-control dialog and reports status 4002.
     */
    private fun onEndControlClick(view: View) {
        disconnectDialog?.dismiss()
        callback?.onConfigListener(DialogResEvent.create {
            resStatus = 4002
        })
    }

    /**
     * Swaps the end-control dialog for the switch remind.
     */
    private fun onSwitchDialogClick(view: View) {
        disconnectDialog?.dismiss()
        showSwitchRemindDialog(true)
    }

    private fun onHideDialogClick(view: View) {
        disconnectDialog?.dismiss()
    }

    /*** Sends a customized key: mouse buttons go through touch events, others as key strokes ***/
    private fun onCustomizeKeyClick(holder: RecyclerViewHolder, item: Any?) {
        // The item must be a CustomizeKey; the cast throws for anything else.
        val keys = (item as CustomizeKey).aliases
        // A single-key slot whose name equals the localized left or right mouse label becomes a
        // touch event: status 1005, with click type 1007 for left and 1008 for right. Any other
        // single key and every multi-key slot go to KeyboardHelper as key names.
        if (1 == keys.size) {
            if (keys[0] == BaseApplication.getStr(R.string.Keyboard_Button_LeftMouse)) {
                RemoteTouchConfig.instance.onReq(TouchReqEvent.Builder().setStatus(1005).setMouseButtonClickType(1007).build())
            } else if (keys[0] == BaseApplication.getStr(R.string.Keyboard_Button_RightMouse)) {
                RemoteTouchConfig.instance.onReq(TouchReqEvent.Builder().setStatus(1005).setMouseButtonClickType(1008).build())
            } else {
                KeyboardHelper.sendKeyNamesAsync(*keys)
            }
        } else {
            KeyboardHelper.sendKeyNamesAsync(*keys)
        }
    }

    /**
     * Ends control from this side: status 4000 with disconnectBySelf set.
     */
    private fun onFinishClick(view: View) {
        callback?.onConfigListener(DialogResEvent.create {
            resStatus = 4000
            disconnectBySelf = true
        })
    }

    /**
     * Left button of the lock question. It stores the remember choice and a lock-screen value of
     * false, both keyed by the controlled id, so runLockScreen finds no lock wanted and only
     * schedules the end of control.
     */
    private fun onNoticeLeftClick(binding: CommonDialogNoticeSelectItemBinding, view: View) {
        MmkvManager.getMmkv("remote").encode(
            ControlConnector.getInstance().controlledId + RemoteProcessor.remoteAlwaysLockScreenKey,
            binding.remindCb.isChecked
        )
        MmkvManager.getMmkv("remote").encode(ControlConnector.getInstance().controlledId + RemoteProcessor.remoteLockScreenKey, false)
        runLockScreen()
        noticeSelectDialog?.dismiss()
    }

    /**
     * Right button: stores the same remember choice with lock-screen true, so runLockScreen sends
     * ReqLockScreen with the stored always-lock flag and ends control a second later.
     */
    private fun onNoticeRightClick(binding: CommonDialogNoticeSelectItemBinding, view: View) {
        MmkvManager.getMmkv("remote").encode(
            ControlConnector.getInstance().controlledId + RemoteProcessor.remoteAlwaysLockScreenKey,
            binding.remindCb.isChecked
        )
        MmkvManager.getMmkv("remote").encode(ControlConnector.getInstance().controlledId + RemoteProcessor.remoteLockScreenKey, true)
        runLockScreen()
        noticeSelectDialog?.dismiss()
    }

    /**
     * The lock failed, so control ends through scheduleFinishControl, which finishes the activity
     * only for Windows, Linux and Mac peers.
     */
    private fun onLockScreenFailConfirm(view: View) {
        LogX.i(TAG, "SecureConnectTag, handleLockScreenFail, finishRemoteControl")
        activity?.let { scheduleFinishControl(it) }
        lockScreenFailDialog?.dismiss()
    }

    /**
     * Server-sent plugin offer. It stores the function and ignores FUNC_DEFAULT, then posts
     * showPluginGuideDialog to the UI thread with code as the type. Nothing happens while activity
     * is null.
     */
    fun handlePluginBuyFromServer(code: Int, functionId: Center.FunctionID) {
        this.currentFunction = functionId
        if (Center.FunctionID.FUNC_DEFAULT == functionId) {
            LogX.d(TAG, "handlePluginBuyFromServer, return by FUNC_DEFAULT...")
            return
        }
        activity?.run {
            runOnUiThread {
                showPluginGuideDialog(this@RemoteDialogConfig, code, this, functionId)
            }
        }
    }

    /**
     * Sets the banner page the next touch guide opens on.
     */
    fun setGuideDialogState(state: Int) {
        this.guideDialogState = state
    }

    /** 处理插件购买引导弹窗  */
    fun handlePluginGuideBuyDialog(type: Int, functionId: Center.FunctionID) {
        // guideFunctionId is what onConfigurationChanged passes back with type 1, so a rotated
        // guide reopens for the same function.
        currentFunction = functionId
        guideFunctionId = functionId

        // A server veto from isForbidShowLocalDialog wins over every other check, even before
        // FUNC_DEFAULT is ruled out.
        if (DialogConfigurationHelper.isForbidShowLocalDialog(functionId)) {
            LogX.d(tag, "PluginGuideBuyByClickDialog, server send NA to forbid show dialog...")
            return
        }

        if (Center.FunctionID.FUNC_DEFAULT == functionId) {
            LogX.d(tag, "PluginGuideBuyByClickDialog, return by FUNC_DEFAULT...")
            return
        }
        activity?.let {
            // hasClean is true only when a dialog was visible and has just been closed; the field
            // is cleared either way.
            val hasClean = fileDialog?.let { dd ->
                var isClean = false
                if (dd.isShowing) {
                    dd.dismiss()
                    isClean = true
                }
                fileDialog = null
                isClean
            } ?: false

            // Type 3 only closes. Type 1 reopens only what was open, so after rotation a closed
            // guide stays closed. Trace: type 1 with a visible dialog gives hasClean true and
            // falls through to rebuild; type 2 always falls through.
            if (type == 3 || (type == 1 && !hasClean)) {
                ScreenUtil.refreshScreen(it)
                return
            }

            //拦截未支持的功能
            if (!PluginGuideBuyByClickDialog.getFunctionIds().contains(functionId)) {
                LogX.d(tag, "PluginGuideBuyByClickDialog, not support function, " + " functionId = " + functionId)
                return
            }
            // The new dialog appears 150 ms later on the main thread. It is built only if
            // fileDialog is still null then, so a dialog created by another call during the delay
            // is shown instead of a second one.
            GlobalScope.launch(Dispatchers.Main) {
                delay(150)
                if (fileDialog == null) {
                    fileDialog = PluginGuideBuyByClickDialog(
                        it, functionId, BuyClickCallback(this@RemoteDialogConfig, functionId)
                    )
                }
                fileDialog?.setCanceledOnTouchOutside(false)
                fileDialog?.show()
            }
        }

    }

    /**
     * Stores the value in displayMode.
     */
    fun setRenewState(state: Int) {
        this.displayMode = state
    }

    fun setDialogType(type: Int) {
        this.dialogType = type
    }

    /**
     * Stores into the productId field declared further down.
     */
    fun setProductId(id: Int) {
        this.productId = id
    }

    /**
     * Forwards the over-limit list unchanged to RemoteSignalConfig.
     */
    fun notifyPluginConcurrentOverrun(functionId: Center.FunctionID, list: List<PluginConcurrentOverrunBean>) {
        RemoteSignalConfig.instance.notifyConcurrentOverrun(functionId, list)
    }

    /** 处理插件续费弹窗  */
    fun handlePluginConcurrencyRenew(plugin: ProductInfoModel) {
        // Runs only while an activity is attached; each early return below skips this plugin
        // without a prompt.
        activity?.let { activity ->
            val isNotRemind = MmkvManager.getProcessor("plugin_id").getBoolean("${plugin.productId.number}_not_remind_concurrency_renew", false)
            LogX.i("handlePluginConcurrencyRenew", "plugin = $plugin")
            // The not-remind flag lives in the plugin_id store under "<product
            // number>_not_remind_concurrency_renew". Once it is true, this plugin never prompts
            // again.
            if (isNotRemind) {
                LogX.i("handlePluginConcurrencyRenew", "pluginId = ${plugin.productId}, return by isNotRemind")
                return
            }
            // Only products listed by PluginExpireSoonDialog.getProductIds are prompted.
            if (!PluginExpireSoonDialog.getProductIds().contains(plugin.productId)) {
                LogX.d("handlePluginConcurrencyRenew", "not support product, productId = ${plugin.productId}")
                return
            }
            //续费提醒时间，单位（天）
            val setting = getPluginExpiresDays()
            // The prompt needs 0 <= days <= setting. With a setting of 7, an expiry 3 days away
            // shows, one 10 days away is skipped, and a passed expiry gives a negative count and
            // is skipped.
            val days = TimeUtil.getDaysBetween(Date().time, plugin.productExpireTimeNew.times(1000L))
            LogX.i("handlePluginConcurrencyRenew", "id = ${plugin.productId}, tipSetting = $setting, days = $days")
            if (days > setting || days < 0) {
                LogX.i("handlePluginConcurrencyRenew", "pluginId = ${plugin.productId}, return by no Setting or days")
                return
            }

            // The XP plugin is only offered in a session whose flag RemotePageConfig reports as
            // set.
            if (Center.ProductID.PROD_XP_CONTROL == plugin.productId && !RemotePageConfig.instance.isSessionFlagSet()) {
                LogX.i("handlePluginConcurrencyRenew", "pluginId = ${plugin.productId}, return by not XP")
                return
            }

            //游戏或性能账号已包含这些插件时不提示
            val hProxy = ProductHelper
            // A game account covers high performance and game control. A performance account
            // covers those plus 4:4:4 color, digital panel, virtual screen and multi screen. Such
            // plugins get no prompt.
            if (hProxy.isProductAvailable(Center.ProductID.PROD_GAME) && (Center.ProductID.PROD_HIGH_PERF == plugin.productId || Center.ProductID.PROD_GAME_CONTROL == plugin.productId)
                    || hProxy.isProductAvailable(Center.ProductID.PROD_PERF) && (Center.ProductID.PROD_HIGH_PERF == plugin.productId ||
                            Center.ProductID.PROD_GAME_CONTROL == plugin.productId ||
                            Center.ProductID.PROD_4_4_4_COLOR == plugin.productId ||
                            Center.ProductID.PROD_DIGITAL_PANEL == plugin.productId ||
                            Center.ProductID.PROD_VIRTUAL_SCREEN == plugin.productId ||
                            Center.ProductID.PROD_MULTI_SCREEN == plugin.productId)
            ) {
                LogX.i("handlePluginConcurrencyRenew", "pluginId = ${plugin.productId}, return by game/pref account")
                LogX.i("handlePluginConcurrencyRenew", "PROD_GAME = ${hProxy.isProductAvailable(Center.ProductID.PROD_GAME)}")
                LogX.i("handlePluginConcurrencyRenew", "PROD_PERF = ${hProxy.isProductAvailable(Center.ProductID.PROD_PERF)}")
                return
            }

            // The dialog is kept in no field, so nothing here can close or reuse it later; each
            // accepted plugin gets its own.
            PluginExpireSoonDialog(activity, plugin.productId, plugin.productExpireTimeNew, object : PluginExpireSoonDialog.OnCallback {
                // The dialog stores the not-remind choice itself; renewing opens the plugin's page.
                override fun onConfirm() {
                    LogX.i("handlePluginConcurrencyRenew", "PluginExpireSoonDialog, productId = ${plugin.productId}")
                    JsUtil.startH5Pay(String.format(JsUtil.URL_PLUIN_COMMON_URL, plugin.productId.number, 0), "")
                }
            }).apply {
                setCanceledOnTouchOutside(false)
                show()
            }
        }
    }

    /** 处理指针模式介绍弹窗  */
    fun handlePointerModeGuideDialog(type: Int) {
        // Same type rule as the other guides, with permissionDialog as the slot: 3 closes, 1
        // reopens only a visible guide, and other values show it.
        activity?.let { activity ->
            val hasClean = permissionDialog?.let { dd ->
                var isClean = false
                if (dd.isShowing) {
                    dd.dismiss()
                    isClean = true
                }
                permissionDialog = null
                isClean
            } ?: false

            if (type == 3 || (type == 1 && !hasClean)) {
                ScreenUtil.refreshScreen(activity)
                return
            }
            // After 150 ms a full-size (-1, -1) dialog is built on the main thread; unlike the
            // plugin guide, it is always rebuilt.
            GlobalScope.launch(Dispatchers.Main) {
                delay(150)
                permissionDialog = DialogUtil.createDialog(activity, R.layout.layout_gestures_guide_pointer, -1, -1, "remote_gestures_guide_pointer")
                permissionDialog?.let { ad ->
                    ScreenUtil.setScreenOrientationAuto(ad)
                    // FLAG_NOT_FOCUSABLE keeps input focus with the activity window behind the
                    // guide.
                    ad.window?.apply {
                        setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
                    }
                    // Both the back arrow and the close button close the guide through type 3.
                    ad.findViewById<ImageView>(R.id.ivGuidePointerBack).setOnClickListener {
                        handlePointerModeGuideDialog(3)
                    }
                    ad.findViewById<Button>(R.id.btnPointerGuideClose).setOnClickListener {
                        handlePointerModeGuideDialog(3)
                    }
                    ad.show()
                }
            }
        }
    }

    /** 处理功能套餐购买引导弹窗  */
    fun handleProductPackageGuideBuyDialog(type: Int, functionId: Center.FunctionID, isFromServer: Boolean, productNumber: Int? = null) {
        // Saved so onConfigurationChanged can call back with type 1 for the same function.
        buyFunctionId = functionId
        if (DialogConfigurationHelper.isForbidShowLocalDialog(functionId)) {
            LogX.d(tag, "handleProductPackageGuideBuyDialog, server send NA to forbid show dialog...")
            return
        }
        // Uses the top activity rather than the activity field, so the dialog opens over whichever
        // activity is in front.
        BaseActivity.getTopActivity()?.let { activity ->
            if (productNumber != 4 && functionId != Center.FunctionID.FUNC_60hz
                && functionId != Center.FunctionID.FUNC_144hz && functionId != Center.FunctionID.FUNC_ORIGIN_PICTURE
            ) {
                // This branch takes every function except product number 4 and the 60 Hz, 144 Hz
                // and origin-picture functions, which go to PurchaseGuideDialog below.
                val hasClean = functionGuideBuyDialog?.let { dd ->
                    var isClean = false
                    if (dd.isShowing) {
                        dd.dismiss()
                        isClean = true
                    }
                    functionGuideBuyDialog = null
                    isClean
                } ?: false

                // Type rule: 3 closes, 1 reopens only a dialog that was visible, and other types
                // show it.
                if (type == 3 || (type == 1 && !hasClean)) {
                    ScreenUtil.refreshScreen(activity)
                    return
                }
                // Cancel and pay both close through type 3. Pay opens the server's configure URL
                // when there is one; otherwise it opens the plugin page for productNumber or, when
                // that is null, for the product mapped from the function.
                functionGuideBuyDialog = FunctionGuideBuyDialog(activity, functionId, isFromServer, object : FunctionGuideBuyDialog.OnCallback {
                    override fun onCancel() {
                        handleProductPackageGuideBuyDialog(3, functionId, isFromServer)
                    }

                    override fun onPay(configureUrl: String?) {
                        LogX.i(tag, "FunctionGuideBuyDialog, configureUrl = $configureUrl")
                        if (!configureUrl.isNullOrBlank()) {
                            JsUtil.startH5Pay(configureUrl, "")
                        } else {
                            val pid = productNumber ?: ProductHelper.functionIdToProductId(functionId)?.number
                            JsUtil.startH5Pay(String.format(JsUtil.URL_PLUIN_COMMON_URL, pid, 0), "")
                        }
                        handleProductPackageGuideBuyDialog(3, functionId, isFromServer)
                    }
                })
                functionGuideBuyDialog?.setCanceledOnTouchOutside(false)
                functionGuideBuyDialog?.show()
            } else {
                // This branch does not read type: every call closes a visible purchase dialog and
                // opens a new one, including the type 1 call from onConfigurationChanged.
                if (purchaseGuideDialog?.isShowing == true) {
                    purchaseGuideDialog?.dismiss()
                    purchaseGuideDialog = null
                }
                // After the dismiss above, the old dialog is either gone or not showing, so this
                // test passes and a new dialog is created.
                val isShowing = purchaseGuideDialog?.isShowing
                if (isShowing == false || isShowing == null) {
                    val dialog = PurchaseGuideDialog(activity, productNumber, functionId, isFromServer)
                    purchaseGuideDialog = dialog
                    // The field empties on dismiss, so a closed purchase dialog is not counted as
                    // open later.
                    dialog.setOnDismissListener {
                        purchaseGuideDialog = null
                    }
                    purchaseGuideDialog!!.show()
                }
            }
        }
    }

    private var productId = 0

    fun setProductNumber(pid: Int?) {
        this.productNumber = pid
    }

    fun setScreen(screen: Session.Screen?) {
        this.screen = screen
    }

    /**
     * Moves the stream onto RTC when LiCode is enabled but not yet streaming: it asks for a
     * recapture, marks the room unverified and joins it. checkPatternSwitched then waits for
     * isRtcEnabled, and that is how a pattern switch completes.
     */
    fun checkLiCodeAndJoinRoom() {
        val isEnableLiCode = RemotePageConfig.instance.isLiCodeEnabled()
        val isLiCodeStream = RemotePageConfig.instance.isRtcEnabled()
        LogX.i("checkPatternInfo", "isEnableLiCode = $isEnableLiCode  isLiCodeStream = $isLiCodeStream")
        if (isEnableLiCode && !isLiCodeStream) {
            ProtoHelper.getInstance().sendAsync(ReqRecapture(1), null)
            ToDeskAdapter.getInstance().setVerifiedRoom(UserPref.getRoomJoinInfo().room, false)
            ToDeskAdapter.getInstance().joinRoom(UserPref.getRoomJoinInfo())
        }
    }

    /**
     * Purchase path used for ToDeskIn type 3. A null id is ignored, and a function with no mapped
     * product is only logged.
     */
    fun payForFunction(id: Center.FunctionID?) {
        if (id != null) {
            val productId: Center.ProductID? = ProductHelper.functionIdToProductIdForDeskin(id)
            if (productId != null) {
                activity?.let { ProductPayUtil.startPayment(it, productId, id) }
            } else {
                LogX.d(tag, "functionIdToProductIdForDeskin, find ProductId null...")
            }
        }
    }

    fun setScreenSize(orientation: Int, width: Int) {
        this.lastOrientation = orientation
        this.lastWidth = width

    }

    /** 处理屏幕等待弹窗  */
    fun handleScreenWaitingDialog(type: Int, mode: Int) {
        // screenStatus is kept so onConfigurationChanged can reopen the dialog with the same mode.
        screenStatus = mode
        activity?.let { activity ->
            val hasClean = screenWaitingDialog?.let { dd ->
                var isClean = false
                if (dd.isShowing) {
                    dd.dismiss()
                    isClean = true
                }
                screenWaitingDialog = null
                isClean
            } ?: false

            // Type 3 closes and refreshes the screen, and type 1 keeps a closed dialog closed.
            // Otherwise a new ScreenWaitingDialog for the mode is shown at once, with no delay.
            if (type == 3 || (type == 1 && !hasClean)) {
                ScreenUtil.refreshScreen(activity)
                return
            }
            screenWaitingDialog = ScreenWaitingDialog(activity, mode)
            screenWaitingDialog?.show()
        }
    }

    private var permissionDialog: Dialog? = null

    private var dialogState = 0

    private var confirmDialog5: Dialog? = null

    private var confirmDialog6: Dialog? = null

    private var confirmDialog7: Dialog? = null

    private var isTipShowing = false

    private var listAdapter: RecyclerViewAdapter<*>? = null

    /**
     * Applies the four high-performance choices after a pattern switch. Each step first checks a
     * stored value and skips work already done. The first exception thrown is logged and skips
     * every later step.
     */
    fun applyHighModeSettings(refreshRateState: Boolean, fixedFrameRateState: Boolean, originState: Boolean, h264State: Boolean) {
        try {
            // A stored refresh mode of 2 is what startRate60Hz writes, so 60 Hz is requested only
            // when the choice is on and not yet applied. The request is a function check whose
            // success leads later to startRate60Hz, which toasts because showRateNotice is set
            // here.
            val refreshRateMode = MmkvManager.getProcessor("remote").getInt(
                RemoteProcessor.userRateRefreshKey, 0
            )
            LogX.infoWithTag(
                "settingHighMode",
                "refreshRateState = $refreshRateState  rateMode = $refreshRateMode"
            )

            if (!refreshRateState || 2 == refreshRateMode) {

            } else {
                LogX.infoWithTag("settingHighMode", "===>> 开启60hz")
                showRateNotice = true
                ProductProtoConfig.sendFunctionCheck(
                    Center.FunctionID.FUNC_60hz,
                    UserPref.getConnectId(),
                    "60hz",
                    1,
                    UserPref.getIdentify(),
                    0
                )
            }

            // auto_frame_rate 1 means fixed frame rate is already on. Mac peers and sessions with
            // the session flag set are skipped as well.
            val autoFrameRateMode = MmkvManager.getProcessor("rtc_config").getInt(
                "auto_frame_rate", 0
            )

            LogX.infoWithTag(
                "settingHighMode",
                "fixedFrameRateState = $fixedFrameRateState  captureMode = $autoFrameRateMode"
            )
            LogX.infoWithTag(
                "settingHighMode",
                "isMac = ${RemotePageConfig.getInstance().isMacDevice()}   isWinXp = ${RemotePageConfig.getInstance().isSessionFlagSet()}"
            )
            if (!fixedFrameRateState || 1 == autoFrameRateMode || RemotePageConfig.getInstance().isMacDevice() || RemotePageConfig.getInstance().isSessionFlagSet()) {

            } else {
                LogX.infoWithTag("settingHighMode", "===>> 开启固定帧率")
                ToastUtil.showCenterText(activity?.getString(R.string.fixrate_setting_open))
                // Writing 1 makes the next pattern switch skip this step; the toolbar is told
                // through the bus with click id 2009.
                RemoteDataFound.setInt("rtc_config", "auto_frame_rate", 1)

                //发送帧率同步协议
                ProtoHelper.getInstance().sendAsync(ReqFixFrameRate(), null)

                var bundle = Bundle()
                bundle.putInt("bus_remote_toolbar_click_id", 2009)
                BusProvider.getInstance().send(
                    "bus_remote_toolbar_adapter_normal_change",
                    bundle
                )
            }

            LogX.infoWithTag("settingHighMode", "originState = $originState")
            // Origin picture has no stored guard: every true choice sends a new function check and
            // arms showQualityNotice for startOriginalQuality.
            if (originState) {
                LogX.infoWithTag("settingHighMode", "===>> 开启原画")
                showQualityNotice = true
                ProductProtoConfig.sendFunctionCheck(
                    Center.FunctionID.FUNC_ORIGIN_PICTURE,
                    UserPref.getConnectId(),
                    "switch_game_mode_high_performance",
                    1,
                    UserPref.getIdentify(),
                    0
                )
            }

            val encodeMode = MmkvManager.getProcessor("rtc_config").getInt(
                "encode_format", Session.VideoEncodeFormat.VideoEncodeFormat_Auto.number
            )
            LogX.infoWithTag("settingHighMode", "h264State = $h264State  encodeFormat = $encodeMode")
            // encode_format 2 is what this step writes, so an H.264 setup already done is not
            // repeated.
            if (!h264State || 2 == encodeMode) {

            } else {
                // Support is found by a case-insensitive match of the remote codec names against
                // the localized H.264 label.
                var isSupportH264 = false
                val codecs = ToDeskAdapter.getInstance().getRemoteSupportedCodecs(UserPref.getRoomJoinInfo().room)
                codecs?.forEach {
                    if (it.codec_name.equals(activity?.getString(R.string.remote_pattern_h264_text), true)) {
                        isSupportH264 = true
                    }
                }
                // With no codec list, or with the rtc toolbar state false, the codec already in
                // use also decides.
                if (codecs.isNullOrEmpty() || RemoteModuleConstant.getInstance().rtcData?.isToolbarState == false) {
                    // The codec currently in use also counts as support
                    if (ToDeskAdapter.getInstance().getUsedCodec(UserPref.getRoomJoinInfo().room)?.codec_name.equals(activity?.getString(
                            R.string.remote_pattern_h264_text), true)) {
                        isSupportH264 = true
                    }
                }

                LogX.infoWithTag("settingHighMode", "isSupportH264 = $isSupportH264")
                if (isSupportH264) {
                    LogX.infoWithTag("settingHighMode", "===>> 开启h264硬编解")
                    //prodution这边设置采集编码格式
                    RemoteDataFound.setInt("rtc_config", "encode_format", 2)
                    RemoteDataFound.setInt("rtc_config", "encode_type", 2)
                    RemoteSignalConfig.getInstance().onReq(SignalReqEvent.Builder().apply { reqStatus = 3013 }.build())
                    ToDeskAdapter.getInstance().setDecoderMode(UserPref.getRoomJoinInfo().room, CodecMode.HARDWARE)
                }

            }

        } catch (e: Exception) {
            LogX.errorWithTag("settingHighMode", "error = $e")
        }
    }

    /**
     * Touch-gesture guide with the shared type rule, written the other way round: it shows when
     * type is neither 3 nor a 1 for a closed guide, and otherwise restores full screen.
     */
    fun handleTouchModeGuideDialog(type: Int) {
        activity?.let { act ->

            var removeFirst = false
            touchGuideDialog?.run {
                if (isShowing) {
                    removeFirst = true
                    dismiss()
                }
                touchGuideDialog = null
            }
            if (type != 3 && (type != 1 || removeFirst)) {
                GlobalScope.launch(Dispatchers.Main) {
                    // The 150 ms delay starts after the old dialog's dismiss and runs on the main
                    // dispatcher.
                    delay(150)

                    touchGuideDialog = DialogUtil.createDialog(
                        act,
                        R.layout.layout_gestures_guide_touch,
                        -1,
                        -1,
                        "remote_gestures_guide_touch"
                    )

                    touchGuideDialog?.run {
                        ScreenUtil.setDialogFullScreen(this)

                        window?.setFlags(
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        )

                        // Two banner pages with data values 100 and 200; the adapter gets a
                        // GuideCallback bound to this dialog.
                        val guidePages: ArrayList<Int> = ArrayList()
                        guidePages.add(100)
                        guidePages.add(200)
                        val guideAdapter = TouchGestureGuideBannerAdapter(guidePages, GuideCallback(this@RemoteDialogConfig, this))
                        val banner: Banner<Int, TouchGestureGuideBannerAdapter> = findViewById(R.id.gestureGuideTouchBanner)
                        banner.setUserInputEnabled(true)
                        banner.setAdapter(guideAdapter)
                        // Starts on the page from setGuideDialogState, without animation.
                        banner.setCurrentItem(guideDialogState, false)

                        val indicator: RectangleIndicator = findViewById(R.id.indicator)
                        //加载indicator
                        banner.setIndicator(indicator, false)
                        banner.setIndicatorNormalWidth(ScreenUtil.dp2px(activity, 8f))
                        banner.setIndicatorSelectedWidth(ScreenUtil.dp2px(activity, 8f))
                        banner.setIndicatorHeight(ScreenUtil.dp2px(activity, 8f))
                        banner.setIndicatorSpace(ScreenUtil.dp2px(activity, 8f))
                        banner.setIndicatorRadius(50)

                        with(indicator.layoutParams as ConstraintLayout.LayoutParams) {
                            val isFullScreen = ScreenUtil.isFullScreen(activity)
                            // The bottom margin is 61 dp, or 61 + 97 = 158 dp when the activity is
                            // full screen.
                            bottomMargin = ScreenUtil.dp2px(activity, if (isFullScreen) (61 + 97).toFloat() else 61f)
                        }

                        show()
                    }
                }
            } else {
                ScreenUtil.setFullScreen(act)
            }
        }
    }

    /**
     * The parameters swap roles. functionId carries the type rule (3 closes, 1 reopens only a
     * visible dialog). type picks the variant: 1 for the comment text that opens the whiteboard,
     * anything else for the message text that sends bus_start_send_msg.
     */
    fun showEndPrivacy(type: Int, functionId: Int) {
        activity?.let { act ->

            var removeFirst = false
            connectDialog?.run {
                if (isShowing) {
                    removeFirst = true
                    dismiss()
                }
                connectDialog = null
            }
            if (functionId != 3 && (functionId != 1 || removeFirst)) {
                dialogState = type
                GlobalScope.launch(Dispatchers.Main) {
                    delay(150)
                    // Confirming sends signal status 3001, closes the toolbar popups of a
                    // RemoteActivity, runs the variant's action, and dismisses the dialog 50 ms
                    // later.
                    connectDialog = DialogUtil.createTitledConfirmDialogWithResId(
                        act,
                        act.getString(if (type == 1) R.string.ui_custom_pricay_comment else R.string.ui_custom_pricay_msg),
                        R.string.button_turn_off,
                        true,
                        "connect_error_code_common"
                    ) { view ->
                        RemoteSignalConfig.getInstance().onReq(SignalReqEvent.Builder().apply { reqStatus = 3001 }.build())

                        (activity as? RemoteActivity)?.let { remoteActivity ->
                            remoteActivity.getToolbarPopWindow()?.run {
                                dismissAll()
                            }
                        }
                        if (type == 1) {
                            val service = RouteServiceManager.findProviderByPath(
                                IWhiteboardService::class.java,
                                "/ui_custom_module/service/whiteboard"
                            )
                            service?.openWhiteboard(act, 0)
                        } else {
                            BusProvider.getInstance().send("bus_start_send_msg", null)
                        }
                        ThreadUtils.runDelayedOnMainThread(50, Runnable {
                            connectDialog?.dismiss()
                        })

                    }
                    connectDialog?.setOnDismissListener {
                        connectDialog = null
                    }
                    connectDialog?.show()
                    // The title is set after show() through the dialog's title_tv, picked for the
                    // variant.
                    val titleTv = connectDialog?.findViewById<TextView>(R.id.title_tv)
                    titleTv?.apply {
                        text = act.getString(if (type == 1) R.string.ui_custom_pricay_comment_title else R.string.ui_custom_pricay_msg_title)
                    }
                }
            } else {
                ScreenUtil.setFullScreen(act)
            }
        }
    }

    private var startRemoteDialog: Dialog? = null

    private var encryptFailedDialog: Dialog? = null

    private var exitAccessDialog: Dialog? = null

    private var warnDialog: Dialog? = null

    private var upgradeControlledDialog: UpgradeControlled461Dialog? = null

    private var modeSwitchDialog: Dialog? = null

    private var privilegeLoadingShown = false

    private var privacyLoadingShown = false

    private var virtualScreenShown = false

    private var screenSwitchShown = false

    private var patternSwitchShown = false

    private var mobileFuncAnchor: View? = null

    private var remoteLinkPop: RemoteLinkPopWindow? = null

    private var noticeBarShown = false

    private var inputBlockShown = false

    private var privacyScreenState = 0

    private var showQualityGuide = false

    private var manualIpConnect = false

    private var virtualScreenMode = 0

    @SuppressLint("SimpleDateFormat")
    private val timeFormat = SimpleDateFormat("HH:mm:ss")

    private val screens: MutableList<Session.Screen> = ArrayList()

    /**
     * Same object as callback; the oversea countdown and the two-second close timer report through
     * it.
     */
    private var mListener: BaseConfigCallback? = null

    private var settingPopup: PopupWindow? = null

    private var qualityPopup: PopupWindow? = null

    private var ratePopup: PopupWindow? = null

    private var screenPopup: PopupWindow? = null

    private var modePopup: PopupWindow? = null

    /**
     * Countdown built by showOverseaDisconnectDialog; it is cancelled before each replacement and
     * in onDestroy.
     */
    private var overseaDisconnectTimer: CountDownTimer? = null

    /**
     * Countdown dialog shown when that timer finishes.
     */
    private var overseaDisconnectDialog: OverseaDisconnectCountdownDialog? = null

    private var remoteStarted = false

    private var showPrivacyGuide = false

    private var showBlackScreenGuide = false

    private var showScreenOffInputGuide = false

    private var showLowPowerGuide = false

    private var showFeaturePhoneGuide = false

    private var showChannelPriorityGuide = false

    @Volatile
    private var virtualScreenState: Int = 0

    private var deskModeIndex = 0

    private var uiResendState = 0

    private var imageQuality = 0

    private var rateRefresh = 0

    private var screenIndex = 0

    private var noticeBarState = 0

    /**
     * 安全连接，统计2s数据
     */
    private var secureConnectTimer: CountDownTimer? = null

    /**
     * 高画质模式下是否首次提示
     */
    private var showQualityNotice = false

    /**
     * 帧率是否需要提示
     */
    private var showRateNotice = false

    // The toolbar sets these before it sends a function check, so the switch toasts once when
    // the check succeeds.
    fun setRefreshRate60Enabled(enabled: Boolean) {
        showRateNotice = enabled
    }

    /**
     * Writes the same flag as setRefreshRate60Enabled.
     */
    fun setHighRefreshRequested(requested: Boolean) {
        showRateNotice = requested
    }

    fun setOriginPictureEnabled(enabled: Boolean) {
        showQualityNotice = enabled
    }

    /**
     * Writes the same flag as setOriginPictureEnabled.
     */
    fun setNeedCacheToastEvent(need: Boolean) {
        showQualityNotice = need
    }

    /**
     * Turns on 60 Hz. It toasts once if a caller armed showRateNotice, stores refresh mode 2
     * (which applyHighModeSettings checks), sends ReqRateRefresh(2), and posts rate_refresh_result
     * with 301.
     */
    fun startRate60Hz() {
        if (showRateNotice) {
            showRateNotice = false
            activity?.let {
                val format = it.getString(R.string.remote_switch_notice)
                val text = String.format(
                    format,
                    " " + it.getString(R.string.remote_high_performance_hz_60)
                )
                ToastUtil.showToast(text)
            }
        }
        rateRefresh = 2
        RemoteDataFound.setInt("remote", RemoteProcessor.userRateRefreshKey, 2)
        LogX.infoWithTag(
            "cstest",
            "BUS_REMOTE_START_60HZ 调整60hz =" + RemoteDataFound.getInt("remote", RemoteProcessor.userRateRefreshKey)
        )
        ProtoHelper.getInstance().send(ReqRateRefresh(2), null)
        val bundle = Bundle()
        bundle.putInt("rate_refresh_result", 301)
        BusProvider.getBus().post("rate_refresh_result", bundle)
    }

    fun closeAccessibilityControl() {
        accessibilityService?.setControlEnable(activity, false)
    }

    /**
     * A null anchor does nothing. The popup is built on first use with the anchor's height as its
     * y offset, and that offset stays for later anchors until the popup is dropped.
     */
    fun showMobileFuncPopMenu(view: View?, isRight: Boolean, type: Int) {
        if (view == null) {
            return
        }
        if (mobileFuncPop == null) {
            mobileFuncPop = MobileFuncPop(view.context)
            mobileFuncPop?.setOutSideDismiss(true)
            mobileFuncPop?.setOffsetY(view.height)
        }
        // 5：靠右显示，3：靠左显示
        if (isRight) {
            mobileFuncPop?.setPopupGravity(5)
            // The 10 dp x offset is negated for the left side.
            mobileFuncPop?.setOffsetX(ScreenUtil.dp2px(activity, 10f))
        } else {
            mobileFuncPop?.setPopupGravity(3)
            mobileFuncPop?.setOffsetX(-ScreenUtil.dp2px(activity, 10f))
        }
        mobileFuncPop?.showPopupWindow(view)
        // setOnMobileFunc(this) makes this class the popup's listener.
        mobileFuncPop?.setOnMobileFunc(this)
        // Only cast-screen modes 6, 7 and 8 update the popup's mode UI.
        if (type == 6 || type == 7 || type == 8) {
            mobileFuncPop?.updateModeUi(type)
        }
    }

    /**
     * Sends privacy screen state 2 with the stored tip and background. The first call also sends
     * ReqVirtualScreen(1) and sets virtualScreenState to 1, so later calls skip that until
     * handleVirtualScreenBack resets it.
     */
    fun startPrivacyScreen() {
        ProtoHelper.getInstance().sendMessage(
            ReqPrivacyScreen(2, UserPref.getPrivacyScreenTip(), UserPref.getPrivacyScreenBackground()),
            null
        )
        if (virtualScreenState == 0) {
            ProtoHelper.getInstance().sendMessage(ReqVirtualScreen(1), null)
            virtualScreenState = 1
        }
    }

    /**
     * Uses the usual type rule. The old dialog's contact links are cleared before it is dropped,
     * and the close path calls resetScreen rather than refreshScreen.
     */
    fun showUpgradeControlledDialog(type: Int) {
        activity?.let {
            var dismissed = false
            upgradeControlledDialog?.let { dialog ->
                if (dialog.isShowing) {
                    dialog.dismiss()
                    dismissed = true
                }
                dialog.clearContactLinks()
                upgradeControlledDialog = null
            }
            if (type != 3 && (type != 1 || dismissed)) {
                val dialog = UpgradeControlled461Dialog(it)
                upgradeControlledDialog = dialog
                dialog.show()
            } else {
                ScreenUtil.resetScreen(it)
            }
        }
    }

    /**
     * 展示境外自断建联倒计时弹框
     */
    fun showOverseaDisconnectDialog() {
        LogX.infoWithTag(
            TAG,
            "OverseaDisconnectCountdownTAG, overSeaDisconnectCountdown = " + GlobalStat.displayMode
        )

        // displayMode is read as seconds: 30 gives a 30,000 ms countdown that ticks each second.
        // Zero or less starts nothing.
        if (GlobalStat.displayMode > 0) {
            val millisInFuture = GlobalStat.displayMode * 1000L
            // Any timer already running is cancelled before the new one replaces the field, so
            // calling this twice leaves one countdown active.
            overseaDisconnectTimer?.cancel()
            overseaDisconnectTimer = object : CountDownTimer(millisInFuture, 1000L) {

                override fun onTick(millisUntilFinished: Long) {
                    LogX.infoWithTag(
                        TAG,
                        "OverseaDisconnectCountdownTAG, 境外自断倒计时： " + millisUntilFinished / 1000
                    )
                }

                // At the end, mListener gets status 4008 and the countdown dialog opens. Its
                // secondary button closes it and its primary button does nothing. With no
                // activity, the finish does nothing.
                override fun onFinish() {
                    activity?.let {
                        mListener?.let { listener ->
                            val builder = DialogResEvent.Builder()
                            builder.resStatus = 4008
                            listener.onConfigListener(builder.build())
                        }
                        //倒计时弹框
                        overseaDisconnectDialog = OverseaDisconnectCountdownDialog(it).apply {
                            setSecondaryCallback { overseaDisconnectDialog?.dismiss() }
                            setPrimaryCallback { }
                            show()
                        }
                    }
                }
            }
            overseaDisconnectTimer?.start()
        }
    }

    /**
     * Picks a branch by QualitySelectHelper.isQualityPreferred. When preferred, it toasts the auto
     * notice, stores quality 4, sends ReqImageQuality(4, 3) and posts 404. Otherwise it toasts
     * only when armed, sends ReqImageQuality(5, 12, 4), stores 3 and posts 403. The preference is
     * cleared at the end, so a second call takes the second branch.
     */
    fun startOriginalQuality() {
        if (QualitySelectHelper.isQualityPreferred()) {
            activity?.let {
                val format = it.getString(R.string.remote_switch_notice)
                val text = String.format(
                    format,
                    it.getString(R.string.remote_high_performance_mode_auto_notice)
                )
                ToastUtil.showToast(text)
            }
            imageQuality = 4
            ProtoHelper.getInstance().send(ReqImageQuality(4, 3), null)
            RemoteDataFound.setInt("remote", RemoteProcessor.userImageQualityKey, imageQuality)
            val bundle = Bundle()
            bundle.putInt("image_quality_result", 404)
            BusProvider.getBus().post("image_quality_result", bundle)
        } else {
            if (showQualityNotice) {
                showQualityNotice = false
                activity?.let {
                    val format = it.getString(R.string.remote_switch_notice)
                    val text = String.format(
                        format,
                        it.getString(R.string.remote_high_performance_mode_original_painting_notice)
                    )
                    ToastUtil.showToast(text)
                }
            }
            ProtoHelper.getInstance().send(ReqImageQuality(5, 12, 4), null)
            imageQuality = 3
            RemoteDataFound.setInt("remote", RemoteProcessor.userImageQualityKey, imageQuality)
            val bundle = Bundle()
            bundle.putInt("image_quality_result", 403)
            BusProvider.getBus().post("image_quality_result", bundle)
        }
        QualitySelectHelper.setQualityPreferred(false)
    }

    /**
     * Reads the eight saved slots in order from the customize store, with a missing slot read as
     * an empty string, and pairs each text with its plus-separated key names. The list always has
     * eight entries.
     */
    fun getCustomizeKeys(): List<CustomizeKey> {
        val customKey1 = MmkvManager.getProcessor("customize").getString(CustomizeProcessor.customizeKey1, "")
        val customKey2 = MmkvManager.getProcessor("customize").getString(CustomizeProcessor.customizeKey2, "")
        val customKey3 = MmkvManager.getProcessor("customize").getString(CustomizeProcessor.customizeKey3, "")
        val customKey4 = MmkvManager.getProcessor("customize").getString(CustomizeProcessor.customizeKey4, "")
        val customKey5 = MmkvManager.getProcessor("customize").getString(CustomizeProcessor.customizeKey5, "")
        val customKey6 = MmkvManager.getProcessor("customize").getString(CustomizeProcessor.customizeKey6, "")
        val customKey7 = MmkvManager.getProcessor("customize").getString(CustomizeProcessor.customizeKey7, "")
        val customKey8 = MmkvManager.getProcessor("customize").getString(CustomizeProcessor.customizeKey8, "")
        val list: MutableList<CustomizeKey> = ArrayList()
        list.add(CustomizeKey(customKey1, MyStringUtil.splitPlusSeparated(customKey1)))
        list.add(CustomizeKey(customKey2, MyStringUtil.splitPlusSeparated(customKey2)))
        list.add(CustomizeKey(customKey3, MyStringUtil.splitPlusSeparated(customKey3)))
        list.add(CustomizeKey(customKey4, MyStringUtil.splitPlusSeparated(customKey4)))
        list.add(CustomizeKey(customKey5, MyStringUtil.splitPlusSeparated(customKey5)))
        list.add(CustomizeKey(customKey6, MyStringUtil.splitPlusSeparated(customKey6)))
        list.add(CustomizeKey(customKey7, MyStringUtil.splitPlusSeparated(customKey7)))
        list.add(CustomizeKey(customKey8, MyStringUtil.splitPlusSeparated(customKey8)))
        return list
    }

    /**
     * A popup that is showing and expanded is left alone. Otherwise the show waits for view.post
     * so the anchor is laid out; a null view does nothing.
     */
    fun showRemoteLinkPop(view: View?) {
        // 已经显示且处于锁定状态时不再重复弹出
        if (linkPopWindow?.isShowing == true) {
            if (linkPopWindow?.expanded == true) {
                return
            }
        }
        view?.post { showRemoteLinkPopWindow(view) }
    }

    /**
     * Same shape as startOriginalQuality. When preferred, it sends ReqImageQuality(2, 2), stores 4
     * and posts 404. Otherwise it sends ReqImageQuality(12, 35, 2), stores 2 and posts 402.
     */
    fun startUltraClearQuality() {
        if (QualitySelectHelper.isQualityPreferred()) {
            activity?.let {
                val format = it.getString(R.string.remote_switch_notice)
                val text = String.format(
                    format,
                    it.getString(R.string.remote_high_performance_mode_auto_notice)
                )
                ToastUtil.showToast(text)
            }
            imageQuality = 4
            ProtoHelper.getInstance().send(ReqImageQuality(2, 2), null)
            RemoteDataFound.setInt("remote", RemoteProcessor.userImageQualityKey, imageQuality)
            val bundle = Bundle()
            bundle.putInt("image_quality_result", 404)
            BusProvider.getBus().post("image_quality_result", bundle)
        } else {
            if (showQualityNotice) {
                showQualityNotice = false
                activity?.let {
                    val format = it.getString(R.string.remote_switch_notice)
                    val text = String.format(
                        format,
                        it.getString(R.string.remote_high_performance_mode_ultraclear_notice)
                    )
                    ToastUtil.showToast(text)
                }
            }
            ProtoHelper.getInstance().send(ReqImageQuality(12, 35, 2), null)
            imageQuality = 2
            RemoteDataFound.setInt("remote", RemoteProcessor.userImageQualityKey, imageQuality)
            val bundle = Bundle()
            bundle.putInt("image_quality_result", 402)
            BusProvider.getBus().post("image_quality_result", bundle)
        }
        QualitySelectHelper.setQualityPreferred(false)
    }

    /**
     * Returns session flags to their start values and builds a new main-thread handler and close
     * timer. initConfig calls it, so each session starts from these values.
     */
    fun resetConfig() {
        remoteStarted = false
        privilegeLoadingShown = false
        privacyLoadingShown = false
        virtualScreenShown = false
        screenSwitchShown = false
        patternSwitchShown = false
        uiResendState = 0
        imageQuality = 0
        rateRefresh = 1
        noticeBarShown = false
        inputBlockShown = false
        privacyScreenState = 0
        screenIndex = 0
        deskModes = ArrayList<DeskMode>()
        deskModeIndex = 0
        showQualityGuide = false
        setCurrentPattern(0)
        showPrivacyGuide = false
        showBlackScreenGuide = false
        showScreenOffInputGuide = false
        showLowPowerGuide = false
        showFeaturePhoneGuide = false
        showChannelPriorityGuide = false
        val mainLooper = Looper.getMainLooper()
        // The handler covers three message ids: the pattern-switch timeout, a delayed pattern
        // switch and the screen-waiting update.
        handler = object : Handler(mainLooper) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                val what = msg.what
                // On timeout the switch is abandoned, the resident toast closes and a failure
                // toast appears.
                if (what == msgPatternSwitchTimeout) {
                    LogX.debugWithTag(
                        "checkPatternInfo",
                        "toPatternSwitchState: " + toPatternSwitchState + ",  switch pattern is timeout ..."
                    )
                    isPatternSwitching = false
                    activity?.runOnUiThread {
                        ResidentToastTopWindow.instance.dismiss()
                        ToastUtil.showToastRes(R.string.remote_pattern_switch_failed)
                    }
                } else if (what == msgPatternSwitch) {
                    // arg1 is the pattern: 3 opens the game dialog, 2 the high-performance dialog,
                    // and other values open nothing.
                    sendPatternSwitch(2, msg.arg1)
                } else if (what == eventCodeHide) {
                    handleScreenWaitingDialog(2, msg.arg1)
                }
            }
        }
        noticeBarState = 0
        manualIpConnect = false
        virtualScreenMode = 0
        // Two-second close timer started by handleCloseResponse. If it runs out, mListener gets
        // status 4000 with disconnectBySelf, which ends control from this side.
        secureConnectTimer = object : CountDownTimer(2000L, 1000L) {
            override fun onFinish() {
                LogX.infoWithTag(
                    TAG,
                    "SecureConnectTag, 2秒倒计时到了, isCloseEventResponse = " +
                            RemoteSignalConfig.instance.isFdCloseReceived() + "  mListener = " + mListener
                )
                mListener?.let {
                    val builder = DialogResEvent.Builder()
                    builder.resStatus = 4000
                    builder.disconnectBySelf = true
                    it.onConfigListener(builder.build())
                }
            }

            override fun onTick(millisUntilFinished: Long) {
                LogX.infoWithTag(
                    TAG,
                    "SecureConnectTag, 关闭Remote倒计时：" + millisUntilFinished / 1000 + " s"
                )
            }
        }
        showQualityNotice = false
        showRateNotice = false
        functionId = Center.FunctionID.FUNC_DEFAULT
    }

    /**
     * num must parse as an integer; anything else throws. When ToDeskIn's type equals 3, a 4042
     * request with productId 34 goes to the shared instance, which shows the screen-waiting dialog
     * in mode 34 500 ms later.
     */
    fun startVirtualScreen(num: String) {
        LogX.infoWithTag(TAG, "pluginCheck, BUS_REMOTE_START_VIRTUAL_SCREEN num=" + num)
        ProtoHelper.getInstance().sendMessage(ReqVirtualScreen(num.toInt()), null)
        if (3 == EnumClientType.Client_ToDeskIn.type) {
            val config = instance
            val builder = DialogReqEvent.Builder()
            builder.reqStatus = 4042
            builder.dialogToStatus = 2
            builder.productId = 34
            config.onReq(builder.build())
        }
    }

    /**
     * Keyboard visibility changes go to the companion's onKeyboardStatusChanged, together with
     * this config.
     */
    fun initKeyboardListener() {
        KeyboardUtil.addKeyboardVisibilityListener(activity) { isShow, height -> onKeyboardStatusChanged(this, isShow, height) }
    }

    private var dialogDismissed = false

    private var dialog: Dialog? = null

    /**
     * Returns isPrivacyShowing.
     */
    val isSessionActive: Boolean
        get() = isPrivacyShowing

    /**
     * On the main thread, any keyboard guide dialog is dismissed. With isShow true, a new buy
     * dialog comes from the accessibility service, or the field stays null when there is no
     * service.
     */
    fun updateVipDialog(isShow: Boolean) {
        GlobalScope.launch(Dispatchers.Main) {
            keyboardGuideDialog?.dismiss()
            if (!isShow) {
                return@launch
            }
            keyboardGuideDialog = accessibilityService?.createBuyDialog(activity, false, VipJumpToBuyListener())
        }
    }

    /**
     * Drops a pending screen-waiting message and closes the screen-waiting dialog with type 3; the
     * virtual and privacy result handlers call this when a result arrives.
     */
    fun clearPendingMessage() {
        if (handler != null && handler!!.hasMessages(eventCodeHide)) {
            handler?.removeMessages(eventCodeHide)
        }
        handleScreenWaitingDialog(3, 0)
    }

    /**
     * Builds the link popup once and shows it below the view unless it is already showing.
     */
    private fun showRemoteLinkPopWindow(view: View) {
        val pop = linkPopWindow ?: RemoteLinkPopWindow(activity).also { linkPopWindow = it }
        if (!pop.isShowing) pop.showBelowView(view)
    }

    /**
     * Refreshes the link info of a showing popup; a hidden or missing popup is left as it is.
     */
    fun dismissLinkPopWindow() {
        if (linkPopWindow != null && !linkPopWindow!!.isShowing()) {
            return
        }
        if (linkPopWindow != null) {
            linkPopWindow!!.refreshLinkInfo()
        }
    }

    /**
     * UserPref.getControlledCount holds the peer's device type here. For Windows, Linux and Mac
     * peers, the activity is finished one second later on the background executor; for other peers
     * it stays open.
     */
    fun scheduleFinishControl(activity: Activity) {
        val type = UserPref.getControlledCount()
        if (type == Session.DevType.Dev_Win_VALUE || type == Session.DevType.Dev_Linux_VALUE || type == Session.DevType.Dev_Mac_VALUE) {
            AppExecutor.runInBg(
                { activity.finish() }, AppExecutor.schedulers.bg,
                1000L
            )
        }
    }

    private val privacyScreenKeys: MutableList<VirtualScreenKey> = ArrayList()

    /**
     * Buy dialog from the accessibility service, replaced by updateVipDialog.
     */
    private var keyboardGuideDialog: Dialog? = null

    val isHigherThan60HzVersion: Boolean
        get() {
            try {
                if (Session.DevType.Dev_Win_VALUE == UserPref.getControlledCount()) {
                    val version = UserPref.getUserCode()
                    LogX.i("isHigherThan60HzVersion", "win端版本,   version = $version")
                    return StringUtil.isVersionAtLeast(version, "4.5.0.0")
                } else if (Session.DevType.Dev_Mac_VALUE == UserPref.getControlledCount()) {
                    val version = UserPref.getUserCode()
                    LogX.i("isHigherThan60HzVersion", "mac端版本,   version = $version")
                    return StringUtil.isVersionAtLeast(version, "4.5.0.0")
                } else if (Session.DevType.Dev_Linux_VALUE == UserPref.getControlledCount()) {
                    val version = UserPref.getUserCode()
                    LogX.i("isHigherThan60HzVersion", "linux端版本,   version = $version")
                    return StringUtil.isVersionAtLeast(version, "4.3.0")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return false
        }

    /**
     * With close-response support, ReqDisconnect is sent and the two-second secureConnectTimer
     * restarts; its finish reports 4000. Without that support, status 4000 with disconnectBySelf
     * goes out at once, or nothing does when no callback is set.
     */
    fun handleCloseResponse() {
        val support = RemoteModuleConstant.getInstance().isControlledSupport(
            Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_CloseResponse_VALUE
        )
        LogX.i(tag, "SecureConnectTag, PeerHandshakeBoolType_CloseResponse = $support")
        if (support) {
            ProtoHelper.getInstance().send(ReqDisconnect(), null)
            secureConnectTimer?.let {
                it.cancel()
                it.start()
            }
        } else {
            if (callback == null) return
            val builder = DialogResEvent.Builder()
            builder.resStatus = 4000
            builder.disconnectBySelf = true
            callback!!.onConfigListener(builder.build())
        }
    }

    /**
     * Counts virtual screens (type 1) in GlobalStat.screenList and builds four choices: physical
     * only, then 1, 2 and 3 virtual screens. Each gets the flag virtualCount == mirrorScreenCount,
     * so 2 virtual screens with mirrorScreenCount 2 give true on all four.
     */
    fun buildVirtualScreenKeys(mirrorScreenCount: Int) {
        val currentScreenListAck = GlobalStat.screenList
        var virtualCount = 0
        val screenList = currentScreenListAck?.screenList
        if (currentScreenListAck != null && screenList != null) {
            for (screenInfo in screenList) {
                if (screenInfo.type == 1) {
                    virtualCount++
                }
            }
        }
        virtualScreenKeys.clear()
        virtualScreenKeys.add(
            VirtualScreenKey(
                0, BaseApplication.getStr(R.string.virtual_only_physic), 0,
                true, virtualCount == mirrorScreenCount
            )
        )
        virtualScreenKeys.add(
            VirtualScreenKey(
                1, String.format(
                    BaseApplication.getStr(R.string.virtual_create_screen),
                    1
                ), 1, true,
                virtualCount == mirrorScreenCount
            )
        )
        virtualScreenKeys.add(
            VirtualScreenKey(
                2, String.format(
                    BaseApplication.getStr(R.string.virtual_create_screen),
                    2
                ), 2, true,
                virtualCount == mirrorScreenCount
            )
        )

        val maxCount = virtualCount == mirrorScreenCount
        // 本地屏幕数大于1时，第三块虚拟屏的第四个参数为false
        val localScreenCount = RemoteSignalConfig.getInstance().getLocalScreenCount()
        if (localScreenCount > 1) {
            virtualScreenKeys.add(
                VirtualScreenKey(
                    3, String.format(
                        BaseApplication.getStr(R.string.virtual_create_screen),
                        3
                    ), 3, false, maxCount
                )
            )
        } else {
            virtualScreenKeys.add(
                VirtualScreenKey(
                    3, String.format(
                        BaseApplication.getStr(R.string.virtual_create_screen),
                        3
                    ), 3, true, maxCount
                )
            )
        }
    }

    /**
     * Three choices: off, on and forbid. currentState 0 or 1 selects the matching choice, the
     * forbid choice is never selected here, and any other state such as -1 selects none.
     */
    fun buildPrivacyScreenKeys(currentState: Int) {
        privacyScreenKeys.clear()
        privacyScreenKeys.add(
            VirtualScreenKey(
                0, BaseApplication.getStr(R.string.privacy_screen_off), 0,
                true, currentState == 0
            )
        )
        privacyScreenKeys.add(
            VirtualScreenKey(
                1, BaseApplication.getStr(R.string.privacy_screen_on), 0,
                true, currentState == 1
            )
        )
        privacyScreenKeys.add(
            VirtualScreenKey(
                2, BaseApplication.getStr(R.string.forbid_physic_screen), 0,
                true, false
            )
        )
    }

    /**
     * Compares the peer's version with the published version for its device type. An empty local
     * or target version gives 0, and a version at least the target gives 0. Below target but at
     * least 4.1.0 gives 2, and older gives 1. Example: with target 4.7.0, local 4.3.0 gives 2 and
     * local 4.0.5 gives 1. handleControlledUpgradeDialog shows the low layout for 1, the high
     * layout for 2, and nothing for 0.
     */
    val versionCompareResult: Int
        get() {
            val host = getUpdateHostVersion()
            var localVersion = ""
            var targetVersion = ""
            //本地版本号
            val userCode = UserPref.getUserCode()
            if (userCode != null) {
                localVersion = userCode
            }
            val clientType = UserPref.getControlledCount()
            if (clientType == Session.DevType.Dev_Mac_VALUE) {
                host.Mac?.let { targetVersion = it }
            } else if (clientType == Session.DevType.Dev_Linux_VALUE) {
                host.Linux?.let { targetVersion = it }
            } else if (clientType == Session.DevType.Dev_Win_VALUE) {
                host.Windows?.let { targetVersion = it }
            } else if (clientType == Session.DevType.Dev_Ios_VALUE) {
                host.Ios?.let { targetVersion = it }
            } else if (clientType == Session.DevType.Dev_Android_VALUE) {
                host.Android?.let { targetVersion = it }
            }
            //1、不低于线上版本返回0，2、不低于4.1.0版本返回2，否则返回1
            return if (localVersion.isEmpty() || targetVersion.isEmpty()) {
                0
            } else if (StringUtil.isVersionAtLeast(localVersion, targetVersion)) {
                0
            } else if (StringUtil.isVersionAtLeast(localVersion, "4.1.0")) {
                2
            } else {
                1
            }
        }

    /**
     * An empty name marks a product that the expiry and renewal prompts skip. Multi screen and
     * simultaneous control share one label.
     */
    fun getProductName(productId: Center.ProductID): String {
        return when (productId) {
            // 全球网络增值功能
            Center.ProductID.PROD_GLOABL_NET -> {
                BaseApplication.getInstance().getString(R.string.pluin_global_node)
            }
            Center.ProductID.PROD_CONTROL_ANDROID -> {
                BaseApplication.getInstance().getString(R.string.pluin_android_controlled)
            }
            // 游戏手柄增值功能
            Center.ProductID.PROD_GAME_CONTROL -> {
                BaseApplication.getInstance().getString(R.string.pluin_game_pad)
            }
            // 高性能增值功能
            Center.ProductID.PROD_HIGH_PERF -> {
                BaseApplication.getInstance().getString(R.string.pluin_high_performance)
            }
            // 真彩画质增值功能。
            Center.ProductID.PROD_4_4_4_COLOR -> {
                BaseApplication.getInstance().getString(R.string.pluin_real_color)
            }
            Center.ProductID.PROD_DIGITAL_PANEL -> {
                BaseApplication.getInstance().getString(R.string.pluin_digital_board)
            }
            Center.ProductID.PROD_MULTI_SCREEN -> {
                BaseApplication.getInstance().getString(R.string.pluin_multi_path)
            }
            Center.ProductID.PROD_VIRTUAL_SCREEN -> {
                BaseApplication.getInstance().getString(R.string.pluin_virtual_screen)
            }
            Center.ProductID.PROD_SIMUL_CONTROL -> {
                BaseApplication.getInstance().getString(R.string.pluin_multi_path)
            }
            Center.ProductID.PROD_XP_CONTROL -> {
                BaseApplication.getInstance().getString(R.string.pluin_xp_pad)
            }
            else -> ""
        }
    }

    /**
     * Unlisted products fall back to the high-performance icon.
     */
    fun getProductIcon(productId: Center.ProductID): Int {
        return when (productId) {
            Center.ProductID.PROD_GLOABL_NET -> {
                R.drawable.ic_pluin_global_node
            }
            Center.ProductID.PROD_CONTROL_ANDROID -> {
                R.drawable.ic_pluin_android_controlled
            }
            Center.ProductID.PROD_GAME_CONTROL -> {
                R.drawable.ic_pluin_game_pad
            }
            Center.ProductID.PROD_HIGH_PERF -> {
                R.drawable.ic_pluin_high_performance
            }
            Center.ProductID.PROD_4_4_4_COLOR -> {
                R.drawable.ic_pluin_real_color
            }
            Center.ProductID.PROD_DIGITAL_PANEL -> {
                R.drawable.ic_pluin_digital_board
            }
            Center.ProductID.PROD_MULTI_SCREEN -> {
                R.drawable.ic_pluin_multi_screen
            }
            Center.ProductID.PROD_VIRTUAL_SCREEN -> {
                R.drawable.ic_pluin_virtual_screen
            }
            Center.ProductID.PROD_SIMUL_CONTROL -> {
                R.drawable.ic_pluin_multi_path
            }
            Center.ProductID.PROD_XP_CONTROL -> {
                R.drawable.ic_pluin_xp_system
            }
            else -> {
                R.drawable.ic_pluin_high_performance
            }
        }
    }

    // 受控端版本号是否不低于4.6.1
    fun isHostVersionAtLeast461(): Boolean {
        // Reads the peer version as dot-separated numbers. A major above 4 is enough; 4.x needs x
        // of at least 6, and 4.6 needs a third part of at least 1. Examples: 4.6.0 false, 4.6.1
        // true, 4.7 true without a third part, 5.0 true, 3.9 false. A missing part that is needed,
        // or a non-number, throws and gives false.
        try {
            val version = UserPref.getUserCode()
            val parts = Regex("\\.").split(version, 0).toTypedArray()
            if (parts[0].toInt() <= 4) {
                if (parts[0].toInt() != 4 || parts[1].toInt() < 6) {
                    return false
                }
                if (parts[1].toInt() == 6 && parts[2].toInt() < 1) {
                    return false
                }
            }
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    var functionPopup: PopupWindow? = null

    var shortcutPopup: PopupWindow? = null

    var isOverseaDialogShown: Boolean = false

    // 显示或关闭自定义键盘弹窗
    fun showCustomizeKeyboard(symbol:Int) {
        // Opens or closes the editor of the eight customized slots, using the shared rule on
        // symbol. Closing reports status 4001 with keyboard height 0 and restores full screen.
        // Opening loads the saved texts and preselects slot 1. It then wires keys, slots, close
        // icons and confirm to handlers that share checkStrs (up to three chosen keys in order)
        // and str (the selected slot's text).
        activity?.let {
            var isClose = false
            customizeKeyboardPopup?.let {
                if (it.isShowing) {
                    it.dismiss()
                    isClose = true
                }
                customizeKeyboardPopup = null
            }

            if (symbol == 3 || (symbol == 1 && !isClose)) {
                callback?.onConfigListener(
                    DialogResEvent.Builder().apply {
                        resStatus = 4001
                        keyboardHeight = 0
                    }.build())
                ScreenUtil.setFullScreen(it)
                return
            }

            val customizeRoot = LayoutInflater.from(it)
                .inflate(R.layout.block_add_customize_keyboard, null)
            customizeKeyboardPopup =
                DialogUtil.createPopupWindowWithAlpha(it, customizeRoot, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f)
            val block = customizeRoot.findViewById<ViewGroup>(R.id.block_add_customize_keyboard)
            val keyCustomize1 = customizeRoot.findViewById<CheckBox>(R.id.key_customize_1)
            val keyCustomize2 = customizeRoot.findViewById<CheckBox>(R.id.key_customize_2)
            val keyCustomize3 = customizeRoot.findViewById<CheckBox>(R.id.key_customize_3)
            val keyCustomize4 = customizeRoot.findViewById<CheckBox>(R.id.key_customize_4)
            val keyCustomize5 = customizeRoot.findViewById<CheckBox>(R.id.key_customize_5)
            val keyCustomize6 = customizeRoot.findViewById<CheckBox>(R.id.key_customize_6)
            val keyCustomize7 = customizeRoot.findViewById<CheckBox>(R.id.key_customize_7)
            val keyCustomize8 = customizeRoot.findViewById<CheckBox>(R.id.key_customize_8)

            val keyCustomizeList = mutableListOf<CheckBox>()
            keyCustomizeList.add(keyCustomize1)
            keyCustomizeList.add(keyCustomize2)
            keyCustomizeList.add(keyCustomize3)
            keyCustomizeList.add(keyCustomize4)
            keyCustomizeList.add(keyCustomize5)
            keyCustomizeList.add(keyCustomize6)
            keyCustomizeList.add(keyCustomize7)
            keyCustomizeList.add(keyCustomize8)

            val close1 = customizeRoot.findViewById<ImageView>(R.id.close1)
            val close2 = customizeRoot.findViewById<ImageView>(R.id.close2)
            val close3 = customizeRoot.findViewById<ImageView>(R.id.close3)
            val close4 = customizeRoot.findViewById<ImageView>(R.id.close4)
            val close5 = customizeRoot.findViewById<ImageView>(R.id.close5)
            val close6 = customizeRoot.findViewById<ImageView>(R.id.close6)
            val close7 = customizeRoot.findViewById<ImageView>(R.id.close7)
            val close8 = customizeRoot.findViewById<ImageView>(R.id.close8)

            val closeList = mutableListOf<ImageView>()
            closeList.add(close1)
            closeList.add(close2)
            closeList.add(close3)
            closeList.add(close4)
            closeList.add(close5)
            closeList.add(close6)
            closeList.add(close7)
            closeList.add(close8)

            val confirm = customizeRoot.findViewById<Button>(R.id.confirm)
            // Confirm saves the eight texts and switches to the shortcut keyboard.
            confirm.setOnClickListener {
                onCustomizeConfirmed(
                    this,
                    keyCustomize1,
                    keyCustomize2,
                    keyCustomize3,
                    keyCustomize4,
                    keyCustomize5,
                    keyCustomize6,
                    keyCustomize7,
                    keyCustomize8,
                    it
                )
            }

            keyCustomize1.text = MmkvManager.getProcessor("customize")
                .getString(CustomizeProcessor.customizeKey1, "")
            keyCustomize2.text = MmkvManager.getProcessor("customize")
                .getString(CustomizeProcessor.customizeKey2, "")
            keyCustomize3.text = MmkvManager.getProcessor("customize")
                .getString(CustomizeProcessor.customizeKey3, "")
            keyCustomize4.text = MmkvManager.getProcessor("customize")
                .getString(CustomizeProcessor.customizeKey4, "")
            keyCustomize5.text = MmkvManager.getProcessor("customize")
                .getString(CustomizeProcessor.customizeKey5, "")
            keyCustomize6.text = MmkvManager.getProcessor("customize")
                .getString(CustomizeProcessor.customizeKey6, "")
            keyCustomize7.text = MmkvManager.getProcessor("customize")
                .getString(CustomizeProcessor.customizeKey7, "")
            keyCustomize8.text = MmkvManager.getProcessor("customize")
                .getString(CustomizeProcessor.customizeKey8, "")
            // One-element and three-element arrays let the click handlers change these values in
            // place.
            val str = arrayOf("")

            val checkStrs = arrayOfNulls<String>(3)

            // Slot 1 starts selected and its saved keys are checked, the same work onKeyComboClick
            // does for a slot picked later.
            keyCustomize1.isChecked = true
            close1.visibility = View.VISIBLE
            for (index in MyStringUtil.splitPlusSeparated(keyCustomize1.text.toString()).indices) {
                val checkStr = MyStringUtil.splitPlusSeparated(keyCustomize1.text.toString())[index]
                for (i in 0 until block.childCount) {
                    val child = block.getChildAt(i)
                    if (child is CheckBox) {
                        val childCheckBox = child as CheckBox
                        if (childCheckBox.tag.toString() == checkStr) {
                            childCheckBox.isChecked = true
                        }
                    }
                }

                if ("" != checkStr) {
                    checkStrs[index] = checkStr
                }
            }
            val listener = View.OnClickListener {
                onCheckBoxChanged(
                    checkStrs, keyCustomize1,
                    keyCustomize2,
                    keyCustomize3,
                    keyCustomize4,
                    keyCustomize5,
                    keyCustomize6,
                    keyCustomize7,
                    keyCustomize8,
                    it
                )
            }
            // Only visible key boxes get the key listener. setOnClickListener replaces an earlier
            // listener, so a slot box that is also a visible child of block ends up with the slot
            // listener set below.
            for (i in 0 until block.childCount) {
                val child = block.getChildAt(i)
                if (child.visibility == View.VISIBLE) {
                    child.setOnClickListener(listener)
                }
            }
            val listener2 = View.OnClickListener {
                onKeyComboClick(closeList, keyCustomizeList, str, block, checkStrs, it)
            }
            keyCustomizeList.forEach {
                it.setOnClickListener(listener2)
            }
            val listener3 = View.OnClickListener {
                onKeyCloseClick(
                    keyCustomize1,
                    keyCustomize2,
                    keyCustomize3,
                    keyCustomize4,
                    keyCustomize5,
                    keyCustomize6,
                    keyCustomize7,
                    keyCustomize8,
                    checkStrs,
                    block,
                    it
                )
            }
            closeList.forEach {
                it.setOnClickListener(listener3)
            }
            customizeKeyboardPopup?.setOnDismissListener {
                noop()
            }
            // Not focusable, so the popup does not take input focus; it slides up from the bottom
            // edge without clipping.
            customizeKeyboardPopup?.isFocusable = false
            customizeKeyboardPopup?.isClippingEnabled = false
            customizeKeyboardPopup?.animationStyle = R.style.WindowAnimBottomToTop
            customizeKeyboardPopup?.showAtLocation(customizeRoot, Gravity.BOTTOM, 0, 0)
        }
    }

    fun isKeyCustomizeShown():Boolean {
        return keyCustomizeShown
    }

    /**
     * Replaces any end-control dialog. layoutType goes where other dialogs pass the button text
     * resource, and showType becomes the confirm code for onTipDialogConfirm. Show and dismiss are
     * reported as status 4006.
     */
    fun showEndControlDialog(tips: String, layoutType:Int, showType: Int) {
        activity?.let {
            disconnectDialog?.dismiss()
            disconnectDialog =
                DialogUtil.createTitledConfirmDialogWithResId(it, tips,layoutType,false, "remote_end_control") {
                    onTipDialogConfirm(showType, it)
                }
            disconnectDialog?.setOnShowListener {
                onDialogShow(it)
            }
            disconnectDialog?.setOnDismissListener {
                onDialogDismiss(it)
            }
            ScreenUtil.adjustDialog(disconnectDialog)
            if (disconnectDialog != null && !disconnectDialog!!.isShowing) {
                disconnectDialog?.show()
            }
        }
    }

    private var secondaryPopup: PopupWindow? = null

    private var extraPopup: PopupWindow? = null

    private var pendingShow = false

    /**
     * 处理受控插件续费弹窗
     * 包含权限检查、产品状态检查和弹窗显示逻辑
     * @param type 弹窗类型
     * @param plugin 产品信息模型
     */

    fun handleControlledPluginExpireDialog(type: Int, plugin: ProductInfoModel) {
        // Expiry prompt for one controlled plugin in a chain. Every check that rejects the plugin
        // calls showNextProductDialog so the next queued plugin is tried, and the dialog's dismiss
        // does the same.
        activity?.let { act ->

            // 1. 关闭已存在的弹窗
            var isStop = false
            confirmDialog2?.let {
                if (it.isShowing) {
                    it.dismiss()
                    isStop = true
                }
                confirmDialog2 = null
            }

            // 类型3，或类型1且没有关闭已有弹窗时，只调整布局，不再弹窗
            if (type == 3 || (!isStop && type == 1)) {
                ScreenUtil.adjustLayout(act)
                return
            }

            LogX.i("handleControlledPluginExpireDialog", "plugin = $plugin")

            // 2. 检查产品名称是否有效
            val productName = getProductName(plugin.productId)
            if (productName.isBlank()) {
                LogX.d("handleControlledPluginExpireDialog", "not support product,  pluginId = ${plugin.productId}")
                showNextProductDialog()
                return
            }

            // 3. 检查产品是否已过期
            if (plugin.productStatus != 3) {
                LogX.i("handleControlledPluginExpireDialog", "not expire, return")
                showNextProductDialog()
                return
            }

            // 4. 检查是否已点击"不再提示"
            val mmkv = MmkvManager.getProcessor("remote")
            // Any stored time above 0 means not-remind was chosen once, which stops this product's
            // prompt for good; the time itself is not compared.
            val hadShow =
                mmkv.getLong(RemoteProcessor.controlledPluginExpireTipTimeKey + "_" + plugin.productId.number, 0)

            if (hadShow > 0) {
                LogX.i("handleControlledPluginExpireDialog", "had click noMind ,return")
                showNextProductDialog()
                return
            }

            // 5. 检查XP产品的特殊权限逻辑
            if (Center.ProductID.PROD_XP_CONTROL == plugin.productId
                && !RemotePageConfig.instance.isSessionFlagSet()
            ) {
                LogX.i("handleControlledPluginExpireDialog", "pluginId = ${plugin.productId}, return by not XP")
                showNextProductDialog()
                return
            }

            // 6. 检查游戏/性能账号的特殊逻辑
            if ((
                        ProductHelper.isProductAvailable(Center.ProductID.PROD_GAME) &&
                                (Center.ProductID.PROD_HIGH_PERF == plugin.productId || Center.ProductID.PROD_GAME_CONTROL == plugin.productId)
                        ) ||
                (
                        ProductHelper.isProductAvailable(Center.ProductID.PROD_PERF) &&
                                (
                                        Center.ProductID.PROD_HIGH_PERF == plugin.productId
                                                || Center.ProductID.PROD_GAME_CONTROL == plugin.productId

                                                || Center.ProductID.PROD_4_4_4_COLOR == plugin.productId
                                                || Center.ProductID.PROD_DIGITAL_PANEL == plugin.productId
                                                || Center.ProductID.PROD_VIRTUAL_SCREEN == plugin.productId
                                                || Center.ProductID.PROD_MULTI_SCREEN == plugin.productId
                                        )
                        )
            ) {
                LogX.i("handleControlledPluginExpireDialog", "pluginId = ${plugin.productId}, return by game/pref account")
                LogX.i(
                    "handleControlledPluginExpireDialog",
                    "PROD_GAME = ${
                        ProductHelper.isProductAvailable(Center.ProductID.PROD_GAME)
                    }"
                )
                LogX.i(
                    "handleControlledPluginExpireDialog",
                    "PROD_PERF = ${
                        ProductHelper.isProductAvailable(Center.ProductID.PROD_PERF)
                    }"
                )
                showNextProductDialog()
                return
            }

            // 7. 检查画质设置
            val userRateRefreshValue = RemoteDataFound.getControlledInt (
                id = "remote",
                key = RemoteProcessor.userRateRefreshKey
            )

            LogX.i(
                "handleControlledPluginExpireDialog",
                "pluginId = ${plugin.productId}" +
                        "   getStartRemoteQualityType = ${QualitySelectHelper.getQualityMode()}"
            )

            // High performance is skipped when quality mode is 3, when the mode is 2 without
            // normal VIP, or in a session without the session flag whose stored refresh mode is 2.
            if (Center.ProductID.PROD_HIGH_PERF == plugin.productId &&
                (
                        (3 == QualitySelectHelper.getQualityMode())
                                || 
                                (2 == QualitySelectHelper.getQualityMode() && !ProductHelper.isProductAvailable(
                            Center.ProductID.PROD_VIP_NORMAL
                        ))
                                || 
                                (!RemotePageConfig.instance.isSessionFlagSet() && (2 == userRateRefreshValue))
                        )
            ) {
                LogX.i("handleControlledPluginExpireDialog", "PROD_HIGH_PERF will be checked...")
                showNextProductDialog()
                return
            }

            // 8. 检查虚拟屏幕
            val virtualScreenKey = RemoteProcessor.virtualScreenPrivateKey
            val virtualScreenNum = RemoteDataFound.getControlledInt (
                id = "remote",
                key = virtualScreenKey
            )
            LogX.i("handleControlledPluginExpireDialog", "virtualScreenNum = ${virtualScreenNum}")
            // The virtual screen plugin is skipped while a stored virtual screen count above 0
            // exists.
            if ((Center.ProductID.PROD_VIRTUAL_SCREEN == plugin.productId && virtualScreenNum > 0)) {
                LogX.i("handleControlledPluginExpireDialog", "PROD_VIRTUAL_SCREEN will be checked...")
                showNextProductDialog()
                return
            }

            // 9. 显示弹窗
            GlobalScope.launch(Dispatchers.Main) {
                // Runs after 150 ms on the main thread. The field is shared with
                // handleDisconnectDelayDialog, and a dialog already in it is reused rather than
                // rebuilt.
                delay(150)

                // 创建弹窗
                if (tipDialog == null) {
                    tipDialog = DialogUtil.createDialogWithWidth(
                        act,
                        R.layout.layout_pluins_outdate,
                        "remote_controlled_plugin_expired"
                    )
                }

                tipDialog?.let {
                    it.setCanceledOnTouchOutside(false)

                    // 获取UI组件
                    val ivClose = it.findViewById<ImageView>(R.id.iv_close)
                    val tvNotNotice = it.findViewById<TextView>(R.id.tv_not_notice)
                    val btnOk = it.findViewById<Button>(R.id.btn_ok)
                    val tvTitle = it.findViewById<TextView>(R.id.tv_title)
                    val tvContent = it.findViewById<TextView>(R.id.tv_content)
                    val ivIcon = it.findViewById<ImageView>(R.id.ivPluginIcon)

                    // 设置关闭按钮
                    ivClose?.setOnClickListener {
                        // The close icon calls the handler with type 3.
                        handleControlledPluginExpireDialog(3, plugin)
                    }

                    val drawableTipSelected =
                        ContextCompat.getDrawable(act, R.drawable.icon_on_device)
                    val drawableTipUnSelected =
                        ContextCompat.getDrawable(act, R.drawable.icon_off_device)

                    drawableTipSelected?.setBounds(
                        0, 0, drawableTipSelected.minimumWidth, drawableTipSelected.minimumHeight
                    )
                    drawableTipUnSelected?.setBounds(
                        0, 0, drawableTipUnSelected.minimumWidth, drawableTipUnSelected.minimumHeight
                    )

                    // tag 保存“不再提示”的勾选状态，点击时取反
                    tvNotNotice?.setOnClickListener {
                        // The tag holds "true" or "false" as text and must be a String. A click
                        // flips it: "false" becomes "true" with icon_off_device, and "true"
                        // becomes "false" with icon_on_device.
                        val tag = tvNotNotice.tag as String
                        val isNoMind = tag.toBoolean()
                        tvNotNotice.compoundDrawablePadding = ScreenUtil.dpToPx(act, 6f)

                        if (!isNoMind) {
                            tvNotNotice.setCompoundDrawables(drawableTipUnSelected, null, null, null)
                        } else {
                            tvNotNotice.setCompoundDrawables(drawableTipSelected, null, null, null)
                        }

                        tvNotNotice.tag = "" + !isNoMind
                    }
                    // 设置弹窗消失监听
                    tipDialog?.setOnDismissListener {
                        // On dismiss, a tag of "true" stores the current time under the product's
                        // key, which blocks later prompts; then the chain moves on.
                        val boolean =
                            tvNotNotice?.tag?.toString()?.toBoolean() ?: false

                        if (boolean) {
                            MmkvManager.getProcessor("remote").putLong(
                                RemoteProcessor.controlledPluginExpireTipTimeKey + "_" + plugin.productId.number,
                                Date().time
                            )
                        }

                        showNextProductDialog()
                    }

                    // 设置标题
                    tvTitle?.text = act.getString(
                        R.string.plugin_controlled_already_expired,
                        getProductName(plugin.productId),
                        dateFormat.format(Date(plugin.productExpireTimeNew * 1000L))
                    )

                    // 设置内容
                    tvContent?.text = act.getString(
                        R.string.plugin_will_expired_desc,
                        getProductName(plugin.productId)
                    )

                    // 设置按钮文本
                    btnOk?.text = act.getString(R.string.pluin_extend_now)

                    // 设置图标
                    ivIcon?.setImageResource(getProductIcon(plugin.productId))

                    // 设置立即续费按钮
                    btnOk?.setOnClickListener {

                        // Renewing opens the plugin page for this product number; the dialog stays
                        // open.
                        val url = String.format(
                            JsUtil.URL_PLUIN_COMMON_URL,
                            plugin.productId.number,
                            0
                        )
                        JsUtil.startH5Pay(url, "")

                    }

                    // 显示弹窗
                    tipDialog?.show()
                }
            }
        }
    }

    /**
     * 发送信号请求（重写基类方法）
     */
    override fun onVoiceSwitch() {
        // Forwards signal status 3002 to RemoteSignalConfig.
        RemoteSignalConfig.instance.onReq(
            SignalReqEvent.Builder().apply {
                reqStatus = 3002}.build()
        )
    }

    var stateFlag = false

    var commonDialog: Dialog? = null

    var overseaDisconnectCountdownDialog: OverseaDisconnectCountdownDialog? = null

    var toolPopup: PopupWindow? = null

    var morePopup: PopupWindow? = null

    var warningDialog: Dialog? = null

    /**
     * Renewal prompt of handleControlledPluginRenewDialog.
     */
    private var pluinBuyDialog: Dialog? = null

    fun handleControlledPluginRenewDialog(type: Int, productInfo: ProductInfoModel) {
        // Renewal prompt for a controlled plugin about to expire, chained like the expiry prompt
        // so that rejections move on to the next queued plugin. Nothing runs without an activity.
        val itemActivity = activity ?: return
        var isCurrenKeymap = false
        pluinBuyDialog?.apply {
            if (isShowing) {
                dismiss()
                isCurrenKeymap = true
            }
            pluinBuyDialog = null
        }
        // Same type rule; the close path hides the system UI instead of refreshing the screen.
        if (type == 3 || (type == 1 && !isCurrenKeymap)) {
            ScreenUtil.hideSystemUI(itemActivity)
            return
        }
        LogX.infoWithTag("handlePluginBuyDialog", "plugin = $productInfo")
        // supportPlugin is true when the product has no name, and that rejects it.
        val supportPlugin = getProductName(productInfo.productId).isBlank()
        // 不支持的插件，不展示窗口
        if (supportPlugin) {
            LogX.errorWithTag("handleControlledPluginExpireDialog", "not support product,  pluginId = ${productInfo.productId}")
            showNextProductDialog()
            return
        }

        // 已经过期，不展示窗口
        if (productInfo.productStatus == 3) {
            LogX.infoWithTag("handlePluginBuyDialog", "it is expire ,return ")
            showNextPluginDialog()
            return
        }
        val kvRemote = MmkvManager.getProcessor("remote")
        // Any stored not-remind time stops this product's prompt; pluginBuyTipDeltaDay only bounds
        // the day window below.
        val showNoMindTime = kvRemote.getLong(RemoteProcessor.pluginBuyTipTimeKey + "_" + productInfo.productId.number, 0L)
        val pluginBuyTipDeltaDay = getPluginExpiresDays()
        if (showNoMindTime > 0) {
            LogX.infoWithTag("handlePluginBuyDialog", "no setting and had click nomind ,return ")
            showNextPluginDialog()
            return
        }
        // Days from now to expiry must lie between 0 and the setting. With a setting of 7, 5 days
        // left shows the prompt, 8 days is too early, and a passed expiry gives a negative count
        // and is skipped.
        val customTime = TimeUtil.daysBetween(System.currentTimeMillis(), productInfo.productExpireTimeNew * 1000L)
        LogX.infoWithTag("handlePluginBuyDialog", "days = $customTime  id = ${productInfo.productId}")
        // 没有到设置的时间
        if (customTime > pluginBuyTipDeltaDay || customTime < 0L) {
            LogX.infoWithTag("handlePluginBuyDialog", "pre nomind time is less than setting ,return")
            showNextPluginDialog()
            return
        }
        if (ProductID.PROD_XP_CONTROL == productInfo.productId) {
            if (!RemotePageConfig.instance.isSessionFlagSet()) {
                LogX.infoWithTag("handlePluginBuyDialog", "pluginId = ${productInfo.productId}, return by not XP")
                showNextPluginDialog()
                return
            }
        }
        // 游戏或质量优先，游戏控制或高性能，不再弹窗提示
        if ((ProductHelper.isProductAvailable(ProductID.PROD_GAME)
                        && (ProductID.PROD_HIGH_PERF == productInfo.productId || ProductID.PROD_GAME_CONTROL == productInfo.productId))
                || (ProductHelper.isProductAvailable(ProductID.PROD_PERF) && (ProductID.PROD_HIGH_PERF == productInfo.productId || ProductID.PROD_GAME_CONTROL == productInfo.productId || ProductID.PROD_4_4_4_COLOR == productInfo.productId || ProductID.PROD_DIGITAL_PANEL == productInfo.productId
                        || ProductID.PROD_VIRTUAL_SCREEN == productInfo.productId || ProductID.PROD_MULTI_SCREEN == productInfo.productId))
        ) {
            LogX.infoWithTag("handlePluginBuyDialog", "pluginId = ${productInfo.productId}, return by game/pref account")
            LogX.infoWithTag("handlePluginBuyDialog", "PROD_GAME = ${ProductHelper.isProductAvailable(ProductID.PROD_GAME)}")
            LogX.infoWithTag("handlePluginBuyDialog", "PROD_PERF = ${ProductHelper.isProductAvailable(ProductID.PROD_PERF)}")
            showNextPluginDialog()
            return
        }
        GlobalScope.launch(Dispatchers.Main) {
            delay(150)
            // Runs after 150 ms. The field was cleared at the start, so a new dialog is normally
            // built. Its content becomes a fresh binding, so texts and listeners belong to the
            // current plugin.
            if (pluinBuyDialog == null) pluinBuyDialog = DialogUtil.createDialogWithWidth(itemActivity, R.layout.layout_pluins_outdate, "remote_controlled_plugin_due_soon")
            pluinBuyDialog?.setCanceledOnTouchOutside(false)
            val dialogBinding = LayoutPluinsOutdateBinding.inflate(pluinBuyDialog!!.layoutInflater)
            pluinBuyDialog?.setContentView(dialogBinding.root)
            // This button listener is replaced further down by the payment listener, since
            // setOnClickListener keeps only the last one; the close icon still closes through type
            // 3.
            dialogBinding.btnOk.setOnClickListener {
                handleControlledPluginRenewDialog(3, productInfo)
            }
            var noticeView = dialogBinding.tvNotNotice
            dialogBinding.ivClose.setOnClickListener {
                handleControlledPluginRenewDialog(3, productInfo)
            }
            // Runs only if the activity field is still set when the delay ends.
            activity?.apply {
                val noticeLeftOnDrawable =
                    ContextCompat.getDrawable(itemActivity, com.valdeto.desktop.host_module.R.drawable.icon_on_device)
                noticeLeftOnDrawable?.setBounds(0, 0, noticeLeftOnDrawable.minimumWidth, noticeLeftOnDrawable.minimumHeight)
                val noticeLeftOffDrawable =
                    ContextCompat.getDrawable(itemActivity, com.valdeto.desktop.host_module.R.drawable.icon_off_device)
                noticeLeftOffDrawable?.setBounds(0, 0, noticeLeftOffDrawable.minimumWidth, noticeLeftOffDrawable.minimumHeight)
                // Same toggle as the expiry prompt: "false" becomes "true" with icon_off_device,
                // and back.
                val dialogInterface = { noticeTextView: TextView ->
                    val tag = noticeTextView.tag as String
                    val isNoticeLeft = java.lang.Boolean.parseBoolean(tag)
                    noticeTextView.compoundDrawablePadding = ScreenUtil.dp2px(itemActivity, 6f)
                    if (!isNoticeLeft) {
                        noticeTextView.setCompoundDrawables(noticeLeftOffDrawable, null, null, null)
                    } else {
                        noticeTextView.setCompoundDrawables(noticeLeftOnDrawable, null, null, null)
                    }
                    noticeTextView.tag = (!isNoticeLeft).toString()
                }
                noticeView.setOnClickListener {
                    dialogInterface(noticeView)
                }
                // A tag of "true" stores the current time under the product's key, then the next
                // queued plugin is tried.
                pluinBuyDialog?.setOnDismissListener {
                    val tag = noticeView?.tag
                    val isNoMindChecked = noticeView != null && tag != null && java.lang.Boolean.parseBoolean(tag.toString())
                    if (isNoMindChecked) {
                        MmkvManager.getProcessor("remote").putLong(
                            RemoteProcessor.pluginBuyTipTimeKey + "_" + productInfo.productId.number,
                            System.currentTimeMillis()
                        )
                    }
                    showNextPluginDialog()
                }
                dialogBinding.tvTitle.text = itemActivity.getString(R.string.pluin_outdate_coming_tip, getProductName(productInfo.productId), dateFormat.format(Date(productInfo.productExpireTimeNew * 1000L)))
                dialogBinding.tvContent.text = itemActivity.getString(R.string.plugin_will_expired_desc, getProductName(productInfo.productId))
                dialogBinding.btnOk.text = itemActivity.getString(R.string.pluin_extend_now)
                dialogBinding.ivPluginIcon?.setImageResource(getProductIcon(productInfo.productId))
                // Renewing opens the plugin page and leaves the dialog open.
                dialogBinding.btnOk.setOnClickListener {
                    JsUtil.startH5Pay(String.format(JsUtil.URL_PLUIN_COMMON_URL, productInfo.productId.number, 0), "")
                }
                pluinBuyDialog?.show()
            }
        }
    }

    private var data: Any? = null

    /**
     * 安卓端支持无障碍的提供
     */
    private var guideDialog: Dialog? = null

    /**
     * Prompts to upgrade the controlled side. The ToDeskIn check returns first when its type is 3.
     * Otherwise the shared type rule applies, and showing also needs a known peer version and an
     * expired not-remind period.
     */
    fun handleControlledUpgradeDialog(state: Int) {
        if (EnumClientType.Client_ToDeskIn.type == 3) {
            return
        }
        var act = activity ?: return
        var hasShow = false
        val dialog = controlUpdateDialog
        if (dialog != null) {
            if (dialog.isShowing) {
                hasShow = true
                dialog.dismiss()
            }
            controlUpdateDialog = null
        }
        if (state == 3 || (state == 1 && !hasShow)) {
            ScreenUtil.refreshScreen(act)
            return
        }
        if (UserPref.getUserCode() == null) {
            LogX.info("handleControlledUpgradeDialog getControlVersion is null,return")
            return
        }
        // A setting of -1 with any stored time never shows again. Otherwise the days from the
        // stored time to now must reach the setting, so a click 3 days ago with a setting of 7
        // stays silent. With nothing stored, the span counts from time 0.
        val preNoMindTime =
            MmkvManager.getProcessor("remote").getLong(
                RemoteProcessor.controlledUpdateTipTimeKey,
                0
            )
        val settingNomindDay = getControlledUpgradeDay()
        val curretnTime = Date().time
        if (settingNomindDay == -1 && preNoMindTime > 0) {
            LogX.info("handleControlledUpgradeDialog no setting and had click nomind ,return")
            return
        }
        var timeInterval = TimeUtil.daysBetween(preNoMindTime, curretnTime)
        if (timeInterval < settingNomindDay) {
            LogX.info("handleControlledUpgradeDialog pre nomind time is less than setting ,return")
            return
        }

        /**
         * 关闭远控权限低级版弹框Deskin
         */
        fun onLowDeskinCloseClick(dialog: RemoteDialogConfig, v: View) {
            dialog.handleControlledUpgradeDialog(3)
        }


        /**
         * 关闭远控权限低级版弹框
         */
        fun onLowCloseClick(dialog: RemoteDialogConfig, v: View) {
            dialog.handleControlledUpgradeDialog(3)
        }

        /**
         * 关闭远控权限高级版弹框Deskin
         */
        fun onHighDeskinCloseClick(dialog: RemoteDialogConfig, v: View) {
            dialog.handleControlledUpgradeDialog(3)
        }

        /**
         * 升级按钮Deskin点击事件
         */
        fun onDeskinUpdateClick(dialog: RemoteDialogConfig, view: View) {
            // Update asks the server to upgrade the peer, passing this user's id and the
            // controlled id and password, then closes.
            val req = ReqUpdateHost21(
                UserPref.getId(),
                ControlConnector.getInstance().controlledId,
                ControlConnector.getInstance().controlledPass
            )
            ProtoHelper.getInstance().sendAsync(req, null)
            dialog.handleControlledUpgradeDialog(3)
        }

        /**
         * 关闭远控权限高级版弹框
         */
        fun onHighCloseClick(dialog: RemoteDialogConfig, v: View) {
            dialog.handleControlledUpgradeDialog(3)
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
            dialog.handleControlledUpgradeDialog(3)
        }

        /**
         * 稍后点击事件
         */
        fun onLaterClick(config: RemoteDialogConfig, view: View) {
            config.handleControlledUpgradeDialog(3)
        }

        // Flips the not-remind tag: "false" becomes "true" with the off icon, and back.
        fun toggleDeviceIcon(
            tvNotNotice: TextView,
            act: Activity,
            iconOffDevice: Drawable?,
            iconOnDevice: Drawable?,
            it: View,
        ) {
            var show = (tvNotNotice.tag as String).toBoolean()
            tvNotNotice.compoundDrawablePadding = ScreenUtil.dp2px(act, 6f)
            if (!show) {
                tvNotNotice.setCompoundDrawables(iconOffDevice, null, null, null)
            } else {
                tvNotNotice.setCompoundDrawables(iconOnDevice, null, null, null)
            }
            tvNotNotice.tag = "${!show}"
        }

        // Has two parameters, so it does not clash with the class's onDialogDismiss. A tag of
        // "true" stores the current time as the start of the not-remind period.
        fun onDialogDismiss(tvNotNotice: TextView?, di: DialogInterface) {
            var show = tvNotNotice?.tag?.toString()?.toBoolean() ?: false
            if (show) {
                MmkvManager.getProcessor("remote")
                    .putLong(RemoteProcessor.controlledUpdateTipTimeKey, Date().time)
            }
        }
        // After 150 ms, versionCompareResult picks the layout. 1 gives the low layout, whose
        // single button closes it. 2 gives the high layout with cancel and update. Any other value
        // returns without a dialog. ivClose and tvNotNotice are assigned in every branch that
        // continues.
        GlobalScope.launch(Dispatchers.Main) {
            val ivClose: ImageView
            val tvNotNotice: TextView
            delay(150)
            when (versionCompareResult) {
                1 -> {
                    // controlUpdateDialog was cleared above, so a new dialog is normally built
                    // here.
                    if (controlUpdateDialog == null) {
                        controlUpdateDialog = DialogUtil.createDialogWithWidth(
                            act, if (EnumClientType.Client_ToDeskIn.type == 3)
                                R.layout.layout_deskin_accessibility_upgrade_low
                            else
                                R.layout.layout_accessibility_upgrade_low,
                            "remote_upgrade_controlled_version_with_upgrade_button"
                        )
                    }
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
                        controlUpdateDialog = DialogUtil.createDialogWithWidth(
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
            ivClose.setOnClickListener {
                onLaterClick(this@RemoteDialogConfig, it)
            }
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
                tvNotNotice.setOnClickListener {
                    toggleDeviceIcon(tvNotNotice, act, iconOffDevice, iconOnDevice, it)
                }
                controlUpdateDialog?.setOnDismissListener {
                    onDialogDismiss(tvNotNotice, it)
                }
                // For ToDeskIn type 3, only Android peers get the dialog; other clients always get
                // it.
                if (EnumClientType.Client_ToDeskIn.type == 3) {
                    if (RemotePageConfig.instance.isAndroidDevice()) {
                        controlUpdateDialog?.show()
                    }
                } else {
                    controlUpdateDialog?.show()
                }
            }
        }
    }

    var subPopupWindow: PopupWindow? = null

    var popupView: View? = null

    fun handleCustomizeKeyboardDialog(mode: Int) {
        // Shortcut keyboard of the eight saved keys, using the same type rule as the guides.
        // Opening reports status 4001 with the popup's height (1 dp when there is no popup).
        // Closing reports 4001 with height 0 and hides the soft keyboard.
        val context = activity ?: return
        val needRefreshTip = sidePopup?.run {
            val showing = if (this.isShowing) {
                this.dismiss()
                true
            } else {
                false
            }
            sidePopup = null
            showing
        } ?: false
        //mode=3收起；mode=1仅在原先已显示时重新弹出，否则收起
        if (mode != 3 && (mode != 1 || needRefreshTip)) {
            val view = LayoutInflater.from(context).inflate(R.layout.block_customize_keyboard, null)
            val manager: GridLayoutManager
            // Both orientations use four columns; only the popup height dimension differs.
            if (ScreenUtil.isPortrait(context)) {
                manager = GridLayoutManager(context, 4)
                sidePopup = DialogUtil.createPopupWindowWithAlpha(context, view, -1,
                    ResourceUtil.getDimensionDp(R.dimen.blockCustomizeKeyboardHeight).toInt(), 1f)
            } else {
                manager = GridLayoutManager(context, 4)
                sidePopup = DialogUtil.createPopupWindowWithAlpha(context, view, -1,
                    ResourceUtil.getDimensionDp(R.dimen.blockCustomizeKeyboardHeightLand).toInt(), 1f)
            }
            view.findViewById<CheckBox>(R.id.default_keyboard).setOnClickListener { onDefaultKeyboardClick(this, it) }
            view.findViewById<CheckBox>(R.id.key_expand).setOnClickListener { onKeyExpandClick(this, it) }
            view.findViewById<CheckBox>(R.id.key_hide).setOnClickListener { onKeyHideClick(this, it) }
            val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
            recyclerView.layoutManager = manager
            val list = getCustomizeKeys()
            val adapter = CustomizeKeyAdapter(context, list, R.layout.item_customize_key)
            // A key tap sends the key or combination through onCustomizeKeyClick.
            adapter.setOnItemClickListener { holder, data -> onCustomizeKeyClick(holder, data) }
            recyclerView.adapter = adapter
            // Not focusable and unclipped, so input focus stays with the activity and the popup
            // may extend past the screen bounds.
            sidePopup?.isFocusable = false
            sidePopup?.isClippingEnabled = false
            sidePopup?.animationStyle = R.style.WindowAnimBottomToTop
            sidePopup?.showAtLocation(view, Gravity.BOTTOM, 0, 0)
            callback?.run {
                onConfigListener(
                    DialogResEvent.Builder().apply {
                        resStatus = 4001
                        keyboardHeight = sidePopup?.height ?: ScreenUtil.dp2px(context, 1f)
                    }.build()
                )
            }
        } else {
            callback?.run {
                onConfigListener(
                    DialogResEvent.Builder().apply {
                        resStatus = 4001
                        keyboardHeight = 0
                    }.build()
                )
            }
            ScreenUtil.hideSoftKeyboard(context)
        }
    }

    /**
     * Handles the bus actions registered in initConfig; a null action is ignored and unknown
     * actions do nothing.
     */
    override fun onBusEvent(action: String?, extras: Bundle?) {
        action ?: return
        when (action) {
            "bus_event_virtual_screen" -> startVirtualScreen(extras?.getString("bus_event_virtual_screen", "1") ?: "1")//虚拟屏幕

            "bus_virtual_screen_result" -> {//虚拟屏幕结果
                // Bundle.getInt gives 0 for a missing key, so only missing extras leave screenNum
                // null. The pending screen-waiting message and dialog are cleared in every case.
                val screenNum = extras?.getInt("virtualScreenNum")

                if (screenNum != null) {
                    // A positive count toasts. The count, including 0, is stored in connectState
                    // and under the virtual screen key.
                    if (screenNum > 0) {
                        val string = BaseAppUtil.getContext().getString(R.string.virtual_screen_extend_suc)
                        val msg = String.format(string, screenNum)
                        ToastUtil.showCenterToast(msg)
                    }
                    connectState = screenNum
                    RemoteDataFound.setInt("remote", RemoteProcessor.virtualScreenPrivateKey, screenNum)
                }
                clearPendingMessage()
            }

            "bus_virtual_screen_result_failed" -> {//虚拟屏幕请求失败
                clearPendingMessage()
            }

            "bus_privacy_screen_result" -> {
                val status = extras?.getInt("status")
                val blackStatus = extras?.getInt("blackScreenStatus")

                // Only a SUCCESS status updates the choices. blackStatus 0 also stores 0 under the
                // virtual screen key, 1 stores 1 under the private key, and 2 stores nothing.
                if (status == Session.RemoteBlackScreenResultEvent.Status.SUCCESS_VALUE) {
                    // The three privacy keys (off, on, forbid) are built again with none selected
                    // before one is selected, so at most one stays selected. A null blackStatus
                    // leaves none selected.
                    buildPrivacyScreenKeys(-1)
                    when {
                        blackStatus == null -> Unit
                        blackStatus == 0 -> {
                            privacyScreenKeys[0].setSelected(true)
                            RemoteDataFound.setInt("remote", RemoteProcessor.virtualScreenPrivateKey, 0)
                            ToastUtil.showCenterToast(BaseApplication.getStr(R.string.virtual_screen_controlled_quit))
                        }
                        blackStatus == 1 -> {
                            RemoteDataFound.setInt("remote", RemoteProcessor.remotePrivateKey, 1)
                            privacyScreenKeys[1].setSelected(true)
                            ToastUtil.showCenterToast(BaseApplication.getStr(R.string.virtual_screen_controlled_open))
                        }
                        blackStatus == 2 -> {
                            privacyScreenKeys[2].setSelected(true)
                            ToastUtil.showCenterToast(BaseApplication.getStr(R.string.virtual_controlled_switch_tip))
                        }
                    }
                    adapter3?.notifyDataSetChanged()
                }
                clearPendingMessage()
            }

            "bus_remote_screen_change" -> {//屏幕切换
                try {
                    val screenList = GlobalStat.screenList
                    // When the list is missing, the old screens stay. Otherwise they are replaced
                    // by screenCount entries read by index. The adapter is notified and the
                    // virtual screen choices emptied either way; an exception is logged and stops
                    // the rest.
                    if (null != screenList) {
                        LogX.i(tag, "ScreenListTAG,  BUS_REMOTE_SCREEN_CHANGE选中的id====${screenList.screenid}cnt=${GlobalStat.screenList?.screenCount}")
                        this.screenList.clear()
                        val count = GlobalStat.screenList?.screenCount ?: 0
                        if (count > 0) {
                            for (index in 0 until count) {
                                val bean = screenList.getScreen(index)
                                this.screenList += bean
                                LogX.i(tag, "ScreenListTAG,  BUS_REMOTE_SCREEN_CHANGE 屏幕bean id====${bean.id}")
                            }
                        }
                    }
                    adapter?.notifyDataSetChanged()
                    virtualScreenKeys.clear()
                } catch (e: Exception) {
                    LogX.i(tag, "ScreenListTAG,  BUS_REMOTE_SCREEN_CHANGE,  error = $e")
                }
            }

            "bus_event_start_60hz" -> {
                startRate60Hz()
            }

            "update_mode_check_connect_type" -> checkPatternSwitched()

            "bus_event_start_origin_picture" -> {
                startOriginalQuality()
            }

            "bus_switch_to_high_performance_mode" -> {
                showPatternHighDialog(2)
            }

            "bus_switch_to_game_mode" -> {//游戏模式
                showPatternGameDialog(2)
            }

            "bus_event_forbid_virtual_screen" -> {//禁用虚拟屏
                startPrivacyScreen()
            }

            "bus_notify_check_global_plugin" -> {//从个人中心页面返回,检查全球节点插件

                // When the global plugin is now available, countDownTimer2 is cancelled and
                // displayMode is zeroed, so showOverseaDisconnectDialog starts nothing later. The
                // countdown dialog closes, and the callback gets 4008 and then, a second later,
                // 4009.
                val isAvailable = ProductHelper.isFunctionAvailable(Center.FunctionID.FUNC_GLOBAL_TRANS, UserPref.getVerifyCode())
                LogX.i(tag, "OverseaDisconnectCountdownTAG, 从个人中心页面返回,检查全球节点插件  isAvailable = $isAvailable")
                if (isAvailable) {
                    countDownTimer2?.run {
                        cancel()
                        countDownTimer2 = null
                    }
                    GlobalStat.displayMode = 0

                    activity?.run {
                        if (!isFinishing && !isDestroyed) {
                            // The dialog is only touched while the activity is neither finishing
                            // nor destroyed.
                            if (overseaCountdownDialog != null && overseaCountdownDialog!!.isShowing) {
                                overseaCountdownDialog!!.dismiss()
                            }
                        }
                    }
                    callback?.onConfigListener(
                        DialogResEvent.Builder().apply {
                            resStatus = 4008
                        }.build()
                    )

                    GlobalScope.launch(Dispatchers.Main) {
                        delay(1000)
                        callback?.onConfigListener(
                            DialogResEvent.Builder().apply {
                                resStatus = 4009
                            }.build()
                        )
                    }

                }
            }

            "function_concurrency_overrun" -> { //功能超限
                LogX.i(tag, "ProductGuideBuyTag,  功能超限,  extras = $extras")
                // Both the function bean and the over-limit list come from extras; without a
                // function id nothing is forwarded.
                if (null != extras) {
                    val functionIdParcelizeBean = extras.getParcelable<FunctionIdParcelizeBean>("function_concurrency_overrun")
                    val pluginConcurrentOverrunCommands = extras.getParcelableArrayList<PluginConcurrentOverrunBean>("function_concurrency_overrun_list_key")
                    val functionId = functionIdParcelizeBean?.functionId
                    if (null != functionId) {
                        notifyPluginConcurrentOverrun(functionId, pluginConcurrentOverrunCommands)
                    }
                }
            }

            "function_check_over_time" -> {//功能校验超时
                LogX.d(tag, "handleFunctionCheckOverTime,  功能校验超时,  extras = $extras")
                if (null != extras) {
                    val bean = extras.getParcelable<FunctionCheckOverTimeBean>("function_check_over_time")
                    handleFunctionCheckOverTime(bean)
                }
            }

            //业务服务器下发的推荐引导购买的动作
            "product_guided_purchase_by_server" -> {//业务服务器下发推荐引导购买
                LogX.i(tag, "ProductGuideBuyTag,  引导购买,  extras = $extras")
                if (null != extras) {
                    // When ToDeskIn's type is 3, the function is paid for directly. Otherwise six
                    // functions (global transfer, VIP, screen recorder, screen stream, virtual
                    // following, PC audio) get the package guide as a server request with type 2,
                    // and any other non-null function goes to the server plugin guide.
                    val functionIdParcelizeBean = extras.getParcelable<FunctionIdParcelizeBean>("product_guided_purchase_by_server")

                    if (EnumClientType.Client_ToDeskIn.type == 3) {
                        payForFunction(functionIdParcelizeBean?.functionId)
                    } else {
                        when (functionIdParcelizeBean?.functionId) {
                            Center.FunctionID.FUNC_GLOBAL_TRANS -> { //全球节点
                                handleProductPackageGuideBuyDialog(2, functionIdParcelizeBean!!.functionId, true)
                            }
                            Center.FunctionID.FUNC_VIP -> { // 会员
                                handleProductPackageGuideBuyDialog(2, functionIdParcelizeBean!!.functionId, true)
                            }
                            Center.FunctionID.FUNC_SCREEN_RECODER -> {//录屏
                                handleProductPackageGuideBuyDialog(2, functionIdParcelizeBean!!.functionId, true)
                            }
                            Center.FunctionID.FUNC_SCREEN_STREAM -> {//满帧
                                handleProductPackageGuideBuyDialog(2, functionIdParcelizeBean!!.functionId, true)
                            }
                            Center.FunctionID.FUNC_VIRTUAL_FOLLOWING -> {//扩屏
                                handleProductPackageGuideBuyDialog(2, functionIdParcelizeBean!!.functionId, true)
                            }
                            Center.FunctionID.FUNC_PC_AUDIO -> {//音频
                                handleProductPackageGuideBuyDialog(2, functionIdParcelizeBean!!.functionId, true)
                            }
                            else -> {
                                functionIdParcelizeBean?.functionId?.run {
                                    handlePluginBuyFromServer(2, this)
                                }
                            }
                        }
                    }
                }
            }

            "function_check_ultra_picture_success" -> {//功能校验超清画质成功
                startUltraClearQuality()
            }

            else -> {

            }
        }
    }

    private var tipPopupWindow: PopupWindow? = null

    private var guidePopupWindow: PopupWindow? = null

    private var menuPopupWindow: PopupWindow? = null

    private var hintPopupWindow: PopupWindow? = null

    private var patternLockDialog: Dialog? = null

    private var declareForegroundDialog: Dialog? = null

    private var controlDisconnectDialog: Dialog? = null

    private var audioErrorDialog: Dialog? = null

    private var remoteLinkPopWindow: RemoteLinkPopWindow? = null

    private var deskModeAdapter: RecyclerViewAdapter<*>? = null

    private var functionAdapter: RecyclerViewAdapter<*>? = null

    private var remindCheckBox: CheckBox? = null

    private var switchRemindDialog: Dialog? = null

    private var screenStatus = 0

    //键盘弹出状态
    private var keyBoardVisible = 0

    private var isAudioMuted = false

    //主动断开连接的原因
    private var convinceType = 0

    private var selectedModeIndex = 0

    private var topPlaceholderView: View? = null

    /**
     * Function of the last plugin guide, passed back by onConfigurationChanged.
     */
    private var guideFunctionId: Center.FunctionID = Center.FunctionID.FUNC_DEFAULT

    /**
     * Function of the last package guide, passed back by onConfigurationChanged.
     */
    private var buyFunctionId: Center.FunctionID = Center.FunctionID.FUNC_DEFAULT

    /**
     * Lock question from showExitLockScreenDialog; onConfigurationChanged rebuilds it when it is
     * showing.
     */
    private var exitLockScreenDialog: Dialog? = null

    private var exitLockScreenRequested = false

    private val delayRunnable: Runnable? = null

    private var isLockScreen = false

    private var isStretch = false

    private var handleLock = false

    private var isPluginChecked = false

    private var isDialogShowing = false

    /**
     * After rotation each window is asked again with type 1, so windows that were showing are
     * rebuilt for the new layout and closed ones stay closed. The exit-lock dialog reopens through
     * showExitLockScreenDialog when showing, the mobile popup is dropped, and the switch remind
     * reopens only if it was showing.
     */
    override fun onConfigurationChanged() {
        super.onConfigurationChanged()
        handlePointerModeGuideDialog(1)
        handleTouchModeGuideDialog(1)
        handleCustomizeKeyboardDialog(1)
        handleControlledUpgradeDialog(1)
        exitLockScreenDialog?.takeIf { it.isShowing }?.let { it.dismiss(); showExitLockScreenDialog() }
        showUpgradeControlledDialog(1)
        handlePluginGuideBuyDialog(1, guideFunctionId)
        // The package guide is asked with isFromServer false, whatever its first source was.
        handleProductPackageGuideBuyDialog(1, buyFunctionId, false)
        handleScreenWaitingDialog(1, screenStatus)
        mobileFuncPop?.dismiss()
        mobileFuncPop = null
        showSwitchRemindDialog(switchRemindDialog?.isShowing == true)
    }

    /**
     * The config outlives the activity, so this drops the activity, callbacks, views and windows,
     * cancels timers, empties the handler and unregisters from the bus. Methods that need the
     * activity field then return without showing anything, and initConfig must run again before
     * reuse.
     */
    override fun onDestroy() {
        super.onDestroy()
        hintDialog?.dismiss()
        hintDialog = null
        mobileFuncPop?.dismiss()
        mobileFuncPop = null
        topPlaceholderView = null
        keyBoardVisible = -1
        switchRemindDialog?.dismiss()
        switchRemindDialog = null
        activity = null
        callback = null
        mListener = null
        checkBox = null
        remindCheckBox = null
        disconnectDialog = null
        popupWindow = null
        tipPopupWindow = null
        guidePopupWindow = null
        menuPopupWindow = null
        hintPopupWindow = null
        linkPopWindow?.dismiss()
        linkPopWindow = null
        accessibilityService?.release()
        BusProvider.getInstance().unregister(this)
        deskModeAdapter = null
        functionAdapter = null
        connectDialog = null
        alertDialog = null
        confirmDialog = null
        deskModes = null
        exitDialog = null
        patternLockDialog = null
        mouseDialog?.dismiss()
        mouseDialog = null
        loadingDialog = null
        // Removing everything also drops a pending lock-screen dismiss and pattern-switch timeout
        // before the handler is released.
        handler?.removeCallbacksAndMessages(null)
        handler = null
        lockScreenFailDialog?.dismiss()
        exitLockScreenDialog?.dismiss()
        lockScreenFailDialog = null
        exitLockScreenDialog = null
        declareForegroundDialog = null
        controlDisconnectDialog = null
        upgradeDialog?.let {
            it.clearContactLinks()
            upgradeDialog = null
        }
        topPlaceholderView = null
        countDownTimer?.let {
            it.cancel()
            countDownTimer = null
        }
        functionGuideBuyDialog = null
        surfaceView = null
        countDownTimer2?.let {
            it.cancel()
            countDownTimer2 = null
        }
        overseaDisconnectTimer?.cancel()
        overseaDisconnectTimer = null
    }

    /**
     * The event must be a DialogReqEvent; the cast throws otherwise. Each status maps to one
     * window or action, and unknown statuses do nothing.
     */
    override fun onReq(event: BaseReqEvent) {
        val reqEvent = event as DialogReqEvent
        when (reqEvent.reqStatus) {
            4001 -> {
                showNoticeDialog(reqEvent.dialogMsg, reqEvent.dialogPositiveMsgRes, reqEvent.reqConfirmType)
            }
            4004 -> {
                showHighFrameRateDialog()
            }
            4010 -> {
                showRemoteLinkPop(reqEvent.attachView)
            }
            4011 -> {
                handleVirtualScreenBack()
                BusProvider.getInstance().send("update_mode_check_connect_type", null)
            }
            4012 -> {
                showReconnectDialog()
            }
            4015 -> {
                showSwitchRemindDialog(true)
            }
            4016 -> {
                handlePointerModeGuideDialog(reqEvent.dialogToStatus)
            }
            4017 -> {
                handleTouchModeGuideDialog(reqEvent.dialogToStatus)
            }
            4021 -> {
                handleCustomizeKeyboardDialog(reqEvent.dialogToStatus)
            }
            4025 -> {
                val helper = ProductHelper
                // All controlled plugins are pushed, and the last one pushed is shown first, since
                // a stack pops in reverse; the rest follow through showNextPluginDialog. Entries
                // left from an earlier request stay underneath.
                for (model in helper.getControlledPlugin(UserPref.getConnectId())) {
                    pluginStack.push(model)
                }
                if (!pluginStack.isEmpty()) {
                    val firstPlugin: ProductInfoModel? = pluginStack.pop()
                    if (firstPlugin != null) {
                        handleControlledPluginRenewDialog(reqEvent.dialogToStatus, firstPlugin)
                    }
                }
            }
            4026 -> {
                if (3 == EnumClientType.Client_ToDeskIn.type) {
                    showControlledPluginDialog(Center.FunctionID.FUNC_VIRTAL_SCREEN)
                } else {
                    handlePluginGuideBuyDialog(reqEvent.dialogToStatus, Center.FunctionID.FUNC_VIRTAL_SCREEN)
                }
            }
            4027 -> {
                if (3 == EnumClientType.Client_ToDeskIn.type) {
                    showControlledPluginDialog(Center.FunctionID.FUNC_GAME_KEYBOARD)
                } else {
                    handlePluginGuideBuyDialog(reqEvent.dialogToStatus, Center.FunctionID.FUNC_GAME_KEYBOARD)
                }
            }
            //插件并发续费
            4030 -> {
                val functionList = ProductHelper.concurrencePlugin
                LogX.i("DIALOG_PLUGIN_CONCURRENCY_RENEW", "functionList.size = ${functionList.size}")
                for (model in functionList) {
                    // Only models with status 2 get a concurrency renewal prompt, one dialog each.
                    if (model.productStatus == 2) {
                        handlePluginConcurrencyRenew(model)
                    }
                }
            }
            4033 -> {
                val functionId = ProductHelper.intValueToFunctionId(reqEvent.pluginId)
                // pluginId maps to a function; an unknown id gives FUNC_DEFAULT and nothing
                // happens.
                if (functionId != Center.FunctionID.FUNC_DEFAULT) {
                    if (3 == EnumClientType.Client_ToDeskIn.type) {
                        showControlledPluginDialog(functionId)
                    } else {
                        handleProductPackageGuideBuyDialog(2, functionId, false, reqEvent.productId)
                    }
                }
            }
            4035 -> {
                showUpgradeControlledDialog(reqEvent.dialogToStatus)
            }
            4036 -> {
                showMobileFuncPopMenu(reqEvent.attachView, reqEvent.isChecked, reqEvent.castScreenMode)
            }
            4038 -> {
                handleDisconnectDelayDialog(reqEvent.dialogMsg, reqEvent.dialogPositiveMsgRes)
            }
            4040 -> {
                handleScreenWaitingDialog(2, reqEvent.castScreenMode)
            }
            4041 -> {
                showOverseaDisconnectDialog()
            }
            4042 -> {
                // Only dialogToStatus 2 posts the delayed message; the handler then shows the
                // screen-waiting dialog with productId as its mode.
                if (reqEvent.dialogToStatus == 2) {
                    LogX.i(tag, "DIALOG_SCREEN_WAITING,  productId = ${reqEvent.productId}")
                    val message = Message.obtain()
                    message.what = eventCodeHide
                    message.arg1 = reqEvent.productId
                    handler?.sendMessageDelayed(message, delayMillis)
                }
            }
            else -> {}
        }
    }

    /**
     * Stopping closes the end-control dialog and the shortcut keyboard, which reports height 0.
     */
    override fun onStop() {
        super.onStop()
        disconnectDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
            disconnectDialog = null
        }
        handleCustomizeKeyboardDialog(3)
    }

    /**
     * Replaces the end-control and tip dialogs with a notice that has an empty title; confirming
     * reports status 4000.
     */
    private fun handleDisconnectDelayDialog(content: String, positiveBtnTextRes: Int) {
        LogX.i(tag, "handleDisconnectDelayDialog")
        val activity = activity ?: return
        //关闭弹窗
        disconnectDialog?.dismiss()
        tipDialog?.dismiss()
        tipDialog = DialogUtil.createCancelableNoticeDialog(
            activity,
            "",
            content,
            activity.getString(positiveBtnTextRes),
            false, "connect_disconnect_confirm"
        ) {
            callback?.onConfigListener(DialogResEvent.create { resStatus = 4000 })
        }
        ScreenUtil.fitDialog(tipDialog)
        if (tipDialog?.isShowing == false) {
            tipDialog?.show()
        }
    }

    /**
     * Only status 1 acts. 60 Hz, origin picture and ultra picture start when available; otherwise
     * they show the ToDeskIn plugin dialog or the package guide. Virtual screen and close screen
     * start only when available, and other functions do nothing.
     */
    fun handleFunctionCheckOverTime(bean: FunctionCheckOverTimeBean?) {
        LogX.i(tag, "handleFunctionCheckOverTime,  checkBean = $bean")
        if (bean == null) {
            return
        }
        if (bean.status == 1) {
            when (bean.functionID) {
                Center.FunctionID.FUNC_60hz -> {
                    val helper = ProductHelper
                    val functionId = Center.FunctionID.FUNC_60hz
                    if (helper.isFunctionAvailable(functionId, UserPref.getConnectId())) {
                        startRate60Hz()
                    } else if (3 == EnumClientType.Client_ToDeskIn.type) {
                        showControlledPluginDialog(functionId)
                    } else {
                        handleProductPackageGuideBuyDialog(2, functionId, false)
                    }
                }
                Center.FunctionID.FUNC_ORIGIN_PICTURE -> {
                    val helper = ProductHelper
                    val functionId = Center.FunctionID.FUNC_ORIGIN_PICTURE
                    if (helper.isFunctionAvailable(functionId, UserPref.getConnectId())) {
                        startOriginalQuality()
                    } else if (3 == EnumClientType.Client_ToDeskIn.type) {
                        showControlledPluginDialog(functionId)
                    } else {
                        handleProductPackageGuideBuyDialog(2, functionId, false)
                    }
                }
                Center.FunctionID.FUNC_PICTURE_ULTRA -> {
                    val helper = ProductHelper
                    val functionId = Center.FunctionID.FUNC_PICTURE_ULTRA
                    if (helper.isFunctionAvailable(functionId, UserPref.getConnectId())) {
                        startUltraClearQuality()
                    } else if (3 == EnumClientType.Client_ToDeskIn.type) {
                        showControlledPluginDialog(functionId)
                    } else {
                        handleProductPackageGuideBuyDialog(2, functionId, false)
                    }
                }
                Center.FunctionID.FUNC_VIRTAL_SCREEN -> {
                    if (ProductHelper.isFunctionAvailable(Center.FunctionID.FUNC_VIRTAL_SCREEN, UserPref.getConnectId())) {
                        val checkContent = bean.checkContent
                        // A blank check content means one virtual screen.
                        startVirtualScreen(if (checkContent.isBlank()) "1" else checkContent)
                    }
                }
                Center.FunctionID.FUNC_CLOSE_SCREEN -> {
                    if (ProductHelper.isFunctionAvailable(Center.FunctionID.FUNC_CLOSE_SCREEN, UserPref.getConnectId())) {
                        startPrivacyScreen()
                    }
                }
                else -> {}
            }
        }
    }

    fun showExitLockScreenDialog() {
        // Marks that the exit lock was requested, then chooses between locking at once and asking.
        exitLockScreenRequested = true
        var remembered = MmkvManager.getProcessor("remote")
            .getBoolean(ControlConnector.getInstance().controlledId + RemoteProcessor.remoteAlwaysLockScreenKey, false)
        // When a lock choice is stored but the auto-lock event is disabled, the remembered always
        // choice is ignored and the question is asked.
        if (MmkvManager.getProcessor("remote")
                .getBoolean(ControlConnector.getInstance().controlledId + RemoteProcessor.remoteLockScreenKey, false)
        ) {
            val event: Session.AutoLockScreenEvent? = RemoteSignalConfig.instance.getAutoLockEvent()
            if (event != null && !event.enable) {
                remembered = false
            }
        }
        LogX.i("cstest", "\u662f\u5426\u9009\u4e2d\u4e86\u603b\u662f\u6b64\u9009\u9879=$remembered")
        // When remembered, lockScreen sends ReqLockScreen(false) and ends control a second later,
        // with no dialog.
        if (remembered) {
            lockScreen()
            return
        }
        val activity = activity ?: return
        val binding = CommonDialogNoticeSelectItemBinding.inflate(activity.layoutInflater)
        exitLockScreenDialog = DialogUtil.createFullWidthDialog(
            this.activity,
            com.valdeto.desktop.common_module.R.layout.common_dialog_notice_select_item, 50,
            "remote_exit_lock_screen"
        )
        ScreenUtil.fitDialog(exitLockScreenDialog)
        exitLockScreenDialog?.setContentView(binding.root)
        exitLockScreenDialog?.setCancelable(false)
        exitLockScreenDialog?.setCanceledOnTouchOutside(false)
        binding.titleText.text = activity.getString(R.string.shortcut_optimize_key_title_lock_screen)
        binding.contentText.text = String.format(
            activity.getString(R.string.remote_lock_screen_content),
            ControlConnector.getInstance().controlledName
        )
        binding.remindTv.text = activity.getString(R.string.remote_remember_this)
        binding.negativeBtn.text = activity.getString(R.string.connect_not_yet)
        binding.positiveBtn.text = activity.getString(R.string.Keyboard_edit_lock)
        // The checkbox defaults to checked when nothing is stored, while the remembered check
        // above defaults to false.
        binding.remindCb.isChecked = MmkvManager.getProcessor("remote")
            .getBoolean(ControlConnector.getInstance().controlledId + RemoteProcessor.remoteAlwaysLockScreenKey, true)
        // Not now only closes the dialog; control continues.
        binding.negativeBtn.setOnClickListener {
            exitLockScreenDialog?.dismiss()
        }
        // Lock stores the checkbox as the always choice, then locks and ends control.
        binding.positiveBtn.setOnClickListener {
            exitLockScreenDialog?.dismiss()
            MmkvManager.getProcessor("remote").putBoolean(ControlConnector.getInstance().controlledId + RemoteProcessor.remoteAlwaysLockScreenKey, binding.remindCb.isChecked)
            lockScreen()
        }
        exitLockScreenDialog?.show()
    }

    /**
     * Closes the mobile function popup and asks the shared instance for a 4001 notice with confirm
     * type 4002, so confirming runs the end-control path of onTipDialogConfirm.
     */
    override fun onExit(message: String?) {
        mobileFuncPop?.dismiss()
        val config = RemoteDialogConfig.instance
        val builder = DialogReqEvent.Builder()
        builder.reqStatus = 4001
        builder.dialogMsg = message ?: ""
        builder.dialogPositiveMsgRes = R.string.Keyboard_Button_Confirm
        builder.reqConfirmType = 4002
        config.onReq(builder.build())
    }

    /** Offers the plugin a function needs (Deskin client): the function's guide-to-buy dialog. */
    private fun showControlledPluginDialog(functionId: Center.FunctionID) {
        activity?.let { PluginDialogUtil.showFunctionGuideBuyDialog(it, functionId, false, null) }
    }

    /**
     * Pops the next expiry candidate and shows it with type 2; an empty stack ends the chain.
     */
    fun showNextProductDialog() {
        val model = if (!productStack.isEmpty()) productStack.pop() else null
        if (model != null) {
            handleControlledPluginExpireDialog(2, model)
        }
    }

    /**
     * Pops the next renewal candidate and shows it with type 2; an empty stack ends the chain.
     */
    fun showNextPluginDialog() {
        val model = if (!pluginStack.isEmpty()) pluginStack.pop() else null
        if (model != null) {
            handleControlledPluginRenewDialog(2, model)
        }
    }

    /**
     * Not cancelable; the confirm ends control through scheduleFinishControl. The binding's root
     * replaces the layout passed to createFullWidthDialog.
     */
    fun showLockScreenFailDialog() {
        val activity = activity ?: return
        val binding = CommonDialogSignalItemBinding.inflate(activity.layoutInflater)
        lockScreenFailDialog = DialogUtil.createFullWidthDialog(
            this.activity,
            com.valdeto.desktop.common_module.R.layout.common_dialog_signal_item, 50,
            "remote_lock_screen_setting_fail"
        )
        ScreenUtil.fitDialog(lockScreenFailDialog)
        lockScreenFailDialog?.setContentView(binding.root)
        lockScreenFailDialog?.setCanceledOnTouchOutside(false)
        lockScreenFailDialog?.setCancelable(false)
        binding.titleText.text = activity.getString(R.string.remote_lock_screen_fail)
        binding.contentText.text = activity.getString(R.string.remote_lock_screen_fail_content)
        binding.positiveBtn.setOnClickListener(::onLockScreenFailConfirm)
        lockScreenFailDialog?.show()
    }

    /**
     * Must run before the other methods. It sets the activity, callback (mListener is the same
     * object) and surface view, and fetches the accessibility service for ToC or ToDeskIn type 3.
     * It then resets session state with a new handler and registers for the bus actions that
     * onBusEvent handles.
     */
    fun initConfig(
        activity: Activity?,
        surfaceView: MySurfaceView,
        topPlaceholderView: View,
        callback: BaseConfigCallback?
    ) {
        // get() on these references returns the objects just passed in, so the fields hold them
        // until onDestroy.
        val reference = WeakReference(activity)
        val callbackReference = WeakReference(callback)
        this.activity = reference.get()
        this.callback = callbackReference.get()
        this.mListener = this.callback
        this.surfaceView = surfaceView
        if (3 == EnumClientType.Client_ToC.type || 3 == EnumClientType.Client_ToDeskIn.type) {
            accessibilityService = RouteServiceManager.getService(
                IAccessibilityService::class.java,
                "/record_module/service/accessibility"
            )
        }
        keyBoardVisible = -1
        this.topPlaceholderView = topPlaceholderView
        resetConfig()
        BusProvider.getInstance().register(
            this, "bus_remote_screen_change", "bus_privacy_screen_result", "bus_virtual_screen_result",
            "bus_event_start_origin_picture", "bus_event_start_60hz", "bus_event_virtual_screen",
            "bus_event_forbid_virtual_screen", "bus_switch_to_game_mode", "bus_switch_to_high_performance_mode",
            "product_guided_purchase_by_server", "function_concurrency_overrun", "function_check_over_time",
            "function_check_ultra_picture_success", "bus_notify_check_global_plugin",
            "bus_virtual_screen_result_failed", "update_mode_check_connect_type"
        )
    }

    fun getConfigCallback(): BaseConfigCallback? = callback

    /**
     * Removes every queued message and runnable, including a pending lock dismiss.
     */
    fun clearHandlerMessages() {
        handler?.removeCallbacksAndMessages(null)
    }

    private var hasDarkMode = false

    fun scheduleLockScreenCheck() {
        handler?.removeMessages(delayedMessageId)
        handler?.sendEmptyMessageDelayed(delayedMessageId, countdownMillis)
    }

    override fun onInit(
        activity: Activity?,
        callback: BaseConfigCallback?,
    ) {

    }

    /**
     * Game pattern dialog under the type rule. Confirm closes it, keeps the joystick mapping and
     * high-performance choices, and moves the stream to RTC if needed. It then marks a switch to
     * pattern 3 as running, shows a resident toast and arms the 15 second timeout. The switch ends
     * in checkPatternSwitched or in the timeout.
     */
    fun showPatternGameDialog(patternType: Int) {
        activity?.apply {
            var needShowTips = false
            confirmDialog?.apply {
                needShowTips = isShowing
                if (needShowTips) {
                    dismiss()
                }
                confirmDialog = null
            }
            if (patternType == 3 || (patternType == 1 && !needShowTips)) {
                ScreenUtil.refreshScreen(this)
                return
            }
            val dialog = PatternHasGameDialog(this, object : PatternHasGameDialog.OnCallback {
                override fun onConfirm(joystickMapping: Boolean, highPerformance: Boolean) {
                    LogX.i("checkPatternInfo", "start to witch ID_MODE_GAME...")
                    showPatternGameDialog(3)
                    setInputLocked(joystickMapping)
                    setHighPerformanceState(highPerformance)
                    LogX.i(
                        "handlePatternHasGameDialog", "joystickMappingState = ${joystickMapping}  highPerformanceState = ${highPerformance}"
                    )
                    applyPatternSettings()
                    setKeyboardLocked(true)
                    setProductCode(3)
                    ResidentToastTopWindow.instance.show(
                        getActivity(),
                        getToastAnchorView(), getString(
                            R.string.remote_pattern_switch_tips,
                            getString(R.string.remote_pattern_mode_game)
                        )
                    )
                    finishPatternSwitch()
                }

                override fun onCancel() {
                    showPatternGameDialog(3)
                }
            }).apply {
                setCanceledOnTouchOutside(false)
            }
            confirmDialog = dialog
            confirmDialog?.apply {
                show()
            }
        }
    }

    /**
     * High-performance pattern dialog with the same flow for pattern 2; its four choices go into
     * highModeStates for applyHighModeSettings once the switch succeeds.
     */
    fun showPatternHighDialog(patternType: Int) {
        activity?.apply {
            var needShowTips = false
            dialog?.apply {
                needShowTips = isShowing
                if (needShowTips) {
                    dismiss()
                }
                dialog = null
            }
            if (patternType == 3 || (patternType == 1 && !needShowTips)) {
                ScreenUtil.refreshScreen(this)
                return
            }
            val dialog = PatternHasHighDialog(this, object : PatternHasHighDialog.OnCallback {
                override fun onConfirm(
                    mouseLockState: Boolean,
                    mouseFrequency: Boolean,
                    mouseLockCursor: Boolean,
                    showFrames: Boolean
                ) {
                    LogX.i("checkPatternInfo", "start to witch ID_MODE_HIGH_PERFORMANCE...")
                    showPatternHighDialog(3)
                    setMouseLocked(mouseLockState)
                    setPatternFlagTwo(mouseFrequency)
                    setCursorVisible(mouseLockCursor)
                    setPatternFlagFour(showFrames)
                    applyPatternSettings()
                    setKeyboardLocked(true)
                    setProductCode(2)
                    ResidentToastTopWindow.instance.show(
                        getActivity(),
                        getToastAnchorView(), getString(
                            R.string.remote_pattern_switch_tips,
                            getString(R.string.remote_pattern_mode_high_performance)
                        )
                    )
                    finishPatternSwitch()
                }

                override fun onCancel() {
                    showPatternHighDialog(3)
                }
            }).apply {
                setCanceledOnTouchOutside(false)
            }
            // this@ is needed because the local val shadows the field.
            this@RemoteDialogConfig.dialog = dialog
            dialog?.apply {
                show()
            }
        }
    }

    // Pattern switch started from the pattern dialogs: the target pattern, whether the switch
    // runs, and the choices the dialog confirmed (game: joystick mapping, high performance;
    // high performance: 60 Hz, fixed frame rate, origin picture, H.264).
    private val msgPatternSwitchTimeout = 259
    /**
     * Message ids on the shared handler. They differ from 256 and 257, so removeMessages on one id
     * leaves the others queued.
     */
    private val msgPatternSwitch = 258
    private var currentPattern = 0
    private var toPatternSwitchState = 0
    private var isPatternSwitching = false
    private var joystickMappingState = false
    private var highPerformanceState = false
    /**
     * Indices 0 to 3 are passed to applyHighModeSettings in that order.
     */
    private val highModeStates = BooleanArray(4)

    fun setCurrentPattern(pattern: Int) {
        currentPattern = pattern
    }

    /**
     * Stores the game dialog's joystick mapping choice.
     */
    fun setInputLocked(joystickMapping: Boolean) {
        joystickMappingState = joystickMapping
    }

    fun setHighPerformanceState(highPerformance: Boolean) {
        highPerformanceState = highPerformance
    }

    /**
     * Stores highModeStates[0], the refresh-rate choice passed first to applyHighModeSettings.
     */
    fun setMouseLocked(refreshRate: Boolean) {
        highModeStates[0] = refreshRate
    }

    /**
     * Stores highModeStates[1], the fixed frame rate choice.
     */
    fun setPatternFlagTwo(fixedRate: Boolean) {
        highModeStates[1] = fixedRate
    }

    /**
     * Stores highModeStates[2], the origin picture choice.
     */
    fun setCursorVisible(originSize: Boolean) {
        highModeStates[2] = originSize
    }

    /**
     * Stores highModeStates[3], the H.264 choice.
     */
    fun setPatternFlagFour(openH264: Boolean) {
        highModeStates[3] = openH264
    }

    fun applyPatternSettings() = checkLiCodeAndJoinRoom()

    /**
     * Stores whether a pattern switch is running; checkPatternSwitched acts only while it is true.
     */
    fun setKeyboardLocked(switching: Boolean) {
        isPatternSwitching = switching
    }

    /**
     * Stores the target pattern: 3 for game, 2 for high performance.
     */
    fun setProductCode(pattern: Int) {
        toPatternSwitchState = pattern
    }

    fun getActivity(): Activity? = activity

    fun getToastAnchorView(): View? = topPlaceholderView

    /** Arms the switch timeout; a repeated switch restarts the full window. */
    fun finishPatternSwitch() {
        handler?.removeMessages(msgPatternSwitchTimeout)
        handler?.sendEmptyMessageDelayed(msgPatternSwitchTimeout, countdownMillis)
    }

    /**
     * Called by the handler for a delayed switch message.
     */
    private fun sendPatternSwitch(type: Int, pattern: Int) {
        when (pattern) {
            3 -> showPatternGameDialog(type)
            2 -> showPatternHighDialog(type)
        }
    }

    /** The switch is done once the stream runs on RTC: the chosen pattern and its settings apply. */
    private fun checkPatternSwitched() {
        val activity = activity ?: return
        // A running switch and an RTC stream are both needed; otherwise a later
        // update_mode_check_connect_type event checks again.
        if (!isPatternSwitching || !RemotePageConfig.instance.isRtcEnabled()) {
            return
        }
        handler?.removeMessages(msgPatternSwitchTimeout)
        isPatternSwitching = false
        ResidentToastTopWindow.instance.dismiss()
        // Any target other than 3 is named as high performance.
        val modeName = if (toPatternSwitchState == 3) R.string.remote_pattern_mode_game else R.string.remote_pattern_mode_high_performance
        ToastUtil.showToast(activity.getString(R.string.remote_pattern_switch_success, activity.getString(modeName)))
        // The new pattern is stored and made current; only pattern 2 then applies its saved
        // choices.
        RemoteDataFound.setInt("remote", RemoteProcessor.remotePatternKey, toPatternSwitchState)
        setCurrentPattern(toPatternSwitchState)
        if (toPatternSwitchState == 2) {
            applyHighModeSettings(highModeStates[0], highModeStates[1], highModeStates[2], highModeStates[3])
        }
    }

    /** Locks the controlled screen; control ends a second later through dismissRunnable. */
    private fun lockScreen() {
        lockScreenPending = true
        ProtoHelper.getInstance().sendMessage(ReqLockScreen(false), null)
        // Clearing the whole handler also drops a pending pattern timeout and screen-waiting
        // update before the one-second end is posted.
        handler?.removeCallbacksAndMessages(null)
        handler?.postDelayed(dismissRunnable, 1000)
    }

    /** Locking needs a controlled side that supports locking the computer. */
    private fun isLockScreenSupported() = RemoteModuleConstant.getInstance().isControlledSupport(
        Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_LockComputer.number
    )

    fun runLockScreen(){
        // If the lock choice is false, control just ends through scheduleFinishControl. If it is
        // true, ReqLockScreen carries the stored always-lock flag and dismissRunnable ends control
        // one second later.
        val isLockScreen = MmkvManager.getProcessor("remote").getBoolean(ControlConnector.getInstance().getControlledId().toString() + RemoteProcessor.remoteLockScreenKey, false)
        if (!isLockScreen) {
            LogX.i(tag,"SecureConnectTag, runLockScreen, finishRemoteControl")
            activity?.let { scheduleFinishControl(it) }
            return
        }

        val isAlwaysLock = MmkvManager.getProcessor("remote").getBoolean(
            ControlConnector.getInstance().getControlledId()
                .toString() + RemoteProcessor.remoteAlwaysLockScreenKey, false
        )
        LogX.i("cstest","执行被控是否锁屏=$isAlwaysLock")
        val request = ReqLockScreen(isAlwaysLock)
        lockScreenPending = true
        ProtoHelper.getInstance().sendMessage(request, null)
        handler?.removeCallbacksAndMessages(null)
        handler?.postDelayed(dismissRunnable, 1000)
    }

    /**
     * The remind shown when control switches over (status 101 before controlling, or the end
     * control dialog's switch button). show false only closes it.
     */
    private fun showSwitchRemindDialog(show: Boolean) {
        // The old remind always closes first, even when there is no activity.
        switchRemindDialog?.dismiss()
        switchRemindDialog = null
        val act = activity ?: return
        if (!show) return
        switchRemindDialog = DialogUtil.createConfirmDialogWithResId(
            act, act.getString(R.string.remote_switch_remind), -1, "remote_switch_remind"
        ) { switchRemindDialog?.dismiss() }
        switchRemindDialog?.show()
    }

    /**
     * Dialog for request 4004, replaced on each request.
     */
    private var highFrameRateDialog: Dialog? = null

    /** Request 4004: tells what the 60 Hz mode asks of the device before it is used. */
    private fun showHighFrameRateDialog() {
        val act = activity ?: return
        highFrameRateDialog?.dismiss()
        highFrameRateDialog = DialogUtil.createConfirmDialogWithResId(
            act, act.getString(R.string.remote_high_frame_rate_tip), -1, "remote_high_frame_rate"
        ) { highFrameRateDialog?.dismiss() }
        highFrameRateDialog?.show()
    }

    /** Request 4011: back from the virtual screen, its state starts over. */
    private fun handleVirtualScreenBack() {
        virtualScreenState = 0
        virtualScreenMode = 0
        virtualScreenShown = false
    }

    /**
     * Reconnect question for request 4012.
     */
    private var reconnectDialog: Dialog? = null

    /** Request 4012: asks to reconnect; confirming reports 4009, which reconnects to the same peer. */
    private fun showReconnectDialog() {
        val act = activity ?: return
        reconnectDialog?.dismiss()
        reconnectDialog = DialogUtil.createConfirmDialogWithResId(
            act, act.getString(R.string.Alert_Reconnect), -1, "remote_reconnect"
        ) {
            callback?.onConfigListener(DialogResEvent.create { resStatus = 4009 })
        }
        reconnectDialog?.show()
    }

    /** The id of the screen whose resolution was last asked for (ReqResolution). */
    fun setPointerModeState(screenId: Int) {
        screenIndex = screenId
    }

    companion object {
        /**
         * SYNCHRONIZED mode makes concurrent first accesses share a single instance.
         */
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { RemoteDialogConfig() }

        /**
         * Java callers see the property as instanceValue() and can also use getInstance().
         */
        @get:JvmName("instanceValue")
        val instance: RemoteDialogConfig by instanceLazy

        @JvmStatic
        fun getInstance(): RemoteDialogConfig = instance

        /**
         * Any existing plugin dialog is closed and cleared first, so at most one is ever held in
         * pluginGuideDialog.
         */
        fun showPluginGuideDialog(config: RemoteDialogConfig, screen: Int, activity: Activity, functionId: Center.FunctionID) {
            // Type rule on screen: 3 closes, 1 reopens only a dialog that was visible.
            var dismissed = false
            config.pluginGuideDialog?.let {
                if (it.isShowing) {
                    it.dismiss()
                    dismissed = true
                }
                config.pluginGuideDialog = null
            }
            if (screen == 3 || (screen == 1 && !dismissed)) {
                ScreenUtil.refreshScreen(activity)
                return
            }

            // Functions outside the supported set get no dialog. The old dialog has already been
            // cleared at this point, so pluginGuideDialog stays null.
            if (!PluginGuideBuyByServerDialog.getSupportedFunctions().contains(functionId)) {
                LogX.d(config.tag, "PluginGuideBuyByServerDialog, not support function,  functionId = $functionId")
                return
            }

            config.pluginGuideDialog = PluginGuideBuyByServerDialog(
                activity, functionId, ServerBuyCallback(config, functionId)
            )
            config.pluginGuideDialog?.setCanceledOnTouchOutside(false)
            config.pluginGuideDialog?.show()
        }

        /**
         * Clears the purchase guide field.
         */
        fun onGuideDismissed(config: RemoteDialogConfig, it: DialogInterface?) {
            config.purchaseGuideDialog = null
        }

        /**
         * Toggles the link popup below the view, building it on first use.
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
         * config.activity must be a non-null RemoteActivity here, since the cast to it throws
         * otherwise. Reports go out in order: 4006 with the visibility; then 4003 when hidden, or
         * 4004 with the height once per showing; then 4005 with the lock flag and a margin of
         * height plus 100 (800 gives 900), or 100 when hidden.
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
                DialogResEvent.Builder().apply {
                    resStatus = 4006
                    isShow = isKeyboardShown
                }.build()
            )
            if (!isKeyboardShown) {
                config.callback?.onConfigListener(
                    DialogResEvent.Builder().apply {
                        resStatus = 4003
                        visibility = false
                    }.build()
                )
                config.isCountdownRunning = isKeyboardShown
            } else {
                if (!config.isCountdownRunning) {
                    config.isCountdownRunning = isKeyboardShown
                    config.callback?.onConfigListener(
                        DialogResEvent.Builder().apply {
                            resStatus = 4004
                            this.keyboardHeight = keyboardHeight
                        }.build()
                    )
                }
            }
            config.callback?.onConfigListener(
                DialogResEvent.Builder().apply {
                    resStatus = 4005
                    visibility = config.lockScreenPending
                    isAdjust = true
                    marginHeight = if (isKeyboardShown) keyboardHeight + 100 else 100
                }.build()
            )
        }

        /**
         * Order matters: the editor closes first (reporting height 0), the eight slot texts are
         * saved, and only then does the shortcut keyboard open, because it reads the saved keys
         * through getCustomizeKeys.
         */
        fun onCustomizeConfirmed(
            config: RemoteDialogConfig, keyCustomize1: CheckBox, keyCustomize2: CheckBox, keyCustomize3: CheckBox,
            keyCustomize4: CheckBox, keyCustomize5: CheckBox, keyCustomize6: CheckBox, keyCustomize7: CheckBox,
            keyCustomize8: CheckBox, it: View
        ) {
            config.showCustomizeKeyboard(3)

            MmkvManager.getProcessor("customize").putString(CustomizeProcessor.customizeKey1, keyCustomize1.text.toString())
            MmkvManager.getProcessor("customize").putString(CustomizeProcessor.customizeKey2, keyCustomize2.text.toString())
            MmkvManager.getProcessor("customize").putString(CustomizeProcessor.customizeKey3, keyCustomize3.text.toString())
            MmkvManager.getProcessor("customize").putString(CustomizeProcessor.customizeKey4, keyCustomize4.text.toString())
            MmkvManager.getProcessor("customize").putString(CustomizeProcessor.customizeKey5, keyCustomize5.text.toString())
            MmkvManager.getProcessor("customize").putString(CustomizeProcessor.customizeKey6, keyCustomize6.text.toString())
            MmkvManager.getProcessor("customize").putString(CustomizeProcessor.customizeKey7, keyCustomize7.text.toString())
            MmkvManager.getProcessor("customize").putString(CustomizeProcessor.customizeKey8, keyCustomize8.text.toString())

            config.handleCustomizeKeyboardDialog(2)

        }

        /**
         * strings keeps up to three chosen keys in the order they were picked. Checking fills the
         * first empty entry, but a mouse button cannot join a combination and a fourth key is
         * refused; refused boxes are unchecked with a toast. Unchecking closes the gap, so [A, B,
         * C] without A becomes [B, C, null].
         */
        fun onCheckBoxChanged(
            strings: Array<String?>,
            keyCustomize1: CheckBox, keyCustomize2: CheckBox, keyCustomize3: CheckBox,
            keyCustomize4: CheckBox, keyCustomize5: CheckBox, keyCustomize6: CheckBox, keyCustomize7: CheckBox, keyCustomize8: CheckBox, it: View
        ) {
            val tag = it.tag.toString()
            (it as? CheckBox)?.let {
                if (it.isChecked) {
                    if (strings[0] == null) {
                        strings[0] = tag
                    } else if (strings[1] == null) {
                        // The second key is refused when the first entry or the new box's text
                        // equals a mouse label.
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

            // The joined keys go into the first checked slot; onKeyComboClick leaves exactly one
            // slot checked.
            if (keyCustomize1.isChecked) {
                keyCustomize1.text = MyStringUtil.joinPlusSeparated(strings)
            } else if (keyCustomize2.isChecked) {
                keyCustomize2.text = MyStringUtil.joinPlusSeparated(strings)

            } else if (keyCustomize3.isChecked) {
                keyCustomize3.text = MyStringUtil.joinPlusSeparated(strings)
            } else if (keyCustomize4.isChecked) {
                keyCustomize4.text = MyStringUtil.joinPlusSeparated(strings)
            } else if (keyCustomize5.isChecked) {
                keyCustomize5.text = MyStringUtil.joinPlusSeparated(strings)
            } else if (keyCustomize6.isChecked) {
                keyCustomize6.text = MyStringUtil.joinPlusSeparated(strings)
            } else if (keyCustomize7.isChecked) {
                keyCustomize7.text = MyStringUtil.joinPlusSeparated(strings)
            } else if (keyCustomize8.isChecked) {
                keyCustomize8.text = MyStringUtil.joinPlusSeparated(strings)
            }
        }

        /** The shortcut keyboard closes and the system keyboard opens (4002). */
        fun onDefaultKeyboardClick(config: RemoteDialogConfig, view: View) {
            config.handleCustomizeKeyboardDialog(3)
            config.callback?.onConfigListener(DialogResEvent.create { resStatus = 4002 })
        }

        /** The shortcut keyboard gives way to the editor of the customized keys. */
        fun onKeyExpandClick(config: RemoteDialogConfig, view: View) {
            config.handleCustomizeKeyboardDialog(3)
            config.showCustomizeKeyboard(2)
        }

        /**
         * Closes the shortcut keyboard, which reports height 0.
         */
        fun onKeyHideClick(config: RemoteDialogConfig, view: View) {
            config.handleCustomizeKeyboardDialog(3)
        }

        /**
         * Empty; the customize editor's dismiss listener calls it, so dismissing runs nothing
         * more.
         */
        @JvmStatic
        fun noop() {

        }
    }
}
