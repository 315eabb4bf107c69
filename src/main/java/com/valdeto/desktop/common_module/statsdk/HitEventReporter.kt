/*
 * Extends BaseReporter with one mutable HitEvent that starts with default values.
 */
package com.valdeto.desktop.common_module.statsdk

/**
 * 事件打点上报
 */
abstract class HitEventReporter : BaseReporter() {
    var event = HitEvent()

}
