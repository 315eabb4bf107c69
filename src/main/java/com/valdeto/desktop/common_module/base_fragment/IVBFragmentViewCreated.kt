/*
 * Callback that is told when a BaseVMVBFragment's view has been created.
 */
package com.valdeto.desktop.common_module.base_fragment

interface IVBFragmentViewCreated {
    fun onVBFragmentViewCreated(fragment: BaseVMVBFragment<*, *>)
}
