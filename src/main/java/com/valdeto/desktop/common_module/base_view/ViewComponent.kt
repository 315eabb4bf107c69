/*
 * Gives an object that is not a view a lifecycle by borrowing it from the FragmentActivity or
 * Fragment passed to the constructor; any other owner, including null, throws. After observe()
 * registers the object, onStateChanged sends each lifecycle event to an open hook, which
 * subclasses override and must call super on. onDestroy removes the observer and drops the
 * activity, fragment and owner references. From then on getOwner and lifecycle fall back to
 * emptyOwner, whose lifecycle always reports DESTROYED.
 */
package com.valdeto.desktop.common_module.base_view

import androidx.annotation.CallSuper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Lifecycle.Event
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * 由于View不具备生命周期，但是自定义View往往需要在特定生命周期滑动特定事件，为此扩展出此对象
 * 可以使用此对象专门处理View的生命周期相关事件
 *
 * > 注意ViewComponent只能由FragmentActivity或者Fragment创建
 */
abstract class ViewComponent(
    internalLifecycleOwner: LifecycleOwner?
) : LifecycleOwner, LifecycleEventObserver {


    var isObserving = false

    private var attachedOwner: LifecycleOwner? = null

    private var activity: FragmentActivity? = null

    private var fragment: Fragment? = null

    /**
     * Its Lifecycle answers addObserver by sending ON_DESTROY at once to event observers, so
     * anything that observes it goes straight to its destroy handling; removeObserver does
     * nothing.
     */
    private val emptyOwner: LifecycleOwner by lazy {
        LifecycleOwner {
            object : Lifecycle() {
                override fun addObserver(observer: LifecycleObserver) {
                    if (observer is LifecycleEventObserver) {
                        observer.onStateChanged(getOwner(), Event.ON_DESTROY)
                    }
                }

                override fun removeObserver(observer: LifecycleObserver) {
                }

                override fun getCurrentState(): State = State.DESTROYED
            }
        }
    }

    init {
        attachedOwner = internalLifecycleOwner
        // For a Fragment, activity is null if the fragment is not yet attached;
        // getAttachedActivity reads fragment.activity again later for that case.
        when (internalLifecycleOwner) {
            is FragmentActivity -> {
                activity = internalLifecycleOwner as FragmentActivity
                fragment = null
            }
            is Fragment -> {
                fragment = internalLifecycleOwner as Fragment
                activity = fragment?.activity
            }
            else -> throw IllegalArgumentException("ViewComponent must attach to `ComponentActivity` or `Fragment`")
        }
    }


    /**
     * On an AndroidX activity or fragment, an observer added late receives the missed events up to
     * the current state, so onCreate and onStart can run inside this call.
     */
    open fun observe(): ViewComponent {
        lifecycle.addObserver(this)
        isObserving = true
        return this
    }

    fun getAttachedActivity(): FragmentActivity? {
        return activity ?: fragment?.activity
    }

    fun getEmptyLifecycleOwner(): LifecycleOwner {
        return emptyOwner
    }

    fun getFragment(): Fragment? {
        return fragment
    }

    fun getOwner(): LifecycleOwner {
        return attachedOwner ?: emptyOwner
    }

    override fun getLifecycle(): Lifecycle {
        return getOwner().lifecycle
    }

    override fun onStateChanged(source: LifecycleOwner, event: Event) {
        when (event) {
            Event.ON_CREATE -> onCreate(source)
            Event.ON_START -> onStart(source)
            Event.ON_RESUME -> onResume(source)
            Event.ON_PAUSE -> onPause(source)
            Event.ON_STOP -> onStop(source)
            Event.ON_DESTROY -> onDestroy(source)
            Event.ON_ANY -> {
            }
        }
    }

    @CallSuper
    open fun onCreate(lifecycleOwner: LifecycleOwner) {
    }

    @CallSuper
    open fun onStart(lifecycleOwner: LifecycleOwner) {

    }

    @CallSuper
    open fun onResume(lifecycleOwner: LifecycleOwner) {

    }

    @CallSuper
    open fun onStop(lifecycleOwner: LifecycleOwner) {

    }

    @CallSuper
    open fun onPause(lifecycleOwner: LifecycleOwner) {

    }

    @CallSuper
    open fun onDestroy(lifecycleOwner: LifecycleOwner) {
        // The observer is removed before attachedOwner is cleared, because lifecycle resolves
        // through getOwner; clearing first would remove it from emptyOwner and leave the real
        // registration in place.
        lifecycle.removeObserver(this)
        activity = null
        fragment = null
        attachedOwner = null
    }
}
