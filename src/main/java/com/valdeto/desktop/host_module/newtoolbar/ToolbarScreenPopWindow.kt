/*
 * Shows a screen-settings popup for a remote session. It holds a horizontal list of the remote
 * screens, plus rows for show desktop, privacy screen, virtual screen, fixed frame rate, refresh
 * rate, bandwidth, decoding, image quality, resolution and connection mode. onViewCreated binds
 * the layout, and initView then subscribes to bus events, builds the screen list from GlobalStat
 * and fills each row's label from MMKV stores and static state on ToolbarBottomPopWindow. initView
 * also greys out rows the connected device cannot use. Most row clicks close this popup and open a
 * cached sub-popup at anchorView, telling the listener through onEnabledChanged when it shows and
 * hides. Later bus events rewrite labels or rebuild the screen list until onDestroy unsubscribes.
 */
package com.valdeto.desktop.host_module.newtoolbar

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import center.Center
import com.valdeto.desktop.common_module.base_view.razerdp.basepopup.BasePopupWindow
import com.valdeto.desktop.common_module.common.EnumClientType
import com.valdeto.desktop.common_module.config.RemoteModuleConstant
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.event.DialogReqEvent
import com.valdeto.desktop.common_module.event.SignalReqEvent
import com.valdeto.desktop.common_module.extension.isViewShown
import com.valdeto.desktop.common_module.mmkv.RemoteProcessor
import com.valdeto.desktop.common_module.net.GlobalStat
import com.valdeto.desktop.common_module.router.navigateWithCallback
import com.valdeto.desktop.common_module.utils.InterActiveUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ScreenUtil
import com.valdeto.desktop.common_module.utils.StringUtil
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.common_module.utils.remote.RemoteDataFound
import com.valdeto.desktop.common_module.utils.runSafely
import com.valdeto.desktop.host_module.R
import com.valdeto.desktop.host_module.activity.RemoteActivity
import com.valdeto.desktop.host_module.adapter.ToolbarScreenCheckAdapter
import com.valdeto.desktop.host_module.config.RemoteDialogConfig
import com.valdeto.desktop.host_module.config.RemotePageConfig
import com.valdeto.desktop.host_module.config.RemoteSignalConfig
import com.valdeto.desktop.host_module.databinding.LayoutToolbarScreenBinding
import com.valdeto.desktop.host_module.newtoolbar.bean.ScreenCheckStateBean
import com.valdeto.desktop.host_module.view.RemotePopUpWindow
import com.valdeto.desktop.module_mmkv.MmkvManager
import com.valdeto.desktop.product_module.ProductHelper
import com.valdeto.desktop.product_module.config.ProductProtoConfig
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus
import belvitec.android.todesk.proto.Session

/**
 * remoteActivity may be null, which leaves the adapter and every activity-based label null.
 * anchorView is where the sub-popups appear, not this popup. listener gets onEnabledChanged(true)
 * when a sub-popup opens, onEnabledChanged(false) when it is dismissed, and onPageShown when the
 * user taps outside it.
 */
class ToolbarScreenPopWindow(
    val remoteActivity: RemoteActivity?,
    private val anchorView: View,
    val listener: IToolbarPageOnCallback?
) : RemotePopUpWindow(remoteActivity), IBus.OnBusEventListener {

    private val logTag = "ToolbarScreenPopWindow"

    /**
     * Backing list handed to ToolbarScreenCheckAdapter by reference. refreshScreenList only
     * appends to it, so any rebuild must clear it first or entries double up.
     */
    private val screenCheckStates = mutableListOf<ScreenCheckStateBean>()
    private var screenCheckAdapter: ToolbarScreenCheckAdapter? = null

    /**
     * Sub-popups are built on first use and then reused for later opens. Only
     * virtualScreenTipsWindow is set back to null when dismissed.
     */
    private var privateScreenWindow: ToolbarPrivateScreenPopWindow? = null
    private var virtualScreenWindow: ToolbarVirtualScreenPopWindow? = null
    private var rateRefreshWindow: ToolbarRateRefreshPopWindow? = null
    private var bandwidthLimitWindow: ToolbarBandwidthLimitWindow? = null
    private var decodeSettingWindow: ToolbarDecodeSettingPopWindow? = null
    private var imageQualityWindow: ToolbarImageQualityPopWindow? = null
    private var resolutionWindow: ToolbarResolutionPopWindow? = null
    private var modeCheckWindow: ToolbarModeCheckPopWindow? = null
    private var virtualScreenTipsWindow: ToolbarVirtualScreenTipsWindow? = null

    /**
     * Set from the activity's orientation in initView and updated by bus_update_screen_setting. It
     * drives row heights, the scroll container's height cap and where the tips window is placed.
     */
    private var isScreenLandscape = false
    /**
     * Snapshot of the screen count and checked screen id from the last refreshScreenList.
     * checkLastSelectedScreen compares the current GlobalStat values against these to decide
     * whether the list must be rebuilt.
     */
    private var lastScreenCount = 1
    private var lastCheckedScreenId: Long? = null

    /**
     * Assigned in onViewCreated. Touch handling and onDismiss read it directly, so they rely on
     * the view having been created first, or a lateinit access error is thrown.
     */
    lateinit var binding: LayoutToolbarScreenBinding

    /**
     * A background colour of 0 is fully transparent ARGB, so only the layout's own drawing is
     * visible.
     */
    init {
        setContentView(R.layout.layout_toolbar_screen)
        setBackgroundColor(0)
    }

    override fun getToolbarExpandId(): Int {
        return R.id.tv_toolbar_screen
    }

    /**
     * While the inline virtual-screen tips view is visible, the first touch-down only hides it and
     * returns true, so that tap does not also reach the row underneath. Every other event goes to
     * the base class.
     */
    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {

        if(event?.action == MotionEvent.ACTION_DOWN){
            if(binding.btVirtualScreenTips.isViewShown()){
                binding.btVirtualScreenTips.visibility = View.GONE
                return true
            }
        }
        return super.onInterceptTouchEvent(event)
    }

    /**
     * The tips window is created on demand using the orientation at that moment. Landscape places
     * it at BOTTOM|CENTER_HORIZONTAL and portrait at TOP|CENTER_HORIZONTAL. The dismiss listener
     * clears the reference, so the next open builds a fresh window for the current orientation.
     */
    private fun showVirtualScreenTips() {
        if (null == virtualScreenTipsWindow) {
            virtualScreenTipsWindow = ToolbarVirtualScreenTipsWindow(remoteActivity, isScreenLandscape)
            virtualScreenTipsWindow?.setPriority(BasePopupWindow.Priority.HIGH)
            // isLandScape is read back from the new window, which was constructed with
            // isScreenLandscape.
            virtualScreenTipsWindow?.setPopupGravity(if (virtualScreenTipsWindow?.isLandScape == true) Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL else Gravity.TOP or Gravity.CENTER_HORIZONTAL)
            virtualScreenTipsWindow?.setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
                override fun onDismiss() {
                    virtualScreenTipsWindow = null
                }
            })
        }
        virtualScreenTipsWindow?.showPopupWindow(binding.virtualScreenHelp)
    }

    /**
     * binding must be set before initView, bindClickListeners and setupGroupVisibility run, since
     * all three read views from it.
     */
    override fun onViewCreated(contentView: View) {
        LogX.infoWithTag(logTag, "--->> onViewCreated()")
        super.onViewCreated(contentView)
        binding = LayoutToolbarScreenBinding.bind(contentView)
        initView()
        bindClickListeners()
        setupGroupVisibility()
    }

    /**
     * Applies the base class's height rule for the current orientation to the screen list and
     * every settings row. The bus_update_screen_setting event runs it again when the orientation
     * flag changes.
     */
    private fun setupGroupVisibility() {
        setViewsHeightByMode(
            isScreenLandscape,
            listOf(
                binding.rvScreenShow,
                binding.llRemoteToolbarShowDesk,
                binding.llRemoteToolbarPrivateScreen,
                binding.llRemoteToolbarVirtualScreen,
                binding.llRemoteToolbarFixFrame,
                binding.llRemoteToolbarRateRefresh,
                binding.llRemoteToolbarBandwidth,
                binding.llRemoteToolbarDecodeSetting,
                binding.llRemoteToolbarPictureQuality,
                binding.llRemoteToolbarResolution,
                binding.llRemoteToolbarMode
                )
        )
    }

    /**
     * Appends one ScreenCheckStateBean per remote screen from GlobalStat.screenList. Each bean
     * carries the screen id, its 1-based position, its title, whether it matches
     * GlobalStat.checkedScreen, and whether its type is 1. A trailing "add virtual screen" entry
     * may follow. When the list is null, a single checked placeholder with id 0 and position 0 is
     * added, and the snapshot is reset to id 0 and count 1.
     */
    private fun refreshScreenList() {
        val allScreenList = GlobalStat.screenList
        var virtualScreenSize = 0
        if (allScreenList == null) {
            screenCheckStates.add(ScreenCheckStateBean(0, 0, "", true, false))
            lastCheckedScreenId = 0
            lastScreenCount = 1
        } else {
            // lastCheckedScreenId is only overwritten when a screen matches, so if none matches it
            // keeps its previous value.
            lastScreenCount = allScreenList.screenCount

            for (index in 0 until allScreenList.screenCount) {
                // Screen type 1 is a virtual screen
                if (allScreenList.getScreen(index).type == 1) {
                    virtualScreenSize++
                }

                // Treated as unchecked when GlobalStat.checkedScreen is null.
                val isChecked = GlobalStat.checkedScreen?.let { checkedScreen ->
                    allScreenList.getScreen(index).id == checkedScreen.id
                } ?: false
                if (isChecked) {
                    // This stores the id of the matched screen. checkLastSelectedScreen later
                    // compares it against GlobalStat.checkedScreen.id.
                    lastCheckedScreenId = allScreenList.getScreen(index).id
                }
                LogX.infoWithTag(logTag, "updateSwitchScreenData,   lastCheckedScreen = $lastCheckedScreenId")

                screenCheckStates.add(ScreenCheckStateBean(allScreenList.getScreen(index).id, index + 1, allScreenList.getScreen(index).title, isChecked, allScreenList.getScreen(index).type == 1))
            }
        }

        LogX.infoWithTag(logTag, "virtualScreenSize = $virtualScreenSize   dataList.size = " + screenCheckStates.size)

        // The add entry appears only when there are at most 3 entries and fewer than 3 virtual
        // screens. Its position is the next number and its title is the key string. Example: 2
        // physical screens and 1 virtual screen give 3 entries, so an add entry at position 4 is
        // appended. With 4 screens, no add entry is added.
        if (screenCheckStates.size <= 3 && virtualScreenSize < 3) {
            screenCheckStates.add(ScreenCheckStateBean(0, screenCheckStates.size + 1, "virtual_screen_add_tittle", false, false))
        }
        LogX.infoWithTag(logTag, "dataList = $screenCheckStates")
    }

    /**
     * Returns the activity only while it is neither finishing nor destroyed. String lookups go
     * through this, so a dead activity yields null labels instead of resource calls on a destroyed
     * activity.
     */
    fun getActivityOrNull(): RemoteActivity? {
        val activity = remoteActivity
        return if (activity != null && !activity.isFinishing && !activity.isDestroyed) activity else null
    }

    private fun initView() {
        remoteActivity?.let {
            // If remoteActivity is null, the flag stays false and portrait layout rules apply.
            isScreenLandscape = !ScreenUtil.isPortrait(it)
        }

        // These names must match the branches in onBusEvent. The subscription is undone in
        // onDestroy.
        BusProvider.getInstance().subscribe(
            this,
            "bus_privacy_screen_result",
            "bus_remote_screen_change",
            "bus_virtual_screen_result",
            "rate_refresh_result",
            "bandwidth_limit_result",
            "fix_frame_result",
            "bus_update_screen_setting",
            "remote_reduce_refresh_rate",
            "image_quality_result",
            "update_screen_resolution",
            "mode_check_result"
        )

        // Fills screenCheckStates before the adapter below is created around that same list.
        refreshScreenList()

        screenCheckAdapter = remoteActivity?.let { ToolbarScreenCheckAdapter(it, screenCheckStates) }
        // The add entry counts screens of type 1 in GlobalStat.screenList and caps the count at 3.
        // It then sends a virtual-screen function check with count + 1 as a string. Example: 2
        // virtual screens send "3", and 5 are logged as an error and then send "4". A null list
        // counts as 0 and sends "1".
        screenCheckAdapter?.addClickListener = {
            val allScreenList = GlobalStat.screenList
            var screenCnt = 0
            allScreenList?.let {
                it.screenList?.let { screenList ->
                    for (screenInfo in screenList) {
                        if (screenInfo.type == 1) {
                            screenCnt++
                        }
                    }
                }
            }
            if (screenCnt > 3) {
                LogX.errorWithTag(logTag, "virtualScreenAddListener,  virtualScreenCnt is more than 3 ...")
                screenCnt = 3
            }
            LogX.infoWithTag(logTag, "virtualScreenAddListener,  virtualScreenCnt = $screenCnt")
            ProductProtoConfig.sendFunctionCheck(
                Center.FunctionID.FUNC_VIRTAL_SCREEN,
                UserPref.getConnectId(),
                (screenCnt + 1).toString(),
                1,
                UserPref.getIdentify(),
                0
            )
        }
        // Screens are laid out side by side in a horizontal, non-reversed list.
        binding.rvScreenShow.setLayoutManager(LinearLayoutManager(remoteActivity, LinearLayoutManager.HORIZONTAL, false))
        binding.rvScreenShow.setAdapter(screenCheckAdapter)


        // Read from the "remote" MMKV store with default 0. Any positive value shows the "on"
        // label, and 0 or negative shows "off".
        val privateScreenState = MmkvManager.getProcessor("remote").getInt(RemoteProcessor.remotePrivateKey, 0)
        LogX.infoWithTag(logTag, "initView,    privateScreenState = $privateScreenState")
        if (privateScreenState > 0) {
            binding.tvPrivateScreenState.text = getActivityOrNull()?.getString(R.string.privacy_screen_on_text)
        } else {
            binding.tvPrivateScreenState.text = getActivityOrNull()?.getString(R.string.privacy_screen_off_text)
        }

        val allScreenList = GlobalStat.screenList

        var virtualScreenCnt = 0
        // Counts type-1 screens to fill the virtual-screen label. A count of zero, or a null list,
        // leaves the label empty.
        allScreenList?.screenList?.forEach { screenInfo ->
            if (screenInfo.type == 1) {
                virtualScreenCnt++
            }
        }

        if (virtualScreenCnt > 0) {
            binding.tvVirtualScreenCount.text = getActivityOrNull()?.getString(R.string.remote_vitual_screen_size, virtualScreenCnt)
        } else {
            binding.tvVirtualScreenCount.text = ""
        }
        
        // The switch is checked only when "auto_frame_rate" in the "rtc_config" store is exactly
        // 1. The default 0 leaves it unchecked.
        val isFixFrameRate = MmkvManager.getProcessor("rtc_config").getInt("auto_frame_rate", 0)
        binding.switchFixFrame.isChecked = 1 == isFixFrameRate

        // A stored value of 1 shows the 30 Hz label. Every other value, including the default 0,
        // shows 60 Hz.
        val refreshRateState = MmkvManager.getProcessor("remote").getInt(RemoteProcessor.userRateRefreshKey, 0)
        if (1 == refreshRateState) {
            binding.tvRateRefreshValue.text = getActivityOrNull()?.getString(R.string.remote_high_performance_hz_30)
        } else {
            binding.tvRateRefreshValue.text = getActivityOrNull()?.getString(R.string.remote_high_performance_hz_60)
        }

        getActivityOrNull()?.let {
            val bandwidthList = it.resources.getStringArray(R.array.band_width_list).toList()
            val bandWidth = RemoteSignalConfig.instance.getBandWidth()
            // The stored bandwidth value is used as an index into the resource array, whose
            // entries read "title-id"; the title is shown. runSafely keeps an out-of-range index
            // from crashing the popup, and the label is simply left unset in that case.
            runSafely {
                binding.tvBandwidthValue.text = bandwidthList[bandWidth].split("-")[0]
            }
        }

        // Fills the remaining value labels and then applies the enabled or greyed look to each
        // row.
        updateImageQualityText()
        updateResolutionText()
        updatePatternModeText()
        updateFeatureStates()
    }

    /**
     * After the base class shows the popup, the scroll height cap is recomputed for the current
     * orientation and the scroll is reset, so each open starts at the first row.
     */
    override fun showPopupWindow(anchorView: View?) {
        super.showPopupWindow(anchorView)

        updateScreenHeight()
        binding.svScreenContainer.scrollTo(0, 0)
    }

    /**
     * Caps the scroll container's height at whatever getPopupWidth returns for the current
     * orientation. requestLayout makes the new cap take effect.
     */
    private fun updateScreenHeight() {
        binding.svScreenContainer.setMaxHeight(getPopupWidth(isScreenLandscape))
        binding.svScreenContainer.requestLayout()
    }

    /**
     * Dispatches bus events by name. A null event is ignored, and most branches do nothing when
     * the bundle is null. Labels are looked up through getActivityOrNull, so they become null once
     * the activity is finishing.
     */
    override fun onBusEvent(event: String?, message: Bundle?) {
        LogX.infoWithTag(logTag, "onBusEvent,   event = $event")
        event?.let {
            when (it) {
                "bus_privacy_screen_result" -> {
                    message?.let {
                        val result = it.getInt("status")
                        val privacyScreenState = it.getInt("blackScreenStatus")
                        // Only a SUCCESS status changes the label. State 0 shows "off" and also
                        // clears the virtual-screen count. States 1 and 2 both show "on", and any
                        // other state leaves the label unchanged.
                        if (result == Session.RemoteBlackScreenResultEvent.Status.SUCCESS.number) {
                            when (privacyScreenState) {
                                0 -> {
                                    binding.tvPrivateScreenState.text = getActivityOrNull()?.getString(R.string.privacy_screen_off_text)
                                    binding.tvVirtualScreenCount.text = ""
                                }
                                1 -> binding.tvPrivateScreenState.text = getActivityOrNull()?.getString(R.string.privacy_screen_on_text)
                                2 -> binding.tvPrivateScreenState.text = getActivityOrNull()?.getString(R.string.privacy_screen_on_text)
                            }
                        }
                    }

                }
                "bus_virtual_screen_result" -> {
                    message?.let {
                        // A missing key reads as 0 through Bundle.getInt, which clears the label
                        // the same way an explicit 0 does.
                        val virtualScreenNum = it.getInt("virtualScreenNum")
                        if (virtualScreenNum > 0) {
                            binding.tvVirtualScreenCount.text = getActivityOrNull()?.getString(R.string.remote_vitual_screen_size, virtualScreenNum)
                        } else {
                            binding.tvVirtualScreenCount.text = ""
                        }
                    }

                }
                "bus_remote_screen_change" -> {
                    // The list is rebuilt only when the checked screen or screen count changed.
                    // clear() is required because refreshScreenList appends, and
                    // notifyDataSetChanged redraws the adapter over the same list.
                    val hasScreenChanged = checkLastSelectedScreen()
                    if (hasScreenChanged) {
                        screenCheckStates.clear()
                        refreshScreenList()
                        screenCheckAdapter?.notifyDataSetChanged()
                    }
                }
                "rate_refresh_result" -> {
                    message?.let {
                        val rateRefreshResult = it.getInt("rate_refresh_result")
                        // Only 300 maps to the 30 Hz label. Every other value, including a missing
                        // key, shows 60 Hz and stores 301. The static
                        // ToolbarBottomPopWindow.rateRefresh keeps the chosen value for other
                        // toolbar code.
                        if (300 == rateRefreshResult) {
                            binding.tvRateRefreshValue.text = getActivityOrNull()?.getString(R.string.remote_high_performance_hz_30)
                            ToolbarBottomPopWindow.rateRefresh = 300
                        } else {
                            binding.tvRateRefreshValue.text = getActivityOrNull()?.getString(R.string.remote_high_performance_hz_60)
                            ToolbarBottomPopWindow.rateRefresh = 301
                        }
                    }
                }
                "bandwidth_limit_result" -> {
                    // A null bundle or missing key yields null, which clears the bandwidth label.
                    val bandwidthLimitResult = message?.getString("bandwidth_limit_result")
                    binding.tvBandwidthValue.text = bandwidthLimitResult
                }
                "fix_frame_result" -> {
                    message?.let {
                        // The switch is checked only for exactly 1. The fixed-frame row's enabled
                        // look is then recomputed.
                        val isFixFrame = it.getInt("fix_frame_result")
                        binding.switchFixFrame.isChecked = (1 == isFixFrame)
                        updateToolbarTextColors()
                    }
                }
                "bus_update_screen_setting" -> {
                    message?.let {
                        // A missing key reads as false, meaning portrait. Row heights and the
                        // scroll cap are recomputed, and any open tips window is dismissed so it
                        // can be rebuilt for the new orientation.
                        isScreenLandscape = it.getBoolean("key_is_screen_land")
                        setupGroupVisibility()
                        updateScreenHeight()
                        virtualScreenTipsWindow?.dismiss()
                    }
                }
                "remote_reduce_refresh_rate" -> {
                    // This branch ignores the bundle and re-reads the stored refresh state, using
                    // the same 1 → 30 Hz rule as initView. It also asks an already created
                    // refresh-rate popup to refresh its items.
                    val rateRefreshState = MmkvManager.getProcessor("remote").getInt(RemoteProcessor.userRateRefreshKey,0)
                    if(1 == rateRefreshState) {
                        binding.tvRateRefreshValue.text = getActivityOrNull()?.getString(R.string.remote_high_performance_hz_30)
                    } else {
                        binding.tvRateRefreshValue.text = getActivityOrNull()?.getString(R.string.remote_high_performance_hz_60)
                    }
                    rateRefreshWindow?.refreshRateItems()
                }
                "image_quality_result" -> {
                    message?.let {
                        // Values 401 to 404 select their matching label and are stored in
                        // ToolbarBottomPopWindow.ImageQuality. Any other value, including a
                        // missing key read as 0, shows the fluent label and stores 400.
                        when (it.getInt("image_quality_result")) {
                            401 -> {
                                binding.tvPictureQualityValue.text = getActivityOrNull()?.getString(R.string.remote_high_performance_mode_high_definition)
                                ToolbarBottomPopWindow.ImageQuality = 401
                            }
                            402 -> {
                                binding.tvPictureQualityValue.text = getActivityOrNull()?.getString(R.string.remote_high_performance_mode_ultraclear)
                                ToolbarBottomPopWindow.ImageQuality = 402
                            }
                            403 -> {
                                binding.tvPictureQualityValue.text = getActivityOrNull()?.getString(R.string.remote_high_performance_mode_original_painting)
                                ToolbarBottomPopWindow.ImageQuality = 403
                            }
                            404 -> {
                                binding.tvPictureQualityValue.text = getActivityOrNull()?.getString(R.string.remote_high_performance_mode_auto)
                                ToolbarBottomPopWindow.ImageQuality = 404
                            }
                            else -> {
                                binding.tvPictureQualityValue.text = getActivityOrNull()?.getString(R.string.remote_high_performance_mode_fluent)
                                ToolbarBottomPopWindow.ImageQuality = 400
                            }
                        }
                    }
                }
                "mode_check_result" -> {
                    updatePatternModeText()
                }
                "update_screen_resolution" -> {
                    updateResolutionText()
                }
            }
        }
    }

    /**
     * Returns true when the checked screen id differs from lastCheckedScreenId, when the screen
     * list is null, or when the screen count differs from lastScreenCount. The id comparison is
     * skipped when GlobalStat.checkedScreen is null. A null list also resets lastCheckedScreenId
     * to 0. Example: a stored count of 2 and a current count of 3 with the same checked id returns
     * true.
     */
    private fun checkLastSelectedScreen(): Boolean{
        var hasChange = false
        GlobalStat.checkedScreen?.let {
            hasChange = lastCheckedScreenId != it.id
            LogX.infoWithTag(logTag, "checkLastSelectedScreen,   it.id=${it.id},lastCheckedScreen=${lastCheckedScreenId}")
        }

        val screenInfoBean = GlobalStat.screenList
        if (screenInfoBean == null) {
            lastCheckedScreenId = 0
            hasChange = true
            LogX.errorWithTag(logTag, "checkLastSelectedScreen,   allScreenList is null...")
        }
        else {
            if (lastScreenCount != screenInfoBean.screenCount) {
                hasChange = true
            }
        }
        LogX.infoWithTag(logTag, "checkLastSelectedScreen,   lastScreenCnt=${lastScreenCount}  screenCount = ${screenInfoBean?.screenCount}")
        LogX.infoWithTag(logTag, "checkLastSelectedScreen,   hasChange = $hasChange,it.screenId=${screenInfoBean?.screenid},lastCheckedScreen=${lastCheckedScreenId}")
        return hasChange
    }

    /**
     * Unsubscribing here stops bus events from reaching bindings after destruction.
     */
    override fun onDestroy() {
        LogX.infoWithTag(logTag, "--->> onDestroy()")
        super.onDestroy()
        BusProvider.getInstance().unsubscribe(this)
    }

    /**
     * Hides the inline tips view so that reopening the popup does not show a stale tip.
     */
    override fun onDismiss() {
        super.onDismiss()
        if (binding.btVirtualScreenTips.isViewShown()) {
            binding.btVirtualScreenTips.visibility = View.GONE
        }
    }

    /**
     * Closes every cached settings sub-popup. The virtual-screen tips window is not among them.
     */
    fun dismissSubWindows() {
        privateScreenWindow?.dismiss()
        virtualScreenWindow?.dismiss()
        rateRefreshWindow?.dismiss()
        bandwidthLimitWindow?.dismiss()
        decodeSettingWindow?.dismiss()
        imageQualityWindow?.dismiss()
        resolutionWindow?.dismiss()
        modeCheckWindow?.dismiss()
    }

    /**
     * Greys a row, with half alpha and #9E9E9F text, when the connected device or session cannot
     * use it, and restores full alpha and dark text otherwise. The fixed-frame row is handled by
     * updateToolbarTextColors. This only sets the look; each click handler does its own check.
     */
    private fun updateFeatureStates() {
        updateToolbarTextColors()
        // Private screen
        val isDisablePrivateScreen = isDisablePrivateScreen()
        if (isDisablePrivateScreen) {
            binding.ivRemoteToolbarPrivateScreen.alpha = getRatioHalf()
            binding.tvRemoteToolbarPrivateScreen.setTextColor(Color.parseColor("#9E9E9F"))
            binding.tvPrivateScreenState.setTextColor(Color.parseColor("#9E9E9F"))
        } else {
            binding.ivRemoteToolbarPrivateScreen.alpha = getRatioFull()
            binding.tvRemoteToolbarPrivateScreen.setTextColor(Color.parseColor("#000000"))
            binding.tvPrivateScreenState.setTextColor(Color.parseColor("#747576"))
        }

        // Virtual screen
        val isDisableVirtualScreen = RemotePageConfig.instance.isSessionFlagSet() || RemotePageConfig.instance.isLinuxDevice() || (RemotePageConfig.instance.isMacDevice() && !RemoteModuleConstant.getInstance().isControlledSupport(20))
        if (!isDisableVirtualScreen) {
            binding.ivRemoteToolbarVirtualScreen.alpha = getRatioFull()
            binding.tvRemoteToolbarVirtualScreen.setTextColor(Color.parseColor("#000000"))
            binding.tvVirtualScreenCount.setTextColor(Color.parseColor("#747576"))
        } else {
            binding.ivRemoteToolbarVirtualScreen.alpha = getRatioHalf()
            binding.tvRemoteToolbarVirtualScreen.setTextColor(Color.parseColor("#9E9E9F"))
            binding.tvVirtualScreenCount.setTextColor(Color.parseColor("#9E9E9F"))
        }

        // Show desktop, not available for Linux or Mac
        val isDisableShowDesktop = RemotePageConfig.instance.isLinuxDevice() || RemotePageConfig.instance.isMacDevice()
        if (!isDisableShowDesktop) {
            binding.ivRemoteToolbarShowDesk.alpha = getRatioFull()
            binding.showDeskText.setTextColor(Color.parseColor("#000000"))
        } else {
            binding.ivRemoteToolbarShowDesk.alpha = getRatioHalf()
            binding.showDeskText.setTextColor(Color.parseColor("#9E9E9F"))
        }

        // Bandwidth limit and decode setting
        val isDisableHyperEntity = RemotePageConfig.instance.isSessionFlagSet()
        if (isDisableHyperEntity) {
            binding.ivRemoteToolbarBandwidth.alpha = getRatioHalf()
            binding.tvRemoteToolbarBandwidth.setTextColor(Color.parseColor("#9E9E9F"))
            binding.ivRemoteToolbarDecodeSetting.alpha = getRatioHalf()
            binding.tvRemoteToolbarDecodeSetting.setTextColor(Color.parseColor("#9E9E9F"))
        } else {
            binding.ivRemoteToolbarBandwidth.alpha = getRatioFull()
            binding.tvRemoteToolbarBandwidth.setTextColor(Color.parseColor("#000000"))
            binding.ivRemoteToolbarDecodeSetting.alpha = getRatioFull()
            binding.tvRemoteToolbarDecodeSetting.setTextColor(Color.parseColor("#000000"))
        }
    }

    /**
     * Disabled when the session flag is set, when the device is Linux, or when the device is Mac
     * and the peer handshake lacks privacy-screen support. This one result drives both the greyed
     * look and the click check.
     */
    private fun isDisablePrivateScreen(): Boolean {
        val isSupportPrivateScreen = RemoteModuleConstant.getInstance().isControlledSupport(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_PrivacyScreen.number)
        LogX.infoWithTag(logTag, "isDisablePrivateScreen,  isSupportPrivateScreen = $isSupportPrivateScreen")

        val isDisablePrivateScreen = RemotePageConfig.instance.isSessionFlagSet() || RemotePageConfig.instance.isLinuxDevice() || (RemotePageConfig.instance.isMacDevice() && !isSupportPrivateScreen)
        return isDisablePrivateScreen
    }

    /**
     * Wires each row to its handler. The more-settings row opens its route only while the activity
     * is alive and otherwise ignores the tap.
     */
    private fun bindClickListeners() {
        binding.llRemoteToolbarShowDesk.setOnClickListener {
            toggleDesktopSetting()
        }

        binding.llRemoteToolbarPrivateScreen.setOnClickListener {
            showPrivateScreenWindow()
        }
        binding.llRemoteToolbarVirtualScreen.setOnClickListener {
            showVirtualScreenWindow()
        }
        RemoteDataFound.getControlledInt("remote", RemoteProcessor.remotePatternKey)
        RemotePageConfig.instance.isRtcEnabled()
        binding.switchFixFrame.setOnClickListener {
            toggleAutoFrameRate()
        }
        binding.llRemoteToolbarRateRefresh.setOnClickListener {
            showRateRefreshWindow()
        }
        binding.llRemoteToolbarBandwidth.setOnClickListener {
            showBandwidthLimitWindow()
        }
        binding.llRemoteToolbarDecodeSetting.setOnClickListener {
            showDecodeSettingWindow()
        }
        binding.virtualScreenHelp.setOnClickListener {
            showVirtualScreenTips()
        }
        binding.llRemoteToolbarPictureQuality.setOnClickListener {
            showImageQualityWindow()
        }
        binding.llRemoteToolbarResolution.setOnClickListener {
            showResolutionWindow()
        }
        binding.llRemoteToolbarMode.setOnClickListener {
            showModeCheckWindow()
        }
        binding.llRemoteToolbarMoreSetting.setOnClickListener {
            val activity = getActivityOrNull()
            if (activity == null) {
                return@setOnClickListener
            }

            navigateWithCallback(activity, "/remote_module/activity/toolbarScreenMoreSetting")
        }
    }

    /**
     * On a Mac device it shows a not-supported toast and keeps this popup open. Otherwise it sends
     * signal request 3005 and closes the popup.
     */
    private fun toggleDesktopSetting() {
        val isRemoteOnMac = RemotePageConfig.instance.isMacDevice()
        if (isRemoteOnMac) {
            LogX.infoWithTag(logTag, "TOOLBAR_SETTING_SHOW_DESK, Accused of being a Mac and not doing anything ...")
            ToastUtil.showCenterToastResId(R.string.remote_toolbar_item_not_supported)
        } else {
            RemoteSignalConfig.instance.onReq(SignalReqEvent.Builder().setReqStatus(3005).build())
            dismiss()
        }
    }

    /**
     * A disabled feature gets a toast and leaves this popup open. Otherwise this popup closes
     * first, then the cached or new privacy popup opens at anchorView. Its listener wiring is the
     * pattern every sub-popup here follows.
     */
    private fun showPrivateScreenWindow() {
        if (isDisablePrivateScreen()) {
            ToastUtil.showCenterToastResId(R.string.remote_toolbar_item_not_supported)
            return
        }
        dismiss()
        if (null == privateScreenWindow) {
            privateScreenWindow = ToolbarPrivateScreenPopWindow(remoteActivity).apply {
                setPriority(BasePopupWindow.Priority.HIGH)
                setOutSideTouchable(true)
                setPopupGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL)
                // The negative offset lifts the sub-popup 8 dp from its gravity position.
                setOffsetY(-ScreenUtil.dpToPx(activity, 8f))
                setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
                    override fun onDismiss() {
                        listener?.onEnabledChanged(false)
                    }
                })
                setCallback(listener)
                setOnOutsideClickListener {
                    listener?.onPageShown()
                }
            }
        }

        privateScreenWindow?.showPopupWindow(anchorView)
        listener?.onEnabledChanged(true)
    }

    /**
     * Blocks only on the session flag or a Linux device. When the virtual-screen function is
     * unavailable for this connection, dialog request 4026 is sent instead of opening the popup. A
     * reused popup gets refreshData before showing; a new one does not.
     */
    private fun showVirtualScreenWindow() {
        if (RemotePageConfig.instance.isSessionFlagSet() || RemotePageConfig.instance.isLinuxDevice()) {
            ToastUtil.showCenterToastResId(R.string.remote_toolbar_item_not_supported)
            return
        }
        dismiss()

        val hasVirtualScreen = ProductHelper.isFunctionAvailable(Center.FunctionID.FUNC_VIRTAL_SCREEN, UserPref.getConnectId())
        LogX.infoWithTag("ToolbarVirtualScreenPopWindow", "hasVirtualScreen=$hasVirtualScreen")
        if (hasVirtualScreen) {

            if (null == virtualScreenWindow) {
                virtualScreenWindow = ToolbarVirtualScreenPopWindow(remoteActivity).apply {
                    setPriority(BasePopupWindow.Priority.HIGH)
                    setOutSideTouchable(true)
                    setPopupGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL)
                    setOffsetY(-ScreenUtil.dpToPx(remoteActivity, 8f))
                    setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
                        override fun onDismiss() {
                            listener?.onEnabledChanged(false)
                        }
                    })

                    setPageCallback(listener)
                    setOnOutsideClickListener {
                        listener?.onPageShown()
                    }
                }
            }else {
                virtualScreenWindow?.refreshData()
            }
            virtualScreenWindow?.showPopupWindow(anchorView)
            listener?.onEnabledChanged(true)
        } else {
            RemoteDialogConfig.instance.onReq(
                DialogReqEvent.Builder()
                    .setReqStatus(4026)
                    .setDialogToStatus(2)
                    .build()
            )
        }
    }

    /**
     * By the time this listener runs, the switch has already toggled. Every rejection path forces
     * it back to unchecked. Only a Windows host with RTC enabled, auto-frame-rate handshake
     * support and the session flag clear sends request 3015, and the final state then comes back
     * through fix_frame_result.
     */
    private fun toggleAutoFrameRate() {
        // Compares the stored user code against "4.3.0" using StringUtil's version check.
        val isSupport = StringUtil.isVersionAtLeast(UserPref.getUserCode(), "4.3.0")
        if (!isSupport && 3 == EnumClientType.Client_ToC.getType()) {
            ToastUtil.showCenterToastResId(R.string.control_not_support_video)
            binding.switchFixFrame.isChecked = false
        } else {
            if (!RemotePageConfig.instance.isRtcEnabled()) {
                ToastUtil.showCenterToastResId(R.string.remote_not_support_func)
                binding.switchFixFrame.isChecked = false
            } else {
                if (RemoteModuleConstant.getInstance().isControlledSupport(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_AutoFrameRate.number) && !RemotePageConfig.instance.isSessionFlagSet()) {
                    // Only a Windows host supports auto frame rate
                    if (RemotePageConfig.instance.isWindowsDevice()) {
                        RemoteSignalConfig.instance.onReq(
                            SignalReqEvent.Builder()
                                .setReqStatus(3015)
                                .build()
                        )
                    } else {
                        ToastUtil.showCenterToastResId(R.string.remote_toolbar_item_not_supported)
                        binding.switchFixFrame.isChecked = false
                    }
                } else {
                    ToastUtil.showCenterToastResId(R.string.remote_toolbar_item_not_supported)
                    binding.switchFixFrame.isChecked = false
                }
            }
        }
    }

    /**
     * There is no precondition here; the refresh-rate popup always opens, after this popup closes.
     */
    private fun showRateRefreshWindow() {
        dismiss()
        if (null == rateRefreshWindow) {
            rateRefreshWindow = ToolbarRateRefreshPopWindow(remoteActivity).apply {
                setPriority(BasePopupWindow.Priority.HIGH)
                setOutSideTouchable(true)
                setPopupGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL)
                setOffsetY(-ScreenUtil.dpToPx(activity, 8f))
                setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
                    override fun onDismiss() {
                        listener?.onEnabledChanged(false)
                    }
                })
                setCallback(listener)
                setOnOutsideClickListener {
                    listener?.onPageShown()
                }
            }
        }
        rateRefreshWindow?.showPopupWindow(anchorView)
        listener?.onEnabledChanged(true)
    }

    /**
     * The session flag blocks the bandwidth popup with a toast, leaving this popup open.
     */
    private fun showBandwidthLimitWindow() {
        if (RemotePageConfig.instance!!.isSessionFlagSet()) {
            ToastUtil.showCenterToastResId(R.string.remote_toolbar_item_not_supported)
            return
        }
        dismiss()
        if (null == bandwidthLimitWindow) {
            bandwidthLimitWindow = ToolbarBandwidthLimitWindow(remoteActivity).apply {
                setPriority(BasePopupWindow.Priority.HIGH)
                setOutSideTouchable(true)
                setPopupGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL)
                setOffsetY(-ScreenUtil.dpToPx(activity, 8f))
                setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
                    override fun onDismiss() {
                        listener?.onEnabledChanged(false)
                    }
                })
                setCallback(listener)
                setOnOutsideClickListener {
                    listener?.onPageShown()
                }
            }
        }
        bandwidthLimitWindow?.showPopupWindow(anchorView)
        listener?.onEnabledChanged(true)
    }

    /**
     * Same gating as bandwidth. The decode popup is given no callback, only the dismiss and
     * outside-click wiring.
     */
    private fun showDecodeSettingWindow() {
        if (RemotePageConfig.instance!!.isSessionFlagSet()) {
            ToastUtil.showCenterToastResId(R.string.remote_toolbar_item_not_supported)
            return
        }
        dismiss()
        if (null == decodeSettingWindow) {
            decodeSettingWindow = ToolbarDecodeSettingPopWindow(remoteActivity).apply {
                setPriority(BasePopupWindow.Priority.HIGH)
                setOutSideTouchable(true)
                setPopupGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL)
                setOffsetY(-ScreenUtil.dpToPx(activity, 8f))
                setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
                    override fun onDismiss() {
                        listener?.onEnabledChanged(false)
                    }
                })
                setOnOutsideClickListener {
                    listener?.onPageShown()
                }
            }
        }
        decodeSettingWindow?.showPopupWindow(anchorView)
        listener?.onEnabledChanged(true)
    }

    /**
     * Opens without any precondition. Results come back through the image_quality_result bus
     * event.
     */
    private fun showImageQualityWindow() {
        dismiss()
        if (null == imageQualityWindow) {
            imageQualityWindow = ToolbarImageQualityPopWindow(remoteActivity).apply {
                setPriority(BasePopupWindow.Priority.HIGH)
                setOutSideTouchable(true)
                setPopupGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL)
                setOffsetY(-ScreenUtil.dpToPx(activity, 8f))
                setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
                    override fun onDismiss() {
                        listener?.onEnabledChanged(false)
                    }
                })
                setCallback(listener)
                setOnOutsideClickListener {
                    listener?.onPageShown()
                }
            }
        }
        imageQualityWindow?.showPopupWindow(anchorView)
        listener?.onEnabledChanged(true)
    }

    /**
     * Opens without any precondition. The label is refreshed later by update_screen_resolution.
     */
    private fun showResolutionWindow() {
        dismiss()
        if (null == resolutionWindow) {
            resolutionWindow = ToolbarResolutionPopWindow(remoteActivity).apply {
                setPriority(BasePopupWindow.Priority.HIGH)
                setOutSideTouchable(true)
                setPopupGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL)
                setOffsetY(-ScreenUtil.dpToPx(activity, 8f))
                setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
                    override fun onDismiss() {
                        listener?.onEnabledChanged(false)
                    }
                })
                setPageCallback(listener)
                setOnOutsideClickListener {
                    listener?.onPageShown()
                }
            }
        }
        resolutionWindow?.showPopupWindow(anchorView)
        listener?.onEnabledChanged(true)
    }

    /**
     * The session flag blocks with a toast. Below version "4.6.1" with the client-type condition
     * met, this popup closes and dialog request 4035 is sent. Otherwise the mode popup opens, and
     * its results arrive through mode_check_result.
     */
    private fun showModeCheckWindow() {
        if (RemotePageConfig.instance!!.isSessionFlagSet()) {
            ToastUtil.showCenterToastResId(R.string.remote_toolbar_item_not_supported)
            return
        }
        val isSupport = StringUtil.isVersionAtLeast(UserPref.getUserCode(), "4.6.1")
        if (!isSupport && 3 == EnumClientType.Client_ToC.getType()) {
            dismiss()
            RemoteDialogConfig.instance.onReq(
                DialogReqEvent.Builder()
                    .setReqStatus(4035)
                    .setDialogToStatus(2)
                    .build()
            )
        } else {
            dismiss()
            if (null == modeCheckWindow) {
                modeCheckWindow = ToolbarModeCheckPopWindow(remoteActivity).apply {
                    setPriority(BasePopupWindow.Priority.HIGH)
                    setOutSideTouchable(true)
                    setPopupGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL)
                    // This offset is computed from getHostActivity() rather than remoteActivity.
                    setOffsetY(-ScreenUtil.dpToPx(getHostActivity(), 8f))
                    setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
                        override fun onDismiss() {
                            listener?.onEnabledChanged(false)
                        }
                    })
                    setPageCallback(listener)
                    setOnOutsideClickListener {
                        listener?.onPageShown()
                    }
                }
            }
            modeCheckWindow?.showPopupWindow(anchorView)
            listener?.onEnabledChanged(true)
        }
    }

    /**
     * The fixed-frame row is shown enabled only when all of these hold: the controlled device type
     * equals Dev_Win, the session flag is clear, room join info has isEnableLiCode set, the stored
     * pattern value is non-zero, and RTC is enabled. If any of them fails, the icon, switch and
     * text are dimmed.
     */
    private fun updateToolbarTextColors() {
        val videoFrameRate = RemoteDataFound.getControlledInt("remote", RemoteProcessor.remotePatternKey)
        val enableToolbar = RemotePageConfig.instance.isRtcEnabled()
        val isControlledWindows = Session.DevType.Dev_Win.number == UserPref.getControlledCount()
        if (isControlledWindows && !RemotePageConfig.instance.isSessionFlagSet() && UserPref.getRoomJoinInfo().isEnableLiCode && videoFrameRate != 0 && enableToolbar) {
            binding.ivRemoteToolbarFixFrame.alpha = getRatioFull()
            binding.switchFixFrame.alpha = getRatioFull()
            binding.tvRemoteToolbarFixFrame.setTextColor(android.graphics.Color.parseColor("#000000"))
        } else {
            binding.ivRemoteToolbarFixFrame.alpha = getRatioHalf()
            binding.switchFixFrame.alpha = getRatioHalf()
            binding.tvRemoteToolbarFixFrame.setTextColor(android.graphics.Color.parseColor("#9E9E9F"))
        }
    }

    /**
     * The label depends on ToolbarBottomPopWindow.connectMode. Modes 0 and 1 derive it from the
     * saved page model index and from origin or ultra picture availability. Modes 2 and 3 use the
     * stored user image quality. Any other mode leaves the label unchanged.
     */
    private fun updateImageQualityText(){
        when (ToolbarBottomPopWindow.connectMode) {
            0 -> {
                val isSupportOriginPicture = ProductHelper.isFunctionAvailable(Center.FunctionID.FUNC_ORIGIN_PICTURE, UserPref.getConnectId())
                val isSupportUltraClearPicture = ProductHelper.isFunctionAvailable(Center.FunctionID.FUNC_PICTURE_ULTRA, UserPref.getConnectId())
                val pageSettingModel = InterActiveUtil.loadPageModel()
                // A missing page model counts as index 0, which falls to the fluent label.
                val pageSetting = pageSettingModel?.pageIndex ?: 0
                // In mode 0, indices 1 and 2 both show ultraclear if either picture function is
                // available, and high definition otherwise. Example: index 2 with ultra available
                // shows ultraclear.
                if(pageSetting == 1 || pageSetting == 2){
                    if(isSupportOriginPicture || isSupportUltraClearPicture){
                        binding.tvPictureQualityValue.text = getActivityOrNull()?.getString(R.string.remote_high_performance_mode_ultraclear)
                    } else {
                        binding.tvPictureQualityValue.text = getActivityOrNull()?.getString(R.string.remote_high_performance_mode_high_definition)
                    }
                } else {
                    binding.tvPictureQualityValue.text = getActivityOrNull()?.getString(R.string.remote_high_performance_mode_fluent)
                }
            }
            1 -> {
                val isSupportOriginPicture = ProductHelper.isFunctionAvailable(Center.FunctionID.FUNC_ORIGIN_PICTURE, UserPref.getConnectId())
                val isSupportUltraClearPicture = ProductHelper.isFunctionAvailable(Center.FunctionID.FUNC_PICTURE_ULTRA, UserPref.getConnectId())
                val pageSettingModel = InterActiveUtil.loadPageModel()
                val pageSetting = pageSettingModel?.pageIndex ?: 0
                // Mode 1 differs from mode 0 only at index 2, which always shows the auto label.
                when (pageSetting) {
                    1 -> {
                        if (isSupportOriginPicture || isSupportUltraClearPicture) {
                            binding.tvPictureQualityValue.text = getActivityOrNull()?.getString(R.string.remote_high_performance_mode_ultraclear)
                        } else {
                            binding.tvPictureQualityValue.text = getActivityOrNull()?.getString(R.string.remote_high_performance_mode_high_definition)
                        }
                    }
                    2 ->
                        binding.tvPictureQualityValue.text = getActivityOrNull()?.getString(R.string.remote_high_performance_mode_auto)
                    else -> binding.tvPictureQualityValue.text = getActivityOrNull()?.getString(R.string.remote_high_performance_mode_fluent)
                }
            }
            2, 3 -> {
                // Defaults to 1 (high definition) when nothing is stored. Values 1 to 4 map to
                // high definition, ultraclear, original and auto, and anything else shows fluent.
                val imageQuality = RemoteDataFound.getSyncedIntOrDefault("remote", RemoteProcessor.userImageQualityKey, 1)
                when (imageQuality) {
                    1 ->
                        binding.tvPictureQualityValue.text = getActivityOrNull()?.getString(R.string.remote_high_performance_mode_high_definition)
                    2 ->
                        binding.tvPictureQualityValue.text = getActivityOrNull()?.getString(R.string.remote_high_performance_mode_ultraclear)
                    3 ->
                        binding.tvPictureQualityValue.text = getActivityOrNull()?.getString(R.string.remote_high_performance_mode_original_painting)
                    4 ->
                        binding.tvPictureQualityValue.text = getActivityOrNull()?.getString(R.string.remote_high_performance_mode_auto)
                    else ->
                        binding.tvPictureQualityValue.text = getActivityOrNull()?.getString(R.string.remote_high_performance_mode_fluent)
                }
            }
        }
    }

    /**
     * connectMode values 0 to 3 each select one mode label. Any other value leaves the previous
     * text unchanged.
     */
    private fun updatePatternModeText(){
        when (ToolbarBottomPopWindow.connectMode) {
            0 ->
                binding.tvModeValue.text = getActivityOrNull()?.getString(R.string.remote_pattern_mode_compatibility)
            1 ->
                binding.tvModeValue.text = getActivityOrNull()?.getString(R.string.remote_pattern_mode_general_office)
            2 ->
                binding.tvModeValue.text = getActivityOrNull()?.getString(R.string.remote_pattern_mode_high_performance)
            3 ->
                binding.tvModeValue.text = getActivityOrNull()?.getString(R.string.remote_pattern_mode_game)
        }
    }

    /**
     * Joins the static resolution getters with "x". For example, 1920 and 1080 give "1920x1080".
     */
    private fun updateResolutionText(){
        binding.tvResolutionValue.text = "${ToolbarResolutionPopWindow.getCurrentResolutionX()}x${ToolbarResolutionPopWindow.getCurrentResolutionY()}"
    }
}
