/*
 * Builds the plugin trial and purchase dialogs and sends their button clicks to analytics and the
 * H5 payment page. Each dialog kind is held in its own nullable field. Every show method that
 * builds a dialog first dismisses the instance already in its field and then stores the new one.
 * The global-node and Android-controlled button handlers share a guard sequence: they stop on an
 * invalid activity, ignore double clicks and show a toast when there is no network, before they
 * report, start payment and clear their field. Payment URLs come from trial, buy, add-buy or
 * server-supplied values, with common URL templates as the fallback.
 */
package com.valdeto.desktop.product_module.utils

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import center.Center.FunctionID
import center.Center.ProductID
import com.valdeto.desktop.common_module.R
import com.valdeto.desktop.common_module.common.EnumClientType
import com.valdeto.desktop.common_module.event_track.core.hit.HitReporterBase
import com.valdeto.desktop.common_module.utils.ClickUtil
import com.valdeto.desktop.common_module.utils.DialogUtil
import com.valdeto.desktop.common_module.utils.JsUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.NetworkUtils
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.product_module.DialogConfigurationHelper
import com.valdeto.desktop.product_module.ProductHelper
import com.valdeto.desktop.product_module.dialog.FunctionGuideBuyDialog
import com.valdeto.desktop.product_module.dialog.MultiChannelLimitDialog
import com.valdeto.desktop.product_module.dialog.PluginGuideBuyByClickDialog

object PluginDialogUtil {

    private val TAG = "PluginDialogUtil"

    /**
     * Holds the last multi-channel dialog, which is dismissed and replaced on each call and never
     * cleared in this object.
     */
    private var multiChannelDialog: Dialog? = null

    /**
     * Told when the function-guide flow ends, either when the dialog is dismissed or as the
     * completion action of the direct payment path.
     */
    interface OnCallback {
        fun onDismissed()
    }

    /**
     * True for a null, finishing or destroyed activity; the click handlers then return without
     * dismissing or clearing anything.
     */
    private fun isActivityInvalid(activity: Activity?): Boolean {
        return activity == null || activity.isFinishing || activity.isDestroyed
    }


    /**
     * 显示多频道弹窗
     */
    fun showMultiChannelLimitDialog(activity: Activity, onFinish: (()->Unit)? = null): Dialog? {
        // An invalid activity returns null and leaves the previous dialog and the field unchanged.
        if (activity.isFinishing || activity.isDestroyed) {
            return null
        }
        multiChannelDialog?.dismiss()
        multiChannelDialog = MultiChannelLimitDialog(activity, onFinish)
        return multiChannelDialog
    }

    /**
     * 显示全球加速
     */
    private var globalNodeDialog: Dialog? = null
    /**
     * Captured when the dialog is built, this flag picks the tip text, the tip gravity and the
     * button label.
     */
    private var isGlobalNodeTrial = false
    fun showGlobalNodeDialog(activity: Activity, fullScreen: Boolean): Dialog? {
        globalNodeDialog?.dismiss()
        isGlobalNodeTrial = ProductHelper.instance.canTryUsagePlugin(ProductID.PROD_GLOABL_NET)
        globalNodeDialog = DialogUtil.createFullWidthDialog(activity, R.layout.dialog_global_node, 0, "plugin_global_node")
        globalNodeDialog?.run {

            // Outside taps do not close the dialog, so it closes through the handlers below, which
            // also clear the field.
            setCanceledOnTouchOutside(false)
            findViewById<ImageView>(R.id.ivClose).setOnClickListener {
                onGlobalNodeCloseClick(activity, this, it)
            }
            val tvGlobalNodeTips = findViewById<TextView>(R.id.tvGlobalNodeTips)
            val btnGlobalNode = findViewById<Button>(R.id.btnGlobalNode)
            tvGlobalNodeTips.setText(
                if (isGlobalNodeTrial)
                    R.string.common_global_node_trial_tips
                else
                    R.string.common_global_node_buy_tips
            )
            // Trial tips are centred and buy tips are start-aligned.
            tvGlobalNodeTips.gravity = if (isGlobalNodeTrial) Gravity.CENTER else Gravity.START
            btnGlobalNode.setText(
                if (isGlobalNodeTrial)
                    R.string.common_global_node_trial_plugin
                else
                    R.string.common_global_node_buy_plugin
            )
            // The button is passed in so the handler can tell trial from buy by its label.
            btnGlobalNode.setOnClickListener {
                onGlobalNodeButtonClick(activity, btnGlobalNode, this, it)
            }
        }
        return globalNodeDialog
    }

    /**
     * Dismisses the dialog and drops the reference, so the next show call has nothing left to
     * dismiss.
     */
    fun onGlobalNodeCloseClick(activity: Activity, dialog: Dialog, v: View?) {
        if (isActivityInvalid(activity)) {
            return
        }
        dialog.dismiss()
        globalNodeDialog = null
    }

    fun onGlobalNodeButtonClick(activity: Activity, button: Button, dialog: Dialog, v: View?) {
        if (isActivityInvalid(activity)) {
            return
        }
        // A rapid second tap is ignored, so payment is not started twice.
        if (ClickUtil.isDoubleClick()) {
            return
        }
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            // With no network the dialog stays open and only a toast is shown.
            ToastUtil.showCenterToastResId(R.string.Alter_Check_Network)
            return
        }
        // The mode is recovered from the label: if isGlobalNodeTrial was true at build time, the
        // label is the trial string, isTrialClick becomes true and the trial URL is used below.
        val isTrialClick = button.text == activity.getString(R.string.common_global_node_trial_plugin)
        HitReporterBase.instance.setEventValue("plugin")
            .setEventType("click")
            .setAction("popup")
            .setName("Overseas")
            .addExtra("usenodes", "usercenter")
            .report()
        LogX.infoWithTag(TAG, "createGlobalNodeDialog,  isTrialClick = $isTrialClick")
        // The second argument is passed as an empty string.
        JsUtil.startH5Pay(
            if (isTrialClick) {
                JsUtil.URL_TRIAL_FROM_BUTTON_GLOBAL_TRY
            } else {
                JsUtil.URL_BUY_FROM_BUTTON_GLOBAL
            },
            ""
        )

        // The dialog is closed only after payment has started; a failed guard above keeps it open.
        dialog.dismiss()
        globalNodeDialog = null
    }

    /**
     * 显示安卓受控
     */
    private var androidControlledDialog: Dialog? = null
    fun showAndroidControlledDialog(activity: Activity,
                                    isTrialDialog: Boolean,
                                    isAddBuy: Boolean
    ): Dialog? {
        androidControlledDialog?.dismiss()
        androidControlledDialog = DialogUtil.createFullWidthDialog(activity, R.layout.dialog_android_controlled, 0, "plugin_android_controlled_limit")
        androidControlledDialog?.run {

            setCanceledOnTouchOutside(false)
            findViewById<ImageView>(R.id.ivClose).setOnClickListener {
                onAndroidControlledCloseClick(activity, this, it)
            }

            val tvAndroidControlledTips = findViewById<TextView>(R.id.tvAndroidControlledTips)
            val btnAndroidControlled = findViewById<Button>(R.id.btnAndroidControlled)
            val buyTips = activity.getString(R.string.common_android_controlled_buy_tips)
            // Fills the buy-tips template with getAndroidControlledNum(); this is computed even
            // for trial dialogs, which then ignore it.
            val buyTipsContent = String.format(buyTips, ProductHelper.instance.getAndroidControlledNum())
            tvAndroidControlledTips.text = if (isTrialDialog)
                activity.getString(R.string.common_android_controlled_trial_tips)
            else
                buyTipsContent
            // Reuses the global-node labels, so the handler's comparison with the trial label
            // works here too.
            btnAndroidControlled.setText(
                if (isTrialDialog)
                    R.string.common_global_node_trial_plugin
                else
                    R.string.common_global_node_buy_plugin
            )
            btnAndroidControlled.setOnClickListener {
                // isAddBuy is captured at build time and only affects the URL choice when the
                // button is not in trial mode.
                onAndroidControlledButtonClick(activity, btnAndroidControlled, isAddBuy, this, it)
            }
        }
        return androidControlledDialog
    }

    fun onAndroidControlledCloseClick(activity: Activity, dialog: Dialog, v: View?) {
        if (isActivityInvalid(activity)) {
            return
        }
        dialog.dismiss()
        androidControlledDialog = null
    }

    fun onAndroidControlledButtonClick(activity: Activity, button: Button, isAddBuy: Boolean, dialog: Dialog, v: View?) {
        if (isActivityInvalid(activity)) {
            return
        }
        if (ClickUtil.isDoubleClick()) {
            return
        }
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtil.showCenterToastResId(R.string.Alter_Check_Network)
            return
        }
        val isTrialClick = button.text == activity.getString(R.string.common_global_node_trial_plugin)
        HitReporterBase.instance.setEventValue("plugin")
            .setEventType("click")
            .setAction("popup")
            .setName("android")
            .addExtra("useandroid", "usercenter")
            .report()
        LogX.infoWithTag(TAG, "createAndroidControlledDialog,  isTrialClick = $isTrialClick  isAdditionalBuy = $isAddBuy")
        // Trial takes precedence over add-buy: with isTrialDialog true and isAddBuy true, the
        // trial URL is opened.
        JsUtil.startH5Pay(
            if (isTrialClick) {
                JsUtil.URL_TRIAL_FROM_BUTTON_ANDROID
            } else if (isAddBuy) {
                JsUtil.URL_ADD_BUY_FROM_BUTTON_ANDROID
            } else {
                JsUtil.URL_BUY_FROM_BUTTON_ANDROID
            },
            ""
        )
        dialog.dismiss()
        androidControlledDialog = null
    }

    /**
     * Holds the last win xp guide dialog; its callbacks dismiss it but never set this field to
     * null.
     */
    private var pluginGuideDialog: PluginGuideBuyByClickDialog? = null
    /**
     * 显示win xp弹窗
     */
    fun handleWinXpDialog(mActivity: Activity, winXpType: Int, xpConnectId: String?): Dialog? {
        // Any earlier win xp dialog is dismissed before a new one replaces it.
        pluginGuideDialog?.dismiss()
        pluginGuideDialog = PluginGuideBuyByClickDialog(mActivity, FunctionID.FUNC_XP,
            object :PluginGuideBuyByClickDialog.OnCallback {
                override fun onBuy(isTryUse: Boolean, buyUrl: String) {
                    LogX.infoWithTag(TAG, "PluginGuideBuyByClickDialog, canTry = $isTryUse" +
                            "   buyUrl = $buyUrl")
                    // The try template is used only when winXpType is 0 and trial is allowed;
                    // otherwise a non-blank buyUrl wins, else the common template is filled with
                    // 16 and winXpType.
                    if (winXpType == 0 && isTryUse) {
                        JsUtil.startH5Pay(
                            String.format(JsUtil.URL_PLUIN_COMMON_TRY_URL, 16, winXpType),
                            ""
                        )
                    } else {
                        if (buyUrl.isNotBlank()) {
                            JsUtil.startH5Pay(buyUrl, "")
                        } else {
                            JsUtil.startH5Pay(
                                String.format(JsUtil.URL_PLUIN_COMMON_URL, 16, winXpType),
                                ""
                            )
                        }
                    }
                    pluginGuideDialog?.dismiss()
                }

                override fun onUpgrade(upgradeUrl: String) {
                    LogX.infoWithTag(TAG, "PluginGuideBuyByClickDialog, upgradeUrl = $upgradeUrl")
                    // A blank upgradeUrl falls back to the common template filled with 16 and 2.
                    if (upgradeUrl.isNotBlank()) {
                        JsUtil.startH5Pay(upgradeUrl, "")
                    } else {
                        JsUtil.startH5Pay(
                            String.format(JsUtil.URL_PLUIN_COMMON_URL, 16, 2),
                            ""
                        )
                    }
                    pluginGuideDialog?.dismiss()
                }

                override fun onClose() {
                    pluginGuideDialog?.dismiss()
                }
            }).apply {
            // The connect id is set on the new dialog right after construction, inside apply.
            setXpConnectId(xpConnectId)
        }
        return pluginGuideDialog
    }

    private var functionGuideDialog: FunctionGuideBuyDialog? = null
    fun showFunctionGuideBuyDialog(activity: Activity, functionId: FunctionID,
                                   fromServerCheck: Boolean, callback: OnCallback?
    ) {
        // Nothing is shown and the callback is not invoked when the activity is going away.
        val isActivityInvalid = activity.isFinishing || activity.isDestroyed
        if (isActivityInvalid) {
            return
        }
        // If the server configuration forbids this function's local dialog, the method logs and
        // returns without calling the callback.
        if (DialogConfigurationHelper.instance.isForbidShowLocalDialog(functionId)) {
            LogX.errorWithTag(TAG, "FunctionGuideBuyDialog, server send NA to forbid show dialog...")
            return
        }
        // When the client type constant equals 3, no dialog is built and payment starts directly
        // for the mapped product.
        if (3 == EnumClientType.Client_ToDeskIn.type) {
            //DeskIn客户端直接走产品购买流程
            val productId = ProductHelper.instance.functionIdToProductIdForDeskin(functionId)
            // An unmapped function logs and returns; the callback is not invoked in this case.
            if (productId == null) {
                LogX.errorWithTag(TAG, "functionIdToProductIdForDeskin, find ProductId null...")
                return
            }
            // The caller's callback becomes the payment completion action, so onDismissed still
            // signals the end of the flow.
            ProductPayUtil.startPayment(
                activity,
                productId,
                functionId,
                {
                    callback?.onDismissed()
                }
            )
            return
        }

        // The field is cleared before the old dialog is dismissed, and dismiss is called only when
        // that dialog is showing.
        functionGuideDialog?.let {
            functionGuideDialog = null
            if (it.isShowing) {
                it.dismiss()
            }
        }

        // Handles pay and cancel inside the dialog; the caller's callback is attached separately
        // through the dismiss listener.
        val realCallback = object : FunctionGuideBuyDialog.OnCallback{
            override fun onPay(configureUrl: String?) {
                if (isActivityInvalid(activity)) {
                    return
                }
                LogX.infoWithTag(TAG, "FunctionGuideBuyDialog, configureUrl = $configureUrl")
                // A null or blank configureUrl falls back to the common template filled with 100
                // and 0.
                if (configureUrl != null && configureUrl.isNotBlank()) {
                    JsUtil.startH5Pay(configureUrl, "")
                } else {
                    JsUtil.startH5Pay(
                        String.format(JsUtil.URL_PLUIN_COMMON_URL, 100, 0),
                        ""
                    )
                }
                functionGuideDialog?.dismiss()
                functionGuideDialog = null
            }

            override fun onCancel() {
                if (isActivityInvalid(activity)) {
                    return
                }
                functionGuideDialog?.dismiss()
                functionGuideDialog = null
            }
        }
        functionGuideDialog = FunctionGuideBuyDialog(activity, functionId, fromServerCheck, realCallback)
        // Any dismissal triggers onDismissed, whether by pay, cancel or replacement by a later
        // call; in the last case the old dialog's listener fires the callback from the earlier
        // call.
        functionGuideDialog?.setOnDismissListener {
            callback?.onDismissed()
        }
        functionGuideDialog?.show()
    }
}
