/*
 * Answers whether an Android key code is in a fixed set of twelve: NUM_LOCK, NUMPAD_DOT and
 * NUMPAD_0 through NUMPAD_9. The set is filled once, when the companion first loads.
 */
package com.valdeto.desktop.common_module.utils

import android.view.KeyEvent

class KeyboardNumUtil {
    companion object {
        private val numKeyList: MutableList<Int> = mutableListOf()

        fun isNumKey(value: Int): Boolean = numKeyList.contains(value)

        /**
         * Runs after numKeyList's initializer because it is declared below it. Moved above, it
         * would add to a list not yet created.
         */
        init {
            LogX.infoWithTag("RemoteOnKey", "------>>  init numKeyList ...")
            numKeyList.let {
                it.add(KeyEvent.KEYCODE_NUM_LOCK)
                it.add(KeyEvent.KEYCODE_NUMPAD_DOT)
                it.add(KeyEvent.KEYCODE_NUMPAD_0)
                it.add(KeyEvent.KEYCODE_NUMPAD_1)
                it.add(KeyEvent.KEYCODE_NUMPAD_2)
                it.add(KeyEvent.KEYCODE_NUMPAD_3)
                it.add(KeyEvent.KEYCODE_NUMPAD_4)
                it.add(KeyEvent.KEYCODE_NUMPAD_5)
                it.add(KeyEvent.KEYCODE_NUMPAD_6)
                it.add(KeyEvent.KEYCODE_NUMPAD_7)
                it.add(KeyEvent.KEYCODE_NUMPAD_8)
                it.add(KeyEvent.KEYCODE_NUMPAD_9)
            }
        }
    }
}
