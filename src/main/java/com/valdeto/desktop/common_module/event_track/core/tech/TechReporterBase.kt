package com.valdeto.desktop.common_module.event_track.core.tech

import android.annotation.SuppressLint
import com.valdeto.desktop.common_module.event_track.strategy.StrategyType

@SuppressLint("StaticFieldLeak")
object TechReporterBase : AbstractTechReportBase() {

    /**
     * Reports from this reporter are sent by the timer strategy.
     */
    override val strategyType: StrategyType get() {
        return StrategyType.TimerStrategy
    }

    /**
     * The reporter itself, for callers that reach it as instance, getInstance() or reporter.
     */
    @JvmField
    val instance = this

    @JvmStatic
    fun getInstance() = this

    @JvmField
    val reporter: TechReporterBase = this
}
