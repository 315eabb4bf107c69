package com.valdeto.desktop.common_module.router

/**
 * Host-link callback; implemented as an object expression (ConnectSignalConfig).
 */
interface HostLinkCallback : IHostLinkCallback {
}
