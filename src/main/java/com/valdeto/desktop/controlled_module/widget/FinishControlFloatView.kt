/*
 * A floating control bar for a controlled session, shown in its own window, with buttons to end
 * the session, send a chat message, open the whiteboard and start a voice call, plus a collapse
 * toggle. Construction subscribes to four event-bus topics, looks up the whiteboard and VoIP
 * services through the router, and wires the buttons. Clicks, bus events and the countdown change
 * `collapsed` or `mode`, and each change goes through updateVisibility, which also picks the
 * background from the current call status. Vertical drags are intercepted from the children and
 * move the window's y position. Detaching unsubscribes from the bus and stops the countdown.
 */
package com.valdeto.desktop.controlled_module.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.valdeto.desktop.common_module.base_activity.BaseActivity
import com.valdeto.desktop.common_module.common.EnumClientType
import com.valdeto.desktop.common_module.common.executors.runInMain
import com.valdeto.desktop.common_module.config.RemoteModuleConstant
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.TimeUtil
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.common_module.utils.runSafely
import com.valdeto.desktop.controlled_module.R
import com.valdeto.desktop.controlled_module.databinding.FinishControlledFloatBinding
import com.valdeto.desktop.ui_kit.IVoipService
import com.valdeto.desktop.ui_kit.IWhiteboardService
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus

import belvitec.android.todesk.proto.Session

class FinishControlFloatView @JvmOverloads constructor(
    context: Context
) : ConstraintLayout(context), IBus.OnBusEventListener {

    /**
     * Inflating with this as the parent attaches the layout's views directly as children of this
     * ConstraintLayout.
     */
    private val binding =
        FinishControlledFloatBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Invoked by the end button after it has toggled collapsed and stopped the countdown.
     */
    var onFinishClick: (() -> Unit)? = null
    var onChatSendClick: (() -> Unit)? = null
    /**
     * Call-status codes compared with voipService.getCallStatus() and bus values. Waiting blocks a
     * new call, and making switches to the stroked background while collapsed.
     */
    private val statusWaiting: Int = 1
    private val statusMaking: Int = 2

    /**
     * View-local coordinates of the last ACTION_DOWN, used only for the intercept decision.
     */
    private var touchDownX = 0f
    private var touchDownY = 0f
    /**
     * Screen Y position, reset on every move, so each drag step applies only the change since the
     * previous event.
     */
    private var lastTouchRawY = 0
    /**
     * True hides the end button and, in modes other than 6, 7 and 8, the feature buttons. The end
     * and expand buttons toggle it; whiteboard events and the countdown end set it.
     */
    private var collapsed: Boolean = false
    /**
     * Zero means unset. setMode keeps the first non-zero value passed to it.
     */
    private var mode: Int = 0
    private var voipService: IVoipService? = null
    private var whiteboardService: IWhiteboardService? = null
    /**
     * Kept so stopCountdown can cancel it. It is cleared only there, not when the timer finishes
     * by itself.
     */
    private var countdownTimer: CountDownTimer? = null

    init {
        BusProvider.getInstance().subscribe(
            this,
            "bus_white_board_show",
            "bus_white_board_hide",
            "bus_voip_phone_status",
            "bus_voip_call_time",
        )
        // A null result is tolerated, because every use of the service goes through a safe call.
        whiteboardService = RouteServiceManager.findProviderByPath(
            IWhiteboardService::class.java,
            "/ui_custom_module/service/whiteboard"
        )
        setBackgroundResource(R.drawable.shape_bg_finish_control_float)
        initViews()
        // Without peer chat support the button is only dimmed to half alpha; its click listener
        // still fires.
        val enableChat = RemoteModuleConstant.getInstance()
            .isControlledSupport(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_Chat.number)
        binding.llSendMessage.alpha = if (enableChat) 1.0f else 0.5f
    }

    fun initViews() {
        // VoIP support is read once and captured by the call button's lambda, so later changes are
        // not seen.
        val enableVoip = RemoteModuleConstant.getInstance()
            .isControlledSupport(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_VoIP.number)
        binding.llStartCall.alpha = if (enableVoip) 1.0f else 0.5f
        voipService = RouteServiceManager.findProviderByPath(
            IVoipService::class.java,
            "/ui_custom_module/service/voip"
        )
        binding.llSendMessage.setOnClickListener {
            handleChatSendClick(it)
        }
        binding.llEnd.setOnClickListener {
            handleCollapseClick(it)
        }
        binding.llComment.setOnClickListener {
            handleWhiteboardClick(it)
        }
        updateVisibility()
        binding.buttonExpand.setOnClickListener {
            handleHideClick(it)
        }
        binding.llStartCall.setOnClickListener {
            handleVoipClick(enableVoip, it)
        }
        // Sets the call label from the current status. With no service this falls back to 0, which
        // takes the "make call" branch.
        updateCallStatus(voipService?.getCallStatus() ?: 0)
        // The countdown starts only when this client-type value equals 3.
        val clienType = EnumClientType.Client_ToDeskIn.type
        if (clienType == 3) {
            startCountdown()
        }
    }

    private fun handleChatSendClick(view: View) {
        onChatSendClick?.invoke()
    }

    /**
     * Toggles collapsed rather than setting it, then stops the countdown before notifying the
     * listener.
     */
    private fun handleCollapseClick(view: View) {
        collapsed = !collapsed
        updateVisibility()
        stopCountdown()
        onFinishClick?.invoke()
    }

    /**
     * Opens the whiteboard on the top activity if one exists. The state update with 2 runs even
     * when none is found.
     */
    private fun handleWhiteboardClick(view: View) {
        whiteboardService?.let {
            BaseActivity.getTopActivity()?.let { topActivity ->
                it.openWhiteboard(topActivity, 2)
            }
            it.updateWhiteboardState(2)
        }
    }

    /**
     * Collapsing also hides the tips container; expanding does not bring it back.
     */
    private fun handleHideClick(view: View) {
        collapsed = !collapsed
        updateVisibility()
        if (collapsed) {
            binding.llConnectedTips.visibility = View.GONE
        }
    }

    private fun handleVoipClick(enableVoip: Boolean, view: View) {
        if (!enableVoip) {
            ToastUtil.showCenterText(context.getString(R.string.service_40001))
            return
        }
        val status = voipService?.getCallStatus()
        LogX.infoWithTag("VoipUIInnerProcessor", "当前status=$status")
        // Only the waiting status shows the "calling" toast. Any other value, including a null
        // status from a missing service, goes on to the overlay-permission check.
        if (status != null && status == statusWaiting) {
            val text = context.getString(R.string.ui_custom_voice_call_making)
            ToastUtil.showCenterText(text)
        } else {
            voipService?.checkOverlayPermission()
        }
    }

    fun updateVisibility() {
        binding.llEnd.visibility = if (collapsed) View.GONE else View.VISIBLE
        // In these modes the feature buttons stay hidden whatever collapsed is. The else branch
        // leaves llConnectedTips unchanged.
        if (mode == 6 || mode == 7 || mode == 8) {
            binding.llSendMessage.visibility = View.GONE
            binding.llComment.visibility = View.GONE
            binding.llStartCall.visibility = View.GONE
            binding.dividerMessage.visibility = View.GONE
            binding.dividerCall.visibility = View.GONE
            binding.dividerComment.visibility = View.GONE
            binding.llConnectedTips.visibility = View.GONE
        } else {
            binding.llComment.visibility = if (collapsed) View.GONE else View.VISIBLE
            binding.llStartCall.visibility = if (collapsed) View.GONE else View.VISIBLE
            binding.llSendMessage.visibility = if (collapsed) View.GONE else View.VISIBLE
            binding.dividerMessage.visibility = if (collapsed) View.GONE else View.VISIBLE
            binding.dividerCall.visibility = if (collapsed) View.GONE else View.VISIBLE
            binding.dividerComment.visibility = if (collapsed) View.GONE else View.VISIBLE
        }
        binding.ivArrow.rotation = if (collapsed) 180f else 0f
        val status = voipService?.getCallStatus() ?: 0
        // For example, collapsed with status 2 uses the stroked background; expanded with any
        // status uses the plain one.
        binding.root.background = if (collapsed && status == statusMaking) {
            ContextCompat.getDrawable(context, R.drawable.shape_bg_controlled_float_stroke)
        } else {
            ContextCompat.getDrawable(context, R.drawable.shape_bg_controlled_float)
        }
    }

    override fun onBusEvent(event: String?, bundle: Bundle?) {
        // Each branch wraps its view updates in runInMain.
        when (event) {
            "bus_voip_call_time" -> runInMain {
                // A missing bundle makes both time and status fall back to 0.
                val time = bundle?.getLong("voipTime") ?: 0L
                binding.tvCall.text = TimeUtil.formatDuration(time)
            }

            "bus_voip_phone_status" -> runInMain {
                val status = bundle?.getInt("voipStatus") ?: 0
                updateCallStatus(status)
            }

            "bus_white_board_show" -> {
                runInMain {
                    collapsed = true
                    updateVisibility()
                }
            }

            "bus_white_board_hide" -> {
                runInMain {
                    collapsed = false
                    updateVisibility()
                }
            }
        }
    }

    /**
     * The time callback is registered while attached, and refreshTimeCallback is called on detach.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        voipService?.registerTimeCallback()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        voipService?.refreshTimeCallback()
        BusProvider.getInstance().unsubscribe(this)
        stopCountdown()
    }

    /**
     * The `when` only records touch-down positions and checks moves; every other event goes to the
     * superclass.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                lastTouchRawY = ev.rawY.toInt()
                touchDownX = ev.x
                touchDownY = ev.y
            }

            MotionEvent.ACTION_MOVE -> {
                val dx = kotlin.math.abs(ev.x - touchDownX)
                val dy = kotlin.math.abs(ev.y - touchDownY)
                // The drag is taken from the children once vertical travel exceeds 10 px and beats
                // horizontal travel. For example, dx 4 and dy 12 intercepts; dx 15 and dy 12 does
                // not.
                if (dy > 10 && dy > dx) {
                    // 垂直滑动，拦截
                    return true
                }
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            // Claiming ACTION_DOWN makes the later move events arrive here when the touch starts
            // outside a clickable child.
            MotionEvent.ACTION_DOWN -> return true

            MotionEvent.ACTION_MOVE -> {
                val y = event.rawY.toInt()
                // For example, rawY going from 500 to 520 gives dy 20, so the window moves down 20
                // px.
                val dy = y - lastTouchRawY
                lastTouchRawY = y
                // Requires the view to have been added through WindowManager with
                // WindowManager.LayoutParams; otherwise this cast throws.
                val params = layoutParams as WindowManager.LayoutParams
                params.y += dy
                (context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager)?.updateViewLayout(
                    this,
                    layoutParams
                )
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * After the first non-zero value, the stored mode keeps being reapplied, so later calls only
     * repeat its effect.
     */
    fun setMode(mode: Int) {
        if (this.mode == 0) {
            this.mode = mode
        }
        when (this.mode) {
            6, 7 -> {
                binding.llSendMessage.visibility = View.GONE
                binding.llComment.visibility = View.GONE
                binding.llStartCall.visibility = View.GONE
                binding.dividerMessage.visibility = View.GONE
                binding.dividerCall.visibility = View.GONE
                binding.dividerComment.visibility = View.GONE
            }

            // Mode 8 hides the whole root; modes 6 and 7 hide only the feature buttons and
            // dividers.
            8 -> {
                binding.root.visibility = View.GONE
            }
        }
    }

    /**
     * Runs three seconds with one-second ticks. The icon and the tip text are chosen by the proxy
     * flag each time.
     */
    fun startCountdown() {
        binding.tvConnectedTips.visibility = View.VISIBLE
        val ivRes = if (UserPref.isUsingProxy()) {
            R.drawable.ic_being_watched
        } else {
            R.drawable.ic_being_controlled
        }
        binding.ivConnectType.setImageResource(ivRes)
        countdownTimer = object : CountDownTimer(3_000, 1_000) {
            override fun onTick(millisUntilFinished: Long) {
                var text = if (UserPref.isUsingProxy()) {
                    context.getString(R.string.connect_watch_mode_tips)
                } else {
                    context.getString(R.string.connect_controlled_mode_tips)
                }
                // For example, 1500 ms left gives 1 and appends two dots. Values outside 0 to 2
                // add no dots.
                when (val seconds = millisUntilFinished / 1000) {
                    2L -> text += "."
                    1L -> text += ".."
                    0L -> text += "..."
                }
                binding.tvConnectedTips.text = text
            }

            override fun onFinish() {
                // Collapses only if still expanded, so it does not undo a collapse the user
                // already made.
                if (!collapsed) {
                    collapsed = true
                    updateVisibility()
                    binding.llConnectedTips.visibility = View.GONE
                }
            }
        }.start()
    }

    fun stopCountdown() {
        // Tips are hidden only when a timer was still held; a second call does nothing.
        runSafely {
            countdownTimer?.let {
                it.cancel()
                countdownTimer = null
                binding.llConnectedTips.visibility = View.GONE
            }
        }
    }

    fun updateCallStatus(status: Int) {
        runInMain {
            LogX.infoWithTag("VoipUIInnerProcessor", "staus=$status")
            // Text color and icon alpha are reset on every status update before the branch runs.
            binding.tvCall.setTextColor(Color.WHITE)
            binding.ivCallIcon.alpha = 1.0f
            when (status) {
                statusWaiting -> {
                    binding.tvCall.text =
                        context?.getString(R.string.ui_custom_voice_call_make_waiting)
                }

                // The making status leaves the label as it is; call-time bus events then write the
                // duration into it.
                statusMaking -> {
                }

                else -> {
                    // Any status other than 1 or 2 tints the icon white and shows the "make call"
                    // text.
                    binding.ivCallIcon.drawable.setColorFilter(
                        Color.WHITE,
                        PorterDuff.Mode.SRC_ATOP
                    )
                    binding.tvCall.text = context?.getString(R.string.ui_custom_voice_call_make)
                }
            }
        }
    }

    companion object
}
