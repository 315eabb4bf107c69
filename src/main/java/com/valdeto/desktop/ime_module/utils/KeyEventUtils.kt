/*
 * Stateless companion helpers that classify Android key input: whether a KeyEvent is a press
 * (ACTION_DOWN), and whether a key code is either the left or the right Shift key.
 */
package com.valdeto.desktop.ime_module.utils

import android.view.KeyEvent

class KeyEventUtils {
    companion object {

        /**
         * 是不是Down事件
         */
        fun isKeyDown(keyEvent: KeyEvent): Boolean {

            return keyEvent.action == KeyEvent.ACTION_DOWN
        }

        /**
         * 是不是shift按键
         */
        fun isShiftKey(keyCode: Int): Boolean {
            return keyCode == KeyEvent.KEYCODE_SHIFT_LEFT || keyCode == KeyEvent.KEYCODE_SHIFT_RIGHT
        }
    }
}
