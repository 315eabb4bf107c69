/*
 * Receives notice from SlaveControlClient when slave-side control starts and when it stops.
 */
package com.valdeto.desktop.todesk_api.callback

interface ISlaveControlListener {
    fun onControlStarted()

    fun onControlStopped()
}
