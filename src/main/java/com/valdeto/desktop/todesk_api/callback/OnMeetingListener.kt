/*
 * Declares a meeting listener interface with no members, so implementers provide nothing.
 */
package com.valdeto.desktop.todesk_api.callback

interface OnMeetingListener {
}
