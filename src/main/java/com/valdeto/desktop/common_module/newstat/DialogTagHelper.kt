/*
 * Declares an empty singleton object with no members.
 */
package com.valdeto.desktop.common_module.newstat

object DialogTagHelper {
}
