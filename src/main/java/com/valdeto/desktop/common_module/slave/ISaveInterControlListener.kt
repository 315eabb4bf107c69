/*
 * Declares an empty listener interface that has no members.
 */
package com.valdeto.desktop.common_module.slave

interface ISaveInterControlListener {
}
