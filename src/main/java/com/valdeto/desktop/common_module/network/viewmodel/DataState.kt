/*
 * Holds the outcome of one request as a status plus either a payload or an error; each setter
 * clears the other field and returns the same instance so calls can be chained.
 */
package com.valdeto.desktop.common_module.network.viewmodel

import com.valdeto.desktop.common_module.network.exception.AccessThrowable
import com.valdeto.desktop.common_module.network.exception.ExceptionTransformer

class DataState<T> {
    var status: DataStatus? = DataStatus.CREATED

    var data: T? = null

    var error: Throwable? = null

    fun setError(error: Throwable): DataState<T> {
        // An AccessThrowable carrying the network error code becomes NETWORK; any other throwable,
        // including an AccessThrowable with another code, becomes ERROR.
        if (error is AccessThrowable && error.code == ExceptionTransformer.NETWORK_ERROR) {
            status = DataStatus.NETWORK
        } else {
            status = DataStatus.ERROR
        }
        data = null
        this.error = error
        return this
    }

    fun setData(data: T): DataState<T> {
        status = DataStatus.SUCCESS
        this.data = data
        error = null
        return this
    }
}
