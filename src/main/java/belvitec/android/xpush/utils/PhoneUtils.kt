/*
 * Declares an empty Kotlin singleton object with no state or methods.
 */
package belvitec.android.xpush.utils

object PhoneUtils {

}
