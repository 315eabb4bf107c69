package com.valdeto.desktop.common_module.presetDlg;

/**
 * 描述：预设套话-类型
 */
public class PresetDialogType {
}
