/*
 * One process-wide, mutable in-memory list of TurnEvent objects.
 */
package com.valdeto.desktop.common_module.statsdk

object TurnEventCache {
    val events = mutableListOf<TurnEvent>()
}
