/*
 * A floating, vertically draggable call panel that shows VoIP call state. It subscribes to two bus
 * events while attached to a window. Duration events rewrite the call text, and status events go
 * through updateCallStatus, all on the main thread. Touch handling is split: onInterceptTouchEvent
 * records the press and takes over mostly vertical drags, then onTouchEvent moves the window by
 * the raw Y delta. The two share lastRawY, and dragging needs layoutParams to be
 * WindowManager.LayoutParams.
 */
package com.valdeto.desktop.ui_custom_module.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.valdeto.desktop.common_module.common.executors.runInMain
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.TimeUtil
import com.valdeto.desktop.controlled_module.databinding.FinishControlledFloatBinding
import com.valdeto.desktop.ui_custom_module.R
import com.valdeto.desktop.ui_kit.IVoipService
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus
import kotlin.math.abs

//悬浮窗
class ControlledFloatView protected constructor(context: Context) : ConstraintLayout(context), IBus.OnBusEventListener {

    companion object

    var onFinishClick: (() -> Unit)? = null
    var onChatSendClick: (() -> Unit)? = null

    /**
     * touchDownX/touchDownY are view-local press coordinates used only to judge drag direction;
     * lastRawY is the screen Y of the last handled event, used for move deltas.
     */
    private var touchDownX = 0f
    private var touchDownY = 0f
    private var lastRawY = 0

    private lateinit var binding: FinishControlledFloatBinding

    init {
        // Passing this as parent attaches the inflated layout to the view; it must run before any
        // binding access.
        binding = FinishControlledFloatBinding.inflate(LayoutInflater.from(context), this)
    }

    /**
     * Resolved once per instance; when no provider is found it stays null and the timer
     * register/refresh calls are skipped.
     */
    private var voipService: IVoipService? =
        RouteServiceManager.findProviderByPath(IVoipService::class.java, "/ui_custom_module/service/voip")

    override fun onAttachedToWindow() {
        // Subscribing before registerTimeCallback lets call-time events emitted right after
        // registration reach this view.
        super.onAttachedToWindow()
        // Pairs with the unsubscribe in onDetachedFromWindow.
        BusProvider.getInstance().subscribe(this, "bus_voip_phone_status", "bus_voip_call_time")
        voipService?.registerTimeCallback()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Both lifecycle hooks must stay paired, or events keep arriving for a detached view.
        voipService?.refreshTimeCallback()
        BusProvider.getInstance().unsubscribe(this)
    }

    /**
     * Events may arrive off the main thread, so each branch posts its view update through
     * runInMain.
     */
    override fun onBusEvent(event: String?, bundle: Bundle?) {
        if ("bus_voip_call_time" == event) {
            runInMain {
                // A null bundle gives 0; a Bundle returns 0 for a missing long key, so the text
                // shows a zero duration.
                val voipTime = bundle?.getLong("voipTime") ?: 0L
                binding.tvCall.text = TimeUtil.formatDuration(voipTime)
            }
        } else if ("bus_voip_phone_status" == event) {
            runInMain {
                // A missing status becomes 0 and falls to the else branch, showing the make-call
                // text.
                val staus = bundle?.getInt("voipStatus") ?: 0
                updateCallStatus(staus)
            }
        }
    }

    /**
     * The view is first reset to disabled, opaque and white-tinted, then each case changes only
     * what differs. For example, status 2 enables the button and tints it green but leaves
     * tvCall's text alone, so duration updates keep showing.
     */
    fun updateCallStatus(staus: Int) {
        runInMain {
            binding.llStartCall.isEnabled = false
            binding.llStartCall.alpha = 1f
            binding.ivCallIcon.drawable.setColorFilter(
                Color.WHITE,
                PorterDuff.Mode.SRC_ATOP
            )
            LogX.i("VoipUIInnerProcessor", "staus=${staus}")
            when (staus) {
                //等待中
                1 -> {
                    binding.tvCall.text = context?.getString(R.string.ui_custom_voice_call_make_waiting)
                }
                //接通
                2 -> {
                    binding.llStartCall.isEnabled = true
                    binding.ivCallIcon.drawable.setColorFilter(
                        ContextCompat.getColor(
                            context,
                            R.color.ff00c261
                        ),
                        PorterDuff.Mode.SRC_ATOP
                    )
                }
                else -> {
                    binding.tvCall.text = context?.getString(R.string.ui_custom_voice_call_make)
                    binding.llStartCall.alpha = 0.5f
                }
            }
        }
    }

    ///-------------------------------拦截事件-----------------------
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                // Raw screen Y is stored because the window moves under the finger, which makes
                // local coordinates unreliable for drag deltas.
                lastRawY = ev.rawY.toInt()
                touchDownX = ev.x
                touchDownY = ev.y
            }
            // Example: from a press at (0,0), a move to (4,12) gives offsetY 12 > 10 and 12 > 4,
            // so it is intercepted. The child then gets ACTION_CANCEL, and later moves go to
            // onTouchEvent.
            MotionEvent.ACTION_MOVE -> {
                val moveX = ev.x
                val moveY = ev.y
                val offsetX = abs(moveX - touchDownX)
                val offsetY = abs(moveY - touchDownY)
                //垂直移动超过一定阈值，且移动幅度大于水平方向移动幅度时，拦截事件交由onTouchEvent
                return if (offsetY > 10 && offsetY > offsetX) true else super.onInterceptTouchEvent(ev)
            }
        }
        return super.onInterceptTouchEvent(ev)
    }


    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_MOVE) {
            val currentY = event.rawY.toInt()
            // lastRawY is updated on every move, so each event shifts the window only by its own
            // step. For example, rawY 300 then 312 moves the window down by 12.
            val dy = currentY - lastRawY
            lastRawY = currentY
            (layoutParams as WindowManager.LayoutParams).y += dy
            (context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager)?.updateViewLayout(
                this,
                layoutParams
            )
            // Consuming the move stops the base class from treating the drag as a click.
            return true
        }
        return super.onTouchEvent(event)
    }
}
