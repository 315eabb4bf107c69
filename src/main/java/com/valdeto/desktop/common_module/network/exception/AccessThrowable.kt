/*
 * Pairs a numeric code with a message and extends Throwable directly.
 */
package com.valdeto.desktop.common_module.network.exception

data class AccessThrowable(val code: Int, override val message: String) : Throwable(message) {

}
