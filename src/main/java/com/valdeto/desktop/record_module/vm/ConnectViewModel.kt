/*
 * Placeholder view model that adds nothing to BaseViewModel and holds no state of its own.
 */
package com.valdeto.desktop.record_module.vm

import com.valdeto.desktop.common_module.network.viewmodel.BaseViewModel

class ConnectViewModel: BaseViewModel() {

}
