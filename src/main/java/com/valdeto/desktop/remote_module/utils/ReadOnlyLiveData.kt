package com.valdeto.desktop.remote_module.utils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * The same LiveData seen as read-only, so only its owner can post to it.
 */
fun <T> MutableLiveData<T>.toReadOnlyLiveData(): LiveData<T> = this
