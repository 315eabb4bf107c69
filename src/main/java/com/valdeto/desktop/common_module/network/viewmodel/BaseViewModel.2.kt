package com.valdeto.desktop.common_module.network.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

import com.valdeto.desktop.common_module.network.exception.AccessThrowable

/**
 * Maps each ValueState subtype to one callback. Only onSuccess is required; the rest default to
 * no-ops, so unhandled states are dropped silently.
 */
fun <T> LiveData<ValueState<T>>.observeValue(
    owner: LifecycleOwner,
    onLoading: () -> Unit = {},
    onSuccess: (T?) -> Unit,
    onCreated: () -> Unit = {},
    onComplete: () -> Unit = {},
    onError: (AccessThrowable) -> Unit = {}
) {
    val observer = Observer<ValueState<T>> {
        // The sealed class makes this when exhaustive, so adding a ValueState subtype forces a new
        // branch here.
        when (it) {
            is ValueState.Loading -> onLoading()
            is ValueState.Created -> onCreated()
            is ValueState.Complete -> onComplete()
            is ValueState.Success -> onSuccess(it.value)
            is ValueState.Error -> onError(it.cause)
        }
    }
    // Bound to the owner's lifecycle, so callbacks run only while the owner is at least started.
    observe(owner, observer)
}
