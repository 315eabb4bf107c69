/*
 * Show and dismiss contract returned by Builder.createDialog.
 */
package com.valdeto.desktop.common_module.presetDlg.dialog

/**
 * 预置弹窗接口
 */
interface IPresetDialog {
    fun showDialog()
    fun dismissDialog()

}
