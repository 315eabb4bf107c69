/*
 * Yields the attached activity's ViewModelStore on each call; viewComponent must be set first, and
 * a detached component throws.
 */
package com.valdeto.desktop.common_module.utils

import androidx.lifecycle.ViewModelStore
import com.valdeto.desktop.common_module.base_view.ViewComponent

class ActivityViewModelStoreProducer : (() -> ViewModelStore) {

  lateinit var viewComponent: ViewComponent

  override fun invoke(): ViewModelStore {
    return viewComponent.getAttachedActivity()!!.viewModelStore
  }
}
