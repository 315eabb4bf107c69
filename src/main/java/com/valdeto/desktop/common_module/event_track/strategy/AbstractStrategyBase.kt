/*
 * Serves as the base for report strategies. It sets caps on stored hit and turn events and trims
 * per-id event lists in a shared concurrent map by age. Each trimmed list is persisted through
 * EventPrefs. An event counts as expired when its timePoint is more than three minutes old.
 * onReporterAttached is an empty hook for subclasses.
 */
package com.valdeto.desktop.common_module.event_track.strategy

import com.valdeto.desktop.common_module.event_track.EventPrefs
import com.valdeto.desktop.common_module.event_track.HitEvent
import com.valdeto.desktop.common_module.event_track.TurnEvent
import com.valdeto.desktop.common_module.event_track.core.ICacheReporterBase
import com.valdeto.desktop.common_module.utils.LogX
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

abstract class AbstractStrategyBase : IReportStrategy {

    companion object {
    }

    // 最多存放多少条hit数据
    open val hitLimit = 30

    // 最多存放多少条turn数据
    open val turnLimit = 50

    /** 丢弃 eventId 对应列表中首个未过期事件之前的事件并持久化，列表存在时返回 true */
    fun takeReadyEvents(
        eventMap: ConcurrentHashMap<String, MutableList<Any>>,
        eventId: String
    ): Boolean {
        // Locking the map keeps the read, copy and replace steps together against other code that
        // locks the same map.
        synchronized(eventMap) {
            if (!eventMap.containsKey(eventId) || eventMap[eventId] == null) return false
            val events = eventMap[eventId]!!.toMutableList()
            // 0，取到从前往后的第一个非过期的索引
            val readyEventIndex = events.indexOfFirst {
                if (it is HitEvent) {
                    !isExpired(it.timePoint, 60 * 3 /*3分钟*/)
                } else if (it is TurnEvent) {
                    !isExpired(it.timePoint, 60 * 3 /*3分钟*/)
                } else {
                    // An event of any other type counts as not ready, so it is dropped when it
                    // comes before the first unexpired event.
                    LogX.e("AbstractStrategyBase", "unknown event type!! isReadyToSend failed")
                    false
                }
            }
            // 1, 没有非过期数据，取take整个，清空原始数据
            // 2, 存在非过期数据，当前上报take前面部分过期数据，剩下部分保留在原始数据中
            if (readyEventIndex == -1) {
                // This covers an empty list too: the id keeps an empty list and its persisted copy
                // is deleted.
                eventMap[eventId] = ArrayList()
                EventPrefs.removeKey(eventId)
            } else {
                // For example, events aged 5, 4 and 1 minutes give index 2, so only the newest is
                // kept and saved.
                eventMap[eventId] =
                    ArrayList(events.subList(readyEventIndex, events.size))
                EventPrefs.saveEventList(
                    eventMap[eventId]!!,
                    eventId
                )
            }
            // Returns true whenever a list existed, even if it was empty.
            return true
        }

    }

    /**
     * Parsing uses the default locale and time zone.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
    /**
     * Compares in whole seconds. With timePoint 10:00:00 and range 180, the result is false at
     * 10:03:00 and true from 10:03:01. A string that doesn't parse makes parse throw.
     */
    fun isExpired(dateStr: String, timeRange: Int): Boolean {
        val expired = dateFormat.parse(dateStr).time.div(1000).plus(timeRange)
        return  (expired) < (Date().time.div(1000))
    }

    open fun onReporterAttached(reporter: ICacheReporterBase, reporterId: String) {
    }

}
