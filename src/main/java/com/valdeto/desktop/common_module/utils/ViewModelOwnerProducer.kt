/*
 * Yields the component's fragment as the ViewModelStoreOwner, falling back to its attached
 * activity; viewComponent must be set before invoking.
 */
package com.valdeto.desktop.common_module.utils

import androidx.lifecycle.ViewModelStoreOwner
import com.valdeto.desktop.common_module.base_view.ViewComponent

class ViewModelOwnerProducer() : (() -> ViewModelStoreOwner) {

  lateinit var viewComponent: ViewComponent

  override fun invoke(): ViewModelStoreOwner {
    return viewComponent.getFragment() ?: viewComponent.getAttachedActivity()!!
  }
}
