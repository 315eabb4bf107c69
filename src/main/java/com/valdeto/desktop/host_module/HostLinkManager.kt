/*
 * Declares HostLinkManager as an empty class without any members.
 */
package com.valdeto.desktop.host_module

class HostLinkManager
