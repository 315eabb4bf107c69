/*
 * Response data holding a code and a scanned id, both non-null.
 */
package com.valdeto.desktop.myprofile_module.bean

import com.valdeto.desktop.common_module.network.net.BaseDTO

data class QrF4Res(
    var code: String = "",
    var scannedid : String = ""
) : BaseDTO()
