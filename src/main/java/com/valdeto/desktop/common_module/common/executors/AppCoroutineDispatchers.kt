package com.valdeto.desktop.common_module.common.executors

import kotlinx.coroutines.CoroutineDispatcher

/** 可用的几种 [CoroutineDispatcher] 调度器 */
data class AppCoroutineDispatchers(
    val newThread: CoroutineDispatcher,
    val bg: CoroutineDispatcher,
    val io: CoroutineDispatcher,
    val main: CoroutineDispatcher,
    val single: CoroutineDispatcher
)
