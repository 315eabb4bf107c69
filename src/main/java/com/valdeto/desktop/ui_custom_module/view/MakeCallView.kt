/*
 * A panel for an outgoing call that shows the target's avatar and nickname and routes taps to the
 * shared VoipUIInnerProcessor. Content comes from the controlled device's record when the client
 * type is 1, and from ScreenProjectionConnector otherwise. A tap on the background opens the call
 * activity with the incoming type and hides this panel, and a tap on the cancel icon cancels the
 * call. updateLayoutWidth sizes the background for portrait or landscape.
 */
package com.valdeto.desktop.ui_custom_module.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import com.valdeto.desktop.common_module.utils.ScreenUtil
import com.valdeto.desktop.ui_custom_module.InnerProcessorManager
import com.valdeto.desktop.ui_custom_module.R
import com.valdeto.desktop.ui_custom_module.databinding.LayoutMakeCallBinding
import com.valdeto.desktop.ui_custom_module.innerProcessor.VoipUIInnerProcessor
import com.valdeto.desktop.ui_custom_module.processor.VoipUIProcessor

class MakeCallView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    private val binding = LayoutMakeCallBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Taken once at construction; if null, both click handlers do nothing.
     */
    private var innerProcessor: VoipUIInnerProcessor? = InnerProcessorManager.instance.voipProcessor

    init {
        // Runs after binding and innerProcessor are initialized, because property initializers
        // above it run first in declaration order.
        updateContent()
        bindListeners()
    }

    fun bindListeners() {
        binding.backgroundLayout.setOnClickListener {
            onHangupClick(it)
        }
        //取消拨号
        binding.cancelCallIcon.setOnClickListener {
            onDialClick(it)
        }
    }

    private fun onDialClick(v: View?) {
        innerProcessor?.cancelCall()
    }

    private fun onHangupClick(v: View?) {
        innerProcessor?.startCallActivity(VoipUIProcessor.typeIncoming)
        // The call activity is started before the panel is hidden.
        innerProcessor?.displayMakeCallView(false)
    }

    fun updateContent() {
        //头像
        var headPortrait: String? = null
        // For client type 1 the avatar comes from the controlled device. If the device service or
        // the device is missing, headPortrait stays null and no load is started, so avatarImage
        // keeps whatever it already shows.
        if (1 == UserPref.getClientType()) {
            val deviceService = RouteServiceManager.findProviderByPath(IDeviceService::class.java, "/device_module/service/deviceService")
            deviceService?.let {
                val controlledId = ControlConnector.getInstance().getControlledId()
                val controlledDevice = it.findControlledDevice(controlledId)
                headPortrait = controlledDevice?.getHeadPortrait()
            }
        } else {
            headPortrait = ScreenProjectionConnector.getInstance().getTargetHead()
        }

        headPortrait?.apply {
            // When the type of Client_ToDeskIn is 3, the avatar gets 10dp rounded corners with
            // disk caching off; otherwise it is circle-cropped with a different placeholder.
            if (3 == EnumClientType.Client_ToDeskIn.getType()) {
                Glide.with(context).load(this)
                    .placeholder(R.drawable.icon_login_head_default)
                    .apply(
                        RequestOptions().apply(RequestOptions.bitmapTransform(RoundedCorners(ScreenUtil.dip2px(context, 10f))))
                            .placeholder(R.drawable.icon_login_head_default)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                    )
                    .into(binding.avatarImage)
            } else {
                Glide.with(context).load(this)
                    .placeholder(R.drawable.ic_myprofile_head_online)
                    .apply(RequestOptions.circleCropTransform())
                    .into(binding.avatarImage)
            }
        }

        var nickname: String? = null
        //昵称
        if (1 == UserPref.getClientType()) {
            // The same device lookup is repeated, so the remark is read from the device for the
            // current controlled id.
            val deviceService = RouteServiceManager.findProviderByPath(IDeviceService::class.java, "/device_module/service/deviceService")
            deviceService?.let {
                val controlledId = ControlConnector.getInstance().getControlledId()
                val controlledDevice = it.findControlledDevice(controlledId)
                nickname = controlledDevice?.getRemark()
            }
        } else {
            nickname = ScreenProjectionConnector.getInstance().getTargetNickName()
        }
        // A null nickname clears the tips text.
        binding.tipsText.text = nickname
    }

    /**
     * 视图宽度
     */
    fun updateLayoutWidth() {
        val layoutParams = binding.backgroundLayout.layoutParams
        // This mutates the existing params object: MATCH_PARENT in portrait, otherwise 336dp
        // converted to pixels by ScreenUtil.dip2px.
        layoutParams.width = if (ScreenUtil.isPortrait(context)) {
            ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            ScreenUtil.dip2px(context, 336f).toInt()
        }
    }

}
