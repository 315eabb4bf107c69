/*
 * Holds one nullable version string per platform, as a BaseDTO subclass.
 */
package com.valdeto.desktop.common_module.setting.updatever

import com.valdeto.desktop.common_module.network.net.BaseDTO

/**
 * Omitted arguments take defaults: Windows and Mac get "4.5.0", the others start empty.
 */
data class UpdateHostVersion(
    var Linux: String? = "",
    var Windows: String? = "4.5.0",
    var Ios: String? = "",
    var Mac: String? = "4.5.0",
    var Android: String? = ""
) : BaseDTO()
