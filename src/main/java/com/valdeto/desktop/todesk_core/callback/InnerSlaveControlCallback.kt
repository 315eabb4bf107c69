package com.valdeto.desktop.todesk_core.callback

/**
 * 内部的，控制回调
 */
interface InnerSlaveControlCallback {
    /**
     * Invoked from ValdetoControlManager when the bus delivers the slave-control start and stop
     * actions.
     */
    fun onSlaveControlStart()
    fun onSlaveControlStop()
}
