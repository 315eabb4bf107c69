/*
 * An empty callback that does nothing when invoked, usable as a default.
 */
package com.valdeto.desktop.controlled_module.config

val ConnectSignalConfigNoOp: () -> Unit =
    {
    }
