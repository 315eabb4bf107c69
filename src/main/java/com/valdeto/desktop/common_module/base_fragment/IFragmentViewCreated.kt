/*
 * Callback that is told when a BaseVMFragment's view has been created.
 */
package com.valdeto.desktop.common_module.base_fragment

interface IFragmentViewCreated {
    fun onFragmentViewCreated(fragment: BaseVMFragment<*>)
}
