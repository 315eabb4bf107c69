/*
 * Process-wide force-login flag and its text, stored as unsynchronised top-level variables.
 */
package com.valdeto.desktop.common_module.constant

var forceLogin: Boolean = false

var forceLoginText: String = ""
