package com.valdeto.muses.nativePort

import android.content.Context

/**
 * 初始化，需要在应用 Application 的 onCreate 处初始化
 *
 * @param context   上下文对象
 * @param musesLogger        回调
 * @param statInterface 日志统计
 */
fun initialize(
    context: Context,
    musesLogger: MusesLogger? = null,
    statInterface: MusesStatInterface? = null
) {
    // Loads the native library before any logger or stat hook is set, so every external function
    // in this package resolves only after this call has run.
    NativeLibraryLoader.load(context)
    MusesLog.setMusesLogger(musesLogger)
    MusesLog.setStatInterface(statInterface)
}
