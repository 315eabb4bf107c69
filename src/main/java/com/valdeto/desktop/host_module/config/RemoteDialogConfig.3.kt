package com.valdeto.desktop.host_module.config

import android.app.Activity
import android.app.Dialog
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.PopupWindow
import center.Center
import com.valdeto.desktop.common_module.base_activity.BaseActivity
import com.valdeto.desktop.common_module.base_view.OverseaDisconnectCountdownDialog
import com.valdeto.desktop.common_module.common.remote.BaseConfig
import com.valdeto.desktop.common_module.common.remote.BaseConfigCallback
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.product.bean.PluginConcurrentOverrunBean
import com.valdeto.desktop.common_module.req.ReqRecapture
import com.valdeto.desktop.common_module.setting.getPluginExpiresDays
import com.valdeto.desktop.common_module.statemachine.BaseStateCallback
import com.valdeto.desktop.common_module.utils.DialogUtil
import com.valdeto.desktop.common_module.utils.JsUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ScreenUtil
import com.valdeto.desktop.common_module.utils.TimeUtil
import com.valdeto.desktop.host_module.R
import com.valdeto.desktop.host_module.model.VirtualScreenKey
import com.valdeto.desktop.host_module.utils.MobileFuncPop
import com.valdeto.desktop.host_module.view.MySurfaceView
import com.valdeto.desktop.host_module.view.ScreenWaitingDialog
import com.valdeto.desktop.module_mmkv.MmkvManager
import com.valdeto.desktop.product_module.DialogConfigurationHelper
import com.valdeto.desktop.product_module.ProductHelper
import com.valdeto.desktop.product_module.dialog.FunctionGuideBuyDialog
import com.valdeto.desktop.product_module.dialog.PluginExpireSoonDialog
import com.valdeto.desktop.product_module.dialog.PluginGuideBuyByClickDialog
import com.valdeto.desktop.product_module.dialog.PurchaseGuideDialog
import com.valdeto.desktop.product_module.model.ProductInfoModel
import com.valdeto.desktop.product_module.utils.ProductPayUtil
import com.valdeto.module_eventbus.IBus
import com.valdeto.zulerengine.ToDeskAdapter
import java.util.Date
import java.util.Stack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import belvitec.android.todesk.proto.Session

class RemoteDialogConfig : BaseConfig<BaseConfigCallback, BaseStateCallback.IScreenRecordStateCallBack>(), IBus.OnBusEventListener,
    MobileFuncPop.IOnMobileFunc {
    private var functionGuideBuyDialog: FunctionGuideBuyDialog? = null
    private var purchaseGuideDialog: PurchaseGuideDialog? = null
    private var screen: Session.Screen? = null
    private var lastOrientation = 0
        //最后一次屏幕方向
        private set
    private var lastWidth = 0
        //最后一次屏幕宽
        private set
    private var dialogType = 0

    private var guideDialogState = 0

    fun setGuideDialogState(state: Int) {
        this.guideDialogState = state
    }

    /** 处理插件购买引导弹窗  */
    fun handlePluginGuideBuyDialog(type: Int, functionId: Center.FunctionID) {
        currentFunction = functionId

        if (DialogConfigurationHelper.isForbidShowLocalDialog(functionId)) {
            LogX.d(tag, "PluginGuideBuyByClickDialog, server send NA to forbid show dialog...")
            return
        }

        if (Center.FunctionID.FUNC_DEFAULT == functionId) {
            LogX.d(tag, "PluginGuideBuyByClickDialog, return by FUNC_DEFAULT...")
            return
        }
        activity?.let {
            // hasClean is true only when a dialog existed and was showing. A held but hidden
            // dialog is still dropped, so the next show always starts from a new instance.
            val hasClean = fileDialog?.let { dd ->
                var isClean = false
                if (dd.isShowing) {
                    dd.dismiss()
                    isClean = true
                }
                fileDialog = null
                isClean
            } ?: false

            // Type 3 always closes without reopening. Type 1 reopens only when nothing was
            // showing, so a second type-1 call while the dialog is up acts as a toggle-off. Any
            // other type closes the current dialog and shows a fresh one. On the close paths the
            // screen is refreshed and no new dialog is built.
            if (type == 3 || (type == 1 && !hasClean)) {
                ScreenUtil.refreshScreen(it)
                return
            }

            //拦截未支持的功能
            if (!PluginGuideBuyByClickDialog.getFunctionIds().contains(functionId)) {
                LogX.d(tag, "PluginGuideBuyByClickDialog, not support function, " + " functionId = " + functionId)
                return
            }
            GlobalScope.launch(Dispatchers.Main) {
                // The 150 ms wait lets the dismissed dialog and the screen settle before the new
                // one is shown. Because the launch runs later, a close call made inside this
                // window does not cancel the pending show.
                delay(150)
                // The reference was cleared above, so this check only skips creation when another
                // launch already filled fileDialog during the delay. In that case the existing
                // dialog is shown again instead of building a second one.
                if (fileDialog == null) {
                    fileDialog = PluginGuideBuyByClickDialog(
                        it, functionId, PluginGuideBuyCallback(this@RemoteDialogConfig, functionId)
                    )
                }
                fileDialog?.setCanceledOnTouchOutside(false)
                fileDialog?.show()
            }
        }

    }

    private var displayMode = 0
    fun setRenewState(state: Int) {
        this.displayMode = state
    }

    fun setDialogType(type: Int) {
        this.dialogType = type
    }

    fun setProductId(id: Int) {
        this.productId = id
    }

    fun notifyPluginConcurrentOverrun(functionId: Center.FunctionID, list: List<PluginConcurrentOverrunBean>) {
        RemoteSignalConfig.instance.handlePluginConcurrentOverrun(functionId, list)
    }

    /** 处理插件续费弹窗  */
    fun handlePluginConcurrencyRenew(plugin: ProductInfoModel) {
        activity?.let { activity ->
            val isNotRemind = MmkvManager.getProcessor("plugin_id").getBoolean("${plugin.productId.number}_not_remind_concurrency_renew", false)
            LogX.i("handlePluginConcurrencyRenew", "plugin = $plugin")
            if (isNotRemind) {
                LogX.i("handlePluginConcurrencyRenew", "pluginId = ${plugin.productId}, return by isNotRemind")
                return
            }
            if (!PluginExpireSoonDialog.getProductIds().contains(plugin.productId)) {
                LogX.d("handlePluginConcurrencyRenew", "not support product, productId = ${plugin.productId}")
                return
            }
            //续费提醒时间，单位（天）
            val setting = getPluginExpiresDays()
            // The expiry time is in seconds, so it is scaled to milliseconds to match Date().time.
            // For example, 1700000000 becomes 1700000000000.
            val days = TimeUtil.getDaysBetween(Date().time, plugin.productExpireTimeNew.times(1000L))
            LogX.i("handlePluginConcurrencyRenew", "id = ${plugin.productId}, tipSetting = $setting, days = $days")
            // A prompt is shown only when the days left fall in 0..setting. An already-expired
            // plugin (negative days) or one expiring further out than the setting returns
            // silently.
            if (days > setting || days < 0) {
                LogX.i("handlePluginConcurrencyRenew", "pluginId = ${plugin.productId}, return by no Setting or days")
                return
            }

            // The XP control plugin is prompted only when the session flag is set.
            if (Center.ProductID.PROD_XP_CONTROL == plugin.productId && !RemotePageConfig.instance.isSessionFlagSet()) {
                LogX.i("handlePluginConcurrencyRenew", "pluginId = ${plugin.productId}, return by not XP")
                return
            }

            //游戏或性能账号已包含这些插件时不提示
            val hProxy = ProductHelper
            // && binds tighter than ||, so this reads as: a game account covering one of two
            // plugins, or a performance account covering one of six. In either case the account
            // already includes the plugin, so no renewal prompt is shown.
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

            PluginExpireSoonDialog(activity, plugin.productId, plugin.productExpireTimeNew, object : PluginExpireSoonDialog.IPluginExpireSoon {
                override fun goWebStorePage(path: String) {
                    val configureUrl = UserPref.getBuyUrlConfig()
                    LogX.i("handlePluginConcurrencyRenew", "PluginExpireSoonDialog, productId = ${plugin.productId}, configureUrl = $configureUrl")
                    if (!configureUrl.isNullOrBlank()) {
                        JsUtil.startH5Pay(configureUrl, path)
                    }
                }

                override fun setPluginNotRemind(plugin: Center.ProductID, isNotRemind: Boolean) {
                    LogX.i("handlePluginConcurrencyRenew", "setPluginNotRemind, plugin = $plugin, isNotRemind = $isNotRemind")
                    MmkvManager.getProcessor("plugin_id").putBoolean("${plugin.number}_not_remind_concurrency_renew", isNotRemind)
                }
            }).apply {
                setCanceledOnTouchOutside(false)
                show()
            }
        }
    }

    /** 处理指针模式介绍弹窗  */
    fun handlePointerModeGuideDialog(type: Int) {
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

            // The same close/toggle rule as the plugin guide applies: type 3 closes, and type 1
            // reopens only if nothing was showing.
            if (type == 3 || (type == 1 && !hasClean)) {
                ScreenUtil.refreshScreen(activity)
                return
            }
            GlobalScope.launch(Dispatchers.Main) {
                delay(150)
                permissionDialog = DialogUtil.createDialog(activity, R.layout.layout_gestures_guide_pointer, -1, -1, "remote_gestures_guide_pointer")
                permissionDialog?.let { ad ->
                    ScreenUtil.setScreenOrientationAuto(ad)
                    ad.window?.apply {
                        // FLAG_NOT_FOCUSABLE keeps key focus on the remote screen underneath while
                        // the guide is visible.
                        setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
                    }
                    ad.findViewById<ImageView>(R.id.ivGuidePointerBack).setOnClickListener {
                        // Both close controls report state 3, which routes back through the close
                        // path.
                        updatePointerModeState(3)
                    }
                    ad.findViewById<Button>(R.id.btnPointerGuideClose).setOnClickListener {
                        updatePointerModeState(3)
                    }
                    ad.show()
                }
            }
        }
    }

    /** 处理功能套餐购买引导弹窗  */
    fun handleProductPackageGuideBuyDialog(type: Int, functionId: Center.FunctionID, isFromServer: Boolean, productNumber: Int? = null) {
        if (DialogConfigurationHelper.isForbidShowLocalDialog(functionId)) {
            LogX.d(tag, "handleProductPackageGuideBuyDialog, server send NA to forbid show dialog...")
            return
        }
        BaseActivity.getTopActivity()?.let { activity ->
            if (productNumber != 4 && functionId != Center.FunctionID.FUNC_60hz
                && functionId != Center.FunctionID.FUNC_144hz && functionId != Center.FunctionID.FUNC_ORIGIN_PICTURE
            ) {
                val hasClean = functionGuideBuyDialog?.let { dd ->
                    var isClean = false
                    if (dd.isShowing) {
                        dd.dismiss()
                        isClean = true
                    }
                    functionGuideBuyDialog = null
                    isClean
                } ?: false

                if (type == 3 || (type == 1 && !hasClean)) {
                    ScreenUtil.refreshScreen(activity)
                    return
                }
                functionGuideBuyDialog = FunctionGuideBuyDialog(activity, functionId, isFromServer, object : FunctionGuideBuyDialog.OnCallback {
                    override fun onClose() {
                        // Re-entering with type 3 dismisses and clears this dialog and refreshes
                        // the screen. productNumber is not forwarded, but the close path never
                        // reads it.
                        handleProductPackageGuideBuyDialog(3, functionId, isFromServer)
                    }

                    override fun onBuy(configureUrl: String?) {
                        LogX.i(tag, "FunctionGuideBuyDialog, configureUrl = $configureUrl")
                        if (!configureUrl.isNullOrBlank()) {
                            JsUtil.startH5Pay(configureUrl, "")
                        } else {
                            // With no configured URL, the product id comes from the explicit
                            // number, or else from the function mapping. If both are null, "null"
                            // is formatted into the URL.
                            val pid = productNumber ?: ProductHelper.functionIdToProductId(functionId)?.number
                            JsUtil.startH5Pay(String.format(JsUtil.URL_PLUIN_COMMON_URL, pid, 0), "")
                        }
                        handleProductPackageGuideBuyDialog(3, functionId, isFromServer)
                    }
                })
                functionGuideBuyDialog?.setCanceledOnTouchOutside(false)
                functionGuideBuyDialog?.show()
            } else {
                // A showing purchase dialog is replaced each time. A held but hidden one is kept,
                // and the check below treats it as not showing, so it is overwritten anyway.
                if (purchaseGuideDialog?.isShowing == true) {
                    purchaseGuideDialog?.dismiss()
                    purchaseGuideDialog = null
                }
                val isShowing = purchaseGuideDialog?.isShowing
                if (isShowing == false || isShowing == null) {
                    val dialog = PurchaseGuideDialog(activity, productNumber, functionId, isFromServer)
                    purchaseGuideDialog = dialog
                    // Clearing the field on dismiss prevents the next call from touching a dialog
                    // that is already gone.
                    dialog.setOnDismissListener {
                        purchaseGuideDialog = null
                    }
                    purchaseGuideDialog!!.show()
                }
            }
        }
    }

    private var productId = 0

    private var productNumber: Int? = null

    fun setProductNumber(pid: Int?) {
        this.productNumber = pid
    }

    fun setScreen(screen: Session.Screen?) {
        this.screen = screen
    }

    fun checkLiCodeAndJoinRoom() {
        val isEnableLiCode = RemotePageConfig.instance.isLiCodeEnabled()
        val isLiCodeStream = RemotePageConfig.instance.isRtcEnabled()
        LogX.i("checkPatternInfo", "isEnableLiCode = $isEnableLiCode  isLiCodeStream = $isLiCodeStream")
        // The room is joined only when LiCode is enabled but the stream is not yet running on RTC.
        // The recapture request is sent first so a fresh frame follows the switch.
        if (isEnableLiCode && !isLiCodeStream) {
            ProtoHelper.getInstance().sendAsync(ReqRecapture(1), null)
            ToDeskAdapter.getInstance().setVerifiedRoom(UserPref.getRoomJoinInfo().room, false)
            ToDeskAdapter.getInstance().joinRoom(UserPref.getRoomJoinInfo())
        }
    }

    private var productInfoStack = Stack<ProductInfoModel>()

    fun payForFunction(id: Center.FunctionID?) {
        if (id != null) {
            // A function with no mapped product logs and does nothing. A null id is ignored.
            val productId: Center.ProductID? = ProductHelper.functionIdToProductIdForDeskin(id)
            if (productId != null) {
                activity?.let { ProductPayUtil.startPay(it, productId, id) }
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

            // The same close/toggle rule as the other dialogs applies here. The mode is passed to
            // a newly built ScreenWaitingDialog.
            if (type == 3 || (type == 1 && !hasClean)) {
                ScreenUtil.refreshScreen(activity)
                return
            }
            screenWaitingDialog = ScreenWaitingDialog(activity, mode)
            screenWaitingDialog?.show()
        }
    }

    /************************************** 弹窗相关  */
    private var buyPopup: PopupWindow? = null
    private var buyDialog: Dialog? = null
    private var confirmDialog3: Dialog? = null
    private var controlUpdateDialog: Dialog? = null
    private var confirmDialog4: Dialog? = null
    private var alertDialog: Dialog? = null


    private var callback: BaseConfigCallback? = null
    private val tag = RemoteDialogConfig::class.java.simpleName
    private var activity: Activity? = null
    private var surfaceView: MySurfaceView? = null
    private val virtualScreenKeys: List<VirtualScreenKey> = ArrayList()

    private var toolbarPopup: PopupWindow? = null
    private var screenWaitingDialog: ScreenWaitingDialog? = null
    private var overseaCountdownDialog: OverseaDisconnectCountdownDialog? = null
    private var isRecording = false
    private var fileDialog: Dialog? = null
    private var permissionDialog: Dialog? = null

    private var currentFunction: Center.FunctionID = Center.FunctionID.FUNC_DEFAULT

    companion object {
        /**
         * This is a single shared instance, created once on first use under a lock.
         */
        val instance: RemoteDialogConfig by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { RemoteDialogConfig() }
    }

}
