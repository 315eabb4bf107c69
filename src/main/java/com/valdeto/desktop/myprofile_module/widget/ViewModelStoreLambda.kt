/*
 * Resolves a ViewModelStore by calling ownerProducer on every invoke; ownerProducer must be
 * assigned before the first call.
 */
package com.valdeto.desktop.myprofile_module.widget

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelStoreLambda : Function0<ViewModelStore> {
    lateinit var ownerProducer: () -> ViewModelStoreOwner
    override fun invoke(): ViewModelStore = ownerProducer().viewModelStore
}
