/*
 * Pairs a numeric code with a message in a throwable.
 */
package com.valdeto.desktop.common_module.common.exception

data class AccessThrowable(
    val code: Int,
    override val message: String,
) : Throwable(message)
