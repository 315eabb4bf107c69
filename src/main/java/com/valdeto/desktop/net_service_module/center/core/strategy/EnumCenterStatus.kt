/*
 * Single-bit flags that CenterServerManager combines into one Int state with or, and, and inv.
 */
package com.valdeto.desktop.net_service_module.center.core.strategy

enum class EnumCenterStatus(val type: Int) {
    FOREGROUND_STATE(0x00000001),  // 前台，默认
    BACKGROUND_STATE(0x00000002),  // 后台
    CONTROL_STATE(0x00000004),  // 控制
    SCREEN_CONTROL_SATE(0x00000008),  // 屏幕共享
    IDLE_STATE(0x00000010)  // 闲置
}
