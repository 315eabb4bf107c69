/*
 * Five log levels whose order matches MusesLog's level code table.
 */
package com.valdeto.muses.nativePort;

public enum MusesLogLevel {
    LevelDebug,
    LevelInfo,
    LevelWarning,
    LevelError,
    LevelNone
}
