/*
 * A popup panel of remote-session actions shown from the remote activity's toolbar: Ctrl+Alt+Del,
 * task manager, lock, restart, voice, screen orientation, file transfer and a check box.
 * onViewCreated binds the layout, records the orientation, subscribes to
 * "bus_update_screen_setting", wires the handlers, then refreshes labels and item heights;
 * showPopupWindow refreshes again on every show. Most actions check peer support through
 * RemoteModuleConstant and product rights through ProductHelper, then send a SignalReqEvent or
 * DialogReqEvent through the config singletons and dismiss 50 ms later on the main thread. voiceOn
 * and screenPortrait hold the label state, and onDestroy undoes the bus subscription and the
 * activity reference.
 */
package com.valdeto.desktop.host_module.newtoolbar

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import center.Center
import com.valdeto.desktop.common_module.config.RemoteModuleConstant
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.connector.ControlConnector
import com.valdeto.desktop.common_module.event.DialogReqEvent
import com.valdeto.desktop.common_module.event.SignalReqEvent
import com.valdeto.desktop.common_module.presetDlg.PresetDialogManager
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.router.service.IFileTransportService
import com.valdeto.desktop.common_module.utils.ClickUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ScreenUtil
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.host_module.R
import com.valdeto.desktop.host_module.activity.RemoteActivity
import com.valdeto.desktop.host_module.config.RemoteDialogConfig
import com.valdeto.desktop.host_module.config.RemotePageConfig
import com.valdeto.desktop.host_module.config.RemoteSignalConfig
import com.valdeto.desktop.host_module.databinding.LayoutToolbarOperateBinding
import com.valdeto.desktop.host_module.view.RemotePopUpWindow
import com.valdeto.desktop.module_mmkv.MmkvManager
import com.valdeto.desktop.module_mmkv.cofig.AMmkvProcessorImpl
import com.valdeto.desktop.product_module.ProductHelper
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus
import com.valdeto.todesk.module_utils.BaseAppUtil
import com.valdeto.todesk.module_utils.ThreadUtils
import belvitec.android.todesk.proto.Session

class ToolbarOperatePopWindow(activity: RemoteActivity?) : RemotePopUpWindow(activity), IBus.OnBusEventListener {
    /**
     * Assigned in onViewCreated; every method that touches views reads it, so none of them may run
     * before the view is created.
     */
    private lateinit var binding: LayoutToolbarOperateBinding
    /**
     * When true, the voice icon is shown with the RC_Button_SoundOff text, and when false, the
     * closed icon with RC_Button_SoundOn.
     */
    private var voiceOn = false
    private var screenPortrait = false
    private var checkedChangeListener: ((Boolean) -> Unit)? = null
    /**
     * True when the layout should use landscape sizing; it feeds both the scroll view's max height
     * and updateItemsVisibility.
     */
    private var screenLandFlag: Boolean = false
    private var remoteActivity: RemoteActivity? = null

    init {
        remoteActivity = activity
        // A background colour of 0 is fully transparent, so only the inflated layout's own drawing
        // shows.
        setContentView(R.layout.layout_toolbar_operate)
        setBackgroundColor(0)
    }

    override fun getToolbarExpandId(): Int {
        return R.id.tv_toolbar_operate
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        binding = LayoutToolbarOperateBinding.bind(view)
        remoteActivity?.let {
            val isPortrait = ScreenUtil.isPortrait(it)
            screenLandFlag = !isPortrait
        }
        // Matched by the unsubscribe in onDestroy; onBusEvent reacts only to this key.
        BusProvider.getInstance().subscribe(this, "bus_update_screen_setting")
        setupClickListeners()
        // Refreshing before updateItemsVisibility means labels and max height are set before item
        // heights change.
        refreshToolbarState()
        updateItemsVisibility()
    }

    private fun refreshToolbarState() {
        // The scroll view's maximum height is taken from getPopupWidth for the current orientation
        // flag, so a long item list scrolls.
        binding.scrollView.setMaxHeight(this.getPopupWidth(screenLandFlag))
        binding.scrollView.requestLayout()
        // The peer counts as a Mac only when UserPref.controlledCount equals the Dev_Mac enum
        // number.
        val isMac = Session.DevType.Dev_Mac.number == UserPref.controlledCount
        updateCadButton(!RemotePageConfig.getInstance().isLinuxDevice(), isMac)
        updateTaskButtonText(isMac)
        // Passing the stored sound setting (non-null) sets the label outright instead of flipping
        // it.
        toggleVoice(RemoteSignalConfig.getInstance().isSoundEnabled())
        remoteActivity?.let {
            // Passes true when the activity is in landscape, which selects the _v icon and text in
            // toggleScreenOrientation.
            toggleScreenOrientation(!ScreenUtil.isPortrait(it))
        }
    }

    private fun setupClickListeners() {
        // Half alpha and the grey text colour when isLinuxDevice() is true; the click handler
        // stays attached and onTaskManagerClick shows the not-supported toast in that case.
        val isNotLinux = RemotePageConfig.getInstance().isLinuxDevice()
        if (isNotLinux) {
            binding.taskIcon.alpha = getRatioHalf()
            binding.taskStateText.setTextColor(Color.parseColor("#9E9E9F"))
        } else {
            binding.taskIcon.alpha = getRatioFull()
            binding.taskStateText.setTextColor(Color.parseColor("#000000"))
        }
        binding.taskLayout.setOnClickListener { v -> onTaskManagerClick(v) }
        binding.lockLayout.setOnClickListener { v -> onLockScreenClick(v) }
        binding.rebootLayout.setOnClickListener { v -> onRestartClick(v) }
        // The sound item is dimmed under the same session flag that makes onVoiceClick reject the
        // tap.
        if (RemotePageConfig.getInstance().isSessionFlagSet()) {
            binding.soundStateIcon.alpha = getRatioHalf()
            binding.soundStateText.setTextColor(Color.parseColor("#9E9E9F"))
        } else {
            binding.soundStateIcon.alpha = getRatioFull()
            binding.soundStateText.setTextColor(Color.parseColor("#000000"))
        }
        binding.voiceLayout.setOnClickListener { v -> onVoiceClick(v) }
        binding.screenLayout.setOnClickListener { v -> onMinimizeClick(v) }
        binding.fileLayout.setOnClickListener { v -> onFileTransferClick(v) }

        // Check-box changes go to the external listener only; nothing happens if
        // setCheckedChangeListener was never called.
        binding.fixedCheckBox.setOnCheckedChangeListener { buttonView, isChecked ->
            onSoundSwitchChanged(
                buttonView, isChecked
            )
        }
    }

    /**
     * The request is sent only for non-Linux peers, but the dismissal is scheduled in both
     * branches.
     */
    private fun onTaskManagerClick(v: View) {
            if (!RemotePageConfig.getInstance().isLinuxDevice()) {
                RemoteSignalConfig.getInstance()
                    .onReq(
                        SignalReqEvent.Builder().apply { setReqStatus(3021) }
                            .build()
                    )
            } else {
                ToastUtil.showCenterToastResId(R.string.remote_toolbar_item_not_supported)
            }

        // Dismissal waits 50 ms so the request or toast is issued before the popup closes.
        ThreadUtils.runDelayedOnMainThread(50) { dismissAfterTaskManager() }
    }

    private fun dismissAfterTaskManager() {
        dismiss()

    }

    /**
     * Two gates in order: a missing lock-screen right opens the rights dialog (plugin id 9), then
     * a peer without lock support gets a toast; request 3006 goes out only when both pass, and a
     * failed gate leaves the popup open.
     */
    private fun onLockScreenClick(v: View) {
        if (!ProductHelper.isSupportFunction(Center.FunctionID.FUNC_LOCK_SCREEEN)) {
            LogX.d(TAG, "MyFunctionRight, No permission to disable lock screen...")
            RemoteDialogConfig.getInstance().onReq(DialogReqEvent.Builder().apply { setReqStatus(4033); setPluginId(9) }.build())
            return
        }
        if (!RemoteModuleConstant.getInstance().isControlledSupport(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_LockComputer.number)) {
            ToastUtil.showCenterToastResId(R.string.remote_toolbar_item_not_supported)
            return
        }
        RemoteSignalConfig.getInstance()
            .onReq(
                SignalReqEvent.Builder().apply { setReqStatus(3006) }
                    .build()
            )
        ThreadUtils.runDelayedOnMainThread(50) { dismissAfterLockScreen() }
    }

    private fun dismissAfterLockScreen() {
        dismiss()
    }

    /**
     * Only peer support is checked here; no product right is required before request 3004 is sent.
     */
    private fun onRestartClick(v: View) {
        if (!RemoteModuleConstant.getInstance().isControlledSupport(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_RestartComputer.number)) {
            ToastUtil.showCenterToastResId(R.string.remote_toolbar_item_not_supported)
            return
        }
        RemoteSignalConfig.getInstance()
            .onReq(
                SignalReqEvent.Builder().apply { setReqStatus(3004) }
                    .build()
            )
        ThreadUtils.runDelayedOnMainThread(50) { dismissAfterRestart() }
    }

    private fun dismissAfterRestart() {
        dismiss()
    }

    /**
     * Rejected with a toast when the peer lacks voice support or the session flag is set; a
     * missing audio right opens the rights dialog (plugin id 4) instead.
     */
    private fun onVoiceClick(v: View) {
        if (!RemoteModuleConstant.getInstance().isControlledSupport(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_Voicee.number)
            || RemotePageConfig.getInstance()
                .isSessionFlagSet()
        ) {
            ToastUtil.showCenterToastResId(R.string.remote_toolbar_item_not_supported)
            return
        }
        if (!ProductHelper.isSupportFunction(Center.FunctionID.FUNC_AUDIO_TRANS)) {
            LogX.d(TAG, "MyFunctionRight, No voice right...")
            RemoteDialogConfig.getInstance().onReq(DialogReqEvent.Builder().apply { setReqStatus(4033); setPluginId(4) }.build())
            return
        }
        RemoteSignalConfig.getInstance()
            .onReq(
                SignalReqEvent.Builder().apply { setReqStatus(3002) }
                    .build()
            )
        // The label flips locally right after the request is sent, without waiting for
        // confirmation of the new sound state.
        toggleVoice(null)
        ThreadUtils.runDelayedOnMainThread(50) { dismissAfterVoice() }
    }

    private fun dismissAfterVoice() {
        dismiss()
    }

    /**
     * Dismisses at once rather than after a delay. The orientation switch runs only while the
     * activity is neither finishing nor destroyed, but the label flips either way.
     */
    private fun onMinimizeClick(v: View) {
        dismiss()
        getActivityIfAlive()?.switchScreenOrientation()
        toggleScreenOrientation(null)
    }

    private fun onFileTransferClick(v: View) {
        // Taps that ClickUtil counts as a double click are dropped before any dialog or flag is
        // touched.
        if (ClickUtil.isDoubleClick()) {
            return
        }
        PresetDialogManager.getInstance().tryShowDlg("13")
        val mmkv: AMmkvProcessorImpl? =
            MmkvManager.getProcessor("file_transport_mmkv")
        // The !! throws a NullPointerException if no processor exists for this name, before any
        // rights check runs.
        mmkv!!.putBoolean("has_clicked", true)
        // Any one of the three products is enough; the file-transfer function right is then also
        // required.
        val hasProduct = ProductHelper
            .isProductAvailable(Center.ProductID.PROD_VIP_NORMAL) || ProductHelper
            .isProductAvailable(Center.ProductID.PROD_TEAM) || ProductHelper
            .isProductAvailable(Center.ProductID.PROD_GAME)
        val isSupport = ProductHelper
            .isSupportFunction(Center.FunctionID.FUNC_MOBILE_FILE_TRANS)
        LogX.i(
            TAG,
            "TOOLBAR_FILE_TRANSPORT itemClick,  hasProduct = " + hasProduct + "  isSupport = " + isSupport
        )
        // Both conditions must hold to start a transfer; otherwise the rights dialog opens with
        // plugin id 22.
        if (hasProduct && isSupport) {
            val service = RouteServiceManager.findProviderByPath(
                IFileTransportService::class.java,
                "/filetransport_module/service/filetransportService"
            )
            // service!! throws if no provider is registered at the route path; the transfer uses
            // the current controlled id.
            service.apply {
                LogX.i(
                    TAG,
                    "controlledId = " + ControlConnector.getInstance().controlledId
                )
                // A null controlled password is replaced by an empty string, so transportFile
                // never receives null.
                if (ControlConnector.getInstance().controlledPass != null) {
                    service!!.transportFile(
                        ControlConnector.getInstance().controlledId,
                        ControlConnector.getInstance().controlledPass
                    )
                } else {
                    service!!.transportFile(ControlConnector.getInstance().controlledId, "")
                }
            }
        } else {
            RemoteDialogConfig.getInstance().onReq(DialogReqEvent.Builder().apply { setReqStatus(4033); setPluginId(22) }.build())
        }
    }

    private fun onSoundSwitchChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        checkedChangeListener?.invoke(isChecked)
    }

    /**
     * A null Bundle is ignored. A Bundle missing the key yields false from getBoolean, which is
     * handled as portrait.
     */
    override fun onBusEvent(key: String?, args: Bundle?) {
        when (key) {
            "bus_update_screen_setting" -> {
                args?.apply {
                    val islandscape = this.getBoolean("key_is_screen_land")
                    // The flag is stored first because refreshToolbarState and
                    // updateItemsVisibility both read it.
                    screenLandFlag = islandscape
                    refreshToolbarState()
                    toggleScreenOrientation(islandscape)
                    updateItemsVisibility()
                }
            }
        }
    }

    /**
     * Reached through the cadLayout listener set in updateCadButton. After the peer-support check,
     * Linux peers get a toast, others get request 3007, and dismissal is scheduled in both cases.
     */
    private fun onCtrlAltDeleteClick(v: View) {
        if (!RemoteModuleConstant.getInstance().isControlledSupport(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_CtrlAltDelete.number)) {
            ToastUtil.showCenterToastResId(R.string.remote_toolbar_item_not_supported)
            return
        }
        if (RemotePageConfig.getInstance().isLinuxDevice()) {
            LogX.i(TAG, "TOOLBAR_SETTING_ALTER, Accused of being a Mac and not doing anything ...")
            ToastUtil.showCenterToastResId(R.string.remote_toolbar_item_not_supported)
        } else {
            RemoteSignalConfig.getInstance()
                .onReq(
                    SignalReqEvent.Builder().apply { setReqStatus(3007) }
                        .build()
                )

        }
        ThreadUtils.runDelayedOnMainThread(50) { dismissAfterCtrlAltDelete() }
    }

    private fun dismissAfterCtrlAltDelete() {
        dismiss()
    }

    /**
     * All eight item rows are resized together by setViewsHeightByMode for the current
     * orientation.
     */
    private fun updateItemsVisibility() {
        setViewsHeightByMode(screenLandFlag,
            listOf(
                binding.cadLayout,
                binding.taskLayout,
                binding.lockLayout,
                binding.rebootLayout,
                binding.voiceLayout,
                binding.screenLayout,
                binding.fileLayout,
                binding.fixedLayout,
            )
            )
    }

    /**
     * Called on every refresh, so the click listener is attached again each time. On a Mac peer
     * the item is dimmed and uses the Mac label; on Linux it is dimmed with the standard label.
     */
    private fun updateCadButton(enabled: Boolean, isMac: Boolean) {
        binding.cadLayout.setOnClickListener { v ->
            onCtrlAltDeleteClick(v)
        }

        if (isMac) {
            binding.ctrlCombineIcon.alpha = getRatioHalf()
            binding.cadStateText.setTextColor(Color.parseColor("#9E9E9F"))
            binding.cadStateText.text = BaseAppUtil.getAppContext().getString(R.string.remote_toolbar_op_cad_mac)
            binding.ctrlCombineIcon.setImageResource(R.drawable.ic_remote_toolbar_op_cad)
        } else {
            if (RemotePageConfig.getInstance().isLinuxDevice()) {
                binding.ctrlCombineIcon.alpha = getRatioHalf()
                binding.cadStateText.setTextColor(Color.parseColor("#9E9E9F"))
            }
            binding.cadStateText.text = BaseAppUtil.getAppContext().getString(R.string.remote_toolbar_op_cad)
            binding.ctrlCombineIcon.setImageResource(R.drawable.ic_remote_toolbar_op_cad)
        }

    }

    /**
     * A Mac peer shows the dispatching-center title in place of the task-manager text.
     */
    private fun updateTaskButtonText(isMac: Boolean) {
        if (isMac) {
            binding.taskStateText.text =
                BaseAppUtil.getAppContext().getString(R.string.shortcut_optimize_key_title_dispatching_center)
        } else {
            binding.taskStateText.text = BaseAppUtil.getAppContext().getString(R.string.remote_toolbar_op_task)
        }
    }

    /**
     * Returns null once the activity is finishing or destroyed, and also after onDestroy has
     * cleared the reference.
     */
    private fun getActivityIfAlive(): RemoteActivity? {
        return if (remoteActivity?.isFinishing==true|| remoteActivity?.isDestroyed==true) {
            null
        }else {
            remoteActivity
        }
    }

    /**
     * A non-null argument sets the state and null flips it: with screenPortrait false,
     * toggleScreenOrientation(null) makes it true and shows the _v icon and text.
     */
    private fun toggleScreenOrientation(portrait: Boolean?) {
        screenPortrait = portrait ?: !screenPortrait
        if (screenPortrait) {
            binding.screenStateIcon.setImageResource(R.drawable.ic_remote_toolbar_op_screen_v)
            binding.screenStateText.setText(BaseAppUtil.getAppContext().getString(R.string.remote_toolbar_op_screen_v))
        } else {
            binding.screenStateIcon.setImageResource(R.drawable.ic_remote_toolbar_op_screen_h)
            binding.screenStateText.setText(BaseAppUtil.getAppContext().getString(R.string.remote_toolbar_op_screen_h))
        }
    }

    /**
     * Same pattern as toggleScreenOrientation: null flips voiceOn, and a value sets it, as
     * refreshToolbarState does from the stored sound setting.
     */
    private fun toggleVoice(on: Boolean?) {
        voiceOn = on ?: !voiceOn
        if (voiceOn) {
            binding.soundStateIcon.setImageResource(R.drawable.ic_remote_toolbar_op_voice)
            binding.soundStateText.setText(BaseAppUtil.getAppContext().getString(R.string.RC_Button_SoundOff))
        } else {
            binding.soundStateIcon.setImageResource(R.drawable.ic_remote_toolbar_op_voice_close)
            binding.soundStateText.setText(BaseAppUtil.getAppContext().getString(R.string.RC_Button_SoundOn))
        }
    }

    /**
     * Unsubscribing stops later bus events from reaching this popup, and clearing the activity
     * makes getActivityIfAlive return null from then on.
     */
    override fun onDestroy() {
        super.onDestroy()
        BusProvider.getInstance().unsubscribe(this)
        remoteActivity = null
    }

    /**
     * The listener receives fixedCheckBox's new checked state; passing null turns forwarding off.
     */
    fun setCheckedChangeListener(listener: ((Boolean) -> Unit)?) {
        this.checkedChangeListener = listener
    }

    /**
     * Refreshing on each show makes the labels follow the current sound setting and orientation,
     * and the list always opens scrolled to the top.
     */
    override fun showPopupWindow(anchor: View?) {
        super.showPopupWindow(anchor)
        refreshToolbarState()
        binding.scrollView.scrollTo(0,0)
    }

    companion object {
        private const val TAG = "ToolbarOperatePopWindow"
    }
}
