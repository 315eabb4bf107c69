package belvitec.android.todesk.dialog

/**
 * Cancels the connect-status display.
 */
interface ICancelConnectStatus {
    fun cancelConnectStatus()
}
