/*
 * Bundles connect type, both ids, askResult and sessionKey, with zero or empty-string defaults.
 */
package com.valdeto.desktop.controlled_module.airdropstatemachine

data class SendF0Params(
    var  connectType: Int = 0,
    var  myId: String = "",
    var  destId: String = "",
    var  askResult: Int = 0,
    var  sessionKey: String = "",
) {

}
