package com.valdeto.desktop.todesk_core

/**
 * Singleton object that declares no members.
 */
object ValdetoUtils {
}
