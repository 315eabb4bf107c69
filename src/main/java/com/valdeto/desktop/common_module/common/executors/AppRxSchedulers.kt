package com.valdeto.desktop.common_module.common.executors

import io.reactivex.Scheduler

/** 可用的几种 [Scheduler] 调度器 */
data class AppRxSchedulers(
    val newThread: Scheduler,
    val bg: Scheduler,
    val io: Scheduler,
    val main: Scheduler,
    val single: Scheduler
)
