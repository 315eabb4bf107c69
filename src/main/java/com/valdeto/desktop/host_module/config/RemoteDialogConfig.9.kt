package com.valdeto.desktop.host_module.config

import android.app.Activity
import android.app.Dialog
import android.os.CountDownTimer
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import center.Center.ProductID
import com.valdeto.desktop.common_module.base_view.OverseaDisconnectCountdownDialog
import com.valdeto.desktop.common_module.common.remote.BaseConfig
import com.valdeto.desktop.common_module.common.remote.BaseConfigCallback
import com.valdeto.desktop.common_module.mmkv.RemoteProcessor
import com.valdeto.desktop.common_module.setting.getPluginExpiresDays
import com.valdeto.desktop.common_module.statemachine.BaseStateCallback
import com.valdeto.desktop.common_module.utils.DialogUtil
import com.valdeto.desktop.common_module.utils.JsUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ScreenUtil
import com.valdeto.desktop.common_module.utils.TimeUtil
import com.valdeto.desktop.host_module.R
import com.valdeto.desktop.host_module.databinding.LayoutPluinsOutdateBinding
import com.valdeto.desktop.host_module.utils.MobileFuncPop
import com.valdeto.desktop.host_module.view.MySurfaceView
import com.valdeto.desktop.module_mmkv.MmkvManager
import com.valdeto.desktop.product_module.ProductHelper
import com.valdeto.desktop.product_module.model.ProductInfoModel
import com.valdeto.module_eventbus.IBus
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import belvitec.android.todesk.proto.Session

/**
 * 远程弹窗配置类
 */
class RemoteDialogConfig :
    BaseConfig<BaseConfigCallback, BaseStateCallback.IScreenRecordStateCallBack>(), IBus.OnBusEventListener, MobileFuncPop.IOnMobileFunc {
    private val tag = "RemoteDialogConfig"
    var isNoMindChecked = false
    var stateFlag = false
    private val delayedMessageId = 0
    var screen: Session.Screen? = null
    var contentView: View? = null
    var configCallback: BaseConfigCallback? = null
    var countDownTimer: CountDownTimer? = null
    private var activity: Activity? = null
    var surfaceView: MySurfaceView? = null
    var commonDialog: Dialog? = null
    var popupWindow: PopupWindow? = null
    var menuPopup: PopupWindow? = null
    var overseaDisconnectCountdownDialog: OverseaDisconnectCountdownDialog? = null
    var toolPopup: PopupWindow? = null
    var morePopup: PopupWindow? = null
    var noticeDialog: Dialog? = null
    var confirmDialog: Dialog? = null
    var tipDialog: Dialog? = null
    var alertDialog: Dialog? = null
    var warningDialog: Dialog? = null
    private var pluinBuyDialog: Dialog? = null

    companion object {
        val instance: RemoteDialogConfig by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { RemoteDialogConfig() }
    }

    /**
     * Shows or skips the due-soon renewal dialog for one product. Any already open dialog is
     * dismissed first. Type 3 and type 1 without an open dialog only re-hide the system UI, and
     * every other skip path hands control on to the next pending item.
     */
    fun handleControlledPluginRenewDialog(type: Int, productInfo: ProductInfoModel) {
        // With no activity attached nothing is shown, and no next item is resumed either.
        val itemActivity = activity ?: return
        var isCurrenKeymap = false
        pluinBuyDialog?.apply {
            if (isShowing) {
                dismiss()
                // Set only when a dialog was actually on screen, so type 1 goes on to rebuild the
                // dialog only in that case.
                isCurrenKeymap = true
            }
            pluinBuyDialog = null
        }
        // Type 3 is what both dialog buttons pass on click. It closes the dialog, and the dismiss
        // listener then records the no-remind choice and runs onPluginDialogDismiss.
        if (type == 3 || (type == 1 && !isCurrenKeymap)) {
            ScreenUtil.hideSystemUI(itemActivity)
            return
        }
        LogX.infoWithTag("handlePluginBuyDialog", "plugin = $productInfo")
        // The value is true when the product has no name, that is, the product is not supported.
        // This path resumes through resumeNextPending, not resumeNextPlugin like the other skips.
        val supportPlugin = getProductName(productInfo.productId).isBlank()
        // 不支持的插件，不展示窗口
        if (supportPlugin) {
            LogX.errorWithTag("handleControlledPluginExpireDialog", "not support product,  pluginId = ${productInfo.productId}")
            resumeNextPending()
            return
        }

        // 已经过期，不展示窗口
        if (productInfo.productStatus == 3) {
            LogX.infoWithTag("handlePluginBuyDialog", "it is expire ,return ")
            resumeNextPlugin()
            return
        }
        val kvRemote = MmkvManager.getProcessor("remote")
        // The key is the prefix plus the product number, so each product keeps its own no-remind
        // time. Any stored value above 0 suppresses the dialog for good, whatever its age.
        val showNoMindTime = kvRemote.getLong(RemoteProcessor.pluginBuyTipTimeKey + "_" + productInfo.productId.number, 0L)
        val pluginBuyTipDeltaDay = getPluginExpiresDays()
        if (showNoMindTime > 0) {
            LogX.infoWithTag("handlePluginBuyDialog", "no setting and had click nomind ,return ")
            resumeNextPlugin()
            return
        }
        // The expiry is stored in seconds, so it is scaled to milliseconds. A result above the
        // configured lead days, or below 0 (already past expiry), skips the dialog. For example,
        // with 7 lead days, 3 days left shows the dialog and 10 days left does not.
        val customTime = TimeUtil.daysBetween(System.currentTimeMillis(), productInfo.productExpireTimeNew * 1000L)
        LogX.infoWithTag("handlePluginBuyDialog", "days = $customTime  id = ${productInfo.productId}")
        // 没有到设置的时间
        if (customTime > pluginBuyTipDeltaDay || customTime < 0L) {
            LogX.infoWithTag("handlePluginBuyDialog", "pre nomind time is less than setting ,return")
            resumeNextPlugin()
            return
        }
        // The XP control product is only offered while the session flag is set.
        if (ProductID.PROD_XP_CONTROL == productInfo.productId) {
            if (!RemotePageConfig.instance.isSessionFlagSet()) {
                LogX.infoWithTag("handlePluginBuyDialog", "pluginId = ${productInfo.productId}, return by not XP")
                resumeNextPlugin()
                return
            }
        }
        // 游戏或质量优先，游戏控制或高性能，不再弹窗提示
        if ((ProductHelper.isProductAvailable(ProductID.PROD_GAME)
                        && (ProductID.PROD_HIGH_PERF == productInfo.productId || ProductID.PROD_GAME_CONTROL == productInfo.productId))
                || (ProductHelper.isProductAvailable(ProductID.PROD_PERF) && (ProductID.PROD_HIGH_PERF == productInfo.productId || ProductID.PROD_GAME_CONTROL == productInfo.productId || ProductID.PROD_4_4_4_COLOR == productInfo.productId || ProductID.PROD_DIGITAL_PANEL == productInfo.productId
                        || ProductID.PROD_VIRTUAL_SCREEN == productInfo.productId || ProductID.PROD_MULTI_SCREEN == productInfo.productId))
        ) {
            LogX.infoWithTag("handlePluginBuyDialog", "pluginId = ${productInfo.productId}, return by game/pref account")
            LogX.infoWithTag("handlePluginBuyDialog", "PROD_GAME = ${ProductHelper.isProductAvailable(ProductID.PROD_GAME)}")
            LogX.infoWithTag("handlePluginBuyDialog", "PROD_PERF = ${ProductHelper.isProductAvailable(ProductID.PROD_PERF)}")
            resumeNextPlugin()
            return
        }
        // Runs on the main thread after a short delay. The delay is not cancelled, so the dialog
        // is built even if the checks above change meanwhile.
        GlobalScope.launch(Dispatchers.Main) {
            delay(150)
            // createDialog's own layout is replaced by the binding's root two lines below.
            if (pluinBuyDialog == null) pluinBuyDialog = DialogUtil.createDialog(itemActivity, R.layout.layout_pluins_outdate, "remote_controlled_plugin_due_soon")
            pluinBuyDialog?.setCanceledOnTouchOutside(false)
            val dialogBinding = LayoutPluinsOutdateBinding.inflate(pluinBuyDialog!!.layoutInflater)
            pluinBuyDialog?.setContentView(dialogBinding.root)
            // This listener is overwritten at 183, so in effect the OK button opens the payment
            // page and does not close the dialog.
            dialogBinding.btnOk.setOnClickListener {
                handleControlledPluginRenewDialog(3, productInfo)
            }
            var noticeView = dialogBinding.notNoticeText
            dialogBinding.closeImage.setOnClickListener {
                handleControlledPluginRenewDialog(3, productInfo)
            }
            // Everything below, including show(), is skipped if the activity has been cleared
            // during the delay.
            activity?.apply {
                val noticeLeftOnDrawable =
                    ContextCompat.getDrawable(itemActivity, com.valdeto.desktop.host_module.R.drawable.icon_on_device)
                noticeLeftOnDrawable?.setBounds(0, 0, noticeLeftOnDrawable.minimumWidth, noticeLeftOnDrawable.minimumHeight)
                val noticeLeftOffDrawable =
                    ContextCompat.getDrawable(itemActivity, com.valdeto.desktop.host_module.R.drawable.icon_off_device)
                noticeLeftOffDrawable?.setBounds(0, 0, noticeLeftOffDrawable.minimumWidth, noticeLeftOffDrawable.minimumHeight)
                // Toggles the no-remind state kept in the view's tag as "true" or "false". The
                // cast fails if the tag is not a String, so the layout must give it a string tag.
                // The icon is picked from the old state and the tag is then flipped.
                val dialogInterface = { noticeTextView: TextView ->
                    val tag = noticeTextView.tag as String
                    val isNoticeLeft = java.lang.Boolean.parseBoolean(tag)
                    noticeTextView.compoundDrawablePadding = ScreenUtil.dp2px(itemActivity, 6f)
                    if (!isNoticeLeft) {
                        noticeTextView.setCompoundDrawables(noticeLeftOffDrawable, null, null, null)
                    } else {
                        noticeTextView.setCompoundDrawables(noticeLeftOnDrawable, null, null, null)
                    }
                    noticeTextView.tag = (!isNoticeLeft).toString()
                }
                noticeView.setOnClickListener {
                    dialogInterface(noticeView)
                }
                pluinBuyDialog?.setOnDismissListener {
                    val tag = noticeView?.tag
                    // Reads the final tag when the dialog closes, so only the state at close time
                    // counts, whatever the close path.
                    val isNoMindChecked = noticeView != null && tag != null && java.lang.Boolean.parseBoolean(tag.toString())
                    if (isNoMindChecked) {
                        // Stores the current time. Any non-zero value is enough to make the check
                        // above skip this product from now on.
                        MmkvManager.getProcessor("remote").putLong(
                            RemoteProcessor.pluginBuyTipTimeKey + "_" + productInfo.productId.number,
                            System.currentTimeMillis()
                        )
                    }
                    onPluginDialogDismiss()
                }
                // The expiry date is formatted from seconds times 1000, as above.
                dialogBinding.titleText.text = itemActivity.getString(R.string.pluin_outdate_coming_tip, getPluginName(productInfo.productId), dateFormat.format(Date(productInfo.productExpireTimeNew * 1000L)))
                dialogBinding.contentText.text = itemActivity.getString(R.string.plugin_will_expired_desc, getPluginName(productInfo.productId))
                dialogBinding.btnOk.text = itemActivity.getString(R.string.pluin_extend_now)
                dialogBinding.pluginIcon?.setImageResource(getProductCodeFor(productInfo.productId))
                dialogBinding.btnOk.setOnClickListener {
                    // The second format argument is always 0 on this path.
                    JsUtil.startH5Pay(String.format(JsUtil.URL_PLUIN_COMMON_URL, productInfo.productId.number, 0), "")
                }
                pluinBuyDialog?.show()
            }
        }
    }

}
