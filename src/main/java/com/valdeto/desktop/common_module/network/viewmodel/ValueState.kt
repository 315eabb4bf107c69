/*
 * Models a request's life as a closed set of states. Through the out variance, the payload-free
 * objects, typed as ValueState<Nothing>, fit any ValueState<T>.
 */
package com.valdeto.desktop.common_module.network.viewmodel

import com.valdeto.desktop.common_module.network.exception.AccessThrowable

public sealed class ValueState<out T> {
    public object Complete : ValueState<Nothing>()

    public object Created : ValueState<Nothing>()

    public object Loading : ValueState<Nothing>()

    public data class Success<T>(
        var value: T? = null
    ) : ValueState<T>()

    /**
     * Unlike DataState, an error here must be an AccessThrowable.
     */
    public data class Error(var cause: AccessThrowable) : ValueState<Nothing>()
}
