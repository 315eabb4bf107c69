/*
 * Marker interface with no members, implemented by HostLinkCallback.
 */
package com.valdeto.desktop.common_module.router

interface IHostLinkCallback {
}
