/*
 * Holds one process-wide mutable list of HitEvent objects that callers share.
 */
package com.valdeto.desktop.common_module.statsdk

object HitEventCache {
    val events: MutableList<HitEvent> = mutableListOf<HitEvent>()
}
