/*
 * Declares a status callback interface with no members, so implementers provide nothing.
 */
package com.valdeto.desktop.todesk_api.callback

interface ISDKStatusCallback {
}
