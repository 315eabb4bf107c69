package com.valdeto.desktop.remote_module.utils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * The same live data, handed out read-only so observers can't post to it.
 */
fun <T> MutableLiveData<T>.asLiveData(): LiveData<T> = this
