package belvitec.android.xpush.receiver.inter

/**
 * Takes what the push platforms report to the app.
 */
interface IMessageReceiverHandler {
    fun onRegisterId(registerId: String)
}
