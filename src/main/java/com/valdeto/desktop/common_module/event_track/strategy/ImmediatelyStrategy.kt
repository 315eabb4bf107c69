/*
 * Buffers events of any id in one in-memory list guarded by the instance lock until popAllEvents
 * drains it. Every method ignores eventId.
 */
package com.valdeto.desktop.common_module.event_track.strategy

class ImmediatelyStrategy : AbstractStrategyBase() {

    @Synchronized
    override fun addEvent(eventData: Any, eventId: String) {
        events.add(eventData)
    }

    private val events = mutableListOf<Any>()

    @Synchronized
    fun hasEvents(eventId: String): Boolean {
        return events.size > 0
    }

    @Synchronized
    fun popAllEvents(eventId: String): MutableList<Any> {
        // Copying before clear gives the caller its own list, while new events go into the emptied
        // buffer.
        val result = events.toMutableList()
        events.clear()
        return result
    }

    companion object {
        @Synchronized
        fun getInstance(): ImmediatelyStrategy {
            return ensureInstance()
        }
        private fun ensureInstance(): ImmediatelyStrategy {
            if (instance == null) {
                instance = ImmediatelyStrategy()
            }
            return instance!!
        }
        private var instance: ImmediatelyStrategy? = null
    }
}
