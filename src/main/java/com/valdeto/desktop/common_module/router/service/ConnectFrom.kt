/*
 * Enum tagging where a file-transfer connection started, with from holding a mutable string label.
 */
package com.valdeto.desktop.common_module.router.service

enum class ConnectFrom(var from: String) {
    CONNECT_FROM_NONE("NONE"), // 无指定来源
    CONNECT_FROM_CONNECT("CONNECT_PAGE"), // 从连接主界面的“文件传输”
    CONNECT_FROM_DEVICE_DETAIL("DEVICE_DETAIL"),// 从设备详情
    CONNECT_FROM_SHARE_FILE("SHARE_FILE") // 通过外部分享唤起
}
