/*
 * Holds one turn event's fields as strings, each empty by default, and is Serializable.
 */
package com.valdeto.desktop.common_module.statsdk

import java.io.Serializable

data class TurnEvent(
    var clientType: String = "",
    var eventType: String = "",
    var timePoint: String = "",
    var connectId: String = "",
    var action: String = "",
    var turnData: String = ""
) : Serializable {
    /**
     * Single-quotes each value so that empty fields still show in the output.
     */
    override fun toString(): String {
        return "TurnEvent(clientType='$clientType', eventType='$eventType', timePoint='$timePoint', connectId='$connectId', action='$action', turnData='$turnData')"
    }
}
