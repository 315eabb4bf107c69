package com.valdeto.desktop.host_module.vm

import com.valdeto.desktop.common_module.network.viewmodel.BaseViewModel

/**
 * 投屏_显示
 */
class CastScreenShowViewModel: BaseViewModel() {

}
