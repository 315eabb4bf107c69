/*
 * Runs work off the calling thread through one shared set of RxJava schedulers and the coroutine
 * dispatchers wrapped around them, so both APIs share the same pools. The one-shot helpers wrap a
 * block in a Single, delay it, subscribe on the chosen scheduler and report to success or error.
 * They return nothing, so a started job cannot be cancelled. The periodic helpers tick an interval
 * and return the Disposable, which is the only way to stop them.
 */
package com.valdeto.desktop.common_module.common.executors

import android.annotation.SuppressLint
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.rx2.asCoroutineDispatcher

/**
 * 用于快速使用[io.reactivex.internal.schedulers.IoScheduler]和[io.reactivex.android.schedulers.HandlerScheduler]
 */
object AppExecutor {

    val schedulers = AppRxSchedulers(
        newThread = Schedulers.newThread(),
        bg = Schedulers.computation(),
        io = Schedulers.io(),
        main = AndroidSchedulers.mainThread(),
        single = Schedulers.single()
    )

    /**
     * Must stay below schedulers: object properties initialize in order, and this reads
     * schedulers, which would still be null if declared later.
     */
    val dispatchers = AppCoroutineDispatchers(
        newThread = schedulers.newThread.asCoroutineDispatcher(),
        bg = schedulers.bg.asCoroutineDispatcher(),
        io = schedulers.io.asCoroutineDispatcher(),
        main = schedulers.main.asCoroutineDispatcher(),
        single = schedulers.single.asCoroutineDispatcher()
    )

    fun createNewThread(name: String, priority: Int, runnable: Runnable): Thread {
        return NamedThreadFactory(name, priority).newThread(runnable)
    }

    @SuppressLint("CheckResult")
    fun <T> runInBg(
        block: () -> T,
        scheduler: Scheduler = schedulers.bg,
        delay: Long = 0,
        success: (data: T) -> Unit = {},
        error: () -> Unit = {}
    ) {
        // subscribeOn puts block on scheduler, but delay(long, TimeUnit) re-emits on the
        // computation scheduler, so success runs there even with delay 0. A block returning null
        // makes fromCallable fail with NullPointerException, so error runs instead of success. The
        // Throwable is dropped before error is called.
        Single.fromCallable(block).delay(delay, TimeUnit.MILLISECONDS)
            .subscribeOn(scheduler)
            .subscribe({ success(it) }, { error() })
    }

    fun <T> runInBg(
        block: () -> T
    ) {
        // Uses the defaults of no delay and no-op callbacks, so the result and any exception are
        // discarded without notice.
        runInBg(block, schedulers.bg)
    }

    @SuppressLint("CheckResult")
    fun <T> runInIO(
        block: () -> T,
        scheduler: Scheduler = schedulers.io,
        delay: Long = 0,
        success: (data: T) -> Unit = {},
        error: () -> Unit = {}
    ) {
        Single.fromCallable(block)
            .delay(delay, TimeUnit.MILLISECONDS)
            .subscribeOn(scheduler)
            .subscribe({ success(it) }, { error.invoke() })
    }

    fun <T> runInIO(
        block: () -> T
    ) {
        runInIO(block, schedulers.io)
    }

    @SuppressLint("CheckResult")
    fun <T> runInNewThread(
        block: () -> T,
        scheduler: Scheduler = schedulers.newThread,
        delay: Long = 0,
        success: (data: T) -> Unit = {},
        error: () -> Unit = {}
    ) {
        Single.fromCallable(block)
            .delay(delay, TimeUnit.MILLISECONDS)
            .subscribeOn(scheduler)
            .subscribe({ success(it) }, { error.invoke() })
    }

    fun <T> runNewThread(
        block: () -> T
    ) {
        // The newThread scheduler starts a fresh thread for each call.
        runInNewThread(block, schedulers.newThread)
    }

    @SuppressLint("CheckResult")
    fun <T> runInSingleThread(
        block: () -> T,
        scheduler: Scheduler = schedulers.single,
        delay: Long = 0,
        success: (data: T) -> Unit = {},
        error: () -> Unit = {}
    ) {
        Single.fromCallable(block)
            .delay(delay, TimeUnit.MILLISECONDS)
            .subscribeOn(scheduler)
            .subscribe({ success(it) }, { error.invoke() })
    }

    fun <T> runInSingleThread(
        block: () -> T
    ) {
        // All calls share one thread and run one after another in submission order, so a slow
        // block holds up later ones.
        runInSingleThread(block, schedulers.single)
    }

    /**
     * 循环delay执行
     */
    fun <T> runScheduleIO(
        initialDelay: Long, milliseconds: Long,
        condition: Predicate<Any> = Predicate { true },
        block: () -> T, error: (() -> Unit)? = null
    ): Disposable {
        // interval() ticks on schedulers.io, so block runs on an io thread. The sequence never
        // ends by itself; the caller must dispose the returned
        // Disposable or have condition return false.
        return Observable.interval(initialDelay, milliseconds, TimeUnit.MILLISECONDS, schedulers.io)
            .takeWhile(condition)
            .subscribeOn(schedulers.io)
            .subscribe({
                // With initialDelay 1000 and milliseconds 500, this runs at 1000, 1500 and 2000 ms
                // for ticks 0, 1 and 2. Each tick value is also passed to condition, and the first
                // false completes the sequence. The return value is ignored. If the block throws,
                // the sequence ends.
                block()
            }) {
                // Because an error handler is always given, a failure never reaches RxJava's
                // global handler, even when error is null.
                error?.invoke()
            }
    }

    /**
     * 循环delay执行
     */
    fun <T> runScheduleBg(
        initialDelay: Long, milliseconds: Long,
        condition: Predicate<Any> = Predicate { true },
        block: () -> T, error: (() -> Unit)? = null
    ): Disposable {
        // block runs on the interval's computation thread, whatever
        // subscribeOn names.
        return Observable.interval(initialDelay, milliseconds, TimeUnit.MILLISECONDS)
            .takeWhile(condition)
            .subscribeOn(schedulers.bg)
            .subscribe({
                block()
            }) {
                error?.invoke()
            }
    }
}
