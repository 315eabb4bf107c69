/*
 * Declares EventCache, an empty singleton object with no state.
 */
package com.valdeto.desktop.common_module.event_track

object EventCache
