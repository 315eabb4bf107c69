/*
 * Pairs a type byte with an untyped result payload for callers.
 */
package com.valdeto.desktop.myprofile_module.bean

import com.valdeto.desktop.common_module.network.net.BaseDTO

data class UpdateBean(val type: Byte, val result: Any):BaseDTO() {
}
