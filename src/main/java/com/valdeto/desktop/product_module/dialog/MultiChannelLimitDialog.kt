/*
 * Shows a centered dialog saying the channel limit is reached, with a message built from the
 * product service's status and two buttons that open web pages. onCreate sizes the window and
 * calls setupContent. setupContent subscribes to the bus, applies the current orientation and
 * wires the close icon and both buttons. onDetachedFromWindow drops that bus subscription. While
 * the dialog is shown, orientation changes arrive through onBusEvent and reuse applyOrientation.
 * Each exit through the close icon, either button or cancel ends with closeRemoteCallback.
 */
package com.valdeto.desktop.product_module.dialog

import android.app.Activity
import android.app.Dialog
import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import com.valdeto.desktop.common_module.databinding.DialogChannelRestrictionBinding
import com.valdeto.desktop.common_module.event_track.core.hit.HitReporterBase
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.router.service.IProductService
import com.valdeto.desktop.common_module.utils.ClickUtil
import com.valdeto.desktop.common_module.utils.JsUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.NetworkUtils
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.product_module.ProductHelper
import com.valdeto.desktop.product_module.R
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus

/**
 *通道数限制弹窗
 */
class MultiChannelLimitDialog(
    val activity: Activity, val closeRemoteCallback: (() -> Unit)?
) : Dialog(activity, R.style.MyDialog), IBus.OnBusEventListener {
    val logTag: String = "MultiChannelLimitDialog"

    /**
     * Inflated when the dialog is constructed, so the views exist before onCreate uses
     * binding.root.
     */
    val binding = DialogChannelRestrictionBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Full width, content height, centered; the changed attributes are written back so the
        // window applies them.
        window?.attributes?.also {
            it.width = WindowManager.LayoutParams.MATCH_PARENT
            it.height = WindowManager.LayoutParams.WRAP_CONTENT
            it.gravity = Gravity.CENTER
            window?.attributes = it
        }
        // Marks the content view with this class's name as its tag.
        window?.decorView?.findViewById<View?>(android.R.id.content)
            ?.setTag(MultiChannelLimitDialog::class.java.name)
        // Outside taps do not close the dialog. The back key, the close icon and the two buttons
        // lead out, and closeRemoteCallback runs on each of them.
        setCanceledOnTouchOutside(false)
        // Cancel covers the back key; dismiss() does not fire this listener, so each click handler
        // below invokes closeRemoteCallback itself.
        setOnCancelListener { closeRemoteCallback?.invoke() }
        setupContent()
    }

    /**
     * Pairs with the subscribe in setupContent, so the bus no longer delivers orientation events
     * to a detached dialog.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        BusProvider.getInstance().unsubscribe(this)
    }

    /**
     * True when the activity is null, finishing or destroyed; every click handler returns early on
     * true, so it neither dismisses nor opens a page.
     */
    fun isActivityUnavailable(activity: Activity?): Boolean {
        return activity == null || activity.isFinishing || activity.isDestroyed
    }

    fun setupContent() {
        BusProvider.getInstance().subscribe(this, "bus_update_screen_setting")
        // Sets image visibility for the current orientation; later changes come through
        // onBusEvent.
        val isLand = activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        applyOrientation(isLand)

        // 引用包装类确保回调中可写修改
        val isRightBtnClicking = booleanArrayOf(false)
        val isLeftBtnClicking = booleanArrayOf(false)

        // Decides the right button's label: trial text when a trial of the plugin is allowed, buy
        // text otherwise.
        val isCanTryUsagePlugin = ProductHelper.canTryUsagePlugin(center.Center.ProductID.PROD_SIMUL_CONTROL)

        var channelRestrictionTips1 = activity.getString(R.string.common_channel_restriction_tips1)
        channelRestrictionTips1 = String.format(channelRestrictionTips1, 1)
        val productService = RouteServiceManager.getService(IProductService::class.java, "/product_module/service/product")
        LogX.infoWithTag(logTag, "getMultiChannelSize = ${productService?.getProductStatus()}")
        // The message's first format argument is the product status, or 0 when the service lookup
        // returns null; a status of 2 puts 2 into the text.
        channelRestrictionTips1 = activity.getString(R.string.common_channel_restriction_tips1)
        channelRestrictionTips1 =
            String.format(channelRestrictionTips1, productService?.getProductStatus() ?: 0)
        binding.tvChannelRestrictionTips1.text = channelRestrictionTips1
        binding.ivClose.setOnClickListener { v: View? ->
            if (isActivityUnavailable(activity)) {
                return@setOnClickListener
            }
            dismiss()
            closeRemoteCallback?.invoke()
        }
        binding.btnChannelRestrictionLeft.setOnClickListener { view: View? ->
            if (isActivityUnavailable(activity)) {
                return@setOnClickListener
            }
            // Drops a click that ClickUtil reports as a repeat tap.
            if (ClickUtil.isDoubleClick()) return@setOnClickListener
            // Shows a network toast and keeps the dialog open instead of opening a page offline.
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                ToastUtil.showCenterToastResId(R.string.Alter_Check_Network)
                return@setOnClickListener
            }
            // The two flags are shared by both buttons: when the right button has set its flag, a
            // left click only clears it and does nothing else.
            if (isRightBtnClicking[0]) {
                isRightBtnClicking[0] = false
                return@setOnClickListener
            }
            isLeftBtnClicking[0] = true
            HitReporterBase.setEventValue("plugin").setEventType("click")
                .setAction("popup")
                .setName("overmax")
                .addExtra("moreconnect", "disconnect")
                .report()
            // Opens the device manager web page, then closes the dialog and notifies the caller.
            JsUtil.startH5Pay(JsUtil.URL_DEVICES_MANAGER, "")
            dismiss()
            closeRemoteCallback?.invoke()
        }
        if (isCanTryUsagePlugin) {
            binding.btnChannelRestrictionRight.setText(R.string.common_global_node_trial_plugin)
        } else {
            binding.btnChannelRestrictionRight.setText(R.string.common_channel_restriction_buy_plugins)
        }
        binding.btnChannelRestrictionRight.setOnClickListener { view: View? ->
            if (isActivityUnavailable(activity)) {
                return@setOnClickListener
            }
            if (ClickUtil.isDoubleClick()) return@setOnClickListener
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                ToastUtil.showCenterToastResId(R.string.Alter_Check_Network)
                return@setOnClickListener
            }
            // Mirror of the left button's check: a right click after a left click only clears the
            // left flag.
            if (isLeftBtnClicking[0]) {
                isLeftBtnClicking[0] = false
                return@setOnClickListener
            }
            isRightBtnClicking[0] = true
            HitReporterBase.setEventValue("plugin").setEventType("click").setAction("popup")
                .setName("overmax")
                .addExtra("moreconnect", "usercenter")
                .report()
            val url = JsUtil.URL_BUY_FROM_BUTTON_CHANNEL
            JsUtil.startH5Pay(url, "")
            dismiss()
            closeRemoteCallback?.invoke()
        }
    }

    /**
     * Landscape hides the background, plugin icon and warning images; portrait shows all three.
     */
    fun applyOrientation(isLand: Boolean) {
        if (isLand) {
            binding.ivPluginBg.visibility = View.GONE
            binding.ivPluginIcon.visibility = View.GONE
            binding.ivWarn.visibility = View.GONE

        } else {
            binding.ivPluginBg.visibility = View.VISIBLE
            binding.ivPluginIcon.visibility = View.VISIBLE
            binding.ivWarn.visibility = View.VISIBLE
        }
    }

    override fun onBusEvent(key: String?, extra: Bundle?) {
        when (key) {
            "bus_update_screen_setting" -> {
                extra?.also {
                    // A bundle without the key reads false, which is handled as portrait; a null
                    // extra leaves the layout unchanged.
                    val isLand = it.getBoolean("key_is_screen_land")
                    applyOrientation(isLand)
                }
            }
        }
    }
}
