/*
 * Keeps a mutable whiteboard-enabled flag, false until set, plus the string key for its switch
 * state.
 */
package com.valdeto.desktop.common_module.constant

object WhiteboardConstant {
    var isWhiteEnable = false

    const val WHITEBOARD_SWITCH_STATE = "google_white_board"


}
