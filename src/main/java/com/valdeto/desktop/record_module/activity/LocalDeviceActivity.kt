/*
 * Runs the screen where the user lets this device be controlled, picks a sharing mode, views or
 * edits the temporary connection password and how often it refreshes, and shares or copies an
 * invitation. The ViewModel's uiState LiveData drives btnGroupBound and then updateUi, which
 * redraws the mode cards, password row, connected-controller panel and duration timer. User taps
 * go back to the ViewModel through switchAllowControlled, setModeIsSelected, getShareInfo and
 * stopControlling. A share request stores pendingAction before calling getShareInfo, so
 * onShareStateChanged knows whether to open the system share sheet or copy to the clipboard. Event
 * bus messages refresh the password, device name and connection state, and replay a click cached
 * in pendingClickInfo after login.
 */
package com.valdeto.desktop.record_module.activity

import android.app.Dialog
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.scwang.smartrefresh.layout.util.DensityUtil
import com.valdeto.desktop.common_module.adapter.RecyclerViewAdapter
import com.valdeto.desktop.common_module.adapter.viewholder.RecyclerViewHolder
import com.valdeto.desktop.common_module.base_activity.BaseVMVBActivity
import com.valdeto.desktop.common_module.base_view.guideview.GuideBuilder
import com.valdeto.desktop.common_module.common.EnumClientType
import com.valdeto.desktop.common_module.common.executors.AppExecutor
import com.valdeto.desktop.common_module.common.executors.runInMain
import com.valdeto.desktop.common_module.config.Action
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.event_track.core.hit.HitReporterBase
import com.valdeto.desktop.common_module.extension.isViewVisible
import com.valdeto.desktop.common_module.extension.visibleOrGone
import com.valdeto.desktop.common_module.mmkv.BaseSettingProcessor
import com.valdeto.desktop.common_module.model.DeskMode
import com.valdeto.desktop.common_module.network.exception.AccessThrowable
import com.valdeto.desktop.common_module.network.exception.ServerException
import com.valdeto.desktop.common_module.network.repo.respData.ShareDeviceResp
import com.valdeto.desktop.common_module.network.viewmodel.DataState
import com.valdeto.desktop.common_module.network.viewmodel.DataStatus
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.router.ToDeskRouter
import com.valdeto.desktop.common_module.router.service.IDeviceService
import com.valdeto.desktop.common_module.utils.ClipboardUtil
import com.valdeto.desktop.common_module.utils.DialogUtil
import com.valdeto.desktop.common_module.utils.KeyboardUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.MatchUtil
import com.valdeto.desktop.common_module.utils.ScreenUtil
import com.valdeto.desktop.common_module.utils.TimeUtil
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.controlled_module.ControlledManager
import com.valdeto.desktop.controlled_module.utils.UpdateTempPwd
import com.valdeto.desktop.module_mmkv.MmkvManager
import com.valdeto.desktop.record_module.R
import com.valdeto.desktop.record_module.bean.CacheClickInfo
import com.valdeto.desktop.record_module.bean.LocalDeviceUiState
import com.valdeto.desktop.record_module.databinding.DeviceActivityLocalDeviceBinding
import com.valdeto.desktop.record_module.share.SystemShareHelper
import com.valdeto.desktop.record_module.vm.LocalDeviceViewModel
import com.valdeto.desktop.record_module.widget.beginnerTutorial.ComponentBeginnerTutorialFirst
import com.valdeto.desktop.record_module.widget.beginnerTutorial.ComponentBeginnerTutorialSecond
import com.valdeto.desktop.record_module.widget.beginnerTutorial.ComponentBeginnerTutorialThird
import com.valdeto.desktop.todesk_api.ValdetoSDK
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus
import com.valdeto.zulerengine.ValdetoScreenClient
import io.reactivex.disposables.Disposable
import java.util.ArrayList

/**
 * @description: 本机设备
 **/
@Route(path = "/record_module/activity/localDevice")
class LocalDeviceActivity : BaseVMVBActivity<LocalDeviceViewModel, DeviceActivityLocalDeviceBinding>(),
    IBus.OnBusEventListener {
    //当前选择模式
    private var shareMode = 0
    /**
     * Last state given to updateUi; the duration timer updates the text only while this is
     * non-null.
     */
    private var uiState: LocalDeviceUiState? = null
    /**
     * Connection start time copied from connectStartTime; elapsed seconds are the current time
     * minus this value, divided by 1000.
     */
    private var startTimeMillis = 0L
    /**
     * Repeating background task for the connection duration; it is cancelled before each restart
     * and in onDestroy, so at most one runs.
     */
    private var durationTimer: Disposable? = null
    /**
     * Computed once at construction from the enum's type; it changes how mode names are
     * highlighted in setUpdateModeSelection and replaces the computed margin in
     * setConnectingViewLocation.
     */
    private val isToDeskInClient = 3 == EnumClientType.Client_ToDeskIn.type
    /**
     * Taken from the "DeviceId" intent extra, or empty when the extra is absent; it is used for
     * the share request, the invitation text and the DEVICE_CHANGED lookup.
     */
    private var deviceId: String = ""
    /**
     * Holds C_SHARE_ONLY or C_SHARE_CURING while a share request is in flight and is reset to 0
     * after every result; any value other than C_SHARE_ONLY, 0 included, leads to a clipboard
     * copy.
     */
    private var pendingAction = 0

    companion object {
        private const val TAG = "LocalDeviceActivity"
        /**
         * Type passed to onShareModeSelected by the copy row; the invitation goes to the
         * clipboard.
         */
        private const val C_SHARE_CURING = 1
        /**
         * Type passed by the send-invitation button; the invitation goes to the system share
         * sheet.
         */
        private const val C_SHARE_ONLY = 2
    }

    /**
     * Last text taken from the password editor; it is written on focus loss, on confirm, and by
     * the text watcher when the text differs from the stored temporary password.
     */
    private var password = ""
    /**
     * Snapshot of the displayed password taken when edit mode opens, also read by the confirm
     * check; it starts as the stored temporary password.
     */
    private var tempPassword = ""
    /**
     * Mirror of isAllowConnect copied in btnGroupBound.
     */
    private var controlEnabled = false
    /**
     * Set by updateUi from isAllowConnect; while it is false, a tap on a mode card opens the
     * allow-controlled dialog instead of changing the mode.
     */
    private var allowConnect = false
    /**
     * Disconnect confirmation; keeping it lets a second tap see that it is showing and avoid
     * stacking another, and lets updateUi dismiss it when the connection ends.
     */
    private var confirmDialog: Dialog? = null

    /**
     * Click made while logged out, where clickType 0 means the device-info icon and any other
     * value is a mode; LOGIN_SUCCESS replays it and then clears it.
     */
    private var pendingClickInfo: CacheClickInfo? = null

    /**
     * Newline-stripping watcher from the latest updateUi call; it is kept so the next call can
     * remove it, leaving only one attached however often the state emits.
     */
    private var newlineWatcher: TextWatcher? = null



    override fun createBinding(): DeviceActivityLocalDeviceBinding {
        return DeviceActivityLocalDeviceBinding.inflate(layoutInflater)
    }

    override fun createViewModel(): LocalDeviceViewModel {
        return ViewModelProvider(this).get(LocalDeviceViewModel::class.java)
    }

    override fun getStatusBarView(): View {
        return binding.root
    }

    override fun onViewCreated(savedInstanceState: Bundle?) {
        // The ViewModel needs the id before initData runs, so it is assigned first.
        deviceId = intent.getStringExtra("DeviceId") ?: ""
        viewModel.deviceId = deviceId
        viewModel.initData()
        // Both observers are registered before setupModeCards, which may call
        // switchAllowControlled(false) on a domestic IP, so that resulting state reaches the
        // screen.
        viewModel.uiState.observe(this) { btnGroupBound(it) }
        viewModel.shareInfo.observe(this) { onShareStateChanged(it) }
        setupModeCards()
        bindClickListeners()
        binding.topTitleBar.title.text = getString(R.string.title_local_device)
        // Registers this activity as the listener for these event names; every one of them is
        // handled in onBusEvent.
        BusProvider.getInstance().subscribe(
            this,
            Action.TEMP_PASSWORD_UPDATED,
            "bus_controled_disconnect",
            "bus_controlled_file_disconnect", // a controller's file session ended
            Action.LOGIN_SUCCESS,
            Action.DEVICE_CHANGED // 设备信息更新
        )
        // Gives the confirm check a value before edit mode has ever been opened.
        tempPassword = UserPref.getTemporaryPassword()
        // Shows the password characters as typed instead of masking them.
        binding.etConnectPassword.transformationMethod = HideReturnsTransformationMethod.getInstance()
        // Starts in display mode: editor and hint block hidden, edit icon and frequency controls
        // shown.
        setPasswordEditMode(false)
        // Runs after setupModeCards, so svContent is already hidden when the region check failed
        // and the guide is skipped.
        showBeginnerTutorialFirst()
    }

    /**
     * requestedOrientation captured before the guide locks orientation; only the third step's
     * onDismiss restores it.
     */
    private var savedOrientation = 0
    /**
     * 显示新手引导
     */
    private fun showBeginnerTutorialFirst() {

        // The flag defaults to true, so the guide appears on the first visit; it is written false
        // once a guide is shown, so it appears only once.
        val isShow = MmkvManager.getProcessor("pref_app")
            .getBoolean("local_device_beginner_tutorial" , true)
        LogX.infoWithTag(TAG,"showBeginnerTutorialFirst,  isShow = $isShow  requestedOrientation = $requestedOrientation")
        // Controlled-enable setting, default true; when it is false the sequence skips the first
        // step and starts at the second.
        val isEnable = MmkvManager.getProcessor("base_setting").getBoolean(BaseSettingProcessor.controlledEnableKey,true)
        val isLayoutVisible = binding.svContent.isViewVisible()
        LogX.infoWithTag(TAG,"showBeginnerTutorialFirst,  isEnable = $isEnable  isLayoutVisible = $isLayoutVisible")
        // svContent is hidden on the regional-restriction path, so no guide appears there.
        if (isShow && isLayoutVisible) {
            if (isEnable){
                // Posting defers the guide until the target view has been laid out and has real
                // bounds to highlight.
                binding.beginnerTutorialFirstView.post {
                    // 保存当前的 requestedOrientation 值
                    savedOrientation = requestedOrientation
                    // 引导期间锁定当前方向
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
                    val guideBuilder = GuideBuilder()
                    guideBuilder.setTargetView(binding.beginnerTutorialFirstView)
                    guideBuilder.setAlpha(150)
                    guideBuilder.setTargetPaddingLeft(ScreenUtil.dp2px(this, 32f))
                    guideBuilder.setTargetPaddingRight(ScreenUtil.dp2px(this, 32f))
                    guideBuilder.setTargetPaddingTop(ScreenUtil.dp2px(this, 10f))
                    guideBuilder.setTargetPaddingBottom(ScreenUtil.dp2px(this, 10f))
                    // Auto-dismiss is off, so the step advances only through the component's
                    // dismissCallback.
                    guideBuilder.setAutoDismiss(false)
                    val componentBeginnerTutorialFirst = ComponentBeginnerTutorialFirst()
                    // Chains to the second step when this component dismisses.
                    componentBeginnerTutorialFirst.dismissCallback = {
                        showBeginnerTutorialSecond()
                    }
                    guideBuilder.addComponent(componentBeginnerTutorialFirst)
                    val guide = guideBuilder.createGuide()
                    // The component receives its own guide so it can dismiss it and fire
                    // dismissCallback.
                    componentBeginnerTutorialFirst.guide = guide
                    guide.show(this)
                    MmkvManager.getProcessor("pref_app").putBoolean("local_device_beginner_tutorial", false)
                }
            }else{
                // Same orientation lock as the other branch, but the first step is skipped because
                // control is disabled.
                binding.beginnerTutorialSecondView.post {
                    // 保存当前的 requestedOrientation 值
                    savedOrientation = requestedOrientation
                    // 引导期间锁定当前方向
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
                    showBeginnerTutorialSecond()
                    MmkvManager.getProcessor("pref_app").putBoolean("local_device_beginner_tutorial", false)
                }
            }
        }
    }

    /**
     * Builds the second guide step over beginnerTutorialSecondView with the same settings as the
     * first, minus side padding, and chains to the third step on dismiss.
     */
    private fun showBeginnerTutorialSecond(){
        val guideBuilder = GuideBuilder()
        guideBuilder.setTargetView(binding.beginnerTutorialSecondView)
        guideBuilder.setAlpha(150)
        guideBuilder.setTargetPaddingTop(ScreenUtil.dp2px(this, 10f))
        guideBuilder.setTargetPaddingBottom(ScreenUtil.dp2px(this, 10f))
        guideBuilder.setAutoDismiss(false)
        val componentBeginnerTutorialFirst = ComponentBeginnerTutorialSecond()
        componentBeginnerTutorialFirst.dismissCallback = {
            showBeginnerTutorialThird()
        }
        guideBuilder.addComponent(componentBeginnerTutorialFirst)
        val guide = guideBuilder.createGuide()
        componentBeginnerTutorialFirst.guide = guide
        guide.show(this)
    }


    /**
     * 显示第三个新手引导
     */
    private fun showBeginnerTutorialThird() {
        // Builds the last guide step; its visibility listener is where the orientation locked at
        // the start is put back.
        val guideBuilder = GuideBuilder()
        guideBuilder.setTargetView(binding.beginnerTutorialThirdView)
        guideBuilder.setAlpha(150)
        guideBuilder.setTargetPaddingTop(ScreenUtil.dp2px(this, 10f))
        guideBuilder.setTargetPaddingBottom(ScreenUtil.dp2px(this, 10f))
        guideBuilder.setAutoDismiss(false)
        guideBuilder.setOnVisibilityChangedListener(object : GuideBuilder.OnVisibilityChangedListener {
            override fun onShown() {

            }

            // Restores the orientation saved before the first shown step, ending the orientation
            // lock.
            override fun onDismiss() {
                LogX.infoWithTag(TAG,"showBeginnerTutorialThird,  lastRequestedOrientation = $savedOrientation")
                requestedOrientation = savedOrientation
            }
        })

        val componentBeginnerTutorialFirst = ComponentBeginnerTutorialThird()
        // Empty callback, because no step follows the third.
        componentBeginnerTutorialFirst.dismissCallback = {
        }
        guideBuilder.addComponent(componentBeginnerTutorialFirst)
        val guide = guideBuilder.createGuide()
        componentBeginnerTutorialFirst.guide = guide
        guide.show(this)
    }

    /**
     * UI状态绑定
     */
    private fun LocalDeviceActivity.btnGroupBound(localUiState: LocalDeviceUiState) {
        // The mode and allow flag are copied before updateUi so that onModeClick and
        // buildShareInvitation read the latest values.
        shareMode = localUiState.controlledMode
        controlEnabled = localUiState.isAllowConnect
        updateUi(localUiState)
    }

    /**
     * 分享状态改变
     */
    private fun LocalDeviceActivity.onShareStateChanged(state: DataState<*>) {
        // Re-enables the buttons disabled in onShareModeSelected whether the request succeeded or
        // failed.
        setActionButtonsEnabled(true)
        if (state.status == DataStatus.SUCCESS) {
            // A system share was requested; any other pending value copies to the clipboard
            // instead.
            if (pendingAction == C_SHARE_ONLY) {
                var position = ""
                // A null response or a null connectionUrl leaves the link as an empty string.
                val data = state.data as ShareDeviceResp?
                if (data != null) {
                    position = data.connectionUrl ?: ""
                }
                // Passing true selects the logged-in template, which includes the link.
                shareInvitationBySystem(position, true)
            } else {
                var position = ""
                val data = state.data as ShareDeviceResp?
                if (data != null) {
                    position = data.connectionUrl.orEmpty()
                }
                // Builds the same logged-in invitation as the share path, copies it and confirms
                // with a toast.
                ClipboardUtil.copyToClipboard(buildShareInvitation(position, true))
                ToastUtil.showCenterToastResId(R.string.toast_copy_success)
            }
        } else {
            // Stays -1 when the error is absent or is neither exception type, and
            // reportServiceError receives -1 in that case.
            var code = -1
            state.error?.also { error ->
                if (error is AccessThrowable) {
                    code = error.code
                    LogX.error("AccessThrowable code=${error.code}")
                }
                if (error is ServerException) {
                    code = error.code
                    LogX.error("ServerException code=${error.code}")
                }
            }
            ToastUtil.reportServiceError(code)
        }
        // Cleared after every result so a later emission is not treated as a pending share.
        pendingAction = 0
    }

    /**
     * 密码强度提示颜色
     */
    private fun setStrengthTextColor(textView: TextView, isStandard: Boolean) {
        // Green marks a met password rule; grey marks an unmet one.
        if (isStandard) {
            textView.setTextColor(resources.getColor(R.color.color_38CE91))
        } else {
            textView.setTextColor(resources.getColor(R.color.ff90959C))
        }
    }

    /**
     * 设置按钮是否可点击
     */
    private fun setActionButtonsEnabled(enabled: Boolean) {
        // Both share buttons change together, so no second share request starts while one is
        // pending.
        binding.llCopy.isEnabled = enabled
        binding.btSendInvitation.isEnabled = enabled
    }

    /**
     * ui展示
     */
    private fun updateUi(localUiState: LocalDeviceUiState) {
        // Called on every uiState emission, so each step below must be repeatable without piling
        // up listeners or timers.
        LogX.infoWithTag(TAG, "updateUi, uiState=$localUiState")
        uiState = localUiState
        // Logged-in users see the device name from the state; otherwise the hardware model name is
        // shown.
        val tipsThisDevice = getString(R.string.tips_this_device, if(UserPref.isUiLoggedIn()) localUiState.deviceName else Build.MODEL)
        binding.tvLocalDeviceName.text = tipsThisDevice
        binding.ivLocalDeviceAvatar.setImageResource(R.drawable.icon_local_device)
        allowConnect = localUiState.isAllowConnect
        binding.switchAllowControlled.isChecked = allowConnect
        binding.clDeviceContainer.isVisible = allowConnect
        // Share buttons appear only when control is allowed and the mode is neither 0 nor 4; for
        // example, allowed with mode 2 shows them and mode 4 hides them.
        binding.btSendInvitation.isVisible =
            allowConnect && localUiState.controlledMode != 0
                    && localUiState.controlledMode != 4
        binding.llCopy.isVisible =
            allowConnect && localUiState.controlledMode != 0
                    && localUiState.controlledMode != 4
        binding.tvDeviceId.text = localUiState.deviceId
        val modeType = localUiState.controlledMode
        // A mode of 0 means none is selected, so the password row is replaced by the tip text.
        val modeSelected = localUiState.controlledMode != 0
        if (modeSelected) {
            binding.tvConnectPassword.visibleOrGone(true)
            // The password shown comes from UserPref, not from the state object.
            binding.tvConnectPassword.text = UserPref.getTemporaryPassword()
            binding.tvConnectPassword.setTextColor(-0x1000000)
            binding.ivArrow.visibility = View.VISIBLE
            binding.tvUpdateFrequency.visibility = View.VISIBLE
            binding.tvPassowrdTips.visibleOrGone(false)
        } else {
            binding.tvConnectPassword.visibleOrGone(false)
            binding.llPwdHintInfo.visibility = View.GONE
            binding.ivArrow.visibility = View.GONE
            binding.tvUpdateFrequency.visibility = View.GONE
            binding.tvPassowrdTips.visibleOrGone(true)
        }
        binding.ivPasswordEdit.isVisible = modeSelected

        // Same view as binding.etConnectPassword.
        val editTextView = findViewById<EditText>(R.id.et_connect_password)
        // Removes the watcher added by the previous call so repeated emissions keep a single one
        // attached.
        newlineWatcher?.let { editTextView.removeTextChangedListener(it) }
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // Strips newlines, for example "ab\ncd" becomes "abcd" with the cursor at 4;
                // setText fires this method again, but the new text has no newline, so it stops.
                if (p0.toString().contains("\n")) {
                    val replace = p0.toString().replace("\n", "")
                    editTextView.setText(replace)
                    editTextView.setSelection(replace.length)
                }
            }

            override fun afterTextChanged(p0: Editable?) {
            }

        }
        editTextView.addTextChangedListener(watcher)
        newlineWatcher = watcher
        // Redraws the three mode cards for the current allow flag and mode.
        setUpdateModeSelection(allowConnect, modeType)
        // When no controller is connected, closes the disconnect dialog, resets the duration text
        // and stops the timer.
        if (!localUiState.isConnecting) {
            confirmDialog?.dismiss()
            binding.tvDuration.text = "00:00:00"
            cancelDurationTimer()
        } else {
            (Glide.with(this)
                .load(localUiState.masterAvatar)
                .placeholder(R.drawable.ic_myprofile_head_online))
                .apply(RequestOptions.circleCropTransform())
                .into(binding.ivMasterAvatar)
            // startCalculateDuration cancels any running timer first, so repeated emissions while
            // connected do not start parallel timers.
            startTimeMillis = localUiState.connectStartTime
            startCalculateDuration()
        }

        // Holds VISIBLE while connecting and GONE otherwise, and is applied to every
        // connected-controller view below.
        val gone = if (localUiState.isConnecting) View.VISIBLE else View.GONE
        binding.masterDeviceBg.visibility = gone
        binding.ivMasterAvatar.visibility = gone
        binding.tvDisconnect.visibility = gone
        binding.tvMasterName.visibility = gone
        binding.tvConnecting.visibility = gone
        binding.tvDuration.visibility = gone
        binding.tvMasterName.text = localUiState.masterControlName

        // Loading visibility follows the state flag on each emission.
        if(localUiState.isShowLoading){
            postShowLoading()
        }else{
            dismissLoading()
        }

        // The copy row is used as the anchor when visible; otherwise the device container is used.
        val targetView: ViewGroup =
            if (binding.llCopy.isViewVisible()) binding.llCopy else binding.clDeviceContainer
        // One-shot layout listener: the anchor's screen position is known only after layout, and
        // the listener removes itself on its first call.
        targetView.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                setConnectingViewLocation(targetView)
                targetView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    /**
     * Selects the card whose mode matches (2 screen mirroring, 4 remote camera, 1 remote control)
     * and shows its check mark; every icon is selected whenever control is allowed. For example,
     * allowed with mode 4 selects only the camera card, and all three icons are selected.
     */
    private fun setUpdateModeSelection(allConnect: Boolean, mode: Int) {
        val screenSelected = allConnect && mode == 2
        // ToDeskIn 客户端的模式名称按是否允许连接高亮
        val nameSelected = if (isToDeskInClient) allConnect else screenSelected
        binding.viewScreenMirroring.root.isSelected = screenSelected
        binding.viewScreenMirroring.viewModeIcon.isSelected = allConnect
        binding.viewScreenMirroring.tvModeName.isSelected = nameSelected
        binding.viewScreenMirroring.ivSelected.isVisible = screenSelected
        val cameraSelected = allConnect && mode == 4
        binding.viewRemoteCamera.root.isSelected = cameraSelected
        binding.viewRemoteCamera.viewModeIcon.isSelected = allConnect
        binding.viewRemoteCamera.tvModeName.isSelected = nameSelected
        binding.viewRemoteCamera.ivSelected.isVisible = cameraSelected
        val controlSelected = allConnect && mode == 1
        binding.viewRemoteControl.root.isSelected = controlSelected
        binding.viewRemoteControl.viewModeIcon.isSelected = allConnect
        binding.viewRemoteControl.tvModeName.isSelected = nameSelected
        binding.viewRemoteControl.ivSelected.isVisible = controlSelected
    }

    private fun setupModeCards() {
        // The selector drawables switch image with the isSelected state set in
        // setUpdateModeSelection.
        binding.viewScreenMirroring.viewModeIcon.setImageResource(R.drawable.selector_screen_projection_icon)
        binding.viewRemoteCamera.viewModeIcon.setImageResource(R.drawable.selector_remote_camera_icon)
        binding.viewRemoteControl.viewModeIcon.setImageResource(R.drawable.selector_remote_control_icon)
        binding.viewScreenMirroring.tvModeName.text =
            getString(R.string.name_screen_mirroring)
        binding.viewRemoteCamera.tvModeName.text =
            getString(R.string.name_remote_camera)
        binding.viewRemoteControl.tvModeName.text =
            getString(R.string.name_remote_control)
        // VIP badges are hidden on two cards; the remote-control card's badge is left as the
        // layout sets it.
        binding.viewScreenMirroring.ivVip.isVisible = false
        binding.viewRemoteCamera.ivVip.isVisible = false

        val isDomesticIp = UserPref.isDomesticIp()
        LogX.infoWithTag(TAG, "isDomesticIp = ${isDomesticIp}")
        // On a domestic IP the content, guide and info icon are hidden, the restriction layout
        // offers a copy button, and control is switched off.
        if (isDomesticIp) {
            binding.svContent.visibility = View.GONE
            binding.regionalRestrictionLayout.root.visibility = View.VISIBLE
            binding.topTitleBar.icRight.visibility = View.GONE
            binding.regionalRestrictionLayout.btnCopy.setOnClickListener {
                ClipboardUtil.copyToClipboard(
                    getString(R.string.regional_restrictions_address)
                )
                ToastUtil.showCenterToastResId(R.string.toast_copy_success)
            }
            // Forces control off through the ViewModel so the observed state reflects the
            // restriction.
            viewModel.switchAllowControlled(false)
        } else {
            binding.svContent.visibility = View.VISIBLE
            binding.regionalRestrictionLayout.root.visibility = View.GONE
        }
    }

    /**
     * nestedScrollView 滚动监听，手动实现scrollview自动下滑
     */
    private fun setupScrollListener() {
        // 设置滚动监听器
        binding.svContent.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
            val rect = Rect()
            // On each scroll, measures how much of the container is visible; when it is cut off,
            // scrolls down by the hidden amount and removes the listener. Example: height 300 px
            // with 120 px visible scrolls by 180 px.
            binding.clDeviceContainer.getLocalVisibleRect(rect)
            // Visible height comes from the local visible rect, so it is smaller than the view
            // height when the container is clipped.
            val visibleHeight =
                rect.bottom - rect.top // 计算容器当前可见的高度
            val subContainerHeight = binding.clDeviceContainer.height

            // 检查容器是否未完全可见
            if (visibleHeight < subContainerHeight) {
                // 自动滚动到容器底部
                binding.svContent.scrollTo(
                    0,
                    scrollY + (subContainerHeight - visibleHeight)
                )

                // 移除滚动监听器以避免重复滚动
                binding.svContent.setOnScrollChangeListener(null as NestedScrollView.OnScrollChangeListener?)
            }
        })
    }

    /**
     * Runs on taps outside the editor; when the editor is open it leaves edit mode, which copies
     * the editor text to the display, and then overwrites that text with the live password or the
     * hint.
     */
    private fun refreshPasswordHint() {
        if (binding.clPassword.isViewVisible()) {
            setPasswordEditMode(false)
            // While controlling, the stored temporary password is shown in black; otherwise the
            // hint text is shown in grey.
            if (ControlledManager.isControlling()) {
                binding.tvConnectPassword.text = UserPref.getTemporaryPassword()
                binding.tvConnectPassword.setTextColor(-0x1000000)
            } else {
                binding.tvConnectPassword.text =
                    resources.getString(R.string.tips_connect_password)
                binding.tvConnectPassword.setTextColor(resources.getColor(R.color.color_9E9E9F))
            }
        }
    }

    /**
     * True between entering and leaving edit mode in setPasswordEditMode.
     */
    private var passwordEditing = false

    /**
     *  绑定按钮点击事件
     */
    private fun bindClickListeners() {
        // Tapping the background or content area leaves password edit mode.
        binding.root.setOnClickListener {
            refreshPasswordHint()
        }
        binding.clContent.setOnClickListener {
            refreshPasswordHint()
        }
        binding.topTitleBar.icBack.setOnClickListener {
            finish()
        }
        // Logged in, opens device info for the user's id; logged out, caches click type 0 and
        // opens login so LOGIN_SUCCESS can reopen it.
        binding.topTitleBar.icRight.setOnClickListener {
            if(UserPref.isUiLoggedIn()){
                val bundle = Bundle()
                bundle.putString("DeviceId", UserPref.getId())
                ToDeskRouter.navigate("/device_module/activity/deviceInfo", bundle)
            }else{
                pendingClickInfo = CacheClickInfo(binding.topTitleBar.icRight, 0)
                ToDeskRouter.navigate("/login_module/activity/loginNew", null)
            }
        }

        // The switch has already toggled when the click arrives, so isChecked is the new value;
        // turning it off also resets the screen client's parameters.
        binding.switchAllowControlled.setOnClickListener {
            val isChecked = binding.switchAllowControlled.isChecked
            viewModel.switchAllowControlled(isChecked)

            if (!isChecked) {
                ValdetoScreenClient.getInstance().resetClientParam()
            }
        }
        // Each mode card leaves edit mode and toggles its mode when logged in; when logged out, it
        // caches the card and its mode for replay after login.
        binding.viewScreenMirroring.root.setOnClickListener {
            if(UserPref.isUiLoggedIn()){
                setPasswordEditMode(false)
                onModeClick(it, 2)
            }else{
                pendingClickInfo = CacheClickInfo(binding.viewScreenMirroring.root, 2)
                ToDeskRouter.navigate("/login_module/activity/loginNew", null)
            }
        }
        binding.viewRemoteCamera.root.setOnClickListener {
            if(UserPref.isUiLoggedIn()){
                LogX.infoWithTag("LocalDeviceViewModel","setOnClickListener isSelected=${it.isSelected}")
                setPasswordEditMode(false)
                onModeClick(it, 4)
            }else{
                pendingClickInfo = CacheClickInfo(binding.viewRemoteCamera.root, 4)
                ToDeskRouter.navigate("/login_module/activity/loginNew", null)
            }
        }
        binding.viewRemoteControl.root.setOnClickListener {
            if(UserPref.isUiLoggedIn()){
                setPasswordEditMode(false)
                onModeClick(it, 1)
            }else{
                pendingClickInfo = CacheClickInfo(binding.viewRemoteControl.root, 1)
                ToDeskRouter.navigate("/login_module/activity/loginNew", null)
            }

        }
        // Enter leaves edit mode; returning false lets the default editor action still run.
        binding.etConnectPassword.setOnEditorActionListener { _, _, keyEvent ->
            if (keyEvent != null) {
                if (KeyEvent.KEYCODE_ENTER == keyEvent.keyCode) {
                    setPasswordEditMode(false)
                }

            }
            return@setOnEditorActionListener false
        }
        // On focus loss, invalid non-empty input shows a toast and returns, leaving the editor
        // text unchanged.
        binding.etConnectPassword.setOnFocusChangeListener { view, b ->
            if (!b) {
                password = binding.etConnectPassword.text.toString()
                if (!TextUtils.isEmpty(password)) {
                    if (!MatchUtil.isPasswordValid(password)) {
                        ToastUtil.showCenterToastResId(R.string.tmp_pwd_is_err)
                        return@setOnFocusChangeListener
                    }
                    // When control is disabled, the new password is saved at once and any pending
                    // one is cleared; when enabled, it is stored as pending; when no control
                    // handler exists (null), neither happens.
                    val controlEnable = ValdetoSDK.controlHandler?.isControlEnabled()
                    if (controlEnable == false) {
                        // 临时密码变更
                        UserPref.saveTemporaryPassword(password)
                        // 清空变更密码
                        UserPref.setPendingCode(null)
                    }

                    if (controlEnable == true) {
                        // 存储待变更密码
                        UserPref.setPendingCode(password)
                    }
                }
                // The editor is reset to the pending password if one exists, otherwise to the
                // stored temporary password.
                if (TextUtils.isEmpty(UserPref.getPendingCode())) {
                    binding.etConnectPassword.setText(UserPref.getTemporaryPassword())
                } else {
                    binding.etConnectPassword.setText(UserPref.getPendingCode())
                }

            }
        }
        // Spaces are dropped before the strength check; any text that differs from the stored
        // password is recorded and reported as a change_code event, once per differing edit.
        binding.etConnectPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun afterTextChanged(p0: Editable?) {
                p0?.let {
                    val replace = p0.toString().replace(" ", "")
                    updatePasswordStrength(replace)
                    if(UserPref.getTemporaryPassword() != replace){
                        LogX.infoWithTag(TAG, "modified password here")
                        password = replace
                        HitReporterBase.setEventValue("client")
                            .setEventType("click")
                            .setAction("local")
                            .setName("change_code")
                            .report()
                    }
                }
            }

        })
        // Blank input shows a toast and returns before validation.
        binding.btnConfirm.setOnClickListener {
            password = binding.etConnectPassword.text.toString()
            if (password.isBlank()) {
                ToastUtil.showCenterToastResId(R.string.file_input_file_name)
                return@setOnClickListener
            }
            // Blank input has already returned, so this condition rejects text that fails
            // isPasswordValid.
            if ((TextUtils.isEmpty(password) && !MatchUtil.isPasswordValid(
                    tempPassword
                )) || (!TextUtils.isEmpty(password) && !MatchUtil.isPasswordValid(password))
            ) {
                ToastUtil.showCenterToastResId(R.string.tmp_pwd_is_err)
                return@setOnClickListener
            }
            // Leaving edit mode copies the editor text into the displayed password.
            setPasswordEditMode(false)
        }
        // Shows the hint block, then opens the editor.
        binding.ivPasswordEdit.setOnClickListener {
            setPasswordRowVisible(false)
            setPasswordEditMode(true)
        }
        binding.tvUpdateFrequency.setOnClickListener {
            showPasswordFrequencyDialog()
        }
        binding.ivArrow.setOnClickListener {
            showPasswordFrequencyDialog()
        }
        // Only one confirmation is built while one is showing; confirming broadcasts
        // disconnect_confirm and then asks the ViewModel to stop controlling.
        binding.tvDisconnect.setOnClickListener {
            if (confirmDialog?.isShowing != true) {
                confirmDialog = DialogUtil.createTitledConfirmDialog(
                    this,
                    getShareDialogContent(),
                    getString(R.string.dialog_confirm_btn_end),
                    false,
                    "connect_end_share_screen"
                ) { _ ->
                    BusProvider.getInstance().send("disconnect_confirm", null)
                    viewModel.stopControlling()
                }

                confirmDialog?.show()
            }
        }
        // Requests a link and opens the system share sheet.
        binding.btSendInvitation.setOnClickListener {
            onShareModeSelected(C_SHARE_ONLY)
        }
        // Requests a link and copies the invitation.
        binding.llCopy.setOnClickListener {
            onShareModeSelected(C_SHARE_CURING)
        }
    }

    /**
     * 分享指定类型的邀请
     *
     * C_SHARE_CURING：复制
     * C_SHARE_ONLY：分享
     *
     * @param type 1：复制
     * 2：分享
     */
    private fun onShareModeSelected(type: Int) {
        // Logged in: disables the buttons, stores the type and requests share info, and
        // onShareStateChanged finishes the job. Logged out: builds the not-logged-in invitation at
        // once with no link.
        if (UserPref.isUiLoggedIn()) {
            setActionButtonsEnabled(false)
            pendingAction = type
            viewModel.getShareInfo(deviceId)
        } else {
            if (type == C_SHARE_ONLY) {
                shareInvitationBySystem("", false)
            } else {
                ClipboardUtil.copyToClipboard(buildShareInvitation("", false))
                ToastUtil.showCenterToastResId(R.string.toast_copy_success)
            }
        }
    }

    /**
     * 系统分享
     */
    private fun shareInvitationBySystem(password: String, shareDialog: Boolean) {
        // The first parameter is placed as the last template argument of the logged-in invitation.
        val variable = buildShareInvitation(password, shareDialog)
        SystemShareHelper.share(this, variable)
    }

    /**
     * Proxy use picks the end-share-screen text; otherwise the finish-remote-control text is used.
     */
    private fun getShareDialogContent(): String {
        return if (UserPref.isUsingProxy()) {
            getString(R.string.dialog_content_end_share_screen)
        } else {
            getString(R.string.dialog_content_finish_remote_control)
        }
    }

    /**
     * Updates three indicators: digit, lowercase letter and length of at least 8. For example,
     * "abc12345" turns all three green, while "ABC1" turns only the digit indicator green.
     */
    private fun updatePasswordStrength(password: String) {
        if (MatchUtil.containsDigit(password)) {
            setStrengthTextColor(binding.tvNumber, true)
        } else {
            setStrengthTextColor(binding.tvNumber, false)
        }
        if (MatchUtil.containsLowercase(password)) {
            setStrengthTextColor(binding.tvLowAlpha, true)
        } else {
            setStrengthTextColor(binding.tvLowAlpha, false)
        }

        if (password.length < 8) {
            setStrengthTextColor(binding.tvLen, false)
        } else {
            setStrengthTextColor(binding.tvLen, true)
        }
    }

    /**
     * Entering snapshots the displayed text into tempPassword and the editor, focuses it with the
     * cursor at the end, arms the scroll listener and shows the keyboard. Leaving copies the
     * editor text back to the display, hides the editor and keyboard, and restores the edit and
     * frequency controls.
     */
    private fun setPasswordEditMode(editFlag: Boolean) {
        if (editFlag) {
            binding.llPwdHintInfo.visibility = View.VISIBLE
            binding.clPassword.visibleOrGone(true)
            tempPassword = binding.tvConnectPassword.text.toString().trim()
            binding.etConnectPassword.setText(tempPassword)
            binding.etConnectPassword.isFocusable = true
            binding.etConnectPassword.isFocusableInTouchMode = true
            binding.etConnectPassword.requestFocus()
            binding.etConnectPassword.setSelection(tempPassword.length)
            // Armed on every entry because the listener removes itself after one corrective
            // scroll.
            setupScrollListener()
            KeyboardUtil.showKeyboard(this, binding.etConnectPassword)
            passwordEditing = true
            binding.ivPasswordEdit.visibleOrGone(false)
            binding.tvUpdateFrequency.visibleOrGone(false)
            binding.ivArrow.visibleOrGone(false)
        } else {
            binding.llPwdHintInfo.visibility = View.GONE
            binding.tvConnectPassword.text = binding.etConnectPassword.text.toString()
            binding.etConnectPassword.isFocusableInTouchMode = false
            binding.clPassword.visibleOrGone(false)
            passwordEditing = false
            KeyboardUtil.hideKeyboardForView(binding.tvConnectPassword)

            binding.ivPasswordEdit.visibleOrGone(true)
            binding.tvUpdateFrequency.visibleOrGone(true)
            binding.ivArrow.visibleOrGone(true)
        }
    }

    /**
     * The flag is applied inverted: false shows the hint block and true hides it.
     */
    private fun setPasswordRowVisible(isVisible: Boolean) {
        if (!isVisible) {
            binding.llPwdHintInfo.visibility = View.VISIBLE
        } else {
            binding.llPwdHintInfo.visibility = View.GONE
        }
    }

    /**
     * 建立当前邀请分享的信息
     */
    private fun buildShareInvitation(password: String, format: Boolean): String {
        // Mode text for 1, 2 and 4; any other shareMode, 0 included, gives an empty string.
        val modeString = when (shareMode) {
            1 -> getString(R.string.share_content_control_mode_control)
            2 -> getString(R.string.share_content_control_mode_screen)
            4 -> getString(R.string.share_content_control_mode_camera)
            else -> ""
        }
        // Stored types 1, 2, 4 and 5 have their own wording; 0, 3 or any other value gives the
        // this-time wording.
        val pwdUpdateMode = when (UserPref.getTemporaryPasswordType()) {
            1 -> getString(R.string.share_tips_password_term_long)
            2 -> getString(R.string.share_tips_password_term_today)
            4 -> getString(R.string.share_tips_password_term_1_hour)
            5 -> getString(R.string.share_tips_password_term_12_hour)
            else -> getString(R.string.share_tips_password_term_this_time)
        }
        // format true uses the logged-in template with the link as its last argument; false uses
        // the not-logged-in template without a link.
        return if (format) {
            // On this branch the mode string is left out of the template arguments.
            if (3 == EnumClientType.Client_ToDeskIn.type)
                getString(
                    R.string.share_content_controlled_invitation,
                    deviceId,
                    UserPref.getTemporaryPassword(),
                    pwdUpdateMode,
                    password
                )
            else
                getString(
                    R.string.share_content_controlled_invitation,
                    modeString,
                    deviceId,
                    UserPref.getTemporaryPassword(),
                    pwdUpdateMode,
                    password
                )
        } else {
            getString(
                R.string.share_content_not_login_controlled_invitation,
                modeString,
                deviceId,
                UserPref.getTemporaryPassword(),
                pwdUpdateMode
            )
        }
    }

    /**
     * 显示密码更新选择框
     */
    private fun showPasswordFrequencyDialog() {
        // Full-width dialog anchored to the bottom that closes on outside touch or the cancel
        // button.
        val dialog = DialogUtil.createFullWidthDialog(
            this,
            R.layout.block_switch_screen,
            15,
            "connect_password_frequency_modify"
        )
        dialog?.window?.setGravity(Gravity.BOTTOM)
        dialog?.setCanceledOnTouchOutside(true)

        val cancel = dialog?.findViewById<View>(R.id.cancel)
        dialog?.let {
            cancel?.setOnClickListener {
                dialog.dismiss()
            }

        }
        // Display order is 1, 4, 5, 2, 3 by type value.
        val list = ArrayList<DeskMode>()
        list.add(DeskMode(1, getString(R.string.Replay_Button_Manual), false))
        list.add(
            DeskMode(
                4,
                getString(R.string.Replay_Button_one_hour),
                false
            )
        )
        list.add(
            DeskMode(
                5,
                getString(R.string.Replay_Button_twelve_hour),
                false
            )
        )
        list.add(DeskMode(2, getString(R.string.Replay_Button_Daily), false))
        list.add(DeskMode(3, getString(R.string.Replay_Button_After), false))
        var temporaryPasswordType = UserPref.getTemporaryPasswordType()
        // A stored type of 0 is treated as 3, so one row is always checked.
        if (temporaryPasswordType == 0) temporaryPasswordType = 3
        for (i in list.indices) {
            if (temporaryPasswordType == list[i].type) {
                list[i].isSelected = true
            }
        }

        val recyclerView = dialog?.findViewById<View>(R.id.recyclerView) as RecyclerView?
        recyclerView?.layoutManager = LinearLayoutManager(this)
        //Add spacing line
        recyclerView?.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))

        val recyclerAdapter: RecyclerViewAdapter<DeskMode> =
            object : RecyclerViewAdapter<DeskMode>(this, list, R.layout.item_pick_screen) {
                override fun convert(
                    vh: RecyclerViewHolder,
                    bean: DeskMode
                ) {
                    val desc =
                        vh.findView(R.id.desc) as TextView
                    val icCheck =
                        vh.findView(R.id.ic_check) as ImageView
                    desc.text = bean.name
                    if (bean.isSelected) {
                        desc.setTextColor(Color.parseColor("#2A94EE"))
                        icCheck.visibility = View.VISIBLE
                    } else {
                        desc.setTextColor(Color.parseColor("#474747"))
                        icCheck.visibility = View.GONE
                    }
                }
            }
        // Saves the type in UserPref and in base_setting; type 2 sets 24 hours, 4 sets 1 hour and
        // 5 sets 12 hours, while 1 and 3 leave 0.
        recyclerAdapter.setOnItemClickListener { _, o ->
            val mode = o as DeskMode
            var updateFrequency: Long = 0
            if (1 == mode.type) {
                UserPref.saveTemporaryPasswordType(1)
                MmkvManager.getProcessor("base_setting")
                    .putInt(BaseSettingProcessor.updateTemporaryPasswordKey, 1)
            } else if (2 == mode.type) {
                updateFrequency =
                    (UpdateTempPwd.HOUR_MS * 24)
                UserPref.saveTemporaryPasswordType(2)
                MmkvManager.getProcessor("base_setting")
                    .putInt(BaseSettingProcessor.updateTemporaryPasswordKey, 2)
            } else if (3 == mode.type) {
                UserPref.saveTemporaryPasswordType(3)
                MmkvManager.getProcessor("base_setting")
                    .putInt(BaseSettingProcessor.updateTemporaryPasswordKey, 3)
            } else if (4 == mode.type) {
                UserPref.saveTemporaryPasswordType(4)
                updateFrequency =
                    UpdateTempPwd.HOUR_MS
                MmkvManager.getProcessor("base_setting")
                    .putInt(BaseSettingProcessor.updateTemporaryPasswordKey, 4)
            } else if (5 == mode.type) {
                UserPref.saveTemporaryPasswordType(5)
                updateFrequency =
                    (UpdateTempPwd.HOUR_MS * 12)
                MmkvManager.getProcessor("base_setting")
                    .putInt(BaseSettingProcessor.updateTemporaryPasswordKey, 5)
            }
            // Single selection: every row is cleared, then only the tapped row is marked.
            for (i in list.indices) {
                list[i].isSelected = false
            }
            mode.isSelected = true
            recyclerAdapter.notifyDataSetChanged()
            dialog?.dismiss()
            // Any interval of at least one hour restarts the countdown with the same delay and
            // period, for example 12 × HOUR_MS for type 5; otherwise the countdown is cancelled.
            if (updateFrequency >= UpdateTempPwd.HOUR_MS) {
                UpdateTempPwd.instance
                    .startCountDown(updateFrequency, updateFrequency)
            } else {
                UpdateTempPwd.instance.cancel()
            }
        }
        dialog?.setCancelable(true)
        dialog?.setCanceledOnTouchOutside(true)
        recyclerView?.adapter = recyclerAdapter
        recyclerAdapter.notifyDataSetChanged()
        dialog?.show()
    }

    /**
     * 模式选择处理
     */
    private fun onModeClick(clickView: View, clickMode: Int) {
        // Toggles a mode: a selected card is deselected and shareMode becomes 0, an unselected
        // card selects clickMode; the ViewModel then emits a new state.
        LogX.infoWithTag(
            TAG,
            "onModeClick, clickView=$clickView, clickMode=$clickMode, " +
                    "isAllowConnect=${allowConnect},clickView.isSelected=${clickView.isSelected}"

        )
        // With control off, the allow-controlled dialog opens instead and the mode stays
        // unchanged.
        if (!allowConnect) {
            showAllowControlledDialog(clickView)
            return
        }
        val isSelected = clickView.isSelected

        if (clickMode == 4) {
            // Choosing the camera mode resets the phone area index to -1.
            UserPref.setPhoneAreaIndex(-1)
        }

        shareMode = if (isSelected) 0 else clickMode
        viewModel.setModeIsSelected(clickMode, !isSelected)
    }

    override fun onBusEvent(eventName: String?, data: Bundle?) {
        when (eventName) {
            // Mirrors the new temporary password into base_setting, shows it, and hides the hint
            // block when it passes validation.
            Action.TEMP_PASSWORD_UPDATED -> {
                MmkvManager.getProcessor("base_setting")
                    .putString(
                        BaseSettingProcessor.temporaryPasswordKey,
                        UserPref.getTemporaryPassword()
                    )
                binding.tvConnectPassword.isEnabled = true
                binding.tvConnectPassword.text = UserPref.getTemporaryPassword()
                if (MatchUtil.isPasswordValid(UserPref.getTemporaryPassword())) {
                    setPasswordRowVisible(true)
                }
                binding.tvConnectPassword.isEnabled = false
            }

            Action.DEVICE_CHANGED -> {
                LogX.infoWithTag(TAG, "BroadcastReceiver, Device_Changed...")
                // Looks up the controlled device through the routed device service; nothing
                // changes when the service or the device is not found.
                val iDeviceService = RouteServiceManager.findProviderByPath(
                    IDeviceService::class.java,
                    "/device_module/service/deviceService"
                )
                val findControlledDevice = iDeviceService?.findControlledDevice(deviceId)
                findControlledDevice?.let {
                    // Logged-in users see the device's remark; otherwise the model name is shown.
                    binding.tvLocalDeviceName.text = getString(R.string.tips_this_device, if(UserPref.isUiLoggedIn()) findControlledDevice.remark else Build.MODEL)
                }
            }
            "bus_controled_disconnect", "bus_controlled_file_disconnect" -> {
                // Both the controller-disconnect and the file-session-disconnect events clear the
                // connection state in the ViewModel.
                viewModel.clearConnected()
            }
            Action.LOGIN_SUCCESS -> {
                // Replays the cached click one second after login on the main thread: type 0 opens
                // device info, any other type reruns onModeClick with the cached view; the cache
                // is cleared afterwards.
                if(UserPref.isUiLoggedIn() && pendingClickInfo != null){
                    runInMain {
                        binding.tvConnectPassword.postDelayed({
                            if(pendingClickInfo?.clickType == 0){
                                val bundle = Bundle()
                                bundle.putString("DeviceId", UserPref.getId())
                                ToDeskRouter.navigate("/device_module/activity/deviceInfo", bundle)
                            }else{
                                pendingClickInfo?.apply {
                                    onModeClick(this.clickView, this.clickType)
                                }
                            }
                            pendingClickInfo = null
                        }, 1000)

                    }
                }
            }
        }
    }

    /**
     * Sets the panel's top margin to (screen height − anchor top − anchor height − 71 dp) / 2 with
     * integer division; for example, 2000, 800, 400 and a 200 px offset give 300. The result can
     * be negative.
     */
    private fun setConnectingViewLocation(view: View) {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        LogX.infoWithTag(TAG, "setConnectingViewLocation, top=${location[1]}")
        val height: Int = location[1]
        val marginTop = ((ScreenUtil.getScreenHeight(this) - height - view.height - DensityUtil.dp2px(71f)) / 2)
        // On the isToDeskInClient path the margin is a fixed 30 dp instead.
        val tempMarginTop = if (isToDeskInClient) DensityUtil.dp2px(30f) else marginTop
        val layoutParams = binding.masterDeviceBg.layoutParams
        // The cast requires masterDeviceBg to sit in a ConstraintLayout; otherwise it throws
        // ClassCastException.
        val constraintLayoutParams = layoutParams as ConstraintLayout.LayoutParams
        constraintLayoutParams.topMargin = tempMarginTop
        binding.masterDeviceBg.layoutParams = constraintLayoutParams
    }

    /**
     * Unregisters the ViewModel's bus listeners and stops the duration timer.
     */
    override fun onDestroy() {
        super.onDestroy()
        viewModel.unregisterBus()
        cancelDurationTimer()
    }

    private fun showAllowControlledDialog(btn: View?) {
        val titleStr = getString(R.string.dialog_title_guide_allow_controlled)
        val content = getString(R.string.button_dialog_guide_allow_controlled)

        // Confirming clicks the switch, which runs its listener and enables control, then clears
        // the card's selection so the replayed click on it is read as selecting that mode.
        DialogUtil.createNewConfirmDialog(this, titleStr, content, true, titleStr, true, "") {
            binding.switchAllowControlled.performClick()
            btn?.isSelected = false
            btn?.performClick()
        }.show()
    }

    /**
     * Cancels any previous timer, then ticks every 1000 ms starting at once; each tick computes
     * elapsed whole seconds from startTimeMillis, formats them and posts the text to the UI
     * thread.
     */
    private fun startCalculateDuration() {
        cancelDurationTimer()
        durationTimer = AppExecutor.runScheduleBg(0L, 1000L,
            { true },
            {
                uiState?.let {
                    val seconds =
                        ((System.currentTimeMillis() - startTimeMillis) / 1000)
                    val formatDuration = TimeUtil.formatSeconds(seconds)
                    runOnUiThread {
                        binding.tvDuration.text = formatDuration
                    }
                }
            },
            { cancelDurationTimer() })
    }

    /**
     * Disposes the running timer and drops the reference; it does nothing when no timer is
     * running.
     */
    private fun cancelDurationTimer() {
        durationTimer?.dispose()
        durationTimer = null
    }
}
