/*
 * Network DTO holding a called device's id and name; both may be null.
 */
package com.valdeto.desktop.ui_common_module.whiteboard.bean

import com.valdeto.desktop.common_module.network.net.BaseDTO

data class CallDeviceInfo(
    var deviceId: String?,
    var deviceName: String?,
) : BaseDTO()
