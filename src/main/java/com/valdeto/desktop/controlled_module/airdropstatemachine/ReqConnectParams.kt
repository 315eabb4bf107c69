/*
 * Groups connect-request fields, defaulting to empty strings, zero and false.
 */
package com.valdeto.desktop.controlled_module.airdropstatemachine

data class ReqConnectParams(
    var controlId: String = "",
    var pass: String = "",
    var mode: Int = 0,
    var rtc: Boolean = false
)
