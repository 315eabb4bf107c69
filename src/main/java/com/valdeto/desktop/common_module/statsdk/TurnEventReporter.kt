/*
 * Base reporter holding one TurnEvent, which starts empty and can be overridden.
 */
package com.valdeto.desktop.common_module.statsdk

abstract class TurnEventReporter : BaseReporter() {
    open var event: TurnEvent = TurnEvent()
}
