package com.valdeto.desktop.common_module.event_track.core.tech

import android.annotation.SuppressLint
import com.valdeto.desktop.common_module.event_track.strategy.StrategyType

@SuppressLint("StaticFieldLeak")
object TechReporterBase : AbstractTechReportBase() {

    /**
     * Reports from this reporter are sent by the timer strategy.
     */
    override fun getStrategyType(): StrategyType {
        return StrategyType.TimerStrategy
    }
}
