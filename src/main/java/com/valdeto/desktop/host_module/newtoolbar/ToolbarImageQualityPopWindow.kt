/*
 * Shows a popup list of five image quality options (ids 400 to 404) for a remote session and
 * applies the one the user picks. When the view is created, it subscribes to the event bus, builds
 * the option list from string resources, ticks the entry that getCurrentQualityMode derives, and
 * binds the list to a RecyclerView. A click dismisses the popup and, depending on the id and on
 * feature availability, sends function checks, quality requests or saved preferences, often
 * broadcasting an image_quality_result event. onBusEvent consumes that event to re-tick the list
 * and copies the id into the shared ToolbarBottomPopWindow.ImageQuality field, and onDestroy
 * unsubscribes.
 */
package com.valdeto.desktop.host_module.newtoolbar

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import center.Center
import com.valdeto.desktop.common_module.common.EnumClientType
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.mmkv.RemoteProcessor
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.utils.InterActiveUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.common_module.utils.remote.RemoteDataFound
import com.valdeto.desktop.host_module.R
import com.valdeto.desktop.host_module.activity.RemoteActivity
import com.valdeto.desktop.host_module.adapter.ToolbarCommonStateAdapter
import com.valdeto.desktop.host_module.config.RemoteDialogConfig
import com.valdeto.desktop.host_module.config.RemotePageConfig
import com.valdeto.desktop.host_module.databinding.LayoutToolbarImageQualityBinding
import com.valdeto.desktop.host_module.newtoolbar.bean.CommonStateBean
import com.valdeto.desktop.host_module.req.ReqImageQuality
import com.valdeto.desktop.host_module.utils.QualitySelectHelper
import com.valdeto.desktop.host_module.view.RemotePopUpWindow
import com.valdeto.desktop.module_mmkv.MmkvManager
import com.valdeto.desktop.product_module.ProductHelper
import com.valdeto.desktop.product_module.config.ProductProtoConfig
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus

/**
 * 画质设置页面弹窗显示
 */
class ToolbarImageQualityPopWindow(val activity: RemoteActivity?) :
    RemotePopUpWindow(activity), IBus.OnBusEventListener {

    private val TAG = "ToolbarImageQualityPopWindow"

    /**
     * When filled, position i holds id 400 + i, and the fixed index writes in initDataAndAdapter
     * and onBusEvent depend on that order.
     */
    private val dataList = mutableListOf<CommonStateBean>()
    /**
     * Assigned in onViewCreated, so any code that reads it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: LayoutToolbarImageQualityBinding
    private var adapter: ToolbarCommonStateAdapter? = null
    /**
     * Notified through onSelectionDone after a choice is handled, but not on the early-return
     * paths of onQualitySelected.
     */
    private var callback: IToolbarPageOnCallback? = null

    /**
     * Null when the activity is missing, finishing or destroyed, so the string lookups and toasts
     * that use it are skipped in those states.
     */
    private val validActivity: RemoteActivity?
        get() {
            return if (activity != null && !activity.isFinishing && !activity.isDestroyed) activity else null
        }

    init {
        setContentView(R.layout.layout_toolbar_image_quality)
        // Zero is a fully transparent color, so only the inflated layout draws a background.
        setBackgroundColor(0)
    }

    /**
     * 获取当前画质设置
     */
    private fun getCurrentQualityMode(): Int {
        // Connect modes 0 and 1 derive the id from the stored page index and whether either
        // function is available. Modes 2 and 3 map the synced quality value 1 to 4 onto ids 401 to
        // 404. Any other mode yields 400.
        val connectType = ToolbarBottomPopWindow.connectMode
        return when (connectType) {
            1 -> {
                val isOriginEnabled = ProductHelper.isFunctionAvailable(
                    Center.FunctionID.FUNC_ORIGIN_PICTURE,
                    UserPref.getConnectId()
                )
                val isUltraEnabled = ProductHelper.isFunctionAvailable(
                    Center.FunctionID.FUNC_PICTURE_ULTRA,
                    UserPref.getConnectId()
                )
                val pageType = InterActiveUtil.loadPageModel()?.pageIndex ?: 0
                when (pageType) {
                    // Example: page index 1 with neither function available gives 401, and with
                    // either one available gives 402.
                    1 -> if (!isOriginEnabled && !isUltraEnabled) {
                        401
                    } else {
                        402
                    }

                    // In mode 1, page index 2 maps to auto (404), whereas mode 0 treats it like
                    // page index 1.
                    2 -> 404
                    else -> 400
                }

            }
            0 -> {
                val isOriginEnabled = ProductHelper.isFunctionAvailable(
                    Center.FunctionID.FUNC_ORIGIN_PICTURE,
                    UserPref.getConnectId()
                )
                val isUltraEnabled = ProductHelper.isFunctionAvailable(
                    Center.FunctionID.FUNC_PICTURE_ULTRA,
                    UserPref.getConnectId()
                )
                val pageType = InterActiveUtil.loadPageModel()?.pageIndex ?: 0
                when (pageType) {
                    1, 2 -> if (!isOriginEnabled && !isUltraEnabled) {
                        401
                    } else {
                        402
                    }
                    else -> 400
                }
            }
            // Only this branch can yield 403.
            2, 3 -> {
                // Defaults to 1 when nothing is synced, which maps to 401.
                val quality = RemoteDataFound.getSyncedIntOrDefault(
                    "remote",
                    RemoteProcessor.userImageQualityKey,
                    1
                )
                when (quality) {
                    1 -> {
                        401
                    }
                    2 -> {
                        402
                    }
                    3 -> {
                        403
                    }
                    4 -> {
                        404
                    }
                    else -> {
                        400
                    }
                }
            }
            else -> 400
        }
    }

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        binding = LayoutToolbarImageQualityBinding.bind(contentView)

        // Pairs with the unsubscribe in onDestroy.
        registerBus()

        initDataAndAdapter()
    }

    /**
     * 初始化数据和适配器
     */
    private fun initDataAndAdapter() {
        // If the activity is no longer valid, nothing is added, and the check below returns before
        // an adapter is attached.
        val act = validActivity
        if (act != null) {
            dataList.add(
                CommonStateBean(
                    400,
                    act.getString(R.string.remote_high_performance_mode_fluent),
                    false, true, null
                )
            )
            dataList.add(
                CommonStateBean(
                    401,
                    act.getString(R.string.remote_high_performance_mode_high_definition),
                    false, true, null
                )
            )
            dataList.add(
                CommonStateBean(
                    402,
                    act.getString(R.string.remote_high_performance_mode_ultraclear),
                    false,
                    true,
                    R.drawable.ic_device_list_flag_major
                )
            )
            // This entry and the auto entry below are disabled while the session flag is set.
            // Otherwise they are enabled unless the stored pattern value is 0, with 1 as the
            // default when nothing is stored. The icon depends on the client type check.
            dataList.add(
                CommonStateBean(
                    403,
                    act.getString(R.string.remote_high_performance_mode_original_painting),
                    false,
                    if(RemotePageConfig.instance.isSessionFlagSet()) {
                        false
                    } else {
                        val remoteProcessor = MmkvManager.getProcessor("remote")
                        val pattern = remoteProcessor.getInt(
                            RemoteProcessor.remotePatternKey,
                            1
                        )
                        pattern != 0
                    },
                    if (EnumClientType.Client_ToDeskIn.getType() == 3) R.drawable.ic_device_list_flag_game else R.drawable.ic_remote_pattern_high_performance
                )
            )
            dataList.add(
                CommonStateBean(
                    404,
                    act.getString(R.string.remote_high_performance_mode_auto),
                    false, if(RemotePageConfig.instance.isSessionFlagSet()) {
                        false
                    } else {
                        val remoteProcessor = MmkvManager.getProcessor("remote")
                        val pattern = remoteProcessor.getInt(
                            RemoteProcessor.remotePatternKey,
                            1
                        )
                        pattern != 0
                    },
                    null
                )
            )
        }

        // The method stops here without a valid activity, so the RecyclerView keeps no adapter and
        // onBusEvent ignores events.
        if (dataList.isEmpty()) {
            return
        }

        // 设置当前选中的选项
        when (getCurrentQualityMode()) {
            // Each branch ticks the entry at the id's position, for example 403 ticks dataList[3],
            // and stores the id in ToolbarBottomPopWindow.ImageQuality, which that class shares.
            401 -> {
                dataList[1].isChecked = true
                ToolbarBottomPopWindow.ImageQuality = 401
            }
            402 -> {
                dataList[2].isChecked = true
                ToolbarBottomPopWindow.ImageQuality = 402
            }
            403 -> {
                dataList[3].isChecked = true
                ToolbarBottomPopWindow.ImageQuality = 403
            }
            404 -> {
                dataList[4].isChecked = true
                ToolbarBottomPopWindow.ImageQuality = 404
            }
            else -> {
                dataList[0].isChecked = true
                ToolbarBottomPopWindow.ImageQuality = 400
            }
        }

        LogX.i(TAG, "dataList = ${dataList}")

        // Clicks on any row are forwarded to onQualitySelected.
        adapter = ToolbarCommonStateAdapter(dataList, object : ToolbarCommonStateAdapter.OnCallback {
            override fun onItemClick(bean: CommonStateBean) {
                onQualitySelected(bean)
            }
        }, true)
        binding.imageQualityList.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        binding.imageQualityList.adapter = adapter
    }

    /**
     * 处理选中的画质档位
     */
    private fun onQualitySelected(bean: CommonStateBean) {
        // The popup closes before anything else, so a rejected choice such as 403 without RTC
        // still closes it.
        dismiss()
        when (bean.id) {
            401 -> {
                // 高清
                applyOriginAndUltraQuality()
                // The quality request is sent after both function checks. The broadcast at the end
                // lets onBusEvent re-tick the list to 401.
                ProtoHelper.instance.sendAsync(ReqImageQuality(35, 47, 2), null)
                val act = validActivity
                if (act != null) {
                    val notice = String.format(act.getString(R.string.remote_switch_notice), act.getString(R.string.remote_high_performance_mode_high_definition_notice))
                    ToastUtil.showCenterText(notice)
                }
                val bundle = Bundle()
                bundle.putInt("image_quality_result", 401)
                BusProvider.instance.send("image_quality_result", bundle)
            }
            402 -> {
                // The 402 path sends no bus event here. It sets the cache-toast flag, sends the
                // origin function check and saves the preference through QualitySelectHelper.
                RemoteDialogConfig.instance.setNeedCacheToastEvent(true)
                applyOriginPictureQuality()
                QualitySelectHelper.saveUltraQuality()
            }
            403 -> {
                // The returns below skip callback?.onSelectionDone(), so the callback hears only
                // about choices that were acted on.
                if (RemotePageConfig.instance.isSessionFlagSet()) {
                    ToastUtil.showCenterToastResId(R.string.remote_toolbar_item_not_supported)
                    return
                }
                if (!RemotePageConfig.instance.isRtcEnabled()) {
                    ToastUtil.showCenterToastResId(R.string.remote_not_support_func)
                    return
                }
                RemoteDialogConfig.instance.setNeedCacheToastEvent(true)
                applyUltraPictureQuality()
                QualitySelectHelper.saveOriginQuality()
            }

            404 -> {
                // The RTC check runs before the session flag check here, which is the reverse of
                // the 403 order, so without RTC the flagged path is never reached.
                if (!RemotePageConfig.instance.isRtcEnabled()) {
                    ToastUtil.showCenterToastResId(R.string.remote_not_support_func)
                    return
                }
                if(RemotePageConfig.instance.isSessionFlagSet()) {
                    // With the session flag set, auto quality is requested and broadcast directly.
                    // The method then returns before the function checks and pattern handling, and
                    // without calling the callback.
                    ProtoHelper.instance.sendAsync(ReqImageQuality(1), null)
                    // 自动画质
                    val bundle = Bundle()
                    bundle.putInt("image_quality_result", 404)
                    BusProvider.instance.send("image_quality_result", bundle)
                    return
                }
                RemoteDialogConfig.instance.setNeedCacheToastEvent(true)

                val isOriginPictureEnabled = ProductHelper.isFunctionAvailable(Center.FunctionID.FUNC_ORIGIN_PICTURE, UserPref.getConnectId())
                val isUltraPictureEnabled = ProductHelper.isFunctionAvailable(Center.FunctionID.FUNC_PICTURE_ULTRA, UserPref.getConnectId())

                val remoteProcessor = MmkvManager.getProcessor("remote")
                val patternMode = remoteProcessor.getInt(RemoteProcessor.remotePatternKey, 1)

                LogX.i(TAG, "手动选择自动画质 模式选择patternMode = $patternMode isSuperAvailable = $isUltraPictureEnabled patternMode = $patternMode")

                // Example: pattern 2 with origin available sends the ultra function check and
                // saves the origin preference. With neither function available, it falls back to
                // both checks, ReqImageQuality(4, 1) and a 404 broadcast. A pattern other than 1,
                // 2 or 3, such as 0, does nothing here but still reaches the callback.
                when (patternMode) {
                    1 -> {
                        if (!isOriginPictureEnabled && !isUltraPictureEnabled) {
                            applyOriginAndUltraQuality()
                            ProtoHelper.instance.sendAsync(ReqImageQuality(4, 1), null)
                            val bundle = Bundle()
                            bundle.putInt("image_quality_result", 404)
                            BusProvider.instance.send("image_quality_result", bundle)
                        } else {
                            applyOriginPictureQuality()
                            QualitySelectHelper.saveUltraQuality()
                            QualitySelectHelper.setQualityPreferred(true)
                        }
                    }
                    2, 3 -> {
                        if (isOriginPictureEnabled) {
                            applyUltraPictureQuality()
                            QualitySelectHelper.saveOriginQuality()
                            QualitySelectHelper.setQualityPreferred(true)

                        } else if (isUltraPictureEnabled) {
                            applyOriginPictureQuality()
                            QualitySelectHelper.saveUltraQuality()
                            QualitySelectHelper.setQualityPreferred(true)
                        } else {
                            applyOriginAndUltraQuality()
                            ProtoHelper.instance.sendAsync(ReqImageQuality(4, 1), null)
                            val bundle = Bundle()
                            bundle.putInt("image_quality_result", 404)

                            BusProvider.instance.send("image_quality_result", bundle)
                        }
                    }
                }
            }

            else -> {
                // 流畅
                applyOriginAndUltraQuality()
                // Any id other than 401 to 404 lands here, including 400.
                ProtoHelper.instance.sendAsync(ReqImageQuality(47, 63, 1), null)

                val act = validActivity
                if (act != null) {
                    val notice = String.format(act.getString(R.string.remote_switch_notice), act.getString(R.string.remote_high_performance_mode_fluent_notice))
                    ToastUtil.showCenterText(notice)
                }
                val bundle = Bundle()
                bundle.putInt("image_quality_result", 400)
                BusProvider.instance.send("image_quality_result", bundle)
            }
        }

        // Reached by every branch except the early returns above.
        callback?.onSelectionDone()
    }

    fun setCallback(callback: IToolbarPageOnCallback?) {
        this.callback = callback
    }
    /**
     * 注册总线
     */
    private fun registerBus() {
        // One listener handles both event names the same way.
        BusProvider.instance.subscribe(
            this,
            "image_quality_result",
            "update_mode_check_connect_type"
        )
    }

    override fun onBusEvent(eventName: String?, args: Bundle?) {
        if ("image_quality_result" == eventName || "update_mode_check_connect_type" == eventName) {
            // Bundle.getInt returns 0 when the key is absent, so an update_mode_check_connect_type
            // event without this key ticks entry 400. Only a null bundle leaves the list
            // untouched.
            val qualityResult = args?.getInt("image_quality_result")
            // The emptiness check protects the fixed indexes below when the list was never filled.
            if (qualityResult != null && dataList.isNotEmpty()) {
                when (qualityResult) {
                    401 -> {
                        // 高清
                        dataList.forEach { it.isChecked = false }
                        dataList[1].isChecked = true
                        ToolbarBottomPopWindow.ImageQuality = 401
                    }

                    402 -> {
                        dataList.forEach { it.isChecked = false }
                        dataList[2].isChecked = true
                        ToolbarBottomPopWindow.ImageQuality = 402
                    }
                    403 -> {
                        dataList.forEach { it.isChecked = false }
                        dataList[3].isChecked = true
                        ToolbarBottomPopWindow.ImageQuality = 403
                    }
                    404 -> {
                        dataList.forEach { it.isChecked = false }
                        dataList[4].isChecked = true
                        ToolbarBottomPopWindow.ImageQuality = 404
                    }
                    else -> { // 流畅
                        dataList.forEach { it.isChecked = false }
                        dataList[0].isChecked = true
                        ToolbarBottomPopWindow.ImageQuality = 400
                    }
                }
                // The enabled state of entries 403 and 404 is recomputed with the same rule as
                // initDataAndAdapter, so a changed pattern or session flag shows up on the next
                // event.
                val remoteProcessor = MmkvManager.getProcessor("remote")
                val patternMode = remoteProcessor.getInt(
                    RemoteProcessor.remotePatternKey,
                    1
                )
                // 原画
                dataList[3].isEnabled = if(RemotePageConfig.instance.isSessionFlagSet()) {
                    false
                } else {
                    patternMode != 0
                }
                //  自动画质
                dataList[4].isEnabled = if(RemotePageConfig.instance.isSessionFlagSet()) {
                    false
                } else {
                    patternMode != 0
                }
                // The whole list is refreshed because both the tick and the enabled state of
                // several rows may have changed.
                adapter?.notifyDataSetChanged()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the subscription made in registerBus.
        BusProvider.instance.unsubscribe(this)
    }

    override fun getToolbarExpandId(): Int {
        // Supplies the tv_toolbar_screen view id to the base class through this override.
        return R.id.tv_toolbar_screen
    }

    private fun applyOriginAndUltraQuality() {
        // Sends the function check for both the origin and ultra functions with the current
        // connect id and identity. The other arguments are fixed.
        ProductProtoConfig.sendFunctionCheck(Center.FunctionID.FUNC_ORIGIN_PICTURE, UserPref.getConnectId(), "", -1, UserPref.getIdentify(), 0)
        ProductProtoConfig.sendFunctionCheck(Center.FunctionID.FUNC_PICTURE_ULTRA, UserPref.getConnectId(), "", -1, UserPref.getIdentify(), 0)
    }

    private fun applyOriginPictureQuality() {
        // Sends only the origin picture check. onQualitySelected uses it for the 402 choice and in
        // the auto-mode branches where origin is not preferred.
        ProductProtoConfig.sendFunctionCheck(Center.FunctionID.FUNC_ORIGIN_PICTURE, UserPref.getConnectId(), "", -1, UserPref.getIdentify(), 0)
    }

    private fun applyUltraPictureQuality() {
        // Sends only the ultra picture check. onQualitySelected uses it for the 403 choice and in
        // auto mode when origin is available.
        ProductProtoConfig.sendFunctionCheck(Center.FunctionID.FUNC_PICTURE_ULTRA, UserPref.getConnectId(), "", -1, UserPref.getIdentify(), 0)
    }
}
