/*
 * Base for reporters whose events go through the cache strategy; each instance registers itself
 * with its strategy once, at construction, under its identity hash in hex.
 */
package com.valdeto.desktop.common_module.event_track.core.tech

import com.valdeto.desktop.common_module.event_track.core.ICacheReporterBase
import com.valdeto.desktop.common_module.event_track.strategy.StrategyType

/**
 * 有大量数据缓存逻辑的上报器
 * 例如 编解码相关上报
 */
abstract class AbstractCacheTechReporterBase : AbstractTechReportBase(), ICacheReporterBase {

    init {
        // 将上报器与策略进行关联
        val reporterId = Integer.toHexString(System.identityHashCode(this))
        strategy.onReporterAttached(this, reporterId)
    }

    override val strategyType: StrategyType get() {
        return StrategyType.CacheStrategy
    }
}
