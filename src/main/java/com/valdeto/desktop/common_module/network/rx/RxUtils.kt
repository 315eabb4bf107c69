/*
 * Holds a shared RxUtils instance and CONTEXT_LIFECYCLE, which pairs each ContextEvent with the
 * event that ends it.
 */
package com.valdeto.desktop.common_module.network.rx

class RxUtils {

    companion object {

        val instance: RxUtils

        // Maps a lifecycle event to the event that closes it
        val CONTEXT_LIFECYCLE: (ContextEvent) -> ContextEvent = {lastEvent: ContextEvent ->
            when(lastEvent) {
                ContextEvent.CREATE -> ContextEvent.DESTROY
                ContextEvent.START -> ContextEvent.STOP
                ContextEvent.RESUME -> ContextEvent.PAUSE
                ContextEvent.PAUSE -> ContextEvent.STOP
                ContextEvent.STOP -> ContextEvent.DESTROY
                // DESTROY maps to itself because no event follows it.
                ContextEvent.DESTROY -> ContextEvent.DESTROY
            }
        }

        /**
         * Runs once when the companion is initialized, which assigns instance before it is first
         * read.
         */
        init {
            instance = RxUtils()
        }

    }

}
