/*
 * Applies the same one-shot delivery to a StateLiveData of DataState values. setValue raises the
 * pending flag, and each observer wrapper forwards a value only if it is the one that clears that
 * flag.
 */
package com.valdeto.desktop.common_module.network.viewmodel

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.valdeto.desktop.common_module.utils.LogX

import java.util.concurrent.atomic.AtomicBoolean

class SingleStateLiveData<T> : StateLiveData<T>() {
    private val pending = AtomicBoolean(false)

    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in DataState<T>>) {
        if (hasActiveObservers()) {
            LogX.debug(
                "Multiple observers registered but only one will be notified of changes."
            )
        }
        super.observe(owner) { value ->
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(value)
            }
        }
    }

    @MainThread
    public override fun setValue(value: DataState<T>?) {
        // Posts from StateLiveData's helpers also come through here, because LiveData delivers a
        // posted value by calling setValue on the main thread.
        pending.set(true)
        super.setValue(value)
    }

}
