/*
 * Lists the upload strategies that IReportStrategy.Factory turns into singletons.
 */
package com.valdeto.desktop.common_module.event_track.strategy

//上传事件策略
 enum class StrategyType {
    ImmediatelyStrategy,
    TimerStrategy,
    AccumulateStrategy,
    CacheStrategy
}
