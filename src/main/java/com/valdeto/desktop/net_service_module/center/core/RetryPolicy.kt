/*
 * Decides, for a given retry count, whether to retry and after how many milliseconds, and provides
 * a timeout value.
 */
package com.valdeto.desktop.net_service_module.center.core

interface RetryPolicy {
    fun shouldRetry(retryCount: Int): Boolean
    fun getRetryDelay(retryCount: Int): Long
    fun getTimeout():Long
}
