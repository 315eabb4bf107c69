/*
 * Shows a prompt that asks the user to buy, try or upgrade a remote-control plugin, picked by a
 * Center.FunctionID. When the dialog is created, updateContent fills in the icon, title, tips and
 * button labels. It reads two sources: a per-language upgrade configuration from settings, and
 * DialogConfigurationHelper. Any blank value falls back to a string resource. It also chooses one
 * of two layouts: a single buy button, or a buy and upgrade pair (clBuyUpgrade) used when another
 * controlled plugin is already held. The trial flag and the URLs are stored in fields, and the
 * click listeners hand them to OnCallback. setXpConnectId has to be called before the dialog is
 * first shown.
 */
package com.valdeto.desktop.product_module.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import center.Center
import com.valdeto.desktop.common_module.R
import com.valdeto.desktop.common_module.common.EnumClientType
import com.valdeto.desktop.common_module.databinding.DialogPluginGuideBuyByClickBinding
import com.valdeto.desktop.common_module.setting.getControlledPluginUpgradeConfigure
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.StringUtil
import com.valdeto.desktop.product_module.DialogConfigurationHelper
import com.valdeto.desktop.product_module.ProductHelper

class PluginGuideBuyByClickDialog(private val activity: Activity, private val pluginId: Center.FunctionID, private val callback: OnCallback?) : Dialog(activity, R.style.MyDialog) {

    /**
     * Receives the user's choice; the dialog calls these but never dismisses itself, so the
     * implementer decides whether to close it.
     */
    interface OnCallback {
        fun onClose()
        fun onUpgrade(url: String)
        /**
         * isTrialAvailable is the flag computed in updateContent, so the receiver can tell a trial
         * click from a purchase click on the same button.
         */
        fun onBuy(isTrialAvailable: Boolean, url: String)
    }

    companion object {
        const val TAG = "PluginGuideBuyByClickDialog"
        /**
         * The function IDs this dialog has content for. updateContent gives its own icon and text
         * to every entry here (FUNC_XP has its own branch, and the rest are grouped in the when).
         * Any other ID leaves the icon and title unset and never gets a trial.
         */
        private val allFunctionIds: MutableList<Center.FunctionID> = mutableListOf(
            Center.FunctionID.FUNC_60hz,
            Center.FunctionID.FUNC_ORIGIN_PICTURE,
            Center.FunctionID.FUNC_PICTURE_ULTRA,
            Center.FunctionID.FUNC_GAME_KEYBOARD,
            Center.FunctionID.FUNC_GAME_CONTROLLER,
            Center.FunctionID.FUNC_VIRTAL_SCREEN,
            Center.FunctionID.FUNC_CLOSE_SCREEN,
            Center.FunctionID.FUNC_XP,
        )

        /**
         * Returns the shared list itself, not a copy, so anything a caller adds or removes changes
         * what every later caller sees.
         */
        fun getFunctionIds():MutableList<Center.FunctionID>{
            return allFunctionIds
        }
    }
    /**
     * Inflated when the dialog is constructed, so the views exist before onCreate, but they are
     * only filled in once onCreate runs updateContent.
     */
    private val binding: DialogPluginGuideBuyByClickBinding = DialogPluginGuideBuyByClickBinding.inflate(layoutInflater)
    /**
     * Read only inside updateContent, which runs from onCreate on the first show, so a value set
     * after that does not change the dialog. Null or empty selects the plain XP purchase text.
     */
    private var xpConnectId: String? = null
    /**
     * Starts as false and stays false for any ID whose product is not resolved, so those clicks
     * always report a purchase rather than a trial.
     */
    private var isTrialAvailable: Boolean = false
    /**
     * buyUrl and upgradeUrl come only from the per-language settings entry and stay empty if no
     * entry matches pluginId. serverBuyUrl comes from DialogConfigurationHelper.
     */
    private var buyUrl = ""
    private var upgradeUrl = ""
    private var serverBuyUrl = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        window?.attributes?.apply {
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            gravity = Gravity.CENTER
        }
        // Writing the modified attributes back through the window's attributes setter is what
        // makes the window apply the new width, height and gravity; changing the returned object
        // on its own is not enough.
        window?.attributes = window?.attributes
        // The content view is tagged with the class name and the plugin ID's string form, joined
        // by "_&_". This gives each plugin's dialog its own tag on its root view.
        window?.decorView?.findViewById<View>(android.R.id.content)?.setTag("${PluginGuideBuyByClickDialog::class.java.name}_&_${pluginId}")
        updateContent()
        bindClickListeners()
    }

    fun setXpConnectId(connectId:String?){
        xpConnectId = connectId
    }

    /**
     * The parameter is nullable even though the field is not, so the null check only matters for
     * other callers. A finishing or destroyed activity counts as unavailable as well.
     */
    private fun isActivityUnavailable(activity: Activity?):Boolean{
        return activity == null || activity.isFinishing || activity.isDestroyed
    }

    /**
     * Label precedence depends on the layout. The concurrence layout prefers the settings texts,
     * and the single-button layout prefers the DialogConfigurationHelper texts; both end with
     * string resources. Worked example: FUNC_GAME_CONTROLLER, no concurrent plugin, trial allowed
     * for PROD_GAME_CONTROL. The title is getCheckNotifyTitle, else getInfoBuyTitle, else
     * Keyboard_user_game_keyboard_plugin. btnBuy shows the trial label and clBuyUpgrade is hidden.
     */
    private fun updateContent() {
        LogX.i(TAG, "pluginId = ${pluginId}")
        var pluginName = ""
        var isHasConcurrencePlugin = false
        var proID:Center.ProductID? = null
        var settingConfigureTitle = ""
        var settingConfigureContent = ""
        var settingConfigureBuyBtn = ""
        var settingConfigureUpgradeBtn = ""
        val controlledPluginUpgradeConfigure = getControlledPluginUpgradeConfigure()
        if (controlledPluginUpgradeConfigure != null) {
            // Only simplified Chinese, traditional Chinese and Russian have their own lists; every
            // other language reads the English list.
            val targetList = when(StringUtil.getLanguageType()) {
                StringUtil.LANGUAGE_ZH_CN -> {
                    controlledPluginUpgradeConfigure.zh_CN
                }

                StringUtil.LANGUAGE_ZH_TW -> {
                    controlledPluginUpgradeConfigure.zh_TW
                }

                StringUtil.LANGUAGE_RU -> {
                    controlledPluginUpgradeConfigure.ru
                }

                else -> {
                    controlledPluginUpgradeConfigure.en
                }
            }
            // Matching is done by the enum's numeric value against functionId. If nothing matches,
            // all four settings strings and both URLs stay empty, and the resource fallbacks below
            // take over.
            targetList.firstOrNull{it.functionId == pluginId.number}?.apply {
                settingConfigureTitle = tittle
                settingConfigureContent = content
                settingConfigureBuyBtn = buyButton
                // Inside apply, a bare buyUrl refers to the configuration entry's property, so the
                // label is needed to write the dialog's own field.
                this@PluginGuideBuyByClickDialog.buyUrl = buyUrl
                settingConfigureUpgradeBtn = upgradeButton
                this@PluginGuideBuyByClickDialog.upgradeUrl = this.upgradeUrl
            }
        }
        LogX.i(TAG, "settingConfigureTitle = $settingConfigureTitle  settingConfigureContent = $settingConfigureContent")
        LogX.i(TAG, "settingConfigureBuyBtn = $settingConfigureBuyBtn  settingConfigureBuyUrl = $buyUrl")
        LogX.i(TAG, "settingConfigureUpgradeBtn = $settingConfigureUpgradeBtn  settingConfigureUpgradeUrl = $upgradeUrl")
        // Each of the four values is read first from the check-notify set and, only when blank,
        // from the info-buy set. Both may still be blank, and the branches below handle that.
        var configureTitle = DialogConfigurationHelper.instance.getCheckNotifyTitle(pluginId)
        if(configureTitle.isBlank()){
            configureTitle = DialogConfigurationHelper.instance.getInfoBuyTitle(pluginId)
        }
        var configureContent = DialogConfigurationHelper.instance.getCheckNotifyContent(pluginId)
        if(configureContent.isBlank()){
            configureContent = DialogConfigurationHelper.instance.getInfoBuyText(pluginId)
        }
        var configureButton = DialogConfigurationHelper.instance.getCheckBuyText(pluginId)
        if(configureButton.isBlank()){
            configureButton = DialogConfigurationHelper.instance.getInfoBuyButton(pluginId)
        }
        // Stored as a field because btnBuy's listener uses it later, falling back to buyUrl when
        // it is blank.
        serverBuyUrl = DialogConfigurationHelper.instance.getCheckBuyUrl(pluginId)
        if(serverBuyUrl.isBlank()){
            serverBuyUrl = DialogConfigurationHelper.instance.getInfoBuyUrl(pluginId)
        }
        LogX.i(TAG, "configureTitle = $configureTitle  configureContent = $configureContent")
        LogX.i(TAG, "configureButton = $configureButton  serverConfigureBuyUrl = $serverBuyUrl")
        // XP asks about trial for PROD_XP_CONTROL directly, before its layout is chosen. The other
        // IDs get their product from the when below.
        if (Center.FunctionID.FUNC_XP == pluginId) {
            isTrialAvailable = ProductHelper.instance.canTryUsagePlugin(Center.ProductID.PROD_XP_CONTROL)
            binding.ivPluginIcon.setImageResource(R.drawable.ic_pluin_xp_system)
            pluginName = activity.getString(R.string.plugin_xp_system)
            LogX.i(TAG, "xpConnectId = ${xpConnectId}")
            // Without a connection ID, the XP prompt always uses the fixed resource title and tip
            // and ignores both configuration sources. It also never checks for a concurrent
            // plugin.
            if (TextUtils.isEmpty(xpConnectId)) {
                binding.tvTitle.setText(activity.getString(R.string.plugin_windows_xp_buy))
                binding.tvTips.setText(activity.getString(R.string.plugin_windows_xp_buy_tip))
                if (isTrialAvailable) {
                    binding.btnBuy.setText(activity.getString(R.string.common_global_node_trial_plugin))
                } else {
                    // The purchase label is shown only when Client_ToDeskIn's type equals 3;
                    // otherwise the add_connect_device_android text is used. The same test is
                    // repeated for every single-button layout.
                    if (3 == EnumClientType.Client_ToDeskIn.type) {
                        binding.btnBuy.setText(activity.getString(R.string.plugin_purchase))
                    } else {
                        binding.btnBuy.setText(activity.getString(R.string.add_connect_device_android))
                    }
                }
                binding.clBuyUpgrade.visibility = View.GONE
                binding.btnBuy.visibility = View.VISIBLE
            } else {
                // A null ID gives null from let, and comparing with true turns that into false. In
                // practice the empty-string check above already keeps null out of this branch.
                isHasConcurrencePlugin = xpConnectId?.let { ProductHelper.instance.hasControlledXpPlugin(it) } == true
                LogX.i(TAG, "hasControlledPluginButNotCurrentXP = ${isHasConcurrencePlugin}")
                if (isHasConcurrencePlugin) {
                    if (isTrialAvailable) {
                        binding.btnLeftBuy.setText(activity.getString(R.string.common_global_node_trial_plugin))
                    } else {
                        // The settings text is used only on the purchase path; a trial always
                        // shows the fixed trial label. The filled-in value is then reused for
                        // nothing else.
                        if(settingConfigureBuyBtn.isBlank()){
                            settingConfigureBuyBtn = activity.getString(R.string.common_plugin_buy_one_type)
                        }
                        binding.btnLeftBuy.setText(settingConfigureBuyBtn)
                    }
                    binding.clBuyUpgrade.visibility = View.VISIBLE
                    binding.btnBuy.visibility = View.GONE

                    if(settingConfigureTitle.isBlank()){
                        // pluginName was assigned earlier in this branch, so the formatted title
                        // names the XP plugin.
                        settingConfigureTitle = activity.getString(R.string.plugin_not_buy,pluginName)
                    }
                    binding.tvTitle.setText(settingConfigureTitle)

                    if(settingConfigureContent.isBlank()){
                        settingConfigureContent = activity.getString(R.string.plugin_not_buy_concurrence_desc)
                    }
                    binding.tvTips.setText(settingConfigureContent)

                    if(settingConfigureUpgradeBtn.isBlank()){
                        settingConfigureUpgradeBtn = activity.getString(R.string.common_plugin_upgrade_concurrence)
                    }
                    binding.btnRightUpgrade.setText(settingConfigureUpgradeBtn)
                } else {
                    if (isTrialAvailable) {
                        binding.btnBuy.setText(activity.getString(R.string.common_global_node_trial_plugin))
                    } else {
                        if (3 == EnumClientType.Client_ToDeskIn.type) {
                            binding.btnBuy.setText(activity.getString(R.string.plugin_purchase))
                        } else {
                            binding.btnBuy.setText(activity.getString(R.string.add_connect_device_android))
                        }
                    }
                    binding.clBuyUpgrade.visibility = View.GONE
                    binding.btnBuy.visibility = View.VISIBLE

                    // This path uses the DialogConfigurationHelper title and content, not the
                    // settings ones, and falls back to the same XP strings used when no connection
                    // ID is given.
                    if(configureTitle.isBlank()){
                        configureTitle = activity.getString(R.string.plugin_windows_xp_buy)
                    }
                    binding.tvTitle.setText(configureTitle)

                    if(configureContent.isBlank()){
                        configureContent = activity.getString(R.string.plugin_windows_xp_buy_tip)
                    }
                    binding.tvTips.setText(configureContent)
                }
            }
        } else {
            // Concurrence is decided before the when, so every branch below can choose between the
            // settings texts and the helper texts. Each branch sets only the name, product, icon,
            // title and tips.
            isHasConcurrencePlugin = ProductHelper.instance.hasControlledPluginButNotCurrent(pluginId)
            LogX.i(TAG, "isHasConcurrencePlugin = ${isHasConcurrencePlugin}")
            when(pluginId){
                // These three IDs share one product, icon and set of texts, so they can only be
                // told apart by the tag set in onCreate.
                Center.FunctionID.FUNC_60hz,
                Center.FunctionID.FUNC_ORIGIN_PICTURE,
                Center.FunctionID.FUNC_PICTURE_ULTRA->{
                    pluginName = activity.getString(R.string.pluin_high_performance)
                    proID = Center.ProductID.PROD_HIGH_PERF
                    binding.ivPluginIcon.setImageResource(R.drawable.ic_pluin_high_performance)
                    if(isHasConcurrencePlugin) {
                        if(settingConfigureTitle.isBlank()){
                            // pluginName is set a few lines above, so the formatted title names
                            // the grouped plugin.
                            settingConfigureTitle = activity.getString(R.string.plugin_not_buy,pluginName)
                        }
                        binding.tvTitle.setText(settingConfigureTitle)
                        if(settingConfigureContent.isBlank()){
                            settingConfigureContent = activity.getString(R.string.plugin_not_buy_concurrence_desc)
                        }
                        binding.tvTips.setText(settingConfigureContent)
                    }else{
                        if(configureTitle.isBlank()){
                            configureTitle = activity.getString(R.string.pluin_use_high)
                        }
                        binding.tvTitle.setText(configureTitle)
                        if(configureContent.isBlank()){
                            configureContent = activity.getString(R.string.pluin_use_high_tip)
                        }
                        binding.tvTips.setText(configureContent)
                    }
                }
                Center.FunctionID.FUNC_GAME_KEYBOARD,
                Center.FunctionID.FUNC_GAME_CONTROLLER->{
                    pluginName = activity.getString(R.string.remote_game_control)
                    proID = Center.ProductID.PROD_GAME_CONTROL
                    binding.ivPluginIcon.setImageResource(R.drawable.ic_pluin_game_pad)
                    if(isHasConcurrencePlugin) {
                        if(settingConfigureTitle.isBlank()){
                            settingConfigureTitle = activity.getString(R.string.plugin_not_buy,pluginName)
                        }
                        binding.tvTitle.setText(settingConfigureTitle)
                        if(settingConfigureContent.isBlank()){
                            settingConfigureContent = activity.getString(R.string.plugin_not_buy_concurrence_desc)
                        }
                        binding.tvTips.setText(settingConfigureContent)
                    }else{
                        if(configureTitle.isBlank()){
                            configureTitle = activity.getString(R.string.Keyboard_user_game_keyboard_plugin)
                        }
                        binding.tvTitle.setText(configureTitle)
                        if(configureContent.isBlank()){
                            configureContent = activity.getString(R.string.Keyboard_game_keyboard_hint)
                        }
                        binding.tvTips.setText(configureContent)
                    }
                }
                // The virtual-screen and close-screen IDs map to the same product, so they share
                // one trial check and the same texts.
                Center.FunctionID.FUNC_VIRTAL_SCREEN,
                Center.FunctionID.FUNC_CLOSE_SCREEN->{
                    pluginName = activity.getString(R.string.pluin_virtual_screen)
                    proID = Center.ProductID.PROD_VIRTUAL_SCREEN
                    binding.ivPluginIcon.setImageResource(R.drawable.ic_pluin_virtual_screen)
                    if(isHasConcurrencePlugin) {
                        if(settingConfigureTitle.isBlank()){
                            settingConfigureTitle = activity.getString(R.string.plugin_not_buy,pluginName)
                        }
                        binding.tvTitle.setText(settingConfigureTitle)
                        if(settingConfigureContent.isBlank()){
                            settingConfigureContent = activity.getString(R.string.plugin_not_buy_concurrence_desc)
                        }
                        binding.tvTips.setText(settingConfigureContent)
                    }else{
                        if(configureTitle.isBlank()){
                            configureTitle = activity.getString(R.string.virtual_buy_title)
                        }
                        binding.tvTitle.setText(configureTitle)
                        if(configureContent.isBlank()){
                            configureContent = activity.getString(R.string.virtual_buy_content)
                        }
                        binding.tvTips.setText(configureContent)
                    }
                }
                else -> {}
            }
            // proID stays null for IDs outside the three groups. In that case isTrialAvailable
            // keeps its default of false and the buy label is shown.
            proID?.apply {
                isTrialAvailable = ProductHelper.instance.canTryUsagePlugin(this)
            }
            // The buttons are set up after the when, using the trial flag computed just above. The
            // concurrence layout shows clBuyUpgrade and hides btnBuy; the other layout does the
            // reverse, so only one set can be clicked.
            if (isHasConcurrencePlugin) {
                if (isTrialAvailable) {
                    binding.btnLeftBuy.setText(activity.getString(R.string.common_global_node_trial_plugin))
                } else {
                    if(settingConfigureBuyBtn.isBlank()){
                        settingConfigureBuyBtn = activity.getString(R.string.common_plugin_buy_one_type)
                    }
                    binding.btnLeftBuy.setText(settingConfigureBuyBtn)
                }
                binding.clBuyUpgrade.visibility = View.VISIBLE
                binding.btnBuy.visibility = View.GONE
                if(settingConfigureUpgradeBtn.isBlank()){
                    settingConfigureUpgradeBtn = activity.getString(R.string.common_plugin_upgrade_concurrence)
                }
                binding.btnRightUpgrade.setText(settingConfigureUpgradeBtn)
            } else {
                if (isTrialAvailable) {
                    binding.btnBuy.setText(activity.getString(R.string.common_global_node_trial_plugin))
                } else {
                    if (3 == EnumClientType.Client_ToDeskIn.type) {
                        binding.btnBuy.setText(activity.getString(R.string.plugin_purchase))
                    } else {
                        binding.btnBuy.setText(activity.getString(R.string.add_connect_device_android))
                    }
                }
                binding.clBuyUpgrade.visibility = View.GONE
                binding.btnBuy.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Every listener returns early while the activity is missing, finishing or destroyed, so no
     * callback reaches an activity that is going away.
     */
    private fun bindClickListeners() {
        binding.ivClose.setOnClickListener {
            if(isActivityUnavailable(activity)){
                return@setOnClickListener
            }
            callback?.onClose()
        }
        // The left buy button exists only in the concurrence layout and sends the settings buyUrl,
        // which may be empty if no settings entry matched.
        binding.btnLeftBuy.setOnClickListener {
            if(isActivityUnavailable(activity)){
                return@setOnClickListener
            }
            callback?.onBuy(isTrialAvailable,buyUrl)
        }
        binding.btnRightUpgrade.setOnClickListener {
            if(isActivityUnavailable(activity)){
                return@setOnClickListener
            }
            callback?.onUpgrade(upgradeUrl)
        }
        binding.btnBuy.setOnClickListener {
            if(isActivityUnavailable(activity)){
                return@setOnClickListener
            }
            // The single buy button prefers the helper URL. For example, with serverBuyUrl blank
            // and buyUrl set from settings, onBuy receives the settings buyUrl.
            callback?.onBuy(isTrialAvailable, serverBuyUrl.ifBlank { buyUrl })
        }
    }
}
