/*
 * Declares a Dialog with an optional view binding that KeyBoardNameTextWatcher reads; its result
 * interface declares no members.
 */
package com.valdeto.desktop.gamekeyboard_module.widget

import android.app.Dialog
import com.valdeto.desktop.gamekeyboard_module.databinding.DialogEditKeyboardNameBinding

class EditKeyBoarNameDialog protected constructor() : Dialog(null) {
    internal var binding: DialogEditKeyboardNameBinding? = null
    interface IEditKeyboardNameResult {

    }
}
