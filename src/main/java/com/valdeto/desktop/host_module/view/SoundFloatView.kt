/*
 * Shows who is speaking in a voice session as a round avatar plus a mic icon whose drawable level
 * bounces with the audio volume. Creation subscribes to the event bus and resets to the local
 * user. Each "bus_voip_audio_change" event is handled on the main thread: it updates the avatar
 * and the level for the current side, or switches sides only when the new volume beats the last
 * one shown. Calling release cancels the animation, clears the context and unsubscribes, after
 * which events are ignored.
 */
package com.valdeto.desktop.host_module.view

import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.animation.BounceInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.valdeto.desktop.common_module.common.executors.runInMain
import com.valdeto.desktop.common_module.config.Constant
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.connector.ControlConnector
import com.valdeto.desktop.common_module.core.connector.ScreenProjectionConnector
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.router.service.IDeviceService
import com.valdeto.desktop.host_module.R
import com.valdeto.desktop.host_module.databinding.RemoteSoundViewItemBinding
import com.valdeto.desktop.ui_kit.IVoipService
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus

/**
 * 接受端声音音量
 */
class SoundFloatView constructor(context: Context) : ConstraintLayout(context), IBus.OnBusEventListener {
    private val binding: RemoteSoundViewItemBinding =
        RemoteSoundViewItemBinding.inflate(
            LayoutInflater.from(context),
            this, true
        )
    /**
     * Kept nullable so release can drop it; every event handler and drawable load checks it first.
     */
    private var context: Context? = context
    private var animator: ValueAnimator? = null
    /**
     * Last nonzero volume shown, used as the bar the other side must exceed to take over the
     * avatar.
     */
    private var level: Int = 0
    /**
     * Divisor of the volume mapping in showLevel; inputs above it map past peakLevel.
     */
    private val maxLevel: Int = 32767
    /**
     * The drawable level range is baseLevel to peakLevel, so any nonzero volume shows at least
     * 4000.
     */
    private val baseLevel: Int = 4000
    private val peakLevel: Int = 10000

    /**标识上一次播报的音量是否是本地*/
    private var local = true

    init {
        BusProvider.getInstance().subscribe(this, "bus_voip_audio_change")
        reset()
    }

    /**重置状态*/
    fun reset() {
        local = true
        level = 0
        updateAvatar(true)
    }

    fun release() {
        context = null
        animator?.cancel()
        BusProvider.getInstance().unsubscribe(this)
    }

    /**
     * A null bundle counts as local with volume 0, but a bundle missing "isLocal" reads as remote,
     * because Bundle.getBoolean defaults to false.
     */
    override fun onBusEvent(event: String?, bundle: Bundle?) {
        when (event) {
            "bus_voip_audio_change" -> {
                runInMain {
                    if (context == null) return@runInMain
                    val isLocal = bundle?.getBoolean("isLocal") ?: true
                    val audioLevel = bundle?.getInt("audioLevel") ?: 0
                    // Remote silence only clears the threshold and leaves the avatar and icon
                    // unchanged, so any later nonzero volume from either side can take over.
                    if (!isLocal && audioLevel == 0) {
                        level = 0
                        return@runInMain
                    }
                    // For example, with local shown at level 5000, remote 3000 is ignored and
                    // remote 6000 switches to the remote avatar.
                    if (isLocal == local) {
                        updateAvatar(isLocal)
                        showLevel(audioLevel)
                    } else if (audioLevel > level) {
                        //上一次播报的语音音量不是此次同个方，故需要判定音量需大于某个阈值，不能轻易更换头像
                        updateAvatar(isLocal)
                        showLevel(audioLevel)
                    }
                }
            }
        }
    }

    fun showLevel(level: Int) {
        // Zero returns before this.level is stored, so the previous level remains the threshold.
        if (level == 0) {
            binding.ivMic.setImageDrawable(
                context?.let {
                    ContextCompat.getDrawable(
                        it,
                        R.drawable.icon_mic_off
                    )
                }
            )
            return
        } else {
            binding.ivMic.setImageDrawable(
                context?.let {
                    ContextCompat.getDrawable(
                        it,
                        R.drawable.layer_recording_animation
                    )
                }
            )
        }
        //将level映射到baseLevel-peakLevel范围内
        val targetLevel = baseLevel + (peakLevel - baseLevel) * level / maxLevel
        // Cancelling first stops an older animation from still writing the drawable level.
        animator?.cancel()
        animator = ValueAnimator.ofInt(binding.ivMic.drawable.level, targetLevel)
        animator?.duration = 2000
        animator?.interpolator = BounceInterpolator()
        animator?.addUpdateListener { animator ->
            binding.ivMic.drawable.level = animator?.animatedValue as Int
        }
        animator?.start()
        // Stored for the speaker-switch comparison in onBusEvent.
        this.level = level
    }

    /**
     * Sets local before loading, so later events compare against the side shown here.
     */
    fun updateAvatar(isLocal: Boolean) {
        local = isLocal
        val headUrl = if (isLocal) {
            val head = UserPref.getHeadImg()
            // The scheme check ignores case. Any other value is treated as a relative path under
            // Constant.imageBaseUrl.
            if (!head.startsWith("http://", true) && !head.startsWith(
                    "https://",
                    true
                )
            ) {
                Constant.imageBaseUrl + head
            } else {
                head
            }.apply {
                context?.let {
                    Glide.with(it).load(this)
                        .placeholder(R.drawable.icon_login_head_default)
                        .apply(RequestOptions.circleCropTransform()).into(binding.ivSpeakHead)
                }
            }
            val voipService =
                RouteServiceManager.findProviderByPath(
                    IVoipService::class.java,
                    "/ui_custom_module/service/voip"
                )
            if (voipService != null) {
                // The mic icon reflects whether the voip processor is idle and is posted to the
                // main thread.
                runInMain {
                    binding.ivMic.setImageDrawable(
                        if (voipService.isProcessorIdle()) {
                            context?.let {
                                ContextCompat.getDrawable(
                                    it,
                                    R.drawable.layer_recording_animation
                                )
                            }
                        } else {
                            context?.let { ContextCompat.getDrawable(it, R.drawable.icon_mic_off) }
                        }
                    )
                }
            }
            return
        } else {
            // Client type 1 looks up the head portrait of the device with the controlled id. Other
            // types use the screen projection target's head.
            if (UserPref.getClientType() == 1) {
                val deviceService =
                    RouteServiceManager.findProviderByPath(
                        IDeviceService::class.java,
                        "/device_module/service/deviceService"
                    )
                if (deviceService != null) {
                    val deviceId = ControlConnector.getInstance().controlledId
                    deviceService.findControlledDevice(deviceId)?.headPortrait
                } else {
                    null
                }
            } else {
                ScreenProjectionConnector.getInstance().targetHead
            }
        }
        // A null URL leaves the previous avatar in place.
        if (headUrl != null) {
            context?.let {
                Glide.with(it).load(headUrl)
                    .placeholder(R.drawable.icon_login_head_default)
                    .apply(RequestOptions.circleCropTransform()).into(binding.ivSpeakHead)
            }
        }
    }

}
