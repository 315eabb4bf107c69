/*
 * Response data with a code, its type, and device id and name.
 */
package com.valdeto.desktop.myprofile_module.bean

import com.valdeto.desktop.common_module.network.net.BaseDTO

data class QrCastScreenResult(
    var codetype: String? = "",
    var deviceid: String? = "",
    var code: String? = "",
    var devicename: String? = ""
): BaseDTO()
