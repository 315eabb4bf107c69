/*
 * A singleton object that declares no members or state.
 */
package com.valdeto.desktop.common_module.network.exception

object ERROR {
}
