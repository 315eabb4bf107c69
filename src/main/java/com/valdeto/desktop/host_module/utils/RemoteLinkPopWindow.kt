/*
 * A floating popup that shows live statistics for a remote session (connection type, frame rate,
 * network speed and latency), placed below a status icon and draggable by touch. showBelowView
 * positions and shows it, then refreshLinkInfo reads the shared rtcData from RemoteModuleConstant
 * and the user's group from UserPref to fill in the labels and colours and, for some groups, a
 * purchase link. onTouch moves the window by keeping anchor and drag coordinates that persist
 * between gestures. A pinned (expanded) window is re-shown under the status icon on a
 * screen-setting bus event; an unpinned one is dismissed. Gamepad and joystick input is passed on
 * to the joystick manager.
 */
package com.valdeto.desktop.host_module.utils

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.InputDevice
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import center.Center
import com.valdeto.desktop.common_module.base_view.razerdp.basepopup.BasePopupWindow
import com.valdeto.desktop.common_module.common.EnumClientType
import com.valdeto.desktop.common_module.config.RemoteModuleConstant
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.utils.ClipboardUtil
import com.valdeto.desktop.common_module.utils.JsUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ScreenUtil
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.common_module.utils.dpToPx
import com.valdeto.desktop.host_module.R
import com.valdeto.desktop.host_module.config.RemoteDeviceConfig
import com.valdeto.desktop.host_module.databinding.FloatRtcDataBinding
import com.valdeto.desktop.product_module.ProductHelper
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus
import com.valdeto.todesk.module_utils.BaseAppUtil
import com.valdeto.todesk.module_utils.ThreadUtils

/**
 * The popup is its own touch listener for dragging and its own bus listener; a null activity makes
 * the status-icon lookups return early.
 */
class RemoteLinkPopWindow(context: Activity?) :
    BasePopupWindow(context), View.OnTouchListener, IBus.OnBusEventListener {

    /**
     * 按下时的触摸点
     */
    var downRawX = 0

    /**
     * 按下时的触摸点
     */
    var downRawY = 0

    /**
     * 拖拽后view的位置
     */
    var dragX = 0

    /**
     * 拖拽后view的位置
     */
    var dragY = 0

    // 是否固定显示；固定时屏幕设置变化后会重新显示在状态图标下方，否则直接消失
    var expanded = false
        /**
         * Only updateExpanded writes this, so the flag and the outside-dismiss setting always
         * change together.
         */
        private set

    // 拖拽起点
    var anchorX = 0
    /**
     * location holds the last position computed by showBelowView; anchor holds the window position
     * at the start of the current drag and is reset by showBelowView and on ACTION_UP.
     */
    var locationX = 0
    var anchorY = 0
    var locationY = 0

    // 高度
    var popupHeight = 200.dpToPx()

    // 绑定视图
    private var binding: FloatRtcDataBinding? = null

    // 右箭头
    private var rightIcon: Drawable? = null

    // 关联的Activity
    private val activity = context

    /**
     * A reused buffer for getLocationOnScreen in showBelowView.
     */
    private val location = IntArray(2)

    val typeOther = 7
    /**
     * The type values are compared with UserPref.getGroupNumValue() in refreshLinkInfo; modeTrial
     * and modeBuy are the two modes that the cross-border branch chooses between.
     */
    private val typeGlobal = 3 // 跨国
    var modeTrial = 0 // 跨国，试用
    val modeBuy = 1   // 跨国，继续购买
    private val typeQuick = 1 // 快速控制
    private val typeVip = 2 // 续费用户

    /**
     * The connection label that copyRemoteInfo writes out; refreshLinkInfo ends by setting it to
     * the same string shown in connTypeText.
     */
    private var linkText = ""
    /**
     * Latency thresholds in milliseconds for the seconds display in refreshLinkInfo.
     */
    private val maxShownLatencyMs = 1000L
    private val fallbackLatency = 1L
    private val msPerSecond = 1000L

    /**
     * The transparent background and outside touch delivery make onOutSideTouch receive taps
     * outside the popup.
     */
    init {
        setContentView(R.layout.float_rtc_data)
        setBackgroundColor(0)
        setOutSideTouchable(true)
    }

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        // Until this runs, binding is null, so every binding?. call elsewhere does nothing.
        binding = FloatRtcDataBinding.bind(contentView)
        contentView.setOnTouchListener(this)
        binding?.apply {
            fixedCheckBox.setOnClickListener { toggleExpanded(it) }
            copyText.setOnClickListener { copyRemoteInfo(it) }
        }
        rightIcon = getContext()?.let { ContextCompat.getDrawable(it, R.drawable.remote_global_right_icon) }
        // This subscription is paired with the unsubscribe in onDestroy.
        BusProvider.getInstance().subscribe(this, "bus_update_screen_setting")
        setFitSize(false)
    }

    /**
     * 根据是否展开更新弹窗状态
     *
     * @param expanded 是否展开
     */
    private fun updateExpanded(expanded: Boolean) {
        // A pinned popup ignores taps outside it; an unpinned one closes on them.
        setOutSideDismiss(!expanded)
        this.expanded = expanded
    }

    // 切换展开状态
    private fun toggleExpanded(view: View) {
        updateExpanded(!expanded)
    }

    // 复制连接信息
    private fun copyRemoteInfo(view: View) {
        // Builds one "title: value" line each for connection, frames, network and latency, then
        // host ID and verification code lines filled from UserPref through format strings.
        val netSpeed = StringBuilder()
            .append(binding?.connText?.text)
            .append(": ")
            .append(linkText)
            .append("\n")
            .append(binding?.fpsTitleText?.text)
            .append(": ")
            .append(binding?.fpsText?.text)
            .append("\n")
            .append(binding?.netTitleText?.text)
            .append(": ")
            .append(binding?.netText?.text)
            .append("\n")
            .append(binding?.loadTitleText?.text)
            .append(": ")
            .append(binding?.loadText?.text)
            .append("\n")
            .append(getContext()?.getString(R.string.remote_host_id)?.format(UserPref.getId()))
            .append("\n")
            .append(getContext()?.getString(R.string.remote_controled_id)?.format(UserPref.getVerifyCode()))
            .toString()
        ClipboardUtil.copyToClipboard(netSpeed)
        ToastUtil.showCopySuccessToast(R.string.remote_copy_remote_success)
    }

    // 记录弹窗高度
    private fun updatePopupHeight(layout: ConstraintLayout) {
        popupHeight = layout.height
    }

    // 试用按钮点击
    private fun onTryClick(view: View) {
        // Try maps to case 3 of openPurchaseUrl; both buy handlers map to case 0.
        openPurchaseUrl(3)
    }

    // 购买
    private fun onBuyClick(view: View) {
        openPurchaseUrl(0)
    }

    // vip用户购买
    private fun onVipBuyClick(view: View) {
        openPurchaseUrl(0)
    }

    // 打开订单页
    private fun openPurchaseUrl(type: Int) {
        // Only 0, 1 and 3 open a payment page; any other value does nothing.
        when (type) {
            0 -> JsUtil.startH5Pay(JsUtil.URL_TRIAL_FROM_BUTTON_GLOBAL, "") // 跨国购买
            1 -> JsUtil.startH5Pay(JsUtil.URL_CONTINUE_BUY_FROM_BUTTON_GLOBAL, "") // 跨国继续购买
            3 -> JsUtil.startH5Pay(JsUtil.URL_TRIAL_FROM_BUTTON_GLOBAL_TRY, "") // 跨国试用
            else -> {}
        }
    }

    /**
     * 处理手柄按键事件（KeyEvent）
     */
    override fun onDispatchKeyEvent(event: KeyEvent?): Boolean {
        // Gamepad and joystick keys are consumed even when joystickManager is null, so they never
        // reach the default handling; other keys fall through.
        if (event != null && (event.isFromSource(InputDevice.SOURCE_GAMEPAD) ||
                    event.isFromSource(InputDevice.SOURCE_JOYSTICK))
        ) {
            when (event.action) {
                KeyEvent.ACTION_DOWN -> {
                    RemoteDeviceConfig.getInstance().joystickManager?.dispatchKeyDown(event)
                    return true
                }

                KeyEvent.ACTION_UP -> {
                    RemoteDeviceConfig.getInstance().joystickManager?.dispatchKeyUp(event)
                    return true
                }

                else -> {}
            }
        }

        return super.onDispatchKeyEvent(event)
    }


    /**
     * 处理手柄摇杆事件（MotionEvent）
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Gamepad and joystick motion is consumed the same way; ordinary touches go to the base
        // class.
        if (event != null &&
            (event.isFromSource(InputDevice.SOURCE_GAMEPAD) ||
                    event.isFromSource(InputDevice.SOURCE_JOYSTICK))
        ) {
            val jm = RemoteDeviceConfig.getInstance().joystickManager
            jm?.handleMotionEvent(event)
            return true
        }
        return super.onTouchEvent(event)
    }

    /**
     * 抬起时点到状态图标以外，进行隐藏
     */
    override fun onOutSideTouch(event: MotionEvent, outsideTouch: Boolean, fromTouch: Boolean): Boolean {
        // Dismisses only on a release outside the popup that does not land on the status icon;
        // returning false means the event is never reported as consumed here.
        if (isOutSideTouchable() &&
            event.action == MotionEvent.ACTION_UP) {
            val isOnStatusIcon = isTouchOnStatusIcon(event)
            if (!isOnStatusIcon) {
                dismiss()
            }
        }

        return false
    }

    // 拖拽View
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // A null event is still reported as handled, so the drag listener swallows it.
        if (event == null) {
            return true
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downRawX = event.rawX.toInt()
                downRawY = event.rawY.toInt()
            }

            MotionEvent.ACTION_MOVE -> {
                // The new position is the anchor plus the finger's travel since ACTION_DOWN:
                // anchorX 100, down at rawX 300, move to 350 gives dragX 150.
                dragX = ((event.rawX - downRawX) + anchorX).toInt()
                dragY = ((event.rawY - downRawY) + anchorY).toInt()

                // Only the bottom edge is clamped: screen height 2000 and popupHeight 600 turn
                // dragY 1500 (bottom 2100) into 1400.
                val screenHeight = ScreenUtil.getScreenHeight(BaseAppUtil.getAppContext())
                val viewBotY = dragY + popupHeight
                if (viewBotY >= screenHeight) {
                    dragY = screenHeight - popupHeight
                }
                // The window update is posted to the main thread.
                ThreadUtils.runOnMainThread {
                    applyDragPosition()
                }
            }

            MotionEvent.ACTION_UP -> {
                // Saving the final position as the anchor lets the next drag continue from here
                // instead of snapping back to the old anchor.
                anchorX = dragX
                anchorY = dragY
            }
        }
        return true
    }

    private fun applyDragPosition() {
        update(dragX, dragY)
    }

    // 展示在控制按钮下面
    fun showBelowView(view: View) {
        // The popup's top left sits at the view's left edge, 10dp below its bottom edge.
        view.getLocationOnScreen(location)
        locationX = location[0]
        locationY = location[1] + view.height + 10.dpToPx()
        showPopupWindow(locationX, locationY)
        refreshLinkInfo() //刷新状态
        // Resetting the anchor makes the next drag start from the newly shown position.
        anchorX = locationX
        anchorY = locationY

        // The root height is only known after layout, so it is read in a posted task; until then
        // popupHeight keeps its 200dp default or its last value.
        binding?.root?.let { rootView ->
            rootView.post {
                updatePopupHeight(rootView)
            }
        }
    }

    private fun anchorToStatusIcon() {
        // Does nothing when there is no activity or no ivStatus view in it.
        val view = activity?.findViewById<View>(R.id.ivStatus) ?: return
        showBelowView(view)
    }

    /**
     * 判断点击位置是不是在statusIcon上
     */
    private fun isTouchOnStatusIcon(event: MotionEvent?): Boolean {
        val statusIcon = activity?.findViewById<View>(R.id.ivStatus) ?: return false
        if (event == null) {
            return false
        }

        // A negative screen coordinate, for example an icon partly off screen, is treated as no
        // hit.
        val xiwidth = intArrayOf(-1, -1)
        statusIcon.getLocationOnScreen(xiwidth)
        val width = statusIcon.width
        val height = statusIcon.height
        if (xiwidth[0] < 0 || xiwidth[1] < 0) {
            return false
        }

        val rawX = event.rawX.toInt()
        // Inclusive bounds: an icon at (40, 20) of size 48x48 accepts x from 40 to 88 and y from
        // 20 to 68.
        if (!(xiwidth[0] <= rawX && rawX <= xiwidth[0] + width)) {
            return false
        }
        val rawY = event.rawY.toInt()
        if (!(xiwidth[1] <= rawY && rawY <= xiwidth[1] + height)) {
            return false
        }

        return true
    }

    // 刷新RTC数据
    fun refreshLinkInfo() {
        LogX.i("updateRemoteLink", "globaldevice=${UserPref.getGroupNumValue()}")
        // Without rtcData the connection type is an empty string, which formatLinkText turns into
        // an empty label.
        val connectType = RemoteModuleConstant.getInstance().rtcData?.connType ?: ""
        var linkType = ""
        // Clears any earlier click handler; only the trial, buy and VIP branches set a new one.
        binding?.connTypeText?.setOnClickListener(null)
        when {
            // This branch depends only on whether the client type constant equals 3, not on the
            // user's group; when it matches, no group branch is checked.
            3 == EnumClientType.Client_ToDeskIn.type -> {
                linkType = formatLinkText(connectType) // 赋值给linkText
                linkText = linkType
                binding?.connTypeText?.setCompoundDrawables(null, null, null, null) // 清空右侧箭头
            }
            typeGlobal == UserPref.getGroupNumValue() -> { // 跨国
                // Buy is the default; the transfer product's trial source selects trial, and
                // canTry forces trial regardless of the product.
                var mode = modeBuy

                // 获取跨国产品
                val transProduct = ProductHelper.getAvailableFunction(
                    Center.FunctionID.FUNC_GLOBAL_TRANS,
                    UserPref.getVerifyCode()
                )
                if (transProduct != null) {
                    // 获取产品来源
                    val prodSource = transProduct.productSource
                    val isFromTry = prodSource == Center.ProductSource.PRD_SRC_TRY
                    mode = if (isFromTry) modeTrial else modeBuy
                }

                // The expiry time is only written to the log.
                val expired = transProduct?.productExpireTimeNew ?: 0L
                val canTry = ProductHelper.canTryUsagePlugin(Center.ProductID.PROD_SIMUL_CONTROL)

                // 可以试用时，切换为试用模式
                if (canTry) {
                    mode = modeTrial
                }

                LogX.i("updateRemoteLink", "mode=$mode,expired=$expired,canTry=$canTry")

                if (mode == modeTrial) {
                    // linkText keeps the formatted connection type only briefly; the shown label
                    // becomes the tryout text, and the colour set by formatLinkText is replaced
                    // below.
                    linkType = formatLinkText(connectType)
                    linkText = linkType
                    linkType = getContext()?.getString(R.string.remote_global_tryout) ?: ""
                    binding?.connTypeText?.setOnClickListener { onTryClick(it) }
                    rightIcon?.let {
                        it.setBounds(0, 0, it.minimumWidth, it.minimumHeight)
                        binding?.connTypeText?.setCompoundDrawables(null, null, it, null) // 显示右箭头
                    }
                } else {
                    linkType = formatLinkText(connectType)
                    linkText = linkType
                    linkType = getContext()?.getString(R.string.remote_global_buy) ?: ""
                    binding?.connTypeText?.setOnClickListener { onBuyClick(it) }
                    rightIcon?.let {
                        it.setBounds(0, 0, it.minimumWidth, it.minimumHeight)
                        binding?.connTypeText?.setCompoundDrawables(null, null, it, null)
                    }
                }
                // 跨国文字颜色
                binding?.connTypeText
                    ?.setTextColor(ContextCompat.getColor(BaseAppUtil.getAppContext(), R.color.ff16eef9))
            }
            typeQuick == UserPref.getGroupNumValue() -> {
                // The quick group puts the raw connection type into its format string without
                // calling formatLinkText.
                linkType = String.format(
                    getContext()?.getString(R.string.remote_global_quick) ?: "",
                    connectType
                )
                linkText = linkType
                binding?.connTypeText?.setCompoundDrawables(null, null, null, null)
                binding?.connTypeText?.setTextColor(ContextCompat.getColor(BaseAppUtil.getAppContext(), R.color.ff16eef9))
            }
            typeVip == UserPref.getGroupNumValue() -> { // 续费用户
                linkType = formatLinkText(connectType)
                linkText = linkType
                linkType = getContext()?.getString(R.string.remote_global_buy) ?: ""
                binding?.connTypeText?.setOnClickListener { onVipBuyClick(it) } // 购买按钮注册点击事件
                rightIcon?.let {
                    it.setBounds(0, 0, it.minimumWidth, it.minimumHeight)
                    binding?.connTypeText?.setCompoundDrawables(null, null, it, null) // 添加右边三角号
                }
            }

            else -> {
                linkType = formatLinkText(connectType) // 其他渠道没有三角号
                linkText = linkType
                binding?.connTypeText?.setCompoundDrawables(null, null, null, null)
            }
        }
        LogX.i(
            "updateRemoteLink",
            "remoteType=" + linkText + ",connType=" + connectType
        )
        // Both linkText and the visible label become linkType, which in the trial, buy and VIP
        // branches is the action text rather than the connection type.
        linkText = linkType
        binding?.connTypeText?.text = linkType
        binding?.netText?.text =
            RemoteModuleConstant.getInstance().rtcData?.netSpeed.toString() + " " + "KB/S"
        binding?.fpsText?.text = RemoteModuleConstant.getInstance().rtcData?.receivedFrames ?: "0"
        val latencyMs = RemoteModuleConstant.getInstance().rtcData?.delayTime ?: 0L

        // A negative latency is shown as 1 ms.
        val safeLatency = if (latencyMs < 0) fallbackLatency else latencyMs
        // Latency colour bands: under 100 ms, 100 to 300 ms inclusive, above 300 ms; 250 ms takes
        // the middle colour.
        val colorId = when {
            safeLatency < 100 -> R.color.ff50ce9a
            safeLatency in 100..300 -> R.color.fff3c408
            else -> R.color.fffd5e5e
        }
        getContext()?.let { binding?.loadText?.setTextColor(ContextCompat.getColor(it, colorId)) }
        // Traced: 80 gives "80 ms", exactly 1000 gives "1 s", and 1500 gives "1+ s".
        if (safeLatency >= msPerSecond) {
            if (safeLatency > maxShownLatencyMs) {
                binding?.loadText?.text = "1+ s"
            } else {
                val second = (safeLatency / msPerSecond).toInt()
                binding?.loadText?.text = "$second s"
            }
        } else {
            binding?.loadText?.text = safeLatency.toString() + " ms"
        }
    }

    override fun onBusEvent(event: String?, bundle: Bundle?) {
        // A pinned popup is dismissed and, 200 ms later, shown again under the status icon, but
        // only when a bundle is present; an unpinned popup is only dismissed.
        if (event == "bus_update_screen_setting") {
            if (expanded) {
                bundle?.let {
                    it.getBoolean("key_is_screen_land")
                    dismiss()
                    ThreadUtils.runDelayedOnMainThread(200) {
                        anchorToStatusIcon()
                    }
                }
            } else {
                dismiss()
            }
        }
    }

    override fun onDestroy() {
        // Unsubscribing stops bus events reaching a destroyed popup.
        super.onDestroy()
        BusProvider.getInstance().unsubscribe(this)
    }

    /**
     * @param connectionState 客户端和server的链接类型
     * @return 格式化之后的链接类型文字
     */
    private fun formatLinkText(connectionState: String?): String {
        // Null or empty input returns "" and leaves the text colour unchanged; N, P and RP give
        // the white link text; any other value gives white free-forward text when PROD_FREE is
        // available and differently coloured VIP-forward text otherwise, or "" without a context.
        LogX.i("updateRemoteLink", "connType=" + connectionState)
        if (connectionState.isNullOrEmpty()) {
            return ""
        }

        var remoteType: String
        when (connectionState) {
            "N", "P", "RP" -> {
                // N、P、RP 类型显示为链接
                binding?.connTypeText?.setTextColor(Color.WHITE)
                remoteType =
                    getContext()?.getString(R.string.remote_vip_server_link)?.format(connectionState)
                        ?: ""
            }
            else -> {
                // 根据产品，展示不同的服务器字样
                if (ProductHelper.isProductAvailable(Center.ProductID.PROD_FREE)) {
                    binding?.connTypeText?.setTextColor(Color.WHITE)
                    remoteType =
                        getContext()?.getString(R.string.remote_free_server_forward)
                            ?.format(connectionState)
                            ?: ""
                } else {
                    binding?.connTypeText?.setTextColor(
                        ContextCompat.getColor(BaseAppUtil.getAppContext(), R.color.ffffd09a)
                    )
                    remoteType =
                        getContext()?.getString(R.string.remote_vip_server_forward)
                            ?.format(connectionState)
                            ?: ""
                }
            }
        }
        return remoteType
    }

}
