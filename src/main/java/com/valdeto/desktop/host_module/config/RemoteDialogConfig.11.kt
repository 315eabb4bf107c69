package com.valdeto.desktop.host_module.config

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.os.CountDownTimer
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.PopupWindow
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import center.Center
import com.valdeto.desktop.common_module.adapter.RecyclerViewAdapter
import com.valdeto.desktop.common_module.base_view.OverseaDisconnectCountdownDialog
import com.valdeto.desktop.common_module.common.BaseApplication
import com.valdeto.desktop.common_module.common.EnumClientType
import com.valdeto.desktop.common_module.common.remote.BaseConfig
import com.valdeto.desktop.common_module.common.remote.BaseConfigCallback
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.event.DialogResEvent
import com.valdeto.desktop.common_module.mmkv.RemoteProcessor
import com.valdeto.desktop.common_module.model.DeskMode
import com.valdeto.desktop.common_module.net.GlobalStat
import com.valdeto.desktop.common_module.statemachine.BaseStateCallback
import com.valdeto.desktop.common_module.utils.DialogUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ResourceUtil
import com.valdeto.desktop.common_module.utils.ScreenUtil
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.common_module.utils.remote.RemoteDataFound
import com.valdeto.desktop.host_module.R
import com.valdeto.desktop.host_module.model.VirtualScreenKey
import com.valdeto.desktop.host_module.utils.MobileFuncPop
import com.valdeto.desktop.host_module.view.MySurfaceView
import com.valdeto.desktop.product_module.ProductHelper
import com.valdeto.desktop.product_module.model.FunctionCheckOverTimeBean
import com.valdeto.desktop.product_module.model.FunctionIdParcelizeBean
import com.valdeto.desktop.product_module.model.ProductInfoModel
import com.valdeto.desktop.product_module.model.PluginConcurrentOverrunBean
import com.valdeto.module_eventbus.IBus
import com.valdeto.todesk.module_utils.BaseAppUtil
import java.text.SimpleDateFormat
import java.util.Stack
import kotlin.LazyThreadSafetyMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import belvitec.android.todesk.proto.Session

class RemoteDialogConfig : BaseConfig<BaseConfigCallback?, BaseStateCallback.IScreenRecordStateCallBack?>(),
    IBus.OnBusEventListener, MobileFuncPop.IOnMobileFunc {

    companion object {
        /**
         * Lazily created on first access. SYNCHRONIZED mode guarantees every thread sees the same
         * single instance.
         */
        val instance: RemoteDialogConfig by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { RemoteDialogConfig() }
    }

    var audioMuted: Boolean = false
    val tag = RemoteDialogConfig::class.java.simpleName
    var callback: BaseConfigCallback? = null
    var activity: Activity? = null
    var surfaceView: MySurfaceView? = null
    var popupWindow: PopupWindow? = null
    var subPopupWindow: PopupWindow? = null
    var sidePopup: PopupWindow? = null
    var popupView: View? = null
    var connectDialog: Dialog? = null
    var connectDialog2: Dialog? = null
    var exitDialog: Dialog? = null
    var confirmDialog3: Dialog? = null
    var confirmDialog4: Dialog? = null
    var tipDialog: Dialog? = null
    var loadingDialog: Dialog? = null
    var adapter: RecyclerViewAdapter<*>? = null
    val screenList: MutableList<Session.Screen> = ArrayList()
    val virtualScreenKeys: MutableList<VirtualScreenKey> = ArrayList()
    var adapter3: RecyclerViewAdapter<*>? = null
    val virtualScreenKeys2: MutableList<VirtualScreenKey> = ArrayList()
    var isBlackScreenOn = false
    var isRecording = false
    var countDownTimer: CountDownTimer? = null
    var productInfoStack = Stack<ProductInfoModel>()
    var functionGuideDialog: Dialog? = null
    lateinit var functionId: Center.FunctionID
    @Volatile
    var connectState: Int = 0
    @SuppressLint("SimpleDateFormat")
    val dateFormat = SimpleDateFormat()
    var keyboardState: Int = 0
    var deskModes: MutableList<DeskMode>? = null
    var pendingFunctionId = 0
    var countDownTimer2: CountDownTimer? = null
    //海外节点中断提示窗
    var overseaCountdownDialog: OverseaDisconnectCountdownDialog? = null
    var isPrivacyShowing = false
    val eventCodeHide = Session.P2pLinkResultEvent.Status.Timeout_VALUE
    var isCountdownRunning = false
    var countdownSeconds = 0

    /**
     * Rebuilds the customize-keyboard side popup. Any existing popup is always dismissed and
     * cleared first, so at most one is on screen. Mode 3 hides it. Mode 1 shows it again only if
     * it was visible before. Every other mode always shows it. Each path reports the resulting
     * keyboard height through status 4001.
     */
    fun handleCustomizeKeyboardDialog(mode: Int) {
        val context = activity ?: return
        // Becomes true only when a popup existed and was showing. This flag is what lets mode 1
        // act as a refresh rather than an open.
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
            // A new popup and adapter are built on every call, so the key list from
            // getCustomizeKeys is re-read each time.
            val view = LayoutInflater.from(context).inflate(R.layout.block_customize_keyboard, null)
            val manager: GridLayoutManager
            if (ScreenUtil.isPortrait(context)) {
                manager = GridLayoutManager(context, 4)
                sidePopup = DialogUtil.createPopupWindow(context, view, -1,
                    ResourceUtil.getDimension(R.dimen.blockCustomizeKeyboardHeight).toInt(), 1f)
            } else {
                manager = GridLayoutManager(context, 4)
                sidePopup = DialogUtil.createPopupWindow(context, view, -1,
                    ResourceUtil.getDimension(R.dimen.blockCustomizeKeyboardHeightLand).toInt(), 1f)
            }
            view.findViewById<CheckBox>(R.id.default_keyboard).setOnClickListener { onDefaultKeyboardClick(this, it) }
            view.findViewById<CheckBox>(R.id.key_expand).setOnClickListener { onKeyExpandClick(this, it) }
            view.findViewById<CheckBox>(R.id.key_hide).setOnClickListener { onKeyHideClick(this, it) }
            val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
            recyclerView.layoutManager = manager
            val list = getCustomizeKeys()
            val adapter = CustomizeKeyboardAdapter(context, list, R.layout.item_customize_key)
            adapter.setOnItemClickListener { holder, data -> onCustomizeKeyClick(holder, data) }
            recyclerView.adapter = adapter
            // Not focusable, so touches and key input keep reaching the remote view underneath.
            // Clipping is disabled so the popup may extend past the screen edge.
            sidePopup?.isFocusable = false
            sidePopup?.isClippingEnabled = false
            sidePopup?.animationStyle = R.style.WindowAnimBottomToTop
            sidePopup?.showAtLocation(view, Gravity.BOTTOM, 0, 0)
            callback?.run {
                onConfigListener(
                    DialogResEvent.Builder()
                        .setResStatus(4001)
                        .setKeyboardHeight(sidePopup?.height ?: ScreenUtil.dp2px(context, 1f))
                        .build()
                )
            }
        } else {
            // The hidden state reports height 0 and also closes the system soft keyboard.
            callback?.run {
                onConfigListener(
                    DialogResEvent.Builder()
                        .setResStatus(4001)
                        .setKeyboardHeight(0)
                        .build()
                )
            }
            ScreenUtil.hideSoftKeyboard(context)
        }
    }



    override fun onBusEvent(action: String?, extras: Bundle?) {
        // Events with a null action are ignored.
        action ?: return
        when (action) {
            "bus_event_virtual_screen" -> startVirtualScreen(extras?.getString("bus_event_virtual_screen", "1") ?: "1")//虚拟屏幕

            "bus_virtual_screen_result" -> {//虚拟屏幕结果
                val screenNum = extras?.getInt("virtualScreenNum")

                // A missing count leaves both the state and the stored setting unchanged. A count
                // of 0 is still stored, just without a toast.
                if (screenNum != null) {
                    if (screenNum > 0) {
                        val string = BaseAppUtil.getContext().getString(R.string.virtual_screen_extend_suc)
                        val msg = String.format(string, screenNum)
                        ToastUtil.showCenterToast(msg)
                    }
                    connectState = screenNum
                    RemoteDataFound.setInt("remote", RemoteProcessor.KEY_SETTING_VIRTUAL_SCREEN_PRIVATE, screenNum)
                }
                // The pending message is cleared whether or not a count arrived. The failure event
                // below clears it too, so a request never stays pending.
                clearPendingMessage()
            }

            "bus_virtual_screen_result_failed" -> {//虚拟屏幕请求失败
                clearPendingMessage()
            }

            "bus_privacy_screen_result" -> {
                val status = extras?.getInt("status")
                val blackStatus = extras?.getInt("blackScreenStatus")

                // Any status other than SUCCESS leaves the selection untouched, but the pending
                // message is still cleared.
                if (status == Session.RemoteBlackScreenResultEvent.Status.SUCCESS_VALUE) {
                    // All entries are deselected before one is selected, so at most one stays
                    // selected. A null blackStatus leaves none selected. Indices 0 to 2 require
                    // virtualScreenKeys2 to hold at least three entries.
                    virtualScreenKeys2.forEach { k -> k.setSelected(false) }
                    when {
                        blackStatus == null -> Unit
                        blackStatus == 0 -> {
                            virtualScreenKeys2[0].setSelected(true)
                            RemoteDataFound.setInt("remote", RemoteProcessor.KEY_SETTING_VIRTUAL_SCREEN_PRIVATE, 0)
                            ToastUtil.showCenterToast(BaseApplication.getStr(R.string.virtual_screen_controlled_quit))
                        }
                        blackStatus == 1 -> {
                            RemoteDataFound.setInt("remote", RemoteProcessor.KEY_SETTING_REMOTE_PRIVATE, 1)
                            virtualScreenKeys2[1].setSelected(true)
                            ToastUtil.showCenterToast(BaseApplication.getStr(R.string.virtual_screen_controlled_open))
                        }
                        blackStatus == 2 -> {
                            virtualScreenKeys2[2].setSelected(true)
                            ToastUtil.showCenterToast(BaseApplication.getStr(R.string.virtual_controlled_switch_tip))
                        }
                    }
                    adapter3?.notifyDataSetChanged()
                }
                clearPendingMessage()
            }

            "bus_remote_screen_change" -> {//屏幕切换
                try {
                    val screenList = GlobalStat.instance.getScreenList()
                    // A null screen list from GlobalStat keeps the previous contents. The adapter
                    // is still notified and virtualScreenKeys is still cleared.
                    if (null != screenList) {
                        LogX.i(tag, "ScreenListTAG,  BUS_REMOTE_SCREEN_CHANGE选中的id====${screenList.screenid}cnt=${GlobalStat.instance.getScreenList()?.screenCount}")
                        this.screenList.clear()
                        // A count of 0 leaves the list empty after the clear above.
                        val count = GlobalStat.instance.getScreenList()?.screenCount ?: 0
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
                start60Hz()
            }

            "bus_event_start_origin_picture" -> {
                startOriginPicture()
            }

            "bus_switch_to_high_performance_mode" -> {
                switchToHighPerformanceMode(2)
            }

            "bus_switch_to_game_mode" -> {//游戏模式
                switchToGameMode(2)
            }

            "bus_event_forbid_virtual_screen" -> {//禁用虚拟屏
                forbidVirtualScreen()
            }

            "bus_notify_check_global_plugin" -> {//从个人中心页面返回,检查全球节点插件

                // Every step below runs only when the global transfer function is available for
                // the current verify code.
                val isAvailable = ProductHelper.getInstance().isFunctionAvailable(Center.FunctionID.FUNC_GLOBAL_TRANS, UserPref.getVerifyCode())
                LogX.i(tag, "OverseaDisconnectCountdownTAG, 从个人中心页面返回,检查全球节点插件  isAvailable = $isAvailable")
                if (isAvailable) {
                    // Stops the pending countdown so it cannot fire after the plugin becomes
                    // available.
                    countDownTimer2?.run {
                        cancel()
                        countDownTimer2 = null
                    }
                    GlobalStat.instance.setDisplayMode(0)

                    activity?.run {
                        // The dialog is dismissed only while the activity is neither finishing nor
                        // destroyed.
                        if (!isFinishing && !isDestroyed) {
                            if (overseaCountdownDialog != null && overseaCountdownDialog!!.isShowing) {
                                overseaCountdownDialog!!.dismiss()
                            }
                        }
                    }
                    callback?.onConfigListener(
                        DialogResEvent.Builder()
                            .setResStatus(4008)
                            .build()
                    )

                    // Status 4009 follows 4008 one second later on the main thread. The delay
                    // keeps the two notifications ordered and separated.
                    GlobalScope.launch(Dispatchers.Main) {
                        delay(1000)
                        callback?.onConfigListener(
                            DialogResEvent.Builder()
                                .setResStatus(4009)
                                .build()
                        )
                    }

                }
            }

            "function_concurrency_overrun" -> { //功能超限
                LogX.i(tag, "ProductGuideBuyTag,  功能超限,  extras = $extras")
                // Nothing is reported unless both the extras and a function id are present. The
                // overrun list may still be null.
                if (null != extras) {
                    val functionIdParcelizeBean = extras.getParcelable<FunctionIdParcelizeBean>("function_concurrency_overrun")
                    val pluginConcurrentOverrunCommands = extras.getParcelableArrayList<PluginConcurrentOverrunBean>("function_concurrency_overrun_list_key")
                    val functionId = functionIdParcelizeBean?.functionId
                    if (null != functionId) {
                        reportPluginOverrun(functionId, pluginConcurrentOverrunCommands)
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
                    val functionIdParcelizeBean = extras.getParcelable<FunctionIdParcelizeBean>("product_guided_purchase_by_server")

                    // For client type 3, every function id goes straight to payForFunction,
                    // including a null one.
                    if (EnumClientType.Client_ToDeskIn.type == 3) {
                        payForFunction(functionIdParcelizeBean?.functionId)
                    } else {
                        // The listed functions open the buy dialog with mode 2. Any other non-null
                        // id opens the guide dialog instead. A null id does nothing in this
                        // branch.
                        when (functionIdParcelizeBean?.functionId) {
                            Center.FunctionID.FUNC_GLOBAL_TRANS -> { //全球节点
                                showFunctionBuyDialog(2, functionIdParcelizeBean!!.functionId, true)
                            }
                            Center.FunctionID.FUNC_VIP -> { // 会员
                                showFunctionBuyDialog(2, functionIdParcelizeBean!!.functionId, true)
                            }
                            Center.FunctionID.FUNC_SCREEN_RECODER -> {//录屏
                                showFunctionBuyDialog(2, functionIdParcelizeBean!!.functionId, true)
                            }
                            Center.FunctionID.FUNC_SCREEN_STREAM -> {//满帧
                                showFunctionBuyDialog(2, functionIdParcelizeBean!!.functionId, true)
                            }
                            Center.FunctionID.FUNC_VIRTUAL_FOLLOWING -> {//扩屏
                                showFunctionBuyDialog(2, functionIdParcelizeBean!!.functionId, true)
                            }
                            Center.FunctionID.FUNC_PC_AUDIO -> {//音频
                                showFunctionBuyDialog(2, functionIdParcelizeBean!!.functionId, true)
                            }
                            else -> {
                                functionIdParcelizeBean?.functionId?.run {
                                    showFunctionGuideDialog(2, this)
                                }
                            }
                        }
                    }
                }
            }

            "function_check_ultra_picture_success" -> {//功能校验超清画质成功
                onUltraPictureCheckSuccess()
            }

            else -> {

            }
        }
    }
}
