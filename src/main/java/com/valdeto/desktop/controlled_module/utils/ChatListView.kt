package com.valdeto.desktop.controlled_module.utils

import android.content.Context
import android.graphics.Color
import android.widget.LinearLayout
import android.widget.TextView

/**
 * 投屏被控时显示主控端发来的聊天消息（最近几条），点击后请求悬浮窗权限以打开回复输入框
 */
class ChatListView(context: Context, private val callback: IOnChatList) : LinearLayout(context) {

    interface IOnChatList {
        fun requestOverlayPermission()
    }

    init {
        orientation = VERTICAL
        setOnClickListener { callback.requestOverlayPermission() }
    }

    /**
     * Keeps the newest MAX_MESSAGES lines, dropping the oldest first.
     */
    fun addMessage(text: String) {
        if (childCount >= MAX_MESSAGES) {
            removeViewAt(0)
        }
        // light words on a dark backing, so that a message reads over the float view and any screen under it
        addView(TextView(context).apply {
            this.text = text
            setTextColor(Color.WHITE)
            setBackgroundColor(0xCC1D2129.toInt())
            val pad = (8 * resources.displayMetrics.density).toInt()
            setPadding(pad, pad / 2, pad, pad / 2)
        })
    }

    companion object {
        private const val MAX_MESSAGES = 5
    }
}
