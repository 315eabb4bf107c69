/*
 * Holds a nullable binding that KeyNameTextWatcher reads to hide its tv view once text is entered.
 */
package com.valdeto.desktop.gamekeyboard_module.widget

import android.app.Dialog
import com.valdeto.desktop.gamekeyboard_module.databinding.DialogEditCombinedKeyNameBinding

/**
 * 组合键名称编辑
 */
class EditKeyNameDialog protected constructor() : Dialog(null) {
    internal var binding: DialogEditCombinedKeyNameBinding? = null
    interface IEditCombinedKeyNameResult { }
}
