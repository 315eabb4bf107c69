/*
 * Holds a pair of ids, both defaulting to empty strings.
 */
package com.valdeto.desktop.controlled_module.airdropstatemachine

data class CommonParams(
    var myId: String = "",
    var destId: String = ""
) {
}
