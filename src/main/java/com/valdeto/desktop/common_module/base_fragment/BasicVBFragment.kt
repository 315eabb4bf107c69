/*
 * A view-binding fragment base whose view model is a new plain BaseViewModel, with ViewBinding as
 * its binding type.
 */
package com.valdeto.desktop.common_module.base_fragment

import androidx.viewbinding.ViewBinding
import com.valdeto.desktop.common_module.network.viewmodel.BaseViewModel

abstract class BasicVBFragment : BaseVMVBFragment<BaseViewModel, ViewBinding>() {
    override fun createViewModel(): BaseViewModel {
        return BaseViewModel()
    }


}
