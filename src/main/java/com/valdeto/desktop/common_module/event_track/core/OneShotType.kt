/*
 * Repeat-check modes: none, once per process, once per day.
 */
package com.valdeto.desktop.common_module.event_track.core

enum class OneShotType {
    DEFAULT, APP_LIFECYCLE, ONE_DAY
}
