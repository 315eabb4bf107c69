/*
 * Inflates a possibly null ViewStub and casts the result to the caller's type, returning null when
 * the stub is null, the cast fails, or inflation throws.
 */
package com.valdeto.desktop.common_module.base_view

import android.view.View
import android.view.ViewStub
import com.valdeto.desktop.common_module.utils.LogX

fun <T : View> ViewStub?.inflateStub(): T? {
    if (this == null) {
        return null
    }

    return try {
        (inflate() as? T)
    } catch (e: Exception) {
        LogX.errorWithTag("ViewStubUtil","viewStub has inflated!!!")
        null
    }
}
