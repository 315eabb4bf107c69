/*
 * Empty ViewModel with no state or behaviour beyond what BaseViewModel gives.
 */
package com.valdeto.desktop.host_module.vm

import com.valdeto.desktop.common_module.network.viewmodel.BaseViewModel

class RemoteViewModel: BaseViewModel() {

}
