/*
 * Receives response events that a config reports back to its owner.
 */
package com.valdeto.desktop.common_module.common.remote

interface BaseConfigCallback {
    fun onConfigListener(configEvent: BaseResEvent)
}
