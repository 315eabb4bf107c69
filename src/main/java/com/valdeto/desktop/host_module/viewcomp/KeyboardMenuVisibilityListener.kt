/*
 * Listens for keyboard changes and, each time the keyboard hides, sends the
 * remote_show_expand_toolbar bus event without data; the keyboard showing is ignored.
 */
package com.valdeto.desktop.host_module.viewcomp

import com.valdeto.desktop.common_module.utils.KeyboardUtil
import com.valdeto.module_eventbus.BusProvider

class KeyboardMenuVisibilityListener : KeyboardUtil.KeyBoardListener {

    override fun onKeyboardChanged(isShow: Boolean, keyboardHeight: Int) {
        if (!isShow) {
            BusProvider.getInstance().send("remote_show_expand_toolbar", null)
        }
    }
}
