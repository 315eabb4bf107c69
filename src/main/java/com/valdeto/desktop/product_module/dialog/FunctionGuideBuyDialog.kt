/*
 * Shows a purchase prompt for a single function, with a close icon and a pay button that both
 * report back through OnCallback. When built with isFromServerCheck, the title, tips, button text
 * and URL come from the check-notify getters of DialogConfigurationHelper; otherwise they come
 * from the info-buy getters. Any blank text is replaced by a local string resource chosen by
 * product availability and functionId, and the background image is chosen from the product id.
 * onCreate fills the content before it binds the clicks, so the pay click always sees the URL that
 * refreshContent stored.
 */
package com.valdeto.desktop.product_module.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import center.Center
import com.valdeto.desktop.common_module.databinding.DialogProductPackageGuideBuyBinding
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.product_module.DialogConfigurationHelper
import com.valdeto.desktop.product_module.ProductHelper
import com.valdeto.desktop.product_module.R

/**
 * 引导购买对话框
 */
class FunctionGuideBuyDialog(
    private val activity: Activity,
    private val functionId: Center.FunctionID,
    private val isFromServerCheck: Boolean,
    private val listener: OnCallback?,
) :
    Dialog(activity, R.style.MyDialog) {
    /**
     * Prefix for every LogX line written by refreshContent.
     */
    private val tag = "FunctionGuideBuyDialog"

    /**
     * Inflated when the dialog is constructed, using the Dialog's own layoutInflater, so the views
     * exist before onCreate and setContentView attach binding.root.
     */
    private val binding: DialogProductPackageGuideBuyBinding =
        DialogProductPackageGuideBuyBinding.inflate(layoutInflater)

    /**
     * Overwritten by each refreshContent call and read only when the pay button is clicked, so the
     * click passes the value from the most recent refresh.
     */
    private var configureUrl = ""

    /**
     * The order matters: the content view is set first, then the window is sized, then texts and
     * images are filled, and only then are the click handlers bound.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // The attributes are edited and then assigned back, because the new width, height and
        // gravity take effect through that assignment. The dialog spans the full width, wraps its
        // height and sits centered.
        window?.let {
            val lp = it.attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            lp.gravity = Gravity.CENTER
            it.attributes = lp
        }

        // 给内容视图打上标签:类名 + 功能ID
        window?.decorView?.findViewById<View>(android.R.id.content)?.tag =
            FunctionGuideBuyDialog::class.java.name + "_&_" + functionId

        // This must come before bindListeners so that configureUrl already holds the configured
        // URL by the time a pay click can read it.
        refreshContent()

        bindListeners()
    }

    /**
     * Both callbacks are only forwarded. The dialog does not dismiss itself in either click
     * handler, so closing it is up to the implementer.
     */
    interface OnCallback {
        fun onPay(url: String?)
        fun onCancel()
    }

    /**
     * Calling this again replaces both click handlers. With a null listener, both clicks do
     * nothing.
     */
    fun bindListeners() {
        binding.ivClose.setOnClickListener {
            listener?.onCancel()
        }
        // configureUrl is read when the click happens, not when the handler is bound, so a later
        // refreshContent changes the URL that is passed. The URL has no local fallback and may be
        // blank.
        binding.btnRenew.setOnClickListener {
            listener?.onPay(configureUrl)
        }
    }

    /**
     * The method first reads the two product flags, then picks the configured strings and product
     * id for the current mode. It then either takes the generic branch or the per-function branch,
     * replacing only blank strings with resources. Finally it fills the button, which has one
     * fallback shared by every branch.
     */
    fun refreshContent() {
        val isMajorAvailable =
            ProductHelper.isProductAvailable(Center.ProductID.PROD_VIP_NORMAL)
        val isSupportFunction =
            ProductHelper.isSupportFunction(functionId)

        LogX.i(tag, "functionId = $functionId")
        LogX.i(
            tag,
            "isMajorAvailable = $isMajorAvailable  isSupportFunction = $isSupportFunction",
        )

        // These are vars because a blank configured value is swapped for a default resource string
        // further down. Non-blank configured values are shown unchanged.
        var configureTitle = if (isFromServerCheck) {
            DialogConfigurationHelper.getCheckNotifyTitle(functionId)
        } else {
            DialogConfigurationHelper.getInfoBuyTitle(functionId)
        }
        var configureContent = if (isFromServerCheck) {
            DialogConfigurationHelper.getCheckNotifyContent(functionId)
        } else {
            DialogConfigurationHelper.getInfoBuyText(functionId)
        }
        var configureButton = if (isFromServerCheck) {
            DialogConfigurationHelper.getCheckBuyText(functionId)
        } else {
            DialogConfigurationHelper.getInfoBuyButton(functionId)
        }
        configureUrl = if (isFromServerCheck) {
            DialogConfigurationHelper.getCheckBuyUrl(functionId)
        } else {
            DialogConfigurationHelper.getInfoBuyUrl(functionId)
        }
        // In server-check mode the product id is always PROD_DEFAULT. With PROD_DEFAULT,
        // setVipProductBackground picks record_product_game_bg, while setGameProductBackground
        // picks record_product_vip_bg.
        val configureProductId = if (isFromServerCheck) {
            Center.ProductID.PROD_DEFAULT
        } else {
            DialogConfigurationHelper.getExpectedProductId(functionId)
        }

        LogX.i(
            tag,
            "isFromServerCheck = $isFromServerCheck   configureProductId = $configureProductId",
        )
        LogX.i(tag, "configureUrl = $configureUrl")
        LogX.i(
            tag,
            "configureTitle = $configureTitle  configureContent = $configureContent  configureButton = $configureButton",
        )

        // When PROD_VIP_NORMAL is available but functionId is not supported, the per-function
        // texts are skipped entirely. The dialog uses the game title and game tips defaults with
        // the VIP background chooser, which is the same output as the else case at the end of the
        // when.
        if (isMajorAvailable && !isSupportFunction) {
            setVipProductBackground(configureProductId)
            if (configureTitle.isBlank()) configureTitle = activity.getString(R.string.product_guide_buy_game_title)
            binding.tvTitle.text = configureTitle

            if (configureContent.isBlank()) configureContent = activity.getString(R.string.product_guide_buy_game_tips)
            binding.tvTips.text = configureContent
        } else {
            // Every listed function uses the game background chooser and the vip title default.
            // Most of them format product_guide_buy_super_qulity_tips with the function's own name
            // string. FUNC_REMOTE_CAMERA, FUNC_STOP_PEER_KEYB_MOUS and FUNC_MOBILE_FILE_TRANS
            // instead use dedicated tips strings that take no argument.
            when (functionId) {
                Center.FunctionID.FUNC_REMOTE_CAMERA -> { // 远程摄像头
                    setGameProductBackground(configureProductId)
                    if (configureTitle.isBlank()) configureTitle = activity.getString(R.string.product_guide_buy_vip_title)
                    binding.tvTitle.text = configureTitle

                    if (configureContent.isBlank()) configureContent = activity.getString(R.string.product_guide_buy_camera_tips)
                    binding.tvTips.text = configureContent
                }
                Center.FunctionID.FUNC_PICTURE_ULTRA -> { // 分辨率档位
                    setGameProductBackground(configureProductId)
                    if (configureTitle.isBlank()) configureTitle = activity.getString(R.string.product_guide_buy_vip_title)
                    binding.tvTitle.text = configureTitle

                    // The function label is fetched first and passed as the single format
                    // argument. For example, the ultraclear label is inserted into the shared
                    // super-quality tips template.
                    if (configureContent.isBlank()) configureContent = activity.getString(
                        R.string.product_guide_buy_super_qulity_tips,
                        activity.getString(R.string.remote_high_performance_mode_ultraclear),
                    )
                    binding.tvTips.text = configureContent
                }
                Center.FunctionID.FUNC_WATCH_MODE -> { // 观察模式
                    setGameProductBackground(configureProductId)
                    if (configureTitle.isBlank()) configureTitle = activity.getString(R.string.product_guide_buy_vip_title)
                    binding.tvTitle.text = configureTitle

                    if (configureContent.isBlank()) configureContent = activity.getString(
                        R.string.product_guide_buy_super_qulity_tips,
                        activity.getString(R.string.common_no_secret_connect_type_watch)
                    )
                    binding.tvTips.text = configureContent
                }
                Center.FunctionID.FUNC_REMOTE_POWER_ON -> { // 远程开机
                    setGameProductBackground(configureProductId)
                    if (configureTitle.isBlank()) configureTitle = activity.getString(R.string.product_guide_buy_vip_title)
                    binding.tvTitle.text = configureTitle

                    if (configureContent.isBlank()) configureContent = activity.getString(
                        R.string.product_guide_buy_super_qulity_tips,
                        activity.getString(R.string.DDetails_Button_Wake),
                    )
                    binding.tvTips.text = configureContent
                }
                Center.FunctionID.FUNC_LOCK_SCREEEN -> { // 锁屏
                    setGameProductBackground(configureProductId)
                    if (configureTitle.isBlank()) configureTitle = activity.getString(R.string.product_guide_buy_vip_title)
                    binding.tvTitle.text = configureTitle

                    if (configureContent.isBlank()) configureContent = activity.getString(
                        R.string.product_guide_buy_super_qulity_tips,
                        activity.getString(R.string.RC_Button_Lock),
                    )
                    binding.tvTips.text = configureContent
                }

                Center.FunctionID.FUNC_POWER_OFF -> { // 关机
                    setGameProductBackground(configureProductId)
                    if (configureTitle.isBlank()) configureTitle = activity.getString(R.string.product_guide_buy_vip_title)
                    binding.tvTitle.text = configureTitle

                    if (configureContent.isBlank()) configureContent = activity.getString(
                        R.string.product_guide_buy_super_qulity_tips,
                        activity.getString(R.string.shortcut_optimize_key_title_close_pc),
                    )
                    binding.tvTips.text = configureContent
                }
                Center.FunctionID.FUNC_REBOOT -> { //重启
                    setGameProductBackground(configureProductId)
                    if (configureTitle.isBlank()) configureTitle = activity.getString(R.string.product_guide_buy_vip_title)
                    binding.tvTitle.text = configureTitle

                    if (configureContent.isBlank()) configureContent = activity.getString(
                        R.string.product_guide_buy_super_qulity_tips,
                        activity.getString(R.string.shortcut_optimize_key_title_reboot),
                    )
                    binding.tvTips.text = configureContent
                }
                // Unlike most neighbouring cases, this one uses its own forbid tips string and
                // passes no format argument.
                Center.FunctionID.FUNC_STOP_PEER_KEYB_MOUS -> { // 禁止对端键鼠
                setGameProductBackground(configureProductId)
                if (configureTitle.isBlank()) configureTitle = activity.getString(R.string.product_guide_buy_vip_title)
                binding.tvTitle.text = configureTitle

                if (configureContent.isBlank()) configureContent = activity.getString(
                    R.string.product_guide_buy_forbid_mouse_keyboard_tips,
                )
                binding.tvTips.text = configureContent
            }

                Center.FunctionID.FUNC_AUDIO_TRANS -> { // 声音
                    setGameProductBackground(configureProductId)
                    if (configureTitle.isBlank()) configureTitle = activity.getString(R.string.product_guide_buy_vip_title)
                    binding.tvTitle.text = configureTitle

                    if (configureContent.isBlank()) configureContent = activity.getString(
                        R.string.product_guide_buy_super_qulity_tips,
                        activity.getString(R.string.shortcuts_sound),
                    )
                    binding.tvTips.text = configureContent
                }
                Center.FunctionID.FUNC_PRIVATE_SCREEN -> { // 黑屏遮目
                    setGameProductBackground(configureProductId)
                    if (configureTitle.isBlank()) configureTitle = activity.getString(R.string.product_guide_buy_vip_title)
                    binding.tvTitle.text = configureTitle

                    if (configureContent.isBlank()) configureContent = activity.getString(
                        R.string.product_guide_buy_super_qulity_tips,
                        activity.getString(R.string.private_screen),
                    )
                    binding.tvTips.text = configureContent
                }
                Center.FunctionID.FUNC_REMOTE_KEYB_MOUSE -> { // 鼠标
                setGameProductBackground(configureProductId)
                if (configureTitle.isBlank()) configureTitle = activity.getString(R.string.product_guide_buy_vip_title)
                binding.tvTitle.text = configureTitle

                if (configureContent.isBlank()) configureContent = activity.getString(
                    R.string.product_guide_buy_super_qulity_tips,
                    activity.getString(R.string.product_remote_mouse),
                )
                binding.tvTips.text = configureContent
            }
                Center.FunctionID.FUNC_MIRROR_SCREEN -> { // 镜像拓展屏
                setGameProductBackground(configureProductId)
                if (configureTitle.isBlank()) configureTitle = activity.getString(R.string.product_guide_buy_vip_title)
                binding.tvTitle.text = configureTitle

                if (configureContent.isBlank()) configureContent = activity.getString(
                    R.string.product_guide_buy_super_qulity_tips,
                    activity.getString(R.string.product_remote_mirror_screen),
                )
                binding.tvTips.text = configureContent
            }
                // This also uses a dedicated tips string with no argument, rather than the shared
                // formatted template.
                Center.FunctionID.FUNC_MOBILE_FILE_TRANS -> { // 文件传输
                setGameProductBackground(configureProductId)
                if (configureTitle.isBlank()) configureTitle = activity.getString(R.string.product_guide_buy_vip_title)
                binding.tvTitle.text = configureTitle

                if (configureContent.isBlank()) configureContent = activity.getString(
                    R.string.product_guide_buy_file_transport_tips,
                )
                binding.tvTips.text = configureContent
            }
                else -> {
                    // Any functionId not listed above ends up with the same defaults and
                    // background chooser as the branch for an available VIP product and an
                    // unsupported function.
                    setVipProductBackground(configureProductId)
                    if (configureTitle.isBlank()) configureTitle = activity.getString(R.string.product_guide_buy_game_title)
                    binding.tvTitle.text = configureTitle

                    if (configureContent.isBlank()) configureContent = activity.getString(R.string.product_guide_buy_game_tips)
                    binding.tvTips.text = configureContent
                }
            }
        }

        // This fallback runs after every branch. Only a blank button text is replaced by
        // common_pay_btn.
        if (configureButton.isBlank()) {
            configureButton = activity.getString(R.string.common_pay_btn)
        }
        binding.btnRenew.text = configureButton
    }

    /**
     * Only PROD_VIP_NORMAL and PROD_TEAM get the vip image. Every other id, including PROD_DEFAULT
     * from server-check mode, gets the game image.
     */
    fun setVipProductBackground(id: Center.ProductID) {
        when (id) {
            Center.ProductID.PROD_VIP_NORMAL,
            Center.ProductID.PROD_TEAM,
            -> binding.ivPluginBg.setImageResource(R.drawable.record_product_vip_bg)
            else -> binding.ivPluginBg.setImageResource(R.drawable.record_product_game_bg)
        }
    }

    /**
     * This is the mirror of setVipProductBackground: only PROD_GAME gets the game image. Any other
     * id, for example PROD_DEFAULT, gets the vip image.
     */
    fun setGameProductBackground(id: Center.ProductID) {
        when (id) {
            Center.ProductID.PROD_GAME -> binding.ivPluginBg.setImageResource(R.drawable.record_product_game_bg)
            else -> binding.ivPluginBg.setImageResource(R.drawable.record_product_vip_bg)
        }
    }
}
