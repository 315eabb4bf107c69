/*
 * Holds the route path constants for the controlled, controlling, whiteboard and voice call UI
 * services.
 */
package com.valdeto.desktop.ui_kit

class UIServicePath {
    companion object {
        const val UI_CONTROLLED = "/ui/controlled"
        const val UI_CONTROLLING = "/ui/controlling"
        const val UI_WHITEBOARD = "/ui/whiteboard"
        const val UI_VOIP="/ui/voip"
    }
}
