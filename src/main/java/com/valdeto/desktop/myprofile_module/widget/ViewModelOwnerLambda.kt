/*
 * Supplies a ViewModelStoreOwner for viewComponent. It returns the component's fragment if there
 * is one, otherwise the attached activity, which must then be non-null or invoke throws.
 */
package com.valdeto.desktop.myprofile_module.widget

import androidx.lifecycle.ViewModelStoreOwner
import com.valdeto.desktop.common_module.base_view.ViewComponent

internal class ViewModelOwnerLambda :
    Function0<ViewModelStoreOwner> {
    lateinit var viewComponent: ViewComponent

    override fun invoke(): ViewModelStoreOwner {
        return viewComponent.getFragment() ?: viewComponent.getAttachedActivity()!!
    }
}
