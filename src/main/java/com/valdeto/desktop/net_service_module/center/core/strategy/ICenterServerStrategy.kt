/*
 * Contract shared by the four center strategies: trickHeartBreak sends a heartbeat or sets a break
 * level, and trickTryConnect reconnects. Factory.create returns each type's synchronized
 * singleton, so repeated calls give the same object.
 */
package com.valdeto.desktop.net_service_module.center.core.strategy

interface ICenterServerStrategy {
    fun trickHeartBreak()
    fun trickTryConnect()

    companion object Factory {
        fun create(type: CenterStrategyType): ICenterServerStrategy {
            return when (type) {
                CenterStrategyType.ForegroundStrategy -> CenterServerForegroundStrategy.getInstance()
                CenterStrategyType.BackgroundStrategy -> CenterBackGroundStrategy.getInstance()
                CenterStrategyType.ControlStrategy -> CenterControlStrategy.getInstance()
                CenterStrategyType.ScreenControlStrategy -> CenterScreenControlStrategy.getInstance()
            }
        }
    }
}
