/*
 * Publishes new DataState wrappers through postValue, so the setters may be called off the main
 * thread; setData and setSuccess both post a SUCCESS state.
 */
package com.valdeto.desktop.common_module.network.viewmodel

import androidx.lifecycle.LiveData

open class StateLiveData<T> : LiveData<DataState<T>>() {

    fun setData(data: T) {
        postValue(DataState<T>().setData(data))
    }
    
    fun setSuccess(value: T) {
        postValue(DataState<T>().setData(value))
    }

    fun setError(throwable: Throwable) {
        postValue(DataState<T>().setError(throwable))
    }
}
