/*
 * An empty singleton object that declares no members or paths.
 */
package com.valdeto.desktop.common_module.network.repo

object Path
