/*
 * Holds events that are not sent at once. cache maps a key of the form eventId:action to its extra
 * fields, and flush turns each entry into one report through the base builder chain and then drops
 * it. The single instance and the cache live in the companion, so all callers share them.
 */
package com.valdeto.desktop.common_module.event_track.core.tech

import android.annotation.SuppressLint
import java.util.Enumeration
import java.util.concurrent.ConcurrentHashMap

@SuppressLint("StaticFieldLeak")
class CacheTechReporterBase : AbstractCacheTechReporterBase() {

    companion object {

        // 不会立即上报 符合条件会被 flush
        @SuppressLint("StaticFieldLeak")
        val instance = CacheTechReporterBase()

        var cache = ConcurrentHashMap<String, HashMap<String, Any?>>()

        var currentEventId = ""
        var currentAction = ""

    }

    override fun flush() {
        val keys: Enumeration<String> = cache.keys()

        while (keys.hasMoreElements()) {
            val key = keys.nextElement()
            if (!cache.containsKey(key) || cache[key] == null) {
                continue
            }
            // The key must contain a colon; "decode:stuck" yields eventId decode and action stuck,
            // and any text after a second colon is ignored.
            val eventId = key.split(":")[0]
            val action = key.split(":")[1]
            setCurrentEventId(eventId).setAction(action)
            for (set in cache[key]!!.entries) {
                addExtra(set.key, set.value)
            }
            report()
            cache.remove(key)
        }
    }

    /**
     * Stores the action in the companion field and in currentEvent, which the report() called from
     * flush sends.
     */
    override fun setAction(value: String): CacheTechReporterBase {
        currentAction = value
        super.setAction(value)
        return this
    }

    /**
     * Like setEventId, takes the lock that the following report() releases.
     */
    fun setCurrentEventId(eventId: String): CacheTechReporterBase {
        currentEventId = eventId
        setEventId(eventId)
        return this
    }
}
