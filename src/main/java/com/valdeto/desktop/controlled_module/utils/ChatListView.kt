package com.valdeto.desktop.controlled_module.utils

import android.content.Context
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
        addView(TextView(context).apply { this.text = text })
    }

    companion object {
        private const val MAX_MESSAGES = 5
    }
}
