/*
 * Declares a listener interface with no members, so implementers need provide nothing.
 */
package com.valdeto.desktop.todesk_api.callback

interface IMasterControlListener {
}
