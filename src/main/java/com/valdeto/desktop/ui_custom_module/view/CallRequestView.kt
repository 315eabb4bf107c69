/*
 * Incoming-call prompt. At construction it inflates its layout and fills in the avatar, name and
 * device ID. The avatar and name come from the controlled-device record when the client type is 1,
 * and from ScreenProjectionConnector otherwise. The device ID comes from the processor's call
 * info. Clicks are routed to the voip processor: accept answers the call, and reject shows a
 * toast, logs the call status and resets the call state. Tapping the background opens the call
 * activity and hides the prompt. adjustLayoutWidth resizes the card for the current orientation.
 */
package com.valdeto.desktop.ui_custom_module.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.valdeto.desktop.common_module.common.EnumClientType
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.connector.ControlConnector
import com.valdeto.desktop.common_module.core.connector.ScreenProjectionConnector
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.router.service.IDeviceService
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ScreenUtil
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.ui_kit.IVoipService
import com.valdeto.desktop.ui_custom_module.InnerProcessorManager
import com.valdeto.desktop.ui_custom_module.R
import com.valdeto.desktop.ui_custom_module.databinding.LayoutCallRequestBinding
import com.valdeto.desktop.ui_custom_module.innerProcessor.VoipUIInnerProcessor
import com.valdeto.desktop.ui_custom_module.processor.VoipUIProcessor
import com.valdeto.todesk.module_utils.BaseAppUtil

/**
 * 来电
 */
class CallRequestView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    // ------------- 控件引用 -------------
    private val binding: LayoutCallRequestBinding =
        LayoutCallRequestBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Taken once from the singleton at construction and possibly null, in which case accept and
     * switch do nothing and reject only toasts and logs.
     */
    var processor:VoipUIInnerProcessor? = InnerProcessorManager.instance.voipProcessor
    /**
     * Property initializers run in declaration order, so binding and processor are ready before
     * this block uses them.
     */
    init {
        updateHeader()
        setBackgroundColor(Color.TRANSPARENT)
        bindClickListeners()
    }

    private fun onAcceptClick(v: View) {
        processor?.answerCall()
    }

    private fun onRejectClick(v: View) {
        ToastUtil.showCenterText(BaseAppUtil.appContext?.getString(R.string.ui_custom_voice_call_reject))
        // The service is looked up only to log its call status; the reset itself goes through
        // processor.
        val service = RouteServiceManager.findProviderByPath(IVoipService::class.java, "/ui_custom_module/service/voip")
        LogX.infoWithTag("Voip1V1Manage", "status=" + service?.getCallStatus())
        processor?.resetCallState()
    }

    private fun onSwitchClick(v: View) {
        // Starts the call activity, then hides this prompt only when the processor is a
        // VoipUIProcessor, since displayCallRequestView is defined there.
        processor?.startCallActivity(VoipUIProcessor.typeHangUp)
        val p = processor
        if (p is VoipUIProcessor) {
            p.displayCallRequestView(false)
        }
    }

    fun bindClickListeners() {
        // Method references match View.OnClickListener, which passes the clicked View.
        binding.answerCallIcon.setOnClickListener(::onAcceptClick)
        binding.refuseCallIcon.setOnClickListener(::onRejectClick)
        binding.backgroundLayout.setOnClickListener(::onSwitchClick)
    }

    fun updateHeader() {//修改头像、昵称、设备ID
        val clientType = UserPref.getClientType()
        var headPortrait: String? = null
        // With client type 1, the avatar comes from the controlled device looked up by
        // controlledId; if the service or device is missing, headPortrait stays null and no image
        // load starts.
        if (1 == clientType) {
            val iDeviceService = RouteServiceManager.findProviderByPath(IDeviceService::class.java, "/device_module/service/deviceService")
            iDeviceService?.let {
                val controlledId = ControlConnector.getInstance().controlledId
                val findControlledDevice = it.findControlledDevice(controlledId)
                findControlledDevice?.let { deviceEntity ->
                    headPortrait = deviceEntity.headPortrait
                }
            }
        } else {
            headPortrait = ScreenProjectionConnector.getInstance().targetHead
        }
        headPortrait?.let {
            if (3 == EnumClientType.Client_ToDeskIn.getType()) {
                // Rounded corners of 10 dp with full disk caching.
                Glide.with(context)
                    .load(it)
                    .placeholder(R.drawable.icon_login_head_default)
                    .apply(RequestOptions().apply(RequestOptions.bitmapTransform(RoundedCorners(ScreenUtil.dp2px(context, 10f)))).placeholder(R.drawable.icon_login_head_default)
                        .diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(binding.avatarImage)
            } else {
                // Circular crop with a different placeholder.
                Glide.with(context)
                    .load(it)
                    .placeholder(R.drawable.ic_myprofile_head_online)
                    .apply(RequestOptions.circleCropTransform())
                    .into(binding.avatarImage)
            }
        }
        // This is the device remark for client type 1 and the projection nickname otherwise; a
        // null result leaves the text empty.
        binding.deviceNameText.text = if (1 == UserPref.getClientType()) {
            val iDeviceService = RouteServiceManager.findProviderByPath(IDeviceService::class.java, "/device_module/service/deviceService")
            val findControlledDevice = iDeviceService?.findControlledDevice(ControlConnector.getInstance().controlledId)
            findControlledDevice?.remark
        } else {
            ScreenProjectionConnector.getInstance().targetNickName
        }
        LogX.infoWithTag("CallRequestView", "voipUIProcessor=$processor,targetNickName=${ScreenProjectionConnector.getInstance().targetNickName},targetHead=${ScreenProjectionConnector.getInstance().targetHead}")
        // The device ID is only written when call info exists; otherwise the previous text
        // remains.
        processor?.getCallInfo2()?.let {
            LogX.infoWithTag("CallRequestView", "name=${it.callUserInfo?.userName},ava=${it.callUserInfo?.avatar},dev=${it.callDeviceInfo?.deviceName}")
            binding.deviceIdText.text = it.callDeviceInfo?.deviceId
        }
    }

    fun adjustLayoutWidth() {
        // Full width in portrait, otherwise a fixed 336 dp; the value is written into the existing
        // params without requestLayout, so it takes effect at the next layout pass.
        binding.backgroundLayout.layoutParams.width = if (ScreenUtil.isPortrait(context)) LinearLayout.LayoutParams.MATCH_PARENT else ScreenUtil.dp2px(context, 336f)
    }
}
