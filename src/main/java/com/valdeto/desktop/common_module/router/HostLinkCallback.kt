/*
 * Empty abstract base whose internal constructor keeps subclasses within this module.
 */
package com.valdeto.desktop.common_module.router

abstract class HostLinkCallback internal constructor() : IHostLinkCallback {
}
