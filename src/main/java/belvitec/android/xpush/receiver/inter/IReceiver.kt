/*
 * Empty marker interface shared by the push receiver classes.
 */
package belvitec.android.xpush.receiver.inter

interface IReceiver {

}
