package com.valdeto.desktop.common_module.presetDlg;

/**
 * The layouts a preset dialog can take: one button or two buttons.
 */
public enum EnumPresetDlgUIType {
    PRESET_DLG_UI_ONE_BTN,
    PRESET_DLG_UI_TWO_BTN
}
