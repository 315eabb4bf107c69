/*
 * Fixed one-minute period, in milliseconds and seconds, used as the fallback flush interval.
 */
package com.valdeto.desktop.common_module.event_track.core.tech

import java.util.concurrent.TimeUnit

val oneMinuteMillis: Long = TimeUnit.MINUTES.toMillis(1)
val oneMinuteSeconds = TimeUnit.MILLISECONDS.toSeconds(oneMinuteMillis).toFloat()
