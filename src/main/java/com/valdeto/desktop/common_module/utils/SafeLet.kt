/*
 * Runs block, logging and swallowing any Exception, and discards its result.
 */
package com.valdeto.desktop.common_module.utils

fun <T> runSafely(block: () -> T) {
    try {
        block()
    } catch (e: Exception) {
        LogX.errorWithException(e)
    }
}
