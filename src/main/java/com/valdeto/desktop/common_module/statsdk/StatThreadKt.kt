/*
 * Provides the stat module's two threads. One is a single-worker executor that runs submitted work
 * with exceptions swallowed. The other is a lazily started handler thread for delayed and
 * repeating tasks. postDelayedTask waits on the handler thread, and then the DelayTask hands its
 * work to the worker, so the real work runs on stat_worker.
 */
@file:JvmName("StatThreadKt")

package com.valdeto.desktop.common_module.statsdk

import android.os.Handler
import android.os.HandlerThread
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

val executor: ExecutorService = Executors.newFixedThreadPool(1) { newWorkerThread(it) }

/**
 * The HandlerThread is started only when sStatThreadHandler is first read, and the Handler is
 * bound to its looper.
 */
val handlerLazy = lazy {
    HandlerThread("stat_handler").let {
        it.start()
        Handler(it.looper)
    }
}

val sStatThreadHandler: Handler
    get() = handlerLazy.value


fun wrapSafe(runnable: Runnable): Runnable {
    return Runnable {
        runSafely(runnable)
    }
}

fun runSafely(runnable: Runnable) {
    try {
        runnable.run()
    } catch (e: Exception) {
        // failures of stat tasks are ignored
    }
}


fun submitTask(runnable: Runnable): Future<*>? {
    return executor.submit(wrapSafe(runnable))
}

/**
 * Returns the task right away, before the delay has passed.
 */
fun postDelayedTask(runnable: Runnable?, delayMillis: Long): Task {
    return DelayTask(runnable).apply {
        sStatThreadHandler.postDelayed(this, delayMillis)
    }
}


fun newWorkerThread(it: Runnable): Thread? {
    return Thread(it).apply {
        name = "stat_worker"
        priority = Thread.NORM_PRIORITY

    }
}
