/*
 * Adapts an owner producer into a store producer, asking the owner again on every call.
 */
package com.valdeto.desktop.common_module.utils

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreFromOwner(val ownerProducer: (() -> ViewModelStoreOwner)) : (() -> ViewModelStore) {

  override fun invoke(): ViewModelStore {
    val owner = ownerProducer.invoke()
    return owner.viewModelStore
  }
}
