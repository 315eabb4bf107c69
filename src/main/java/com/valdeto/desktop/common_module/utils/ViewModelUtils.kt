package com.valdeto.desktop.common_module.utils

import androidx.annotation.MainThread
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.valdeto.desktop.common_module.base_view.ViewComponent
import kotlin.reflect.KClass

@MainThread
fun <VM : ViewModel> ViewComponent.createViewModelLazy(
  viewModelClass: KClass<VM>,
  storeProducer: () -> ViewModelStore,
  factoryProducer: (() -> ViewModelProvider.Factory)? = null
): Lazy<VM> {
  // Without a given factory, fall back to the application's AndroidViewModelFactory
  val factoryPromise = factoryProducer ?: {
    val activity = getAttachedActivity()
    (activity?.application
      ?: error("ViewModel can be accessed only when Fragment is attached"))
      .run { ViewModelProvider.AndroidViewModelFactory.getInstance(this) }
  }

  // Nothing is created until the Lazy is first read.
  return ViewModelLazy(viewModelClass, storeProducer, factoryPromise)
}

/**
 * A ViewModel of the component's fragment, or of its activity when it has no fragment, made on first use.
 */
@MainThread
inline fun <reified VM : ViewModel> ViewComponent.viewModels(
  noinline factoryProducer: (() -> ViewModelProvider.Factory)? = null
): Lazy<VM> {
  val ownerProducer = ViewModelOwnerProducer().also { it.viewComponent = this }
  return createViewModelLazy(VM::class, ViewModelStoreFromOwner(ownerProducer), factoryProducer)
}
