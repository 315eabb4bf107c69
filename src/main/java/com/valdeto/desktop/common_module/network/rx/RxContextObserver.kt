/*
 * Forwards the lifecycle callbacks of an observed owner into a BehaviorSubject as ContextEvent
 * values, so Rx streams can react to each stage. eventSubject must be set before the owner's first
 * callback, since every handler calls onNext on it and reading an unset lateinit throws
 * UninitializedPropertyAccessException.
 */
package com.valdeto.desktop.common_module.network.rx

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import io.reactivex.subjects.BehaviorSubject

class RxContextObserver : LifecycleObserver {

    /**
     * As a BehaviorSubject, it replays the latest event to each new subscriber.
     */
    lateinit var eventSubject: BehaviorSubject<ContextEvent>

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        eventSubject.onNext(ContextEvent.CREATE)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        eventSubject.onNext(ContextEvent.RESUME)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        eventSubject.onNext(ContextEvent.START)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        eventSubject.onNext(ContextEvent.PAUSE)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        eventSubject.onNext(ContextEvent.STOP)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        eventSubject.onNext(ContextEvent.DESTROY)
    }
}
