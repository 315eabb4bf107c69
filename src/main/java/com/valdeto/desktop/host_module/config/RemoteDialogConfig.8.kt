package com.valdeto.desktop.host_module.config

import android.app.Activity
import android.app.Dialog
import android.os.CountDownTimer
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import center.Center
import com.valdeto.desktop.common_module.adapter.RecyclerViewAdapter
import com.valdeto.desktop.common_module.base_view.OverseaDisconnectCountdownDialog
import com.valdeto.desktop.common_module.common.remote.BaseConfig
import com.valdeto.desktop.common_module.common.remote.BaseConfigCallback
import com.valdeto.desktop.common_module.event.SignalReqEvent
import com.valdeto.desktop.common_module.mmkv.RemoteProcessor
import com.valdeto.desktop.common_module.statemachine.BaseStateCallback
import com.valdeto.desktop.common_module.utils.DialogUtil
import com.valdeto.desktop.common_module.utils.JsUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ScreenUtil
import com.valdeto.desktop.common_module.utils.remote.RemoteDataFound
import com.valdeto.desktop.host_module.R
import com.valdeto.desktop.host_module.utils.MobileFuncPop
import com.valdeto.desktop.host_module.utils.QualitySelectHelper
import com.valdeto.desktop.module_mmkv.MmkvManager
import com.valdeto.desktop.product_module.ProductHelper
import com.valdeto.desktop.product_module.model.ProductInfoModel
import com.valdeto.module_eventbus.IBus
import java.util.Date
import java.util.Stack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class RemoteDialogConfig : BaseConfig<BaseConfigCallback, BaseStateCallback.IScreenRecordStateCallBack>(),
    IBus.OnBusEventListener, MobileFuncPop.IOnMobileFunc {
    companion object {
        val instance: RemoteDialogConfig by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            RemoteDialogConfig()
        }

    }

    private val TAG = "RemoteDialogConfig"

    private var activity: Activity? = null
    private var tipDialog: Dialog? = null
    private var confirmDialog2: Dialog? = null
    private var confirmDialog: Dialog? = null
    private var alertDialog: Dialog? = null
    private var promptDialog: Dialog? = null
    private var noticeDialog: Dialog? = null

    private var countDownTimer2: CountDownTimer? = null
    private var overseaCountdownDialog: OverseaDisconnectCountdownDialog? = null

    private var contentView: View? = null
    private var toolbarPopup: PopupWindow? = null
    private var secondaryPopup: PopupWindow? = null
    private var extraPopup: PopupWindow? = null


    private var connectDialog: Dialog? = null
    private var connected = false
    private var pendingShow = false

    @Volatile
    private var connectState = 0

    private var callback: BaseConfigCallback? = null

    private var listAdapter: RecyclerViewAdapter<*>? = null

    private var productStack = Stack<ProductInfoModel>()



    /**
     * 处理受控插件续费弹窗
     * 包含权限检查、产品状态检查和弹窗显示逻辑
     * @param type 弹窗类型
     * @param plugin 产品信息模型
     */

    fun handleControlledPluginExpireDialog(type: Int, plugin: ProductInfoModel) {
        // Nothing runs while no activity is held: no layout adjustment, no pending resume and no
        // dialog.
        activity?.let { act ->

            // 1. 关闭已存在的弹窗
            var isStop = false
            // Clearing the reference even when the dialog is no longer showing means each call
            // starts without a stale confirmDialog2; isStop records only whether a visible one was
            // actually closed.
            confirmDialog2?.let {
                if (it.isShowing) {
                    it.dismiss()
                    isStop = true
                }
                confirmDialog2 = null
            }

            // 类型3，或类型1且没有关闭已有弹窗时，只调整布局，不再弹窗
            if (type == 3 || (!isStop && type == 1)) {
                ScreenUtil.adjustLayout(act)
                return
            }

            LogX.i("handleControlledPluginExpireDialog", "plugin = $plugin")

            // 2. 检查产品名称是否有效
            val productName = getProductName(plugin.productId)
            // A blank name from getProductName marks a product this dialog cannot describe, so it
            // is skipped and the next pending item is resumed instead.
            if (productName.isBlank()) {
                LogX.d("handleControlledPluginExpireDialog", "not support product,  pluginId = ${plugin.productId}")
                resumeNextPending()
                return
            }

            // 3. 检查产品是否已过期
            if (plugin.productStatus != 3) {
                LogX.i("handleControlledPluginExpireDialog", "not expire, return")
                resumeNextPending()
                return
            }

            // 4. 检查是否已点击"不再提示"
            val mmkv = MmkvManager.getProcessor("remote")
            // The key is the tip-time key plus "_" plus the product number, so each product keeps
            // its own "don't remind" record; any stored value above 0 suppresses the dialog for
            // good.
            val hadShow =
                mmkv.getLong(RemoteProcessor.controlledPluginExpireTipTimeKey + "_" + plugin.productId.number, 0)

            if (hadShow > 0) {
                LogX.i("handleControlledPluginExpireDialog", "had click noMind ,return")
                resumeNextPending()
                return
            }

            // 5. 检查XP产品的特殊权限逻辑
            if (Center.ProductID.PROD_XP_CONTROL == plugin.productId
                && !RemotePageConfig.instance.isSessionFlagSet()
            ) {
                LogX.i("handleControlledPluginExpireDialog", "pluginId = ${plugin.productId}, return by not XP")
                resumeNextPending()
                return
            }

            // 6. 检查游戏/性能账号的特殊逻辑
            if ((
                        ProductHelper.isProductAvailable(Center.ProductID.PROD_GAME) &&
                                (Center.ProductID.PROD_HIGH_PERF == plugin.productId || Center.ProductID.PROD_GAME_CONTROL == plugin.productId)
                        ) ||
                (
                        ProductHelper.isProductAvailable(Center.ProductID.PROD_PERF) &&
                                (
                                        Center.ProductID.PROD_HIGH_PERF == plugin.productId
                                                || Center.ProductID.PROD_GAME_CONTROL == plugin.productId

                                                || Center.ProductID.PROD_4_4_4_COLOR == plugin.productId
                                                || Center.ProductID.PROD_DIGITAL_PANEL == plugin.productId
                                                || Center.ProductID.PROD_VIRTUAL_SCREEN == plugin.productId
                                                || Center.ProductID.PROD_MULTI_SCREEN == plugin.productId
                                        )
                        )
            ) {
                LogX.i("handleControlledPluginExpireDialog", "pluginId = ${plugin.productId}, return by game/pref account")
                LogX.i(
                    "handleControlledPluginExpireDialog",
                    "PROD_GAME = ${
                        ProductHelper.isProductAvailable(Center.ProductID.PROD_GAME)
                    }"
                )
                LogX.i(
                    "handleControlledPluginExpireDialog",
                    "PROD_PERF = ${
                        ProductHelper.isProductAvailable(Center.ProductID.PROD_PERF)
                    }"
                )
                resumeNextPending()
                return
            }

            // 7. 检查画质设置
            val userRateRefreshValue = RemoteDataFound.getControlledInt (
                processName = "remote",
                key = RemoteProcessor.KEY_USER_RATE_REFRESH
            )

            LogX.i(
                "handleControlledPluginExpireDialog",
                "pluginId = ${plugin.productId}" +
                        "   getStartRemoteQualityType = ${QualitySelectHelper.getQualityMode()}"
            )

            // High-perf is skipped when the quality mode is 3, when it is 2 without the normal VIP
            // product, or when the session flag is off and the user refresh-rate value is 2.
            if (Center.ProductID.PROD_HIGH_PERF == plugin.productId &&
                (
                        (3 == QualitySelectHelper.getQualityMode())
                                || 
                                (2 == QualitySelectHelper.getQualityMode() && !ProductHelper.isProductAvailable(
                            Center.ProductID.PROD_VIP_NORMAL
                        ))
                                || 
                                (!RemotePageConfig.instance.isSessionFlagSet() && (2 == userRateRefreshValue))
                        )
            ) {
                LogX.i("handleControlledPluginExpireDialog", "PROD_HIGH_PERF will be checked...")
                resumeNextPending()
                return
            }

            // 8. 检查虚拟屏幕
            val virtualScreenKey = RemoteProcessor.KEY_SETTING_VIRTUAL_SCREEN_PRIVATE
            val virtualScreenNum = RemoteDataFound.getControlledInt (
                processName = "remote",
                key = virtualScreenKey
            )
            LogX.i("handleControlledPluginExpireDialog", "virtualScreenNum = ${virtualScreenNum}")
            // The virtual-screen plugin is skipped while the private virtual-screen setting counts
            // at least one screen.
            if ((Center.ProductID.PROD_VIRTUAL_SCREEN == plugin.productId && virtualScreenNum > 0)) {
                LogX.i("handleControlledPluginExpireDialog", "PROD_VIRTUAL_SCREEN will be checked...")
                resumeNextPending()
                return
            }

            // 9. 显示弹窗
            GlobalScope.launch(Dispatchers.Main) {
                delay(150)

                // 创建弹窗
                if (tipDialog == null) {
                    tipDialog = DialogUtil.createDialog(
                        act,
                        R.layout.layout_pluins_outdate,
                        "remote_controlled_plugin_expired"
                    )
                }

                tipDialog?.let {
                    it.setCanceledOnTouchOutside(false)

                    // 获取UI组件
                    val ivClose = it.findViewById<ImageView>(R.id.iv_close)
                    val tvNotNotice = it.findViewById<TextView>(R.id.tv_not_notice)
                    val btnOk = it.findViewById<Button>(R.id.btn_ok)
                    val tvTitle = it.findViewById<TextView>(R.id.tv_title)
                    val tvContent = it.findViewById<TextView>(R.id.tv_content)
                    val ivIcon = it.findViewById<ImageView>(R.id.ivPluginIcon)

                    // 设置关闭按钮
                    ivClose?.setOnClickListener {
                        // The close button routes through renewal handling with type 3 instead of
                        // dismissing the dialog directly.
                        handleControlledPluginRenew(3, plugin)
                    }

                    val drawableTipSelected =
                        ContextCompat.getDrawable(act, R.drawable.icon_on_device)
                    val drawableTipUnSelected =
                        ContextCompat.getDrawable(act, R.drawable.icon_off_device)

                    // setCompoundDrawables draws nothing for a drawable whose bounds were never
                    // set, so bounds are fixed to the intrinsic minimum size first.
                    drawableTipSelected?.setBounds(
                        0, 0, drawableTipSelected.minimumWidth, drawableTipSelected.minimumHeight
                    )
                    drawableTipUnSelected?.setBounds(
                        0, 0, drawableTipUnSelected.minimumWidth, drawableTipUnSelected.minimumHeight
                    )

                    // tag 保存“不再提示”的勾选状态，点击时取反
                    tvNotNotice?.setOnClickListener {
                        // This assumes the layout gives the view a String tag of "true" or
                        // "false"; a non-String tag makes the cast throw. Any text other than
                        // "true" (case-insensitive) reads as false.
                        val tag = tvNotNotice.tag as String
                        val isNoMind = tag.toBoolean()
                        tvNotNotice.compoundDrawablePadding = ScreenUtil.dpToPx(act, 6f)

                        if (!isNoMind) {
                            tvNotNotice.setCompoundDrawables(drawableTipUnSelected, null, null, null)
                        } else {
                            tvNotNotice.setCompoundDrawables(drawableTipSelected, null, null, null)
                        }

                        tvNotNotice.tag = "" + !isNoMind
                    }
                    // 设置弹窗消失监听
                    tipDialog?.setOnDismissListener {
                        // The persisted choice is read when the dialog is dismissed, whatever
                        // closed it. A missing tag counts as unchecked, so nothing is stored.
                        val boolean =
                            tvNotNotice?.tag?.toString()?.toBoolean() ?: false

                        if (boolean) {
                            // The current epoch milliseconds are stored, which is always greater
                            // than 0 and so satisfies the "had click noMind" check above from then
                            // on.
                            MmkvManager.getProcessor("remote").putLong(
                                RemoteProcessor.controlledPluginExpireTipTimeKey + "_" + plugin.productId.number,
                                Date().time
                            )
                        }

                        handleExpireDismiss()
                    }

                    // 设置标题
                    tvTitle?.text = act.getString(
                        R.string.plugin_controlled_already_expired,
                        getProductName(plugin.productId),
                        getDateFormat().format(Date(plugin.productExpireTimeNew * 1000L))
                    )

                    // 设置内容
                    tvContent?.text = act.getString(
                        R.string.plugin_will_expired_desc,
                        getProductName(plugin.productId)
                    )

                    // 设置按钮文本
                    btnOk?.text = act.getString(R.string.pluin_extend_now)

                    // 设置图标
                    ivIcon?.setImageResource(getProductCodeFor(plugin.productId))

                    // 设置立即续费按钮
                    btnOk?.setOnClickListener {

                        // The URL template is filled with the product number and 0, in that order.
                        val url = String.format(
                            JsUtil.URL_PLUIN_COMMON_URL,
                            plugin.productId.number,
                            0
                        )
                        JsUtil.startH5Pay(url, "")

                    }

                    // 显示弹窗
                    tipDialog?.show()
                }
            }
        }
    }


    /**
     * 发送信号请求（重写基类方法）
     */
    override fun sendSignalRequest() {
        // The request carries status 3002 and is forwarded through the signal config singleton.
        RemoteSignalConfig.instance.onReq(
            SignalReqEvent.Builder()
                .apply { setReqStatus(3002) }.build()
        )
    }
}
