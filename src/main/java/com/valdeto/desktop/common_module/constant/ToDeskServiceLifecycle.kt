/*
 * Source-retained IntDef that limits an Int to a service lifecycle code: 1 for creation, 2 for
 * destruction; 0 falls outside it.
 */
package com.valdeto.desktop.common_module.constant

import androidx.annotation.IntDef

@IntDef(
    ToDeskServiceLifecycle.ON_CREATE,
    ToDeskServiceLifecycle.ON_DESTROY
)
@Retention(AnnotationRetention.SOURCE)
annotation class ToDeskServiceLifecycle {
    companion object {
        const val ON_CREATE = 1
        const val ON_DESTROY = 2
    }
}
