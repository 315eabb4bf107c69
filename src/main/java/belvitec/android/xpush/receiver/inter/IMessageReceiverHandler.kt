package belvitec.android.xpush.receiver.inter

/**
 * Marker interface with no members.
 */
interface IMessageReceiverHandler
