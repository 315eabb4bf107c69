/*
 * Lets the chat list ask the top activity for the overlay permission and, once it is granted, show
 * the service's chat send view.
 */
package com.valdeto.desktop.controlled_module.service

import com.valdeto.desktop.common_module.utils.PermissionUtil
import com.valdeto.desktop.controlled_module.utils.ChatListView
import com.valdeto.todesk.module_utils.BaseAppUtil

/**
 * 在有聊天需求的情况下，显示控制端操作的聊天控件
 */
class ChatListCallback(private val service: MediaScreenService) : ChatListView.IOnChatList {
    override fun requestOverlayPermission() {
        // With no top activity the method returns without making any permission request.
        val topActivity = BaseAppUtil.getTopActivity()
        topActivity?.let {
            PermissionUtil.requestPermission(
                it, "android.permission.SYSTEM_ALERT_WINDOW", "", "", object : PermissionUtil.IOnGetPermissions {
                    override fun onGranted(isAll: Boolean) = showChatSendViewSync(service, true)

                    // Denial passes false, which leaves the view hidden. showChatSendViewSync only
                    // acts on true and never hides a view that is already shown.
                    override fun onDenied() = showChatSendViewSync(service, false)
                }
            )
        }
    }

    companion object {

        fun showChatSendViewSync(service: MediaScreenService, isShow: Boolean) {
            if (isShow) {
                // Skips the show when the service returns no chat send view.
                MediaScreenService.getChatSendView(service)?.show()
            }
        }
    }
}
