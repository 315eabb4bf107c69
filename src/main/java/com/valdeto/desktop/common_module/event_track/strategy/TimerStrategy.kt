/*
 * Buffers events in memory per event ID and writes each ID's whole pending list to EventPrefs, so
 * the memory and stored copies change together. addEvent moves the work onto AppExecutor.runInIO,
 * then appends either through ConcurrentHashMap.compute on newer API levels or inside a lock on
 * the map on older ones. popAllElements uses the same split to hand back a copy of one ID's list
 * and delete it from both memory and EventPrefs. isReadyToSend tells a caller when to flush an ID:
 * when the first event passes isExpired against hitLimit, or when more than 50 are queued. The
 * companion object keeps one shared instance.
 */
package com.valdeto.desktop.common_module.event_track.strategy

import android.os.Build
import androidx.annotation.RequiresApi
import com.valdeto.desktop.common_module.common.executors.AppExecutor
import com.valdeto.desktop.common_module.event_track.EventPrefs
import com.valdeto.desktop.common_module.event_track.HitEvent
import com.valdeto.desktop.common_module.event_track.TurnEvent
import com.valdeto.desktop.common_module.utils.LogX
import java.util.concurrent.ConcurrentHashMap

class TimerStrategy private constructor() : AbstractStrategyBase() {

    /**
     * 按事件ID缓存的待发送事件
     */
    val timerEventMap: ConcurrentHashMap<String, MutableList<Any>> = ConcurrentHashMap()

    override fun addEvent(eventData: Any, eventId: String) {
        // The event is stored later on the IO executor, so a getEventCount call right after
        // addEvent may not see it yet.
        AppExecutor.runInIO {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                addEventHighApi(eventData, eventId)
            } else {
                addEventLocked(eventData, eventId)
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.N_MR1)
    fun addEventHighApi(eventData: Any, eventId: String) {
        //如果已经有了，那么直接加就行了
        timerEventMap.compute(eventId) { _, eventList ->
            if (eventList != null) {
                eventList.add(eventData)
                // The whole list is saved on each add, not only the new event, so the stored copy
                // always matches memory.
                EventPrefs.saveEventList(eventList, eventId)
                eventList
            } else {
                EventPrefs.saveEventList(mutableListOf(eventData), eventId)
                mutableListOf(eventData)
            }
        }
    }

    private fun addEventLocked(eventData: Any, eventId: String) {
        synchronized(timerEventMap) {
            if (timerEventMap.containsKey(eventId).and(timerEventMap[eventId] != null)) {
                timerEventMap[eventId]!!.add(eventData)
            } else {
                timerEventMap[eventId] = mutableListOf(eventData)
            }
            // Reading the map again after the insert makes the saved list the same object the map
            // holds.
            val eventList = timerEventMap[eventId]!!
            EventPrefs.saveEventList(eventList, eventId)

        }
    }

    fun getEventIds(): MutableSet<String> {
        synchronized(timerEventMap) {
            // A copy is returned, so callers can loop over IDs and pop them without changing the
            // set they iterate.
            return timerEventMap.keys.toMutableSet()
        }
    }

    /**
     * Unknown IDs and null entries both give 0.
     */
    fun getEventCount(eventId: String): Int {
        return if (timerEventMap.containsKey(eventId).and(timerEventMap[eventId] != null)) {
            val eventList = timerEventMap[eventId]!!
            eventList.size
        } else 0

    }

    /**
     * Example: 51 queued events whose first is not expired give true through the size check, while
     * 50 give false; a first event of unknown type is only logged and still reaches the size
     * check.
     */
    fun isReadyToSend(eventId: String): Boolean {
        val eventList = timerEventMap[eventId]
        eventList?.let {
            if (it.size > 0) {
                //或者已经过时了
                val firstEvent = it[0]
                if (firstEvent is HitEvent) {
                    if (isExpired(firstEvent.timePoint, hitLimit)) return true
                } else if (firstEvent is TurnEvent) {
                    if (isExpired(firstEvent.timePoint, hitLimit)) return true
                } else {
                    LogX.debugWithTag(
                        "TimerStrategy",
                        "unknown event type!! isReadyToSend failed"
                    )
                }
                //数据太多了
                if (it.size > 50) return true
            }
        }
        return false
    }

    /**
     * Returns a MutableList<Any>, which is empty when the ID has no events.
     */
    fun popAllElements(eventId: String) =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            popAllElementsHighApi(eventId)
        } else {
            popAllElementsLegacy(eventId)
        }


    @RequiresApi(Build.VERSION_CODES.N_MR1)
    private fun popAllElementsHighApi(eventId: String): MutableList<Any> {
        var popped = mutableListOf<Any>()
        // Returning null from compute removes the key; if the key is absent, nothing is stored or
        // removed.
        timerEventMap.compute(eventId) { _, fullEvent ->
            if (fullEvent != null) {
                // The copy is taken before the entry is dropped, so the caller owns a list that
                // later adds do not touch.
                popped = fullEvent.toMutableList()
                EventPrefs.removeKey(eventId)
            }
            null
        }
        return popped
    }

    private fun popAllElementsLegacy(eventId: String): MutableList<Any> {
        var popped = mutableListOf<Any>()

        // The check, the copy and both removals all happen under one lock, so no add on this path
        // can slip in between.
        synchronized(timerEventMap) {
            if (timerEventMap.containsKey(eventId).and(timerEventMap[eventId] != null)) {
                val fullEvent = timerEventMap[eventId]
                fullEvent?.let {
                    popped = it.toMutableList()
                    EventPrefs.removeKey(eventId)
                    timerEventMap.remove(eventId)
                }
            }
        }
        return popped
    }

    companion object {
        private var instance: TimerStrategy? = null

        fun getOrCreateInstance(): TimerStrategy? {
            if (instance == null) {
                instance = TimerStrategy()
            }
            return instance
        }

        /**
         * The !! holds because getOrCreateInstance assigns instance before returning it.
         */
        @Synchronized
        fun requireInstance(): TimerStrategy {
            return getOrCreateInstance()!!
        }

    }

}
