/*
 * Factory that builds a new ConnectSignalConfig on every invocation.
 */
package com.valdeto.desktop.controlled_module.config

val ConnectSignalConfigInstance: () -> ConnectSignalConfig =
    { ConnectSignalConfig() }
