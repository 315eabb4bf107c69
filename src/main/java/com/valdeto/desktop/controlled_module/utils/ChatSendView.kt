/*
 * A bottom-anchored chat input dialog that publishes typed text on the event bus and shows a VoIP
 * call button. The init block sets up the window and all listeners. show() subscribes to the
 * call-status and keyboard-status bus events, and dismiss() unsubscribes from them. Between those
 * calls, bus events and clicks update the call icon tint, can close the dialog, or hand off to the
 * VoIP service looked up at init.
 */
package com.valdeto.desktop.controlled_module.utils

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import com.valdeto.desktop.common_module.base_view.EmojiInputFilter
import com.valdeto.desktop.common_module.common.executors.runInMain
import com.valdeto.desktop.common_module.config.Constant
import com.valdeto.desktop.common_module.config.RemoteModuleConstant
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.utils.KeyboardUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.controlled_module.R
import com.valdeto.desktop.controlled_module.databinding.ChatSendViewItemBinding
import com.valdeto.desktop.ui_kit.IVoipService
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus
import belvitec.android.todesk.proto.Session

class ChatSendView(context: Context) : Dialog(context, R.style.ChatInputDialog),
    IBus.OnBusEventListener {

    /**
     * The binding is inflated before the init block runs, so setContentView and initViews can use
     * binding.root and its views.
     */
    private val binding = ChatSendViewItemBinding.inflate(layoutInflater)
    private val maxLength = 500

    /**
     * This stays null if the router finds no provider at the path, and every later use of it is
     * null-safe.
     */
    private var voipService: IVoipService? = null
    /**
     * These call status codes are compared with voipService.getCallStatus() and with the
     * "voipStatus" bus value.
     */
    private val statusCalling = 1
    private val statusConnected = 2

    /**
     * Only the nullable field below is cleared; updateCallStatus reads the dialog's own
     * getContext() and is not affected.
     */
    fun clearContext() {
        this.context = null
    }

    private var context: Context? = null
    private var inputMethodManager: InputMethodManager? = null

    init {
        this.context = context
        setContentView(binding.root)
        val window = window
        if (window != null) {
            // 客户端类型为 2 时以悬浮窗类型显示
            if (2 == UserPref.getClientType()) {
                // TYPE_APPLICATION_OVERLAY exists only from Android O (API 26), so older versions
                // fall back to TYPE_SYSTEM_ALERT.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
                } else {
                    window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT)
                }
            }
            // ADJUST_PAN keeps the window size and pans it so the focused input stays visible
            // above the soft keyboard. Bottom gravity with MATCH_PARENT width makes the dialog a
            // full-width bar at the screen bottom.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
            window.setGravity(Gravity.BOTTOM)
            val params = window.attributes
            params?.width = WindowManager.LayoutParams.MATCH_PARENT
            params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        }
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        // The safe cast gives null if the service is not an InputMethodManager, and every
        // hideSoftInputFromWindow call below is null-safe.
        inputMethodManager =
            this.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        initViews()
    }

    override fun show() {
        super.show()
        // Subscribing here and unsubscribing in dismiss() means bus events reach this dialog only
        // while it is showing.
        runInMain {
            UserPref.setPairing(true)
            LogX.i("cstest", "===============sendshow")
            BusProvider.getInstance().subscribe(
                this@ChatSendView,
                *arrayOf(
                    "bus_voip_phone_status",
                    "bus_keyboard_status"
                )
            )
            KeyboardUtil.showKeyboard(context, binding.inputField)
            // VoIP support is read again on each show, so the icon and alpha follow the peer's
            // current handshake flags, not only those seen in initViews.
            val support = RemoteModuleConstant.getInstance().isControlledSupport(
                Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_VoIP.number
            )
            binding.callLayout.alpha = if (support) 1f else 0.6f
            binding.callIcon.setImageResource(if (support) R.drawable.voip_default else R.drawable.voip_limit)
            // When no voip service is found, the status counts as 0, which matches neither calling
            // nor connected, so the icon tint is cleared.
            updateCallStatus(voipService?.getCallStatus() ?: 0)
        }
    }

    /**
     * This is set only after a keyboard-shown event arrives. A later hidden event then closes the
     * dialog.
     */
    private var keyboardVisible = false
    override fun dismiss() {
        UserPref.setPairing(false)
        // Unsubscribing first stops later bus events from calling dismiss() or changing the icon
        // on a closed dialog.
        BusProvider.getInstance().unsubscribe(this)
        KeyboardUtil.hideKeyboardForView(binding.inputField)
        keyboardVisible = false
        super.dismiss()
    }

    private fun initViews() {

        voipService = RouteServiceManager.findProviderByPath(
            IVoipService::class.java,
            "/ui_custom_module/service/voip"
        )
        // 设置发送按钮点击事件
        binding.sendButton.setOnClickListener {
            // 获取输入框文本并处理发送逻辑
            val text = binding.inputField.text.toString()
            //去掉前后的空格
            sendMessage(text.trim { it <= ' ' })
        }

        // This replaces any filters set by the layout with one EmojiInputFilter that is given
        // maxLength (500).
        binding.inputField.filters = arrayOf(
            EmojiInputFilter(maxLength)
        )

        // Returning true for the two handled actions consumes them. For the unspecified action,
        // both the key-down and key-up events are consumed, but only ACTION_UP sends, so one Enter
        // press sends once.
        binding.inputField.setOnEditorActionListener { v, actionId, event ->
            when (actionId) {
                EditorInfo.IME_ACTION_UNSPECIFIED -> {
                    // 处理回车键
                    if (event != null && event.action == KeyEvent.ACTION_UP) {
                        sendMessage(binding.inputField.text.toString())
                    }
                    true
                }

                // The send action trims characters up to ' ' first. For example, "  hi  " is sent
                // as "hi", and "   " becomes empty and gets the not-empty toast.
                EditorInfo.IME_ACTION_SEND -> {
                    // 处理软键盘上的发送按钮
                    sendMessage(binding.inputField.text.toString().trim { it <= ' ' })
                    true
                }

                else -> false
            }
        }


        // The listener is attached to containerLayout, so it receives that view and dismisses
        // unless that view's id is ll_input_view.
        binding.containerLayout.setOnClickListener {
            if (it.id != R.id.ll_input_view) {
                dismiss()
            }
        }

        binding.inputLayout.setOnClickListener {
            inputMethodManager?.hideSoftInputFromWindow(binding.inputField.windowToken, 0)
            dismiss()
        }

        binding.callIcon.setImageResource(R.drawable.voip_default)
        val support = RemoteModuleConstant.getInstance().isControlledSupport(
            Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_VoIP.number
        )
        if (!support) {
            binding.callIcon.setImageResource(R.drawable.voip_limit)
        }
        binding.callLayout.alpha = if (support) 1f else 0.6f
        // The dialog is dismissed before any check, so it closes even when VoIP is unsupported or
        // a call is in progress.
        binding.callLayout.setOnClickListener {
            inputMethodManager?.hideSoftInputFromWindow(binding.inputField.windowToken, 0)
            dismiss()
            // Support is checked again at click time, because the flag may differ from the one
            // read when the icon was drawn.
            val support = RemoteModuleConstant.getInstance().isControlledSupport(
                Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_VoIP.number
            )

            if (!support) {
                ToastUtil.showCenterText(
                    context?.getString(R.string.service_40001)
                )
                return@setOnClickListener
            }
            // If voipService is null, the comparison is false and the null-safe
            // checkOverlayPermission call does nothing.
            if (voipService?.getCallStatus() == statusCalling) {
                ToastUtil.showCenterText(
                    context?.getString(R.string.ui_custom_voice_call_making)
                )
            } else {
                voipService?.checkOverlayPermission()
            }
        }
    }

    companion object {

        // 定义Companion对象
        val TAG = ChatSendView::class.java.name // 定义日志标签

    }

    // 实现IBus.OnBusEventListener接口的onBusEvent方法
    override fun onBusEvent(eventName: String?, bundle: Bundle?) {
        // 处理总线事件
        when (eventName) {
            "bus_voip_phone_status" -> runInMain {
                // A missing bundle gives 0, which updateCallStatus treats as neither calling nor connected.
                val statusInt = bundle?.getInt("voipStatus") ?: 0
                updateCallStatus(statusInt)
            }

            "bus_keyboard_status" -> runInMain {
                // A missing bundle or a false flag counts as hidden. For example, a hidden event
                // with keyboardVisible false is ignored, while shown followed by hidden dismisses
                // the dialog.
                if (bundle != null && bundle.getBoolean("KEYBOARD_STATUS", false)) {
                    keyboardVisible = true
                } else {
                    if (keyboardVisible) {
                        dismiss()
                        keyboardVisible = false
                    }
                }
            }
        }
    }

    private fun sendMessage(content: String?) {
        // isEmpty is true for both null and "". Only non-empty text is sent on "bus_get_chat_msg"
        // under Constant.chatMsgKey.
        if (!TextUtils.isEmpty(content)) {
            // 发送消息的逻辑
            val data = Bundle()
            data.putString(Constant.chatMsgKey, content)
            BusProvider.getInstance().send("bus_get_chat_msg", data)
            // 清空输入框
            binding.inputField.setText("")
        } else {
            ToastUtil.showCenterToastDefault(context?.getString(R.string.input_not_empty))
        }
        // 清空输入框
        binding.inputField.setText("")
    }

    /**
     * This is public and posts its work to the main thread, so bus callbacks and show() can call
     * it from any thread.
     */
    fun updateCallStatus(status: Int) {
        runInMain {
            LogX.i("VoipUIInnerProcessor", "staus=${status}")
            // Status 1 tints the icon gray, status 2 tints it with the ff00c261 color, and any
            // other value, such as 0 when no status is known, removes the tint.
            if (status == statusCalling) {
                // The color filter tints the drawable directly; any other status removes it.
                binding.callIcon.drawable.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP)
            } else if (status == statusConnected) {
                binding.callIcon.drawable.setColorFilter(
                    ContextCompat.getColor(
                        getContext(),
                        R.color.ff00c261
                    ), PorterDuff.Mode.SRC_ATOP
                )
            } else {
                binding.callIcon.drawable.clearColorFilter()
            }
        }
    }

}
