/*
 * Delivers each value set on it at most once. Setting or posting raises a shared pending flag, and
 * the wrapper that observe registers clears that flag with compare-and-set before it forwards the
 * value.
 */
package com.valdeto.desktop.common_module.network.viewmodel

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

import com.valdeto.desktop.common_module.utils.LogX

import java.util.concurrent.atomic.AtomicBoolean

class SingleLiveData<T> : LiveData<T>() {
    private val pending = AtomicBoolean(false)


    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        if (hasActiveObservers()) {
            LogX.debug(
                "Multiple observers registered but only one will be notified of changes."
            )
        }
        // The wrapper is what stops replay: a late observer receives the current value from
        // LiveData, but the flag is already false, so nothing is forwarded. With two observers,
        // the first wrapper to run clears the flag, and the other gets nothing.
        super.observe(owner) { observerValue ->
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(observerValue)
            }
        }
    }

    @MainThread
    public override fun setValue(value: T?) {
        pending.set(true)
        super.setValue(value)
    }

    public override fun postValue(value: T?) {
        pending.set(true)
        super.postValue(value)
    }

}
