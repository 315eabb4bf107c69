package com.valdeto.desktop.common_module.presetDlg.dialog

import com.valdeto.desktop.common_module.presetDlg.EnumOperationType

interface IPresetDlgOperationCallback {
    /**
     *
     * @param type EnumOperationType 操作类型
     * @param param 参数:点击按钮返回ClickParam
     */
    fun onOperation(type: EnumOperationType, param: Any?)
}
