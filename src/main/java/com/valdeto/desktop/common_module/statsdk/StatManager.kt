/*
 * Exposes one minute in milliseconds, which is 60000, as a shared constant.
 */
package com.valdeto.desktop.common_module.statsdk

import java.util.concurrent.TimeUnit

object StatManager {
    val oneMinuteMillis = TimeUnit.MINUTES.toMillis(1L)
}
