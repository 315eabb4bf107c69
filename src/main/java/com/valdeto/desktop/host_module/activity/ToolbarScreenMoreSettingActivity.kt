/*
 * Shows the picture settings of a remote-desktop toolbar: quality preference, bandwidth, decode,
 * wallpaper removal and automatic frame rate. The activity runs in two modes, chosen by the "from"
 * intent extra: profile mode only edits stored settings, while session mode checks the live
 * session before allowing a change. onViewCreated subscribes to three bus events, sets up the
 * header and then calls initView before updateViews, because updateViews and the click handlers
 * depend on the mode flag that initView sets. Child screens report back through those bus events,
 * which update the labels, and onDestroy unsubscribes.
 */
package com.valdeto.desktop.host_module.activity

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.valdeto.desktop.common_module.base_activity.BaseVMVBActivity
import com.valdeto.desktop.common_module.common.EnumClientType
import com.valdeto.desktop.common_module.config.RemoteModuleConstant
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.event.SignalReqEvent
import com.valdeto.desktop.common_module.extension.setVisible
import com.valdeto.desktop.common_module.mmkv.BaseSettingProcessor
import com.valdeto.desktop.common_module.mmkv.RemoteProcessor
import com.valdeto.desktop.common_module.model.PageSettingModel
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.network.viewmodel.BaseViewModel
import com.valdeto.desktop.common_module.router.ToDeskRouter
import com.valdeto.desktop.common_module.router.navigateWithCallback
import com.valdeto.desktop.common_module.utils.InterActiveUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.runSafely
import com.valdeto.desktop.common_module.utils.StringUtil
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.common_module.utils.remote.RemoteDataFound
import com.valdeto.desktop.host_module.R
import com.valdeto.desktop.host_module.config.RemotePageConfig
import com.valdeto.desktop.host_module.config.RemoteSignalConfig
import com.valdeto.desktop.host_module.databinding.ActivityToolbarMoreSettingBinding
import com.valdeto.desktop.host_module.req.ReqWallPaper
import com.valdeto.desktop.module_mmkv.MmkvManager
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus
import belvitec.android.todesk.proto.Session

/**
 *@文件: 工具栏-画面
 */
@Route(path = "/remote_module/activity/toolbarScreenMoreSetting")
class ToolbarScreenMoreSettingActivity : BaseVMVBActivity<BaseViewModel, ActivityToolbarMoreSettingBinding>(),
    IBus.OnBusEventListener {
    private val tag = "ToolbarScreenMoreSettingActivity"
    /**
     * Alpha values that mark the frame-rate checkbox as enabled (1.0) or dimmed (0.5) in
     * updateViews.
     */
    private val HalfAlpha = 0.5f
    private val MaxAlpha = 1.0f

    override fun createBinding(): ActivityToolbarMoreSettingBinding {
        return ActivityToolbarMoreSettingBinding.inflate(layoutInflater)
    }
    /**
     * Set once in initView, and read by every handler, so it must be set before updateViews
     * attaches the listeners.
     */
    private var isFromMyProfile = false
    private var pageSettingModel: PageSettingModel? = null
    /**
     * In session mode with the session flag set, only a toast is shown. Otherwise the bandwidth
     * screen opens, and fromOther tells it which mode to use.
     */
    private fun openBandSetting () {
        if (RemotePageConfig.instance.isSessionFlagSet() && !isFromMyProfile){
            ToastUtil.showCenterToastResId(R.string.remote_toolbar_item_not_supported)
        }else{
            val bundle=Bundle()
            bundle.putBoolean("fromOther",isFromMyProfile)
            ToDeskRouter.navigate("/remote_module/activity/toolbarBandSetting",bundle)
        }
    }
    private fun openDecodeSetting () {
        if (RemotePageConfig.instance.isSessionFlagSet() && !isFromMyProfile){
            ToastUtil.showCenterToastResId(R.string.remote_toolbar_item_not_supported)
        }else {
            val bundle=Bundle()
            bundle.putBoolean("fromOther",isFromMyProfile)
            ToDeskRouter.navigate("/remote_module/activity/toolbarDecodeSetting",bundle)
        }
    }
    /**
     * Runs from a click listener, so isChecked already holds the new state. Each rejected case
     * below resets the box to unchecked. In profile mode the choice is only stored as 1 or 0.
     */
    private fun toggleAutoFrameRate() {
        if (isFromMyProfile) {
            RemoteDataFound.setInt("rtc_config", "auto_frame_rate", if(binding.cbFixRate.isChecked) 1 else 0)
            return
        }
        // 版本号低于4.3.0时不支持
        if (!StringUtil.isVersionAtLeast(UserPref.getUserCode(), "4.3.0") &&
            3 == EnumClientType.Client_ToC.getType()) {
            // banner提示 ：被控端不支持视频大屏
            ToastUtil.showCenterToastResId(R.string.control_not_support_video)
            binding.cbFixRate.isChecked = false
            return
        }
        if(!RemotePageConfig.instance.isRtcEnabled()) {
            ToastUtil.showCenterToastResId(R.string.remote_not_support_func)
            binding.cbFixRate.isChecked = false
            return
        }
        // 是否支持修改帧率
        if (RemoteModuleConstant.getInstance().isControlledSupport(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_AutoFrameRate.number)
            &&
            RemotePageConfig.instance.isSessionFlagSet().not()) {
            // Among sessions that pass the support check, only Windows peers get the request. The
            // checkbox stays as clicked, and a later fix_frame_result event may overwrite it.
            if (!RemotePageConfig.instance.isWindowsDevice()) {
                ToastUtil.showCenterToastResId(R.string.remote_toolbar_item_not_supported)
                binding.cbFixRate.isChecked = false
                return
            }else {
                RemoteSignalConfig.instance.onReq(SignalReqEvent.Builder().apply { reqStatus = 3015 }.build())
            }
        } else {
            // Reached when the peer lacks the auto-frame-rate handshake flag or the session flag
            // is set.
            ToastUtil.showCenterToastResId(R.string.remote_toolbar_item_not_supported)
            binding.cbFixRate.isChecked = false
        }
    }
    /**
     * In session mode, the frame-rate row is shown only when all five conditions hold. If any one
     * of them fails, for example when the remote pattern is 0, the row is hidden and dimmed. In
     * profile mode the row keeps its layout state.
     */
    private fun updateViews(){
        if (!isFromMyProfile){
            val remote_choose = RemoteDataFound.getControlledInt("remote",
                RemoteProcessor.remotePatternKey
            )
            val rtcEnabled = RemotePageConfig.instance.isRtcEnabled()
            //支持固定帧率的情况，才显示固定帧率
            if(Session.DevType.Dev_Win.number == UserPref.getControlledCount() && !RemotePageConfig.instance.isSessionFlagSet() &&
                UserPref.getRoomJoinInfo().isEnableLiCode && remote_choose != 0 && rtcEnabled) {
                binding.cbFixRate.alpha = MaxAlpha
                binding.tvFixRate.setTextColor(Color.parseColor("#000000"))
                binding.llFixRate.setVisible(true)
            } else {
                binding.cbFixRate.alpha = HalfAlpha
                binding.tvFixRate.setTextColor(Color.parseColor("#9E9E9F"))
                binding.llFixRate.setVisible(false)
            }
        }

        // A click listener, not a checked-change listener, so when initView or onBusEvent sets
        // isChecked in code, toggleAutoFrameRate is not triggered.
        binding.cbFixRate.setOnClickListener { v ->
            toggleAutoFrameRate()
        }
        if (!isFromMyProfile){
            // The grey title matches the case in which openBandSetting refuses to open.
            if (RemotePageConfig.instance.isSessionFlagSet()){
                binding.tvBandSettingTitle.setTextColor(Color.parseColor("#9E9E9F"))
            }else{
                binding.tvBandSettingTitle.setTextColor(Color.parseColor("#000000"))
            }
        }
        binding.llBandSetting.setOnClickListener {
            openBandSetting()
        }
        binding.llDecodeSetting.setOnClickListener {
            openDecodeSetting()
        }

    }
    private fun initView() {
        // A null intent or a missing extra gives false, which is session mode.
        isFromMyProfile = intent?.getStringExtra("from") == "/myprofile_module/fragment/mine"
        LogX.infoWithTag("cstest","from=$isFromMyProfile ,txt=${intent?.getStringExtra("from")}")
        val pageSetting = InterActiveUtil.loadPageModel()
        pageSettingModel=pageSetting
        // With no stored page model, the quality label keeps its layout text.
        if (pageSetting!=null){
            setPerformanceMode(pageSetting.pageIndex, false)
        }
        binding.llQualitySetting.setOnClickListener {
            navigateWithCallback(this, "/remote_module/activity/toolbarImageQuality")
        }
        // The stored value is applied before the listener is attached, so the initial state
        // neither rewrites the preference nor sends a request.
        binding.cbDelWall.isChecked = MmkvManager.getProcessor("base_setting").getBoolean(BaseSettingProcessor.isWallPaperKey, false)
        binding.cbDelWall.setOnCheckedChangeListener { buttonView, isChecked ->
            MmkvManager.getProcessor("base_setting").putBoolean(BaseSettingProcessor.isWallPaperKey, isChecked)
            // 选中关闭壁纸 为1  不选中显示壁纸为 0
            ProtoHelper.instance.sendAsync(ReqWallPaper(if (isChecked) 1 else 0),null)
        }
        // 自动决策逻辑
        val autoFrameRate = RemoteDataFound.getUserPrefInt("rtc_config", "auto_frame_rate")
        // Any stored value other than 1 leaves the box unchecked.
        binding.cbFixRate.isChecked = autoFrameRate == 1
        //带宽逻辑处理
        val bandWidths = resources.getStringArray(R.array.band_width_list).toList()
        val bandWidth = RemoteSignalConfig.instance.getBandWidth()
        runSafely {
            bandWidths.forEach {
                if (bandWidth == it.split("-")[1].toInt()){
                    binding.tvBandSetting.text = it.split("-")[0]
                }
            }
        }
    }

    /**
     * The header root is returned as the status-bar view.
     */
    override fun getStatusBarView(): View? {
        return binding.toolbarMoreSettingHeadLayout.root
    }

    /**
     * Only indexes 0, 1 and 2 change the label, and any other value leaves it as it was. With
     * isReq set, the index is also written to the loaded page model. Every call in this class
     * passes false.
     */
    @SuppressLint("SetTextI18n")
    private fun setPerformanceMode(performanceMode: Int, isReq: Boolean) {
        when(performanceMode) {
            0 -> {
                binding.tvQualitySetting.text = getString(R.string.fluency_first)
            }
            1 -> {
                binding.tvQualitySetting.text = getString(R.string.rc_first)
            }
            2 -> {
                binding.tvQualitySetting.text =getString(R.string.remote_high_performance_mode_auto)
            }
        }
        if (isReq) {
            pageSettingModel?.pageIndex = performanceMode
        }
    }
    @SuppressLint("SuspiciousIndentation")
    override fun onBusEvent(event: String?, bundle: Bundle?) {
        LogX.infoWithTag(tag, "onBusEvent,   event = $event")
         when(event) {
             "fix_frame_result" -> {
                 // If the bundle is present but lacks the key, getInt returns 0, which unchecks
                 // the box. A null bundle leaves the box unchanged.
                 val autoFrameRate = bundle?.getInt("fix_frame_result")
                 autoFrameRate?.run {
                     binding.cbFixRate.isChecked = this == 1
                 }
             }
             "bandwidth_limit_result" -> {
                 // A null bundle sets the text to null, which clears the label.
                 binding.tvBandSetting.text = bundle?.getString("bandwidth_limit_result")
             }
             "bus_image_quality_prefer_result" -> {
                 // The value is read under "key_image_quality_prefer_result", not under the event
                 // name.
                 val performance = bundle?.getInt("key_image_quality_prefer_result")
                 performance?.run {
                       setPerformanceMode(this, false)
                 }
             }
         }
    }

    override fun onDestroy() {
        // This pairs with the subscribe in onViewCreated, so the bus stops calling onBusEvent on a
        // destroyed activity.
        BusProvider.getInstance().unsubscribe(this)
        super.onDestroy()
    }
    override fun onViewCreated(savedInstanceState: Bundle?) {
        // Subscribing first means results from the child screens are received for the whole life
        // of the activity.
        BusProvider.getInstance().subscribe(this, "fix_frame_result", "bandwidth_limit_result", "bus_image_quality_prefer_result")
        binding.toolbarMoreSettingHeadLayout.tvTitle.text=getString(R.string.toolbar_more_setting_picture_setting)
        binding.toolbarMoreSettingHeadLayout.icBack.setOnClickListener {
            finish()
        }
        initView()
        updateViews()
    }

    /**
     * A plain BaseViewModel, on which this activity makes no calls.
     */
    override fun createViewModel(): BaseViewModel {
        return BaseViewModel()
    }

}
