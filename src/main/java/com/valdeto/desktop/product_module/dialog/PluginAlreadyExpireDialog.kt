/*
 * Shows a dialog telling the user that a plugin's concurrency license has expired, with the
 * plugin's icon, name and formatted expiry time. The caller must assign activity, productId,
 * binding and dateFormat before the dialog is created, because onCreate reads them through
 * populateContent. populateContent fills the text per product, subscribes to the bus and sizes the
 * layout for the current orientation. bindListeners wires close, renew and a "do not remind"
 * checkbox whose state is stored per product in MMKV. Orientation changes then arrive through
 * onBusEvent and reuse updateScreenLayout until onDetachedFromWindow unsubscribes.
 */
package com.valdeto.desktop.product_module.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.CompoundButton
import androidx.constraintlayout.widget.ConstraintLayout
import center.Center.ProductID
import com.valdeto.desktop.common_module.R
import com.valdeto.desktop.common_module.databinding.DialogPluginExpireSoonBinding
import com.valdeto.desktop.common_module.utils.ScreenUtil
import com.valdeto.desktop.module_mmkv.MmkvManager
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus
import java.text.SimpleDateFormat
import java.util.Date

/**
 *并发授权已过期
 */
class PluginAlreadyExpireDialog protected constructor() : Dialog(null), IBus.OnBusEventListener {
    /**
     * Supplies the strings, and the orientation checked in populateContent; reading it before
     * assignment throws.
     */
    lateinit var activity: Activity
    /**
     * Picks the icon and strings in populateContent and forms the preference key in
     * onRemindCheckedChanged.
     */
    lateinit var productId: ProductID

    /**
     * Notified only by the renew button, after the dialog is dismissed; the close icon does not
     * call it.
     */
    var callback: OnCallback? = null
    /**
     * Expiry time in seconds; populateContent multiplies it by 1000 for Date.
     */
    var expireTime: Long = 0
    /**
     * Must hold an inflated binding before onCreate, which sets binding.root as the content view.
     */
    lateinit var binding: DialogPluginExpireSoonBinding

    /**
     * Formats the expiry time shown in the title; it must be assigned before onCreate.
     */
    lateinit var dateFormat: SimpleDateFormat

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
            ?.setTag(PluginAlreadyExpireDialog::class.java.name)
        // Content is filled before listeners are bound, and both happen only once per dialog
        // instance, in onCreate.
        populateContent()
        bindListeners()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Pairs with the subscribe in populateContent, so a detached dialog gets no more
        // orientation events.
        BusProvider.getInstance().unsubscribe(this)
    }

    private fun onDismissClick(view: View) {
        dismiss()
    }

    private fun onConfirmClick(view: View) {
        // Dismisses first, then tells the caller the user chose to renew.
        dismiss()
        callback?.onConfirm()
    }

    private fun onRemindCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // The key is the product number followed by a fixed suffix, so each product keeps its own
        // flag: a product numbered 3 stores under "3_not_remind_concurrency_expire".
        val key = productId.number.toString() + "_not_remind_concurrency_expire"
        // Written on every check change, so unchecking stores false rather than removing the key.
        MmkvManager.getProcessor("plugin_id").putBoolean(key, isChecked)
    }

    fun bindListeners() {
        binding.ivClose.setOnClickListener { onDismissClick(it) }
        binding.btnRenew.setOnClickListener { onConfirmClick(it) }
        binding.cbNotRemind.setOnCheckedChangeListener { buttonView, isChecked ->
            onRemindCheckedChanged(buttonView, isChecked)
        }
    }

    fun populateContent() {
        BusProvider.getInstance().subscribe(this, "bus_update_screen_setting")
        // Seconds to milliseconds: an expireTime of 90 becomes Date(90000).
        val dateStr = dateFormat.format(Date(expireTime * 1000L))


        // Each branch sets the icon, then puts the product name and date into the title and the
        // product name into the tips. The nine branches match the nine entries of
        // concurrencyProducts; any other product leaves the layout's default icon and text.
        when (productId) {
            ProductID.PROD_HIGH_PERF -> {
                binding.ivPluginIcon.setImageResource(R.drawable.ic_pluin_high_performance)

                val productName = activity.getString(R.string.pluin_high_performance)
                binding.tvTitle.text = activity.getString(
                    R.string.plugin_concurrence_already_expired,
                    productName,
                    dateStr
                )
                binding.tvTips.text = activity.getString(
                    R.string.plugin_concurrence_has_expired_desc,
                    activity.getString(R.string.pluin_high_performance)
                )
            }

            ProductID.PROD_SIMUL_CONTROL -> {
                binding.ivPluginIcon.setImageResource(R.drawable.ic_pluin_multi_path)
                val productName = activity.getString(R.string.pluin_multi_path)
                binding.tvTitle.text = activity.getString(
                    R.string.plugin_concurrence_already_expired,
                    productName,
                    dateStr
                )

                binding.tvTips.text = activity.getString(
                    R.string.plugin_concurrence_has_expired_desc,
                    activity.getString(R.string.pluin_multi_path)
                )
            }

            ProductID.PROD_GLOABL_NET -> {
                binding.ivPluginIcon.setImageResource(R.drawable.ic_pluin_global_node)
                val productName = activity.getString(R.string.pluin_global_node)
                binding.tvTitle.text = activity.getString(
                    R.string.plugin_concurrence_already_expired,
                    productName,
                    dateStr
                )
                binding.tvTips.text = activity.getString(
                    R.string.plugin_concurrence_has_expired_desc,
                    activity.getString(R.string.pluin_global_node)
                )
            }

            ProductID.PROD_GAME_CONTROL -> {
                binding.ivPluginIcon.setImageResource(R.drawable.ic_pluin_game_pad)
                val productName = activity.getString(R.string.remote_game_control)
                binding.tvTitle.text = activity.getString(
                    R.string.plugin_concurrence_already_expired,
                    productName,
                    dateStr
                )
                binding.tvTips.text = activity.getString(
                    R.string.plugin_concurrence_has_expired_desc,
                    activity.getString(R.string.remote_game_control)
                )
            }

            ProductID.PROD_4_4_4_COLOR -> {
                binding.ivPluginIcon.setImageResource(R.drawable.ic_pluin_real_color)
                val productName = activity.getString(R.string.pluin_real_color)
                binding.tvTitle.text = activity.getString(
                    R.string.plugin_concurrence_already_expired,
                    productName,
                    dateStr
                )
                binding.tvTips.text = activity.getString(
                    R.string.plugin_concurrence_has_expired_desc,
                    activity.getString(R.string.pluin_real_color)
                )
            }

            ProductID.PROD_MULTI_SCREEN -> {
                binding.ivPluginIcon.setImageResource(R.drawable.ic_pluin_multi_screen)
                val productName = activity.getString(R.string.pluin_multi_screen)
                binding.tvTitle.text = activity.getString(
                    R.string.plugin_concurrence_already_expired,
                    productName,
                    dateStr
                )
                binding.tvTips.text = activity.getString(
                    R.string.plugin_concurrence_has_expired_desc,
                    activity.getString(R.string.pluin_multi_screen)
                )
            }

            ProductID.PROD_VIRTUAL_SCREEN -> {
                binding.ivPluginIcon.setImageResource(R.drawable.ic_pluin_virtual_screen)
                val productName = activity.getString(R.string.pluin_virtual_screen)
                binding.tvTitle.text = activity.getString(
                    R.string.plugin_concurrence_already_expired,
                    productName,
                    dateStr
                )
                binding.tvTips.text = activity.getString(
                    R.string.plugin_concurrence_has_expired_desc,
                    activity.getString(R.string.pluin_virtual_screen)
                )
            }

            ProductID.PROD_XP_CONTROL -> {
                binding.ivPluginIcon.setImageResource(R.drawable.ic_pluin_xp_system)
                val productName = activity.getString(R.string.plugin_xp_system)
                binding.tvTitle.text = activity.getString(
                    R.string.plugin_concurrence_already_expired,
                    productName,
                    dateStr
                )
                binding.tvTips.text = activity.getString(
                    R.string.plugin_concurrence_has_expired_desc,
                    activity.getString(R.string.plugin_xp_system)
                )
            }
            ProductID.PROD_DIGITAL_PANEL-> {
                binding.ivPluginIcon.setImageResource(R.drawable.ic_pluin_digital_board)
                val productName = activity.getString(R.string.pluin_digital_board)
                binding.tvTitle.text = activity.getString(
                    R.string.plugin_concurrence_already_expired,
                    productName,
                    dateStr
                )
                binding.tvTips.text = activity.getString(
                    R.string.plugin_concurrence_has_expired_desc,
                    activity.getString(R.string.pluin_digital_board)
                )
            }

            else -> {}
        }

        // The initial layout comes from the activity's orientation; onBusEvent applies later
        // changes.
        updateScreenLayout(ScreenUtil.isPortrait(activity))

    }


    /**
     * Portrait shows the background, icon and warning images and uses a smaller title top margin;
     * landscape hides the images and pushes the title further down.
     */
    fun updateScreenLayout(isPortrait: Boolean) {
        val visibility = if (isPortrait) View.VISIBLE else View.GONE
        binding.ivPluginBg.visibility = visibility
        binding.ivPluginIcon.visibility = visibility
        binding.ivWarn.visibility = if (isPortrait) View.VISIBLE else View.GONE
        // The cast requires the title's parent to be a ConstraintLayout.
        val params =
            binding.tvTitle.layoutParams as ConstraintLayout.LayoutParams
        if (isPortrait) {
            params.topMargin = ScreenUtil.dp2px(context, 18f)//竖屏文案之间MarginTop
        } else {
            params.topMargin = ScreenUtil.dp2px(context, 40f)//横屏文案之间MarginTop
        }
    }

    override fun onBusEvent(key: String?, extra: Bundle?) {
        when (key) {
            "bus_update_screen_setting" -> if (extra != null) {
                // The event carries a landscape flag, so it is negated for this portrait-based
                // method; a missing key reads false and selects portrait, and a null extra changes
                // nothing.
                updateScreenLayout(!extra.getBoolean("key_is_screen_land"))
            }
        }
    }

    /**
     * Implemented by the caller to act when the user taps renew.
     */
    interface OnCallback {
        fun onConfirm()
    }

    companion object {

        /**
         * Lists the products that have a branch in populateContent.
         */
        val concurrencyProducts: MutableList<ProductID> = mutableListOf(
            ProductID.PROD_HIGH_PERF,
            ProductID.PROD_SIMUL_CONTROL,
            ProductID.PROD_GLOABL_NET,
            ProductID.PROD_GAME_CONTROL,
            ProductID.PROD_4_4_4_COLOR,
            ProductID.PROD_DIGITAL_PANEL,
            ProductID.PROD_MULTI_SCREEN,
            ProductID.PROD_VIRTUAL_SCREEN,
            ProductID.PROD_XP_CONTROL
        )
    }
}
