/*
 * Keeps one in-memory list of events for all ids, plus the attached reporters keyed by reporter
 * id. All list access is synchronized on the singleton. The eventId arguments are ignored, so
 * hasEvents and popAllEvents see events of every id.
 */
package com.valdeto.desktop.common_module.event_track.strategy

import com.valdeto.desktop.common_module.event_track.core.ICacheReporterBase

/**
 * 事件动态缓存策略
 * 数据存储：内存
 * 队列数量：1
 */
class CacheStrategy: AbstractStrategyBase() {

    companion object {
        @Synchronized
        fun getInstance(): CacheStrategy {
            return ensureInstance()
        }

        private fun ensureInstance(): CacheStrategy {
            if (instance == null)
                instance = CacheStrategy()
            return instance!!
        }

        private var instance: CacheStrategy? = null
    }


    /**
     * Filled by onReporterAttached. A reporter with an id already present replaces the previous
     * one.
     */
    val reporters = HashMap<String, ICacheReporterBase>()

    private val events = mutableListOf<Any>()

    /**
     * Synchronized, like hasEvents and popAllEvents.
     */
    @Synchronized
    override fun addEvent(eventData: Any, eventId: String) {
        events.add(eventData)
    }

    override fun onReporterAttached(reporter: ICacheReporterBase, reporterId: String) {
        reporters[reporterId] = reporter
    }

    @Synchronized
    fun hasEvents(eventId: String): Boolean {
        return events.size > 0
    }

    @Synchronized
    fun popAllEvents(eventId: String): MutableList<Any> {
        val result = events.toMutableList()
        events.clear()

        return result
    }


}
