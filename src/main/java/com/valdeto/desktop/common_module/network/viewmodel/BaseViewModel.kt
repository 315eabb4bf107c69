/*
 * Provides a base ViewModel that runs suspend loaders on an IO dispatcher and reports their
 * outcome through lazily created LiveData for a spinner, error and success toasts, and network
 * errors. `load` starts the work as a Deferred. `result` then awaits it on the main dispatcher,
 * toggles the spinner and routes the outcome to callbacks. `then` bridges RxJava Maybe chains into
 * coroutines. `observeValue` lets a lifecycle owner react to ValueState streams with one callback
 * per state.
 */
package com.valdeto.desktop.common_module.network.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valdeto.desktop.common_module.common.executors.AppExecutor
import com.valdeto.desktop.common_module.network.exception.AccessThrowable
import com.valdeto.desktop.common_module.network.exception.ExceptionTransformer
import io.reactivex.Maybe
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.rxSingle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

open class BaseViewModel : ViewModel() {
    /**
     * Disposed in onCleared, so an Rx subscription kept here ends with the ViewModel; only the
     * instance assigned last is reached.
     */
    var disposable: Disposable? = null

    /**
     * Each LiveData is built on first access through its getter, so a screen that never touches
     * one does not allocate it.
     */
    private val _spinner: Lazy<MutableLiveData<Boolean>> = lazy { MutableLiveData<Boolean>() }
    private val _errorToast: Lazy<MutableLiveData<String>> = lazy { MutableLiveData<String>() }
    private val _successToast: Lazy<MutableLiveData<String>> = lazy { MutableLiveData<String>() }
    private val _reLogin: Lazy<MutableLiveData<Boolean>> = lazy { MutableLiveData<Boolean>() }
    private val _networkError: Lazy<MutableLiveData<AccessThrowable>> = lazy { MutableLiveData<AccessThrowable>() }

    override fun onCleared() {
        disposable?.dispose()
        super.onCleared()
    }

    val errorToast: LiveData<String>
        get() = mutableErrorToast()

    val networkError: LiveData<AccessThrowable>
        get() = mutableNetworkError()

    val spinner: LiveData<Boolean>
        get() = mutableSpinner()

    val successToast: LiveData<String>
        get() = mutableSuccessToast()

    /**
     * Returns the same instance that the read-only errorToast exposes, so values set here reach
     * its observers.
     */
    fun mutableErrorToast(): MutableLiveData<String> {
        return _errorToast.value
    }

    private fun mutableNetworkError(): MutableLiveData<AccessThrowable> {
        return _networkError.value
    }

    fun mutableSpinner(): MutableLiveData<Boolean> {
        return _spinner.value
    }

    fun mutableSuccessToast(): MutableLiveData<String> {
        return _successToast.value
    }

    /**
     * 异步加载数据（suspend 函数），返回 Deferred<T>
     * 用于配合 result 处理结果
     */
    fun <T> load(loader: suspend () -> T): Deferred<T> {
        // Runs in viewModelScope on the IO dispatcher, so work starts at once and is cancelled
        // when the ViewModel is cleared.
        return viewModelScope.async(AppExecutor.dispatchers.io) {
            loader()  // 调用 suspend 方法
        }
    }

    /**
     * 在主线程等待 Deferred 的结果，分发给 success / error，
     * 并按需显示和隐藏 spinner
     */
    fun <T> Deferred<T>.result(
        success: (T) -> Unit,
        error: (AccessThrowable) -> Unit = { mutableErrorToast().value = it.message },
        complete: () -> Unit = {},
        showSpinner: Boolean = true,
        keepSpinner: Boolean = false  // 保持 spinner 显示
    ) {
        // An active Deferred is observed, and so is one that has already completed, failed or
        // been cancelled, so a fast loader still reaches success, error and complete.
        if (this.isActive || this.isCompleted) {
            // The main dispatcher is required because the spinner is written with value, which
            // LiveData only accepts on the main thread.
            viewModelScope.launch(AppExecutor.dispatchers.main) {
                try {
                    if (showSpinner) {
                        mutableSpinner().value = true
                    }
                    val result = this@result.await()
                    success(result)
                } catch (e: Exception) {
                    val accessThrowable = ExceptionTransformer.transform(e)
                    // Cancelled work and code 401 end without calling error, yet the finally block
                    // still hides the spinner and runs complete.
                    when (accessThrowable.code) {
                        ExceptionTransformer.CANCELLED, 401 -> {
                            // 这些错误码不回调 error
                        }

                        ExceptionTransformer.NETWORK_ERROR -> {
                            // postValue is thread-independent; network failures reach both
                            // networkError observers and the error callback.
                            mutableNetworkError().postValue(accessThrowable)
                            error(accessThrowable)
                        }

                        else -> {
                            error(accessThrowable)
                        }
                    }
                } finally {
                    // With keepSpinner the spinner stays true, leaving a later call to hide it.
                    if (showSpinner && !keepSpinner) {
                        mutableSpinner().value = false
                    }
                    complete()
                }
            }
        }
    }

    fun <T : Any> Maybe<T>.then(transform: suspend CoroutineScope.(T) -> Any): Maybe<Any> {
        // Each element is handed to the suspend transform inside rxSingle; an empty Maybe
        // completes without invoking it.
        return flatMapSingleElement { rxSingle { transform(it) } }
    }
}

fun <T> LiveData<ValueState<T>>.observeValue(
    owner: LifecycleOwner,
    onLoading: () -> Unit = {},
    onSuccess: (T?) -> Unit,
    onCreated: () -> Unit = {},
    onComplete: () -> Unit = {},
    onError: (AccessThrowable) -> Unit = {}
) {
    // Maps each ValueState emission to its matching callback; Success may deliver a null value.
    val observer = Observer<ValueState<T>> {
        when (it) {
            is ValueState.Loading -> onLoading()
            is ValueState.Created -> onCreated()
            is ValueState.Complete -> onComplete()
            is ValueState.Success -> onSuccess(it.value)
            is ValueState.Error -> onError(it.cause)
        }
    }
    // Delivery follows the owner's lifecycle, so callbacks run only while it is active and stop
    // once it is destroyed.
    observe(owner, observer)
}
