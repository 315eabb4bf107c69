package belvitec.android.todesk.dialog

/**
 * Marker interface with no members; it declares nothing to implement.
 */
interface ICancelConnectStatus
