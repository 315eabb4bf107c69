/*
 * Shows a warning that a plugin's term ends soon, with the plugin's icon, its name and the end day
 * taken from the constructor arguments. onCreate sets up the window, fills the views from pluginId
 * and endTime, then wires the three controls. Renew dismisses the dialog and then calls the
 * optional listener, while the checkbox writes a per-plugin flag to an MMKV store on every toggle.
 * Between onStart and onStop the dialog listens on the event bus for screen setting changes and
 * hides its decorative images in landscape.
 */
package com.valdeto.desktop.product_module.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.CompoundButton
import center.Center
import com.valdeto.desktop.common_module.R
import com.valdeto.desktop.common_module.databinding.DialogPluginExpireSoonBinding
import com.valdeto.desktop.module_mmkv.MmkvManager
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus
import java.text.SimpleDateFormat
import java.util.Date

// 插件快过期弹窗
class PluginExpireSoonDialog(
    val activity: Activity,
    val pluginId: Center.ProductID,
    val endTime: Long, // 单位秒
    val listener: OnCallback?
) : Dialog(activity, R.style.MyDialog), IBus.OnBusEventListener {

    /**
     * Inflated when the dialog is constructed, using the dialog's own layoutInflater; onCreate
     * installs its root as the content view, and every view is reached through it.
     */
    private val binding = DialogPluginExpireSoonBinding.inflate(layoutInflater)
    /**
     * The pattern has no time part, so only the calendar day of the end time is shown, in the
     * device's default time zone.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd")

    /**
     * Only onConfirm exists, and it is called only from the renew button, after the dialog has
     * been dismissed.
     */
    interface OnCallback {
        fun onConfirm()
    }

    companion object {
        // 弹窗支持的插件
        private val productIds = mutableListOf(
            Center.ProductID.PROD_HIGH_PERF,
            Center.ProductID.PROD_SIMUL_CONTROL,
            Center.ProductID.PROD_GLOABL_NET,
            Center.ProductID.PROD_GAME_CONTROL,
            Center.ProductID.PROD_4_4_4_COLOR,
            Center.ProductID.PROD_DIGITAL_PANEL,
            Center.ProductID.PROD_MULTI_SCREEN,
            Center.ProductID.PROD_VIRTUAL_SCREEN,
            Center.ProductID.PROD_XP_CONTROL
        )

        /**
         * Returns the shared list itself rather than a copy, so changes a caller makes through it
         * are seen by every later caller. It holds the same nine ids that showPluginInfo has
         * branches for.
         */
        fun getProductIds(): MutableList<Center.ProductID> {
            return productIds
        }
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    /**
     * dismiss is requested before the callback runs, so the listener may open other UI without
     * this dialog staying on top.
     */
    private fun onConfirmClick(view: View) {
        dismiss()
        listener?.onConfirm()
    }

    /**
     * The key joins the plugin's numeric value with a fixed suffix, so each plugin has its own
     * flag; for a number of 5 the key is "5_not_remind_concurrency_renew". Both true and false are
     * written, so unchecking clears an earlier opt-out.
     */
    private fun onNotRemindChanged(button: CompoundButton, checked: Boolean) {
        MmkvManager.getProcessor("plugin_id")
            .putBoolean(pluginId.number.toString() + "_" + "not_remind_concurrency_renew", checked)
    }

    /**
     * The method references match each listener's parameter list, so no wrapper lambdas are
     * needed.
     */
    private fun bindListeners() {
        binding.apply {
            ivClose.setOnClickListener(this@PluginExpireSoonDialog::onCloseClick)
            btnRenew.setOnClickListener(this@PluginExpireSoonDialog::onConfirmClick)
            cbNotRemind.setOnCheckedChangeListener(this@PluginExpireSoonDialog::onNotRemindChanged)
        }
    }

    private fun showPluginInfo() {
        // endTime is in seconds while Date takes milliseconds; the Long multiply avoids Int
        // overflow, e.g. 86400 seconds becomes 86400000 ms.
        val date = dateFormat.format(Date(endTime * 1000))
        // Each branch sets the icon, a title built from the plugin's name and the formatted date,
        // and a tip built from the name alone. An id with no branch leaves the layout's default
        // icon and texts untouched.
        when (pluginId) {
            Center.ProductID.PROD_HIGH_PERF -> {
                binding.ivPluginIcon.setImageResource(R.drawable.ic_pluin_high_performance)
                binding.tvTitle.text = activity.getString(
                    R.string.plugin_concurrence_will_expired,
                    activity.getString(R.string.pluin_high_performance), date
                )
                binding.tvTips.text = activity.getString(
                    R.string.plugin_concurrence_has_expired_desc,
                    activity.getString(R.string.pluin_high_performance)
                )
            }
            Center.ProductID.PROD_SIMUL_CONTROL -> {
                binding.ivPluginIcon.setImageResource(R.drawable.ic_pluin_multi_path)
                binding.tvTitle.text = activity.getString(
                    R.string.plugin_concurrence_will_expired,
                    activity.getString(R.string.pluin_multi_path), date
                )
                binding.tvTips.text = activity.getString(
                    R.string.plugin_concurrence_has_expired_desc,
                    activity.getString(R.string.pluin_multi_path)
                )
            }
            Center.ProductID.PROD_GLOABL_NET -> {
                binding.ivPluginIcon.setImageResource(R.drawable.ic_pluin_global_node)
                binding.tvTitle.text = activity.getString(
                    R.string.plugin_concurrence_will_expired,
                    activity.getString(R.string.pluin_global_node), date
                )
                binding.tvTips.text = activity.getString(
                    R.string.plugin_concurrence_has_expired_desc,
                    activity.getString(R.string.pluin_global_node)
                )
            }
            Center.ProductID.PROD_GAME_CONTROL -> {
                binding.ivPluginIcon.setImageResource(R.drawable.ic_pluin_game_pad)
                binding.tvTitle.text = activity.getString(
                    R.string.plugin_concurrence_will_expired,
                    activity.getString(R.string.remote_game_control), date
                )
                binding.tvTips.text = activity.getString(
                    R.string.plugin_concurrence_has_expired_desc,
                    activity.getString(R.string.remote_game_control)
                )
            }
            Center.ProductID.PROD_4_4_4_COLOR -> {
                binding.ivPluginIcon.setImageResource(R.drawable.ic_pluin_real_color)
                binding.tvTitle.text = activity.getString(
                    R.string.plugin_concurrence_will_expired,
                    activity.getString(R.string.pluin_real_color), date
                )
                binding.tvTips.text = activity.getString(
                    R.string.plugin_concurrence_has_expired_desc,
                    activity.getString(R.string.pluin_real_color)
                )
            }
            Center.ProductID.PROD_MULTI_SCREEN -> {
                binding.ivPluginIcon.setImageResource(R.drawable.ic_pluin_multi_screen)
                binding.tvTitle.text = activity.getString(
                    R.string.plugin_concurrence_will_expired,
                    activity.getString(R.string.pluin_multi_screen), date
                )
                binding.tvTips.text = activity.getString(
                    R.string.plugin_concurrence_has_expired_desc,
                    activity.getString(R.string.pluin_multi_screen)
                )
            }
            Center.ProductID.PROD_VIRTUAL_SCREEN -> {
                binding.ivPluginIcon.setImageResource(R.drawable.ic_pluin_virtual_screen)
                binding.tvTitle.text = activity.getString(
                    R.string.plugin_concurrence_will_expired,
                    activity.getString(R.string.pluin_virtual_screen), date
                )
                binding.tvTips.text = activity.getString(
                    R.string.plugin_concurrence_has_expired_desc,
                    activity.getString(R.string.pluin_virtual_screen)
                )
            }
            Center.ProductID.PROD_XP_CONTROL -> {
                binding.ivPluginIcon.setImageResource(R.drawable.ic_pluin_xp_system)
                binding.tvTitle.text = activity.getString(
                    R.string.plugin_concurrence_will_expired,
                    activity.getString(R.string.plugin_xp_system), date
                )
                binding.tvTips.text = activity.getString(
                    R.string.plugin_concurrence_has_expired_desc,
                    activity.getString(R.string.plugin_xp_system)
                )
            }
            Center.ProductID.PROD_DIGITAL_PANEL -> {
                binding.ivPluginIcon.setImageResource(R.drawable.ic_pluin_digital_board)
                binding.tvTitle.text = activity.getString(
                    R.string.plugin_concurrence_will_expired,
                    activity.getString(R.string.pluin_digital_board), date
                )
                binding.tvTips.text = activity.getString(
                    R.string.plugin_concurrence_has_expired_desc,
                    activity.getString(R.string.pluin_digital_board)
                )
            }
            else -> {
            }
        }
    }

    /**
     * GONE rather than INVISIBLE, so in landscape the three images also give up their space. Until
     * the first bus event arrives, the images keep the visibility the layout gives them.
     */
    fun updateLayoutForScreen(portrait: Boolean) {
        binding.ivPluginBg.visibility = if (portrait) View.VISIBLE else View.GONE
        binding.ivPluginIcon.visibility = if (portrait) View.VISIBLE else View.GONE
        binding.ivWarn.visibility = if (portrait) View.VISIBLE else View.GONE
    }

    /**
     * A bundle without "key_is_screen_land" gives getBoolean's default of false and is treated as
     * portrait. Other event names and null bundles are ignored.
     */
    override fun onBusEvent(eventName: String?, event: Bundle?) {
        if ("bus_update_screen_setting" == eventName && event != null) {
            val portrait = !event.getBoolean("key_is_screen_land")
            updateLayoutForScreen(portrait)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.getRoot())
        // The attributes are changed on the object read from the window and then assigned back, so
        // the window applies full width, content height and centring. If the window is null, every
        // step is skipped.
        val lp = getWindow()?.attributes
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp?.gravity = Gravity.CENTER
        getWindow()?.attributes = lp
        // Marks the dialog's content view with this class's full name as its tag.
        getWindow()?.decorView?.findViewById<View>(android.R.id.content)?.tag =
            PluginExpireSoonDialog::class.java.name

        // Runs only when the dialog is first created, so the texts reflect the constructor values
        // and are not refreshed on later shows.
        showPluginInfo()
        bindListeners()
    }

    override fun onStart() {
        super.onStart()
        // The subscription is made on each show and released on each dismiss (onStop), so each
        // subscribe pairs with an unsubscribe. Landscape changes arriving while the dialog is
        // shown reach onBusEvent.
        BusProvider.getInstance().subscribe(this, "bus_update_screen_setting")
    }

    override fun onStop() {
        super.onStop()
        // Pairs with the subscribe in onStart; once the dialog is hidden, no bus events reach
        // onBusEvent.
        BusProvider.getInstance().unsubscribe(this);
    }
}
