package com.valdeto.desktop.common_module.common.executors

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Runs block on the main thread; cancel the returned Job to drop it if it has not run yet.
 */
fun runInMain(block: suspend CoroutineScope.() -> Unit): Job {
    return GlobalScope.launch(Dispatchers.Main, block = block)
}

/**
 * Runs block on the main thread after timeMillis; cancelling the returned Job drops it.
 */
fun delay(timeMillis: Long, block: suspend CoroutineScope.() -> Unit): Job {
    return GlobalScope.launch(Dispatchers.Main) {
        kotlinx.coroutines.delay(timeMillis)
        block()
    }
}
