/*
 * Network DTO for one call: a status code, a duration, and optional user and device details.
 */
package com.valdeto.desktop.ui_common_module.whiteboard.bean

import com.valdeto.desktop.common_module.network.net.BaseDTO

data class CallInfo(
    var callStatus: Int,
    var callDuration: Long,
    var callUserInfo: CallUserInfo?,
    var callDeviceInfo: CallDeviceInfo?,
) : BaseDTO()
