/*
 * Shows a purchase prompt for a plugin-gated function and reports the user's choice to a callback
 * supplied by the caller. When the dialog is created, onCreate sizes the window and fills the
 * icon, title, tips and button from DialogConfigurationHelper, using fixed string resources when
 * the helper gives nothing. It then wires the close and buy views. A buy tap passes the URL
 * resolved during content binding to OnCallback.onConfirm, and a close tap calls onCancel. The
 * dialog never dismisses itself on either click; the callback decides what happens next.
 */
package com.valdeto.desktop.product_module.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import center.Center
import com.valdeto.desktop.common_module.R
import com.valdeto.desktop.common_module.common.EnumClientType
import com.valdeto.desktop.common_module.databinding.DialogPluginGuideBuyByServerBinding
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.product_module.DialogConfigurationHelper

/**
 * A null callback leaves both views inert, because each click handler only forwards to the
 * callback and neither one dismisses the dialog.
 */
class PluginGuideBuyByServerDialog(
    private val activity: Activity,
    private val functionId: Center.FunctionID,
    private val callback : OnCallback?
) : Dialog(activity, R.style.MyDialog) {

    companion object {
        /**
         * Lists the function IDs that have a dedicated branch in bindContent. Any other ID still
         * gets a button label and a URL, but it keeps the layout's default icon, title and tips.
         */
        private val supportedFunctions = mutableListOf<Center.FunctionID>().apply {
            add(Center.FunctionID.FUNC_60hz)
            add(Center.FunctionID.FUNC_ORIGIN_PICTURE)
            add(Center.FunctionID.FUNC_PICTURE_ULTRA)
            add(Center.FunctionID.FUNC_GAME_KEYBOARD)
            add(Center.FunctionID.FUNC_GAME_CONTROLLER)
            add(Center.FunctionID.FUNC_VIRTAL_SCREEN)
            add(Center.FunctionID.FUNC_CLOSE_SCREEN)
            add(Center.FunctionID.FUNC_XP)
        }
        /**
         * Returns the same list instance held in the companion, not a copy.
         */
        fun getSupportedFunctions() = supportedFunctions
    }
    private val binding = DialogPluginGuideBuyByServerBinding.inflate(layoutInflater)
    /**
     * Filled by bindContent and read by onConfirmClick. It can still be blank when neither helper
     * source supplies a URL, and it is then passed to onConfirm unchanged.
     */
    private var configureUrl = ""
    private val tag = "PluginGuideBuyByServerDialog";

    private fun onConfirmClick(v:View){
        callback?.onConfirm(configureUrl)
    }

    private fun onCancelClick(v:View){
        callback?.onCancel()
    }

    fun bindListeners(){
        binding.ivClose.setOnClickListener {
            onCancelClick(it)
        }
        binding.btnBuy.setOnClickListener {
            onConfirmClick(it)
        }
    }

    /**
     * Each text goes through up to three steps: the check value, then the info-buy value, then a
     * string resource for the function's group in the when below. For example, a blank check title
     * with a set info-buy title shows the info-buy title, while two blank titles fall through to
     * the group resource.
     */
    fun bindContent(){
        // Server check texts take priority; the info-buy texts are the fallback
        var tmpConfigureTitle = DialogConfigurationHelper.getCheckNotifyTitle(functionId)
        if (tmpConfigureTitle.isNullOrBlank()) {
            tmpConfigureTitle = DialogConfigurationHelper.getInfoBuyTitle(functionId)
        }
        var tmpConfigureContent = DialogConfigurationHelper.getCheckNotifyContent(functionId)
        if (tmpConfigureContent.isNullOrBlank()) {
            tmpConfigureContent = DialogConfigurationHelper.getInfoBuyText(functionId)
        }
        var tmpConfigureButton = DialogConfigurationHelper.getCheckBuyText(functionId)
        if (tmpConfigureButton.isNullOrBlank()) {
            tmpConfigureButton = DialogConfigurationHelper.getInfoBuyButton(functionId)
        }

        // The URL uses the same check-then-info-buy order but has no resource fallback, so it can
        // end up blank.
        configureUrl = DialogConfigurationHelper.getCheckBuyUrl(functionId)
        if(configureUrl.isNullOrBlank()){
            configureUrl = DialogConfigurationHelper.getInfoBuyUrl(functionId)
        }
        LogX.i(tag, "functionId=" + functionId + "   configureUrl = " +configureUrl)
        LogX.i(tag, "configureTitle=" + tmpConfigureTitle + "   configureContent = " +tmpConfigureContent + "   configureButton = " +tmpConfigureButton)

        var configureTitle = ""
        var configureContent = ""
        var configureButton = ""
        // Functions are grouped three, two, two and one, and each group shares an icon and default
        // texts. The else branch leaves the icon, title and tips as laid out, but the button label
        // and URL below are still set.
        when (functionId) {
            Center.FunctionID.FUNC_60hz,
            Center.FunctionID.FUNC_ORIGIN_PICTURE,
            Center.FunctionID.FUNC_PICTURE_ULTRA,-> {
                binding.ivPluginIcon.setImageResource(R.drawable.ic_pluin_high_performance)
                // A non-blank helper title, from either source, always wins over the resource. The
                // same rule applies to the content in every branch.
                if (tmpConfigureTitle.isNullOrBlank()) {
                    configureTitle = activity.getString(R.string.pluin_use_high)
                } else {
                    configureTitle = tmpConfigureTitle
                }
                binding.tvTitle.text = configureTitle

                if (tmpConfigureContent.isNullOrBlank()) {
                    configureContent = activity.getString(R.string.pluin_use_high_tip)
                } else {
                    configureContent = tmpConfigureContent
                }
                binding.tvTips.text = configureContent
            }

            Center.FunctionID.FUNC_GAME_KEYBOARD,
            Center.FunctionID.FUNC_GAME_CONTROLLER,-> {
                binding.ivPluginIcon.setImageResource(R.drawable.ic_pluin_game_pad)
                if (tmpConfigureTitle.isNullOrBlank()) {
                    configureTitle = activity.getString(R.string.Keyboard_user_game_keyboard_plugin)
                } else {
                    configureTitle = tmpConfigureTitle
                }
                binding.tvTitle.text = configureTitle

                if (tmpConfigureContent.isNullOrBlank()) {
                    configureContent = activity.getString(R.string.Keyboard_game_keyboard_hint)
                } else {
                    configureContent = tmpConfigureContent
                }
                binding.tvTips.text = configureContent
            }

            Center.FunctionID.FUNC_VIRTAL_SCREEN,
            Center.FunctionID.FUNC_CLOSE_SCREEN,-> {
                binding.ivPluginIcon.setImageResource(R.drawable.ic_pluin_virtual_screen)
                if (tmpConfigureTitle.isNullOrBlank()) {
                    configureTitle = activity.getString(R.string.virtual_buy_title)
                } else {
                    configureTitle = tmpConfigureTitle
                }
                binding.tvTitle.text = configureTitle

                if (tmpConfigureContent.isNullOrBlank()) {
                    configureContent = activity.getString(R.string.virtual_buy_content)
                } else {
                    configureContent = tmpConfigureContent
                }
                binding.tvTips.text = configureContent
            }

            Center.FunctionID.FUNC_XP,-> {

                binding.ivPluginIcon.setImageResource(R.drawable.ic_pluin_xp_system)
                if (tmpConfigureTitle.isNullOrBlank()) {
                    configureTitle = activity.getString(R.string.plugin_windows_xp_buy)
                } else {
                    configureTitle = tmpConfigureTitle
                }
                binding.tvTitle.text = configureTitle

                if (tmpConfigureContent.isNullOrBlank()) {
                    configureContent = activity.getString(R.string.plugin_windows_xp_buy_tip)
                } else {
                    configureContent = tmpConfigureContent
                }
                binding.tvTips.text = configureContent
            }
            else -> {}
        }

        // The button label is resolved outside the when, so it is set for every function ID. Its
        // default resource depends on whether the client type's type value equals 3.
        if (tmpConfigureButton.isNullOrBlank()) {
            if (EnumClientType.Client_ToDeskIn.type == 3)  {
                configureButton = activity.getString(R.string.plugin_purchase)
            } else {
                configureButton = activity.getString(R.string.add_connect_device_android)
            }

        } else {
            configureButton = tmpConfigureButton
        }

        binding.btnBuy.text = configureButton
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Makes the window full width with wrapped height, centred. The null-safe calls skip this
        // step when the dialog has no window.
        val layoutParams = window?.attributes
        layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        layoutParams?.gravity = Gravity.CENTER
        window?.attributes = layoutParams
        val decor = window?.decorView?.findViewById<View>(android.R.id.content)
        // Marks the content view with the class name so the dialog's view can be recognised by its
        // tag.
        decor?.tag = PluginGuideBuyByServerDialog::class.java.name
        // Content is bound before the listeners, so configureUrl is already resolved before the
        // buy button can deliver it.
        bindContent()
        bindListeners()
    }

    /**
     * onConfirm receives the resolved buy URL, which may be blank. onCancel comes only from the
     * close icon.
     */
    interface OnCallback {

        fun onConfirm(url:String)

        fun onCancel()
    }
}
