/*
 * Declares an empty class with no members or behaviour.
 */
package shark.internal.friendly

class shark_android_Friendly
