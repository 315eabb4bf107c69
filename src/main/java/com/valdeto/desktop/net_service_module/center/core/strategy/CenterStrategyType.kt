/*
 * Keys for ICenterServerStrategy.create; each one maps to one singleton strategy class.
 */
package com.valdeto.desktop.net_service_module.center.core.strategy

enum class CenterStrategyType {
    ForegroundStrategy,
    BackgroundStrategy,
    ControlStrategy,
    ScreenControlStrategy
}
