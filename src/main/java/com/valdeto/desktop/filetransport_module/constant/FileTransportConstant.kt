/*
 * Declares a singleton object that has no members.
 */
package com.valdeto.desktop.filetransport_module.constant

object FileTransportConstant
