package com.valdeto.desktop.common_module.presetDlg;

/**
 * What the user did in a preset dialog, as reported to its IPresetDlgOperationCallback.
 */
public enum EnumOperationType {
    /** the dialog went away */
    PRESET_DLG_OPERATION_DISMISS,
    /** a button was pressed */
    PRESET_DLG_OPERATION_BTN,
    /** the "don't show again" check box changed */
    PRESET_DLG_OPERATION_CHECK_BOX,
    /** the close icon was pressed */
    PRESET_DLG_OPERATION_CLOSE
}
