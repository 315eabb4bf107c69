/*
 * Shows the toolbar's display panel, with three rows for image quality, resolution and connection
 * mode, and opens a child picker popup from each row. The secondary constructor stores the
 * activity, anchor and callback. onViewCreated binds the layout, subscribes to bus keys, fills the
 * three labels from stored preferences and static state on ToolbarResolutionPopWindow and
 * ToolbarBottomPopWindow, wires the row clicks and sizes the rows for the orientation. Later bus
 * events refresh single rows until onDestroy unsubscribes. Child popups are built once, reused,
 * and report show and dismiss through the same callback this panel holds.
 */
package com.valdeto.desktop.host_module.newtoolbar

import android.os.Bundle
import android.view.Gravity
import android.view.View
import center.Center
import com.valdeto.desktop.common_module.base_view.razerdp.basepopup.BasePopupWindow
import com.valdeto.desktop.common_module.config.RemoteModuleConstant
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.mmkv.RemoteProcessor
import com.valdeto.desktop.common_module.utils.InterActiveUtil
import com.valdeto.desktop.common_module.utils.ScreenUtil
import com.valdeto.desktop.common_module.utils.remote.RemoteDataFound
import com.valdeto.desktop.host_module.R
import com.valdeto.desktop.host_module.activity.RemoteActivity
import com.valdeto.desktop.host_module.databinding.LayoutToolbarDisplayBinding
import com.valdeto.desktop.host_module.view.RemotePopUpWindow
import com.valdeto.desktop.module_mmkv.MmkvManager
import com.valdeto.desktop.product_module.ProductHelper
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus

/**
 * The no-argument constructor passes null to RemotePopUpWindow and sets no fields. anchorView must
 * be set through the secondary constructor before any show method runs, because reading an unset
 * lateinit throws.
 */
class ToolbarDisplayPopWindow protected constructor() : RemotePopUpWindow(null), IBus.OnBusEventListener {


    /**
     * Assigned only in onViewCreated. Every label update reads it, so none of them may run before
     * the view is created.
     */
    private lateinit var binding: LayoutToolbarDisplayBinding

    private lateinit var anchorView: View

    /**
     * Nullable. Each use goes through a safe call or getSafeActivity, so a null activity means
     * labels get a null string and isLandscape is not recomputed.
     */
    var remoteActivity: RemoteActivity? = null

    /**
     * Starts false. It is updated from the activity in refreshDisplayState and from the
     * "bus_update_screen_setting" event, and it is read only by updateLayoutOrientation.
     */
    private var isLandscape = false

    /**
     * This field and the two below are created on the first click of their row and reused on later
     * clicks.
     */
    private var imageQualityPopWindow: ToolbarImageQualityPopWindow? = null

    private var resolutionPopWindow: ToolbarResolutionPopWindow? = null

    private var modeCheckPopWindow: ToolbarModeCheckPopWindow? = null

    /**
     * Shared with all three child popups. It receives true when a child is shown, and false when a
     * child is dismissed.
     */
    private var callback: IToolbarPageOnCallback? = null

    override fun getToolbarExpandId(): Int {
        return R.id.tv_toolbar_display
    }

    constructor(
        activity: RemoteActivity,
        anchorView: View,
        callback: IToolbarPageOnCallback?,
    ) : this() {
        this.remoteActivity = activity
        this.anchorView = anchorView
        this.callback = callback
    }

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        // Binding happens before the bus subscription. Any event delivered afterwards therefore
        // finds an initialized binding.
        binding = LayoutToolbarDisplayBinding.bind(contentView)

        registerBusEvents()
        // Must run before updateLayoutOrientation, because it is where isLandscape is taken from
        // the activity.
        refreshDisplayState()
        bindClickListeners()
        updateLayoutOrientation()
    }

    private fun registerBusEvents() {
        BusProvider.getInstance().subscribe(
            this,
            "image_quality_result",
            "update_screen_resolution",
            "mode_check_result",
            "bus_update_screen_setting",
            "update_mode_check_connect_type"
        )
    }

    private fun refreshDisplayState() {
        remoteActivity?.let {
            // The flag is the negation of ScreenUtil.isPortrait, so it is recomputed from the activity on
            // each refresh; with no activity it keeps its last value.
            isLandscape = !ScreenUtil.isPortrait(it)
        }
        updateImageQualityText()
        updateResolutionText()
        updatePatternModeText()
    }

    private fun bindClickListeners() {
        binding.pictureQualityLayout.setOnClickListener {
            showImageQualityPopup()
        }

        binding.resolutionLayout.setOnClickListener {
            showResolutionPopup()
        }

        binding.modeLayout.setOnClickListener {
            showModeCheckPopup()
        }

    }

    private fun updateImageQualityText() {
        // Reads the stored pattern from the "remote" processor. When nothing is stored it uses 1.
        val pattern = MmkvManager.getProcessor("remote").getInt(
            RemoteProcessor.remotePatternKey, 1
        )
        // Patterns 0 and 1 derive the label from the page index and the product's picture
        // functions. Patterns 2 and 3 use the stored user quality. Any other pattern leaves the
        // label unchanged. For example, with pattern 0 and page index 2 the label is ultraclear if
        // either function is available, but with pattern 1 and page index 2 it is auto.
        when (pattern) {
            0 -> {
                val hasOriginal = ProductHelper.isFunctionAvailable(Center.FunctionID.FUNC_ORIGIN_PICTURE, UserPref.getId())
                val hasUltra = ProductHelper.isFunctionAvailable(Center.FunctionID.FUNC_PICTURE_ULTRA, UserPref.getId())
                // A missing page model counts as index 0, which takes the fluent branch.
                val currentIndex = InterActiveUtil.loadPageModel()?.getPageIndex() ?: 0

                when (currentIndex) {
                    1, 2 -> {
                        if (hasOriginal || hasUltra) {
                            binding.pictureQualityState.setText(
                                getSafeActivity()?.getString(R.string.remote_high_performance_mode_ultraclear)
                            )
                        } else {
                            binding.pictureQualityState.setText(
                                getSafeActivity()?.getString(R.string.remote_high_performance_mode_high_definition)
                            )
                        }
                    }

                    else -> {
                        binding.pictureQualityState.setText(
                            getSafeActivity()?.getString(R.string.remote_high_performance_mode_fluent)
                        )
                    }
                }
            }

            1 -> {
                val hasOriginal = ProductHelper.isFunctionAvailable(Center.FunctionID.FUNC_ORIGIN_PICTURE, UserPref.getId())
                val hasUltra = ProductHelper.isFunctionAvailable(Center.FunctionID.FUNC_PICTURE_ULTRA, UserPref.getId())
                val currentIndex = InterActiveUtil.loadPageModel()?.getPageIndex() ?: 0

                when (currentIndex) {
                    1 -> {
                        if (hasOriginal || hasUltra) {
                            binding.pictureQualityState.setText(
                                getSafeActivity()?.getString(R.string.remote_high_performance_mode_ultraclear)
                            )
                        } else {
                            binding.pictureQualityState.setText(
                                getSafeActivity()?.getString(R.string.remote_high_performance_mode_high_definition)
                            )
                        }
                    }

                    2 -> {
                        binding.pictureQualityState.setText(
                            getSafeActivity()?.getString(R.string.remote_high_performance_mode_auto)
                        )
                    }

                    else -> {
                        binding.pictureQualityState.setText(
                            getSafeActivity()?.getString(R.string.remote_high_performance_mode_fluent)
                        )
                    }
                }
            }

            // These patterns show the image quality the user picked
            2, 3 -> {
                // When no value is stored the default 1 gives high definition. Values outside 1 to
                // 4, including 0, give fluent. This numbering differs from the 401 to 404 codes
                // handled in onBusEvent.
                when (RemoteDataFound.getSyncedIntOrDefault("remote", RemoteProcessor.userImageQualityKey, 1)) {
                    1 -> {
                        binding.pictureQualityState.setText(
                            getSafeActivity()?.getString(R.string.remote_high_performance_mode_high_definition)
                        )
                    }

                    2 -> {
                        binding.pictureQualityState.setText(
                            getSafeActivity()?.getString(R.string.remote_high_performance_mode_ultraclear)
                        )
                    }

                    3 -> {
                        binding.pictureQualityState.setText(
                            getSafeActivity()?.getString(R.string.remote_high_performance_mode_original_painting)
                        )
                    }

                    4 -> {
                        binding.pictureQualityState.setText(
                            getSafeActivity()?.getString(R.string.remote_high_performance_mode_auto)
                        )
                    }

                    else -> {
                        binding.pictureQualityState.setText(
                            getSafeActivity()?.getString(R.string.remote_high_performance_mode_fluent)
                        )
                    }
                }
            }
        }

    }

    private fun updateResolutionText() {
        // Formats the two static values from ToolbarResolutionPopWindow as width "x" height. For
        // example, 1920 and 1080 become "1920x1080".
        binding.resolutionState.setText(ToolbarResolutionPopWindow.currentResolutionX.toString() + "x" + ToolbarResolutionPopWindow.currentResolutionY.toString())
    }

    private fun updatePatternModeText() {
        // Maps mode 0 to compatibility, 1 to general office, 2 to high performance and 3 to game.
        // Any other value keeps the previous label text.
        when (ToolbarBottomPopWindow.connectMode) {
            1 -> {
                binding.modeState.setText(getSafeActivity()?.getString(R.string.remote_pattern_mode_general_office))
            }

            2 -> {
                binding.modeState.setText(getSafeActivity()?.getString(R.string.remote_pattern_mode_high_performance))
            }

            0 -> {
                binding.modeState.setText(getSafeActivity()?.getString(R.string.remote_pattern_mode_compatibility))
            }

            3 -> {
                binding.modeState.setText(getSafeActivity()?.getString(R.string.remote_pattern_mode_game))
            }
        }
    }

    fun showImageQualityPopup() {
        // dismiss() runs before the child is shown, so this window is handled first and the child takes
        // its place at the anchor.
        dismiss()
        // The settings in this block apply only when the popup is first built. Later calls reuse
        // the instance with its original listeners and callback.
        if (imageQualityPopWindow == null) {
            imageQualityPopWindow = ToolbarImageQualityPopWindow(remoteActivity).apply {
                setPriority(BasePopupWindow.Priority.HIGH)
                setOutSideTouchable(true)
                setPopupGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL)
                // The vertical offset is minus 8 dp converted through ScreenUtil.dp2px, lifting the
                // popup slightly toward the anchor.
                setOffsetY(-ScreenUtil.dp2px(getContext(), 8f))
                setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
                    override fun onDismiss() {
                        // Dismissing the child reports false. This balances the true sent after
                        // showPopupWindow below.
                        this@ToolbarDisplayPopWindow.getCallback()?.onEnabledChanged(false)
                    }
                })
                // The image quality popup receives the callback through setCallback, while the
                // resolution and mode popups use setPageCallback. All three get the same object.
                setCallback(this@ToolbarDisplayPopWindow.callback)
                setOnOutsideClickListener {
                    // A tap outside the child forwards onPageShown to this panel's callback.
                    this@ToolbarDisplayPopWindow.getCallback()?.onPageShown()
                }
            }
        }
        imageQualityPopWindow?.showPopupWindow(anchorView)
        // Sent after the child is shown. If the callback is null, neither this call nor the one in
        // the dismiss listener has any effect.
        callback?.onEnabledChanged(true)
    }

    /**
     * Follows the same dismiss, lazy build, show and notify sequence as showImageQualityPopup, for
     * the resolution picker.
     */
    fun showResolutionPopup() {
        dismiss()
        if (resolutionPopWindow == null) {
            resolutionPopWindow = ToolbarResolutionPopWindow(remoteActivity).apply {
                setPriority(BasePopupWindow.Priority.HIGH)
                setOutSideTouchable(true)
                setPopupGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL)
                setOffsetY(-ScreenUtil.dp2px(getContext(), 8f))
                setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
                    override fun onDismiss() {
                        this@ToolbarDisplayPopWindow.getCallback()?.onEnabledChanged(false)
                    }
                })
                setPageCallback(this@ToolbarDisplayPopWindow.callback)
                setOnOutsideClickListener {
                    this@ToolbarDisplayPopWindow.getCallback()?.onPageShown()
                }

            }
        }
        resolutionPopWindow?.showPopupWindow(anchorView)
        callback?.onEnabledChanged(true)
    }

    /**
     * Same sequence for the mode picker. The offset is computed from getHostActivity rather than
     * getContext.
     */
    fun showModeCheckPopup() {
        dismiss()
        if (modeCheckPopWindow == null) {
            modeCheckPopWindow = ToolbarModeCheckPopWindow(remoteActivity).apply {
                setPriority(BasePopupWindow.Priority.HIGH)
                setOutSideTouchable(true)
                setPopupGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL)
                setOffsetY(-ScreenUtil.dp2px(getHostActivity(), 8f))
                setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
                    override fun onDismiss() {
                        this@ToolbarDisplayPopWindow.getCallback()?.onEnabledChanged(false)
                    }
                })
                setPageCallback(this@ToolbarDisplayPopWindow.callback)
                setOnOutsideClickListener {
                    this@ToolbarDisplayPopWindow.getCallback()?.onPageShown()
                }
            }
        }
        modeCheckPopWindow?.showPopupWindow(anchorView)
        callback?.onEnabledChanged(true)
    }

    private fun updateLayoutOrientation() {
        // All three rows are passed together, so they share one height rule for the current
        // orientation.
        setViewsHeightByMode(isLandscape,
            listOf(binding.pictureQualityLayout, binding.resolutionLayout, binding.modeLayout)
        )
    }

    private fun getSafeActivity(): RemoteActivity? {
        // Returns null while the activity is finishing or destroyed. Callers then pass null to
        // setText instead of reading resources from that activity.
        return remoteActivity?.takeIf { !it.isFinishing && !it.isDestroyed }
    }

    fun getCallback(): IToolbarPageOnCallback? {
        return callback
    }

    override fun onBusEvent(key: String?, bundle: Bundle?) {
        // Each key matches one subscribed in registerBusEvents. Keys not listed here do nothing.
        when (key) {
            "bus_update_screen_setting" -> {
                // An event without a bundle is ignored, so the orientation and layout stay as they
                // were.
                bundle?.let {
                    // Bundle.getBoolean returns false when the key is absent, which lays the rows
                    // out as portrait.
                    isLandscape = it.getBoolean("key_is_screen_land")
                    updateLayoutOrientation()
                }
            }

            "update_screen_resolution" -> {
                updateResolutionText()
            }

            "mode_check_result" -> {
                updatePatternModeText()
            }

            "image_quality_result" -> {
                // Bundle.getInt returns 0 for an absent key. A bundle without
                // "image_quality_result" therefore reaches the else branch below.
                val imageQualityResult = bundle?.getInt("image_quality_result")
                // Only a null bundle skips the update. In that case neither the label nor
                // ToolbarBottomPopWindow.ImageQuality changes.
                imageQualityResult?.let {
                    when (imageQualityResult) {
                        401 -> {
                            binding.pictureQualityState.setText(
                                getSafeActivity()?.getString(R.string.remote_high_performance_mode_high_definition)
                            )
                            // Each branch sets the label and also stores the code in the static
                            // ToolbarBottomPopWindow.ImageQuality, so the two stay in step.
                            ToolbarBottomPopWindow.ImageQuality = 401
                        }

                        402 -> {
                            binding.pictureQualityState.setText(
                                getSafeActivity()?.getString(R.string.remote_high_performance_mode_ultraclear)
                            )
                            ToolbarBottomPopWindow.ImageQuality = 402
                        }

                        403 -> {
                            binding.pictureQualityState.setText(
                                getSafeActivity()?.getString(R.string.remote_high_performance_mode_original_painting)
                            )
                            ToolbarBottomPopWindow.ImageQuality = 403
                        }

                        404 -> {
                            binding.pictureQualityState.setText(
                                getSafeActivity()?.getString(R.string.remote_high_performance_mode_auto)
                            )
                            ToolbarBottomPopWindow.ImageQuality = 404
                        }

                        else -> {
                            binding.pictureQualityState.setText(
                                getSafeActivity()?.getString(R.string.remote_high_performance_mode_fluent)
                            )
                            // Any code other than 401 to 404 is stored as 400. For example, a
                            // missing key gives 0, which shows fluent and stores 400.
                            ToolbarBottomPopWindow.ImageQuality = 400
                        }
                    }
                }
            }

            "update_mode_check_connect_type" -> {
                // Read from the shared RemoteModuleConstant instance at the moment the event
                // arrives, not cached.
                val rtcData = RemoteModuleConstant.getInstance().getRtcData()
                // Putting the literal first keeps the comparison false when rtcData or its type is
                // null. Only a "T" type changes the label, and any other type leaves the current
                // mode text unchanged.
                if ("T" == rtcData?.getConnType()) {
                    binding.modeState.setText(
                        getSafeActivity()?.getString(R.string.remote_pattern_mode_compatibility)
                    )
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes this listener from the bus. After this, further events no longer reach the
        // destroyed panel's binding.
        BusProvider.getInstance().unsubscribe(this)
    }

}
