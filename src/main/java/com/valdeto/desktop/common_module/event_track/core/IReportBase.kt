/*
 * Contract for reporters: each names its strategy type and sends through report.
 */
package com.valdeto.desktop.common_module.event_track.core

import com.valdeto.desktop.common_module.event_track.strategy.StrategyType

interface IReportBase {
    val strategyType: StrategyType
    fun report()
}
