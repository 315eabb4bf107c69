/*
 * Listener that is passed a call id, which may be null, and an integer status.
 */
package com.valdeto.desktop.ui_kit

interface IServiceCallStatusCallBack {
    fun onStatusChanged(callId: String?, status: Int)
}
