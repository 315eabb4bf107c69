/*
 * Reports whether master-side control is enabled by asking the shared ControlConnector instance
 * whether it is connected.
 */
package com.valdeto.desktop.todesk_api.master

import android.app.Application
import com.valdeto.desktop.common_module.core.connector.ControlConnector
import com.valdeto.desktop.todesk_api.IMasterControlClient

internal class MasterControlClient constructor(
    private val application: Application
) : IMasterControlClient {

    override fun isControlEnabled(): Boolean = ControlConnector.getInstance().isConnected
}
