/*
 * A fragment base that supplies a plain BaseViewModel to BaseVMFragment.
 */
package com.valdeto.desktop.common_module.base_fragment

import com.valdeto.desktop.common_module.network.viewmodel.BaseViewModel

abstract class BasicFragment : BaseVMFragment<BaseViewModel>() {

    override fun createViewModel(): BaseViewModel {
        return BaseViewModel()
    }
}
