/*
 * Shows a popup on the remote-control screen with four actions: whiteboard annotation, voice call,
 * text message and file transfer. After the content view is bound, onViewCreated reads the
 * orientation, subscribes to three event-bus topics, wires the click handlers in setupViews and
 * limits the scroll height. Later bus events update the orientation, the call status and the call
 * duration on the phone row. Voice and whiteboard work goes through services found by route path
 * and is handled as nullable. onDestroy unsubscribes from the bus and drops the activity
 * reference.
 */
package com.valdeto.desktop.host_module.newtoolbar

import android.app.Dialog
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import center.Center
import com.valdeto.desktop.common_module.common.EnumClientType
import com.valdeto.desktop.common_module.common.executors.runInMain
import com.valdeto.desktop.common_module.config.RemoteModuleConstant
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.connector.ControlConnector
import com.valdeto.desktop.common_module.event.DialogReqEvent
import com.valdeto.desktop.common_module.presetDlg.PresetDialogManager
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.router.service.IFileTransportService
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ScreenUtil
import com.valdeto.desktop.common_module.utils.StringUtil
import com.valdeto.desktop.common_module.utils.TimeUtil
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.host_module.R
import com.valdeto.desktop.host_module.activity.RemoteActivity
import com.valdeto.desktop.host_module.config.RemoteDialogConfig
import com.valdeto.desktop.host_module.config.RemotePageConfig
import com.valdeto.desktop.host_module.config.RemoteSignalConfig
import com.valdeto.desktop.host_module.databinding.LayoutToolbarInteractiveBinding
import com.valdeto.desktop.host_module.view.RemotePopUpWindow
import com.valdeto.desktop.module_mmkv.MmkvManager
import com.valdeto.desktop.product_module.ProductHelper
import com.valdeto.desktop.ui_kit.IVoipService
import com.valdeto.desktop.ui_kit.IWhiteboardService
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus
import com.valdeto.todesk.module_utils.ThreadUtils
import belvitec.android.todesk.proto.Session

class ToolbarInteractivePopWindow(remoteActivity: RemoteActivity?): RemotePopUpWindow(remoteActivity), IBus.OnBusEventListener{
    /**
     * Assigned only in onViewCreated, so setupViews, updateMaxHeight, updateCallStatus and the bus
     * handlers must run after it, or access throws UninitializedPropertyAccessException.
     */
    private lateinit var binding : LayoutToolbarInteractiveBinding
    private var dialog: Dialog? = null
    /**
     * Kept apart from the superclass reference so onDestroy can clear it; each method copies it
     * into a local before use because it is a mutable nullable var.
     */
    private var activity : RemoteActivity? = remoteActivity
    private var voipService : IVoipService? = null
    private var whiteboardService : IWhiteboardService? = null
    /**
     * True when the activity is not portrait; set once at view creation, then replaced by
     * bus_update_screen_setting, and drives both the scroll max height and the row heights.
     */
    private var landscape = false

    /**
     * Called only when the whiteboard or send-message action actually starts; the voice and file
     * clicks never call it.
     */
    interface IOnHideOutside{
        fun onHide()
    }

    private var hideOutsideListener: IOnHideOutside? = null

    override fun getToolbarExpandId(): Int {
        return R.id.tv_toolbar_display
    }

    /**
     * Color 0 is fully transparent ARGB; voipService is resolved here so setupViews can read the
     * call status when it first runs.
     */
    init {
        setContentView(R.layout.layout_toolbar_interactive)
        setBackgroundColor(0)
        voipService = RouteServiceManager.findProviderByPath(IVoipService::class.java, "/ui_custom_module/service/voip")
    }

    /**
     * Binding comes first and the orientation is set before updateMaxHeight, so the first height
     * limit uses the real orientation rather than the default false.
     */
    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        binding = LayoutToolbarInteractiveBinding.bind(contentView)
        val act = activity
        if (act != null) {
            val isPortrait = ScreenUtil.isPortrait(act)
            landscape = !isPortrait
        }
        // These subscriptions stay active until onDestroy removes them.
        BusProvider.getInstance().subscribe(this, "bus_update_screen_setting", "bus_voip_phone_status", "bus_voip_call_time")
        setupViews()
        updateMaxHeight()
    }

    fun setupViews() {
        // Read once per setupViews call and captured by the phone click lambda, so a later change
        // in peer support is not seen until setupViews runs again.
        val modifyAudio = RemoteModuleConstant.getInstance().isControlledSupport(
            Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_VoIP.number)
        whiteboardService = RouteServiceManager.findProviderByPath(IWhiteboardService::class.java, "/ui_custom_module/service/whiteboard")
        binding.commentLayout.setOnClickListener { view ->
            if (RemoteSignalConfig.instance.isPrivacyScreenOn()) {
                RemoteDialogConfig.instance
                    .onReq(DialogReqEvent.Builder().setReqStatus(4040)
                        .setCastScreenMode(1).build())
            } else {
                // Dismissal is deferred 50 ms while the listener and openWhiteboard run at once,
                // so the popup closes after the new UI starts.
                ThreadUtils.runDelayedOnMainThread(50) {
                    dismiss()
                }
                hideOutsideListener?.onHide()
                val act = activity
                // Skipped once onDestroy has cleared the activity.
                if (act != null) {
                    whiteboardService?.openWhiteboard(act, 0)
                }
            }
        }
        binding.phoneLayout.setOnClickListener { view ->
            onVoipClick(modifyAudio)
        }
        binding.sendMessageLayout.setOnClickListener { view ->
            if (RemoteSignalConfig.instance.isPrivacyScreenOn()) {
                RemoteDialogConfig.instance
                    .onReq(DialogReqEvent.Builder().setReqStatus(4040)
                        .setCastScreenMode(0).build())
            } else {
                ThreadUtils.runDelayedOnMainThread(50) {
                    dismiss()
                }
                hideOutsideListener?.onHide()
                BusProvider.getInstance().send("bus_start_send_msg", null)
            }
        }
        // Unlike the other two leaving actions, this one neither checks the privacy screen nor
        // notifies the hide listener, and it records has_clicked every time.
        binding.opFileLayout.setOnClickListener {
            ThreadUtils.runDelayedOnMainThread(50) {
                dismiss()
            }
            PresetDialogManager.getInstance().tryShowDlg("13")
            MmkvManager.getProcessor("file_transport_mmkv").putBoolean("has_clicked", true)

            val productHelper = ProductHelper
            // True if any one of the four products is available; transfer needs both this and
            // function support, otherwise a dialog request goes out with status 4033 and plugin
            // 22.
            val hasProduct = productHelper.isProductAvailable(Center.ProductID.PROD_VIP_NORMAL)
                || productHelper.isProductAvailable(Center.ProductID.PROD_TEAM) || productHelper.isProductAvailable(Center.ProductID.PROD_GAME) || productHelper.isProductAvailable(Center.ProductID.PROD_PERF)
            val isSupport = productHelper.isSupportFunction(Center.FunctionID.FUNC_MOBILE_FILE_TRANS)
            LogX.i("ToolbarOperatePopWindow", "TOOLBAR_FILE_TRANSPORT itemClick,  hasProduct = $hasProduct  isSupport = $isSupport")
            if (hasProduct && isSupport) {
                val service = RouteServiceManager.findProviderByPath(
                    IFileTransportService::class.java,
                    "/filetransport_module/service/filetransportService")
                // The controlled password is passed when present, an empty string when it is null.
                if (ControlConnector.getInstance().controlledPass != null) {
                    service!!.transportFile(UserPref.getId(), ControlConnector.getInstance().controlledPass)
                } else {
                    service!!.transportFile(UserPref.getId(), "")
                }
            } else {
                RemoteDialogConfig.instance.onReq(
                    DialogReqEvent.Builder()
                        .setReqStatus(4033)
                        .setPluginId(22)
                        .build())
            }
        }

        // A count of 5 hides the message and whiteboard rows completely. A count of 4 also
        // requires the user-code version check for full whiteboard opacity, and any other count
        // uses peer support alone. Dimmed rows at 0.5 alpha still run their click handlers.
        val controlledIndex = UserPref.getControlledCount()
        if (controlledIndex == 5) {
            binding.sendMessageLayout.visibility = View.GONE
            binding.commentLayout.visibility = View.GONE
        } else {
            binding.sendMessageLayout.visibility = View.VISIBLE
            binding.commentLayout.visibility = View.VISIBLE

            val sendMsg = RemoteModuleConstant.getInstance().isControlledSupport(
                Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_Chat.number)
            binding.sendMessageIcon.alpha= if (sendMsg) 1.0f else 0.5f
            binding.sendMessageText.alpha= if (sendMsg) 1.0f else 0.5f
            val canWhiteBoard = RemoteModuleConstant.getInstance().isControlledSupport(
                Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_Whiteboard.number)
            val apiStatus = if (3 == EnumClientType.Client_ToDeskIn.type) "3.1.0" else "4.7.1"

            val isAPIcondition = StringUtil.isVersionAtLeast(UserPref.getUserCode(), apiStatus)

            if (UserPref.getControlledCount() == 4) {
                binding.commentIcon.alpha = if (canWhiteBoard&&isAPIcondition) 1.0f else 0.5f
                binding.commentText.alpha = if (canWhiteBoard&&isAPIcondition) 1.0f else 0.5f
            } else {
                binding.commentIcon.alpha = if (canWhiteBoard) 1.0f else 0.5f
                binding.commentText.alpha = if (canWhiteBoard) 1.0f else 0.5f
            }
        }

        // Without a voip service the status is 0, which falls to the else branch and shows the
        // make-call text.
        updateVoipAlpha(modifyAudio)
        updateCallStatus(voipService?.getCallStatus() ?: 0)
    }

    /**
     * Closes the dialog too, if one is set, before the popup itself.
     */
    override fun dismiss() {
        dialog?.dismiss()
        super.dismiss()
    }

    /**
     * Applies the row heights for the current landscape flag to all four rows.
     */
    fun applyOrientation() {
        val list = listOf(binding.commentLayout, binding.phoneLayout, binding.opFileLayout, binding.sendMessageLayout)
        setViewsHeightByMode(landscape, list)
    }

    /**
     * The max height comes from getPopupWidth for the current orientation. It is recomputed on
     * every show and on every orientation event.
     */
    fun updateMaxHeight() {
        binding.scrollView.setMaxHeight(getPopupWidth(landscape))
        binding.scrollView.requestLayout()
    }

    fun setHideOutsideListener(listener: IOnHideOutside?) {
        this.hideOutsideListener = listener
    }

    /**
     * Dismissal is scheduled first so the popup closes even when a toast returns early. The checks
     * run in order: session flag, then missing VoIP support, then status 1 (a call is being made);
     * only if all pass is the overlay permission checked.
     */
    private fun onVoipClick(modifyAudio: Boolean) {
        ThreadUtils.runDelayedOnMainThread(50) {
            dismiss()
        }
        if (RemotePageConfig.instance.isSessionFlagSet()) {
            val activity = activity
            ToastUtil.showCenterText(activity?.getString(R.string.remote_toolbar_item_not_supported))
            return
        }

        if (!modifyAudio || RemotePageConfig.instance.isSessionFlagSet()) {
            val activity = activity
            ToastUtil.showCenterText(activity?.getString(R.string.service_40001))
            return
        }

        if (voipService?.getCallStatus() == 1) {
            val activity = activity
            ToastUtil.showCenterText(activity?.getString(R.string.ui_custom_voice_call_making))
            return
        }
        voipService?.checkOverlayPermission()
    }

    fun updateVoipAlpha(modifyAudio: Boolean) {
        binding.phoneIcon.alpha = if (modifyAudio) 1.0f else 0.5f
        binding.phoneText.alpha = if (modifyAudio) 1.0f else 0.5f
    }

    /**
     * Posted to the main thread so bus threads may call it. The base tint is reset every time,
     * black or color_596475 depending on comparing Client_ToC.type with 3. Status 1 sets the
     * waiting text, and status 2 only re-tints, so the duration text from bus_voip_call_time
     * stays. Any other status restores the make-call text.
     */
    fun updateCallStatus(status: Int) {
        runInMain {
            if (3 == EnumClientType.Client_ToC.type){
                binding.phoneIcon.drawable.setColorFilter(
                    android.graphics.Color.BLACK,
                    PorterDuff.Mode.SRC_ATOP
                )
            }else{
                binding.phoneIcon.drawable.setColorFilter(
                    ContextCompat.getColor(getContext(),R.color.color_596475),
                    PorterDuff.Mode.SRC_ATOP
                )
            }
            LogX.i("VoipUIInnerProcessor","staus=$status")
            when (status) {
                1 -> binding.phoneText?.text = getContext()?.getString(R.string.ui_custom_voice_call_make_waiting)
                2 -> binding.phoneIcon.drawable.setColorFilter(
                    ContextCompat.getColor(getContext(),R.color.ff00c261),
                    PorterDuff.Mode.SRC_ATOP
                )
                else -> binding.phoneText?.text = getContext()?.getString(R.string.ui_custom_voice_call_make)
            }
        }
    }

    /**
     * The voip service is told before the superclass handles the dismissal.
     */
    override fun onDismiss() {
        voipService?.refreshTimeCallback()
        super.onDismiss()
    }

    override fun onBusEvent(event: String?, bundle: Bundle?) {
        when (event) {
            "bus_update_screen_setting" -> {
                // An orientation event without a bundle is ignored, so landscape and the heights
                // keep their old values.
                if (bundle != null) {
                    landscape = bundle.getBoolean("key_is_screen_land")
                    updateMaxHeight()
                    applyOrientation()
                }
            }
            "bus_voip_phone_status" -> {
                runInMain {
                    // A missing bundle gives 0, which resets the row to the make-call text.
                    val status = bundle?.getInt("voipStatus") ?: 0
                    updateCallStatus(status)
                }
            }
            "bus_voip_call_time" -> {
                runInMain {
                    val time = bundle?.getLong("voipTime") ?: 0L
                    // Overwrites the phone label with the duration until a status event other than
                    // 2 replaces it.
                    binding.phoneText.text = TimeUtil.formatDuration(time)
                }
            }
        }
    }

    /**
     * After this, clicks skip opening the whiteboard and pass null text to the toasts, since the
     * activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        BusProvider.getInstance().unsubscribe(this)
        this.activity = null
    }

    /**
     * Each show recomputes the height limit and scrolls back to the top, so an earlier scroll
     * position is not kept.
     */
    override fun showPopupWindow(contentView: View?) {
        super.showPopupWindow(contentView)
        updateMaxHeight()
        binding.scrollView.scrollTo(0,0)
    }

    companion object

}
