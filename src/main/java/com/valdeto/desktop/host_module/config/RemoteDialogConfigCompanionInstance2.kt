/*
 * Holds one RemoteDialogConfig, created on first access and reused afterwards.
 */
package com.valdeto.desktop.host_module.config

private val instance by lazy { RemoteDialogConfig() }
