/*
 * Wraps a strategy object so that subclasses can turn an event id, an action and extra fields into
 * a TurnEvent passed to strategy.addEvent. There are two paths. The deprecated builder chain
 * setEventId, setAction, report changes the shared currentEvent, while reportEvent builds a fresh
 * event. Both paths skip one-shot keys of the form eventId_action and hold lock while building. In
 * the chain, setEventId takes the lock and report releases it, so setEventId must come first and
 * each setEventId needs one matching report.
 */
package com.valdeto.desktop.common_module.event_track.core.tech

import com.google.gson.Gson
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.event_track.TurnEvent
import com.valdeto.desktop.common_module.event_track.core.AbstractReportBase
import com.valdeto.desktop.common_module.event_track.core.OneShotType
import com.valdeto.desktop.common_module.utils.LogX
import java.util.Date
import java.util.concurrent.locks.ReentrantLock

/**
 * 抽象 埋点流程封装
 * 主要用于封装策略对象
 */
abstract class AbstractTechReportBase : AbstractReportBase() {

    /**
     * Filled by setEventId and setAction and cleared by reset after each report; all callers of
     * the builder chain share it, so setEventId locks before touching it.
     */
    var currentEvent = TurnEvent()

    /**
     * Guards currentEvent and extraMap across threads; it is locked in setEventId or reportEvent
     * and released in report or in reportEvent's finally.
     */
    val lock = ReentrantLock()

    @Deprecated("this method is deprecated!")
    override fun report() {
        try {
            // The key is eventType_action, e.g. cycle_tech_cycle_accused; a one-shot key returns
            // here, but finally still resets and unlocks.
            val key = "${currentEvent.eventType}_${currentEvent.action}"
            if (isOneShot(key)) {
                LogX.debugWithTag("oneshotcheck", "${key}--------------------has shot,and return")
                return
            }
            val eventType = currentEvent.eventType
            val builtEvent = buildCurrentEvent()
            strategy.addEvent(builtEvent, eventType)
        } catch (e: Exception) {
            LogX.error("AbstractTechReportBase error msg: ${e.printStackTrace()}")
        } finally {
            // Reset runs before unlocking so that the next holder of the lock starts with an empty
            // event, the default one-shot type and fresh extras.
            reset()
            lock.unlock()
        }
    }

    open fun reset() {
        currentEvent.clear()
        oneShotType = OneShotType.DEFAULT
        initExtraMap()
    }

    /**
     * Builds a fresh event per call instead of mutating currentEvent, and holds the lock while it
     * reads and clears extraMap.
     */
    fun reportEvent(
        eventId: String,
        action: String,
        extraInfo: Map<String, Any?>? = null
    ) {
        lock.lock()
        try {
            val builtEvent = TurnEvent().apply {
                this.eventType = eventId
                this.action = action
            }
            val key = "${eventId}_${action}"
            if (isOneShot(key)) {
                LogX.debugWithTag("oneshotcheck", "${key}--------------------has shot,and return")
                return
            }

            if (extraInfo != null) {
                // With Map plus, a duplicate key takes its value from extraMap, so {a=1} + {a=2}
                // gives {a=2}.
                val tempExtraInfo = extraInfo + extraMap
                val event =
                    buildEvent(builtEvent, tempExtraInfo as MutableMap<String, Any>)
                strategy.addEvent(event, eventId)
            } else {
                val event = buildEvent(builtEvent, extraMap as Map<String, Any>)
                strategy.addEvent(event, eventId)
            }
        } catch (e: Exception) {
            LogX.error("AbstractTechReportBase error msg: ${e.printStackTrace()}")
        } finally {
            // extraMap is cleared on every path, including an early one-shot return or an
            // exception.
            initExtraMap()
            lock.unlock()
        }
    }

    @Deprecated("this method is deprecated!")
    open fun setAction(value: String): AbstractTechReportBase {
        currentEvent.action = value
        return this
    }

    @Deprecated("this method is deprecated!")
    open fun setEventId(eventId: String): AbstractTechReportBase {
        // The lock is not released here; the report() that must follow unlocks it, so the whole
        // chain from id to send runs under one lock.
        lock.lock()
        currentEvent.eventType = eventId
        return this
    }

    /**
     * Copies currentEvent and fills in client type and session id (empty string when UserPref
     * returns null), the formatted current time, extraMap serialized as JSON and a millisecond
     * timestamp.
     */
    fun buildCurrentEvent(): TurnEvent {
        return currentEvent.copy(
            clientType = if (UserPref.getClientTypeString() == null) {
                ""
            } else {
                UserPref.getClientTypeString()
            },
            timePoint = dateTimeFormat.format(Date()),
            connectId = if (UserPref.getCachedSessionId() != null) {
                UserPref.getCachedSessionId()
            } else {
                ""
            },
            turnData = Gson().toJson(extraMap),
            logTimeStamp = System.currentTimeMillis()
        )
    }

    /**
     * Fills in the same fields as buildCurrentEvent, but copies the given event and serializes the
     * passed map, which shadows the extraMap field.
     */
    fun buildEvent(
        builtEvent: TurnEvent,
        extraMap: Map<String, Any>
    ): TurnEvent {
        return builtEvent.copy(
            clientType = if (UserPref.getClientTypeString() == null) {
                ""
            } else {
                UserPref.getClientTypeString()
            },
            timePoint = dateTimeFormat.format(Date()),
            connectId = if (UserPref.getCachedSessionId() != null) {
                UserPref.getCachedSessionId()
            } else {
                ""
            },
            turnData = Gson().toJson(extraMap),
            logTimeStamp = System.currentTimeMillis()
        )
    }

}
