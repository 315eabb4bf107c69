/*
 * Unchecked exception pairing a numeric code with its message; equality compares both.
 */
package com.valdeto.desktop.common_module.network.exception

data class ServerException(val code: Int, override val message: String) : RuntimeException(message) {

}
