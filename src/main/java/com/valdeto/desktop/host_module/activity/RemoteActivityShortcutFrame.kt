/*
 * Enables the shortcut with id 2011 if one is found, then always sends toolbar click 2011.
 */
package com.valdeto.desktop.host_module.activity

/**
 * 将快捷键 2011 标记为可用并发送该事件。
 */
internal fun RemoteActivity.updateFrameShortcut() {
    val shortcutModel = findShortcut(
        2011
    )
    shortcutModel?.isEnabled = true
    sendToolbarClick(2011)
}
