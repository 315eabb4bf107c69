/*
 * Five log levels whose order matches SettingManager's level code table.
 */
package com.valdeto.setting;

public enum SettingLogLevel {
    LevelDebug,
    LevelInfo,
    LevelWarning,
    LevelError,
    LevelNone
}
