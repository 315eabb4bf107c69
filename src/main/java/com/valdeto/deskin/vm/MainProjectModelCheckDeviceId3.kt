package com.valdeto.deskin.vm

import com.valdeto.desktop.common_module.network.exception.AccessThrowable

/**
 * checkDeviceId 的失败回调，将错误发布到状态LiveData
 */
internal class MainProjectModelCheckDeviceId3 : Function1<AccessThrowable, Unit> {
    lateinit var viewModel: MainProjectModel

    fun publishError(it: AccessThrowable) {
        viewModel.getState().error = it
    }

    override operator fun invoke(p1: AccessThrowable) {
        publishError(p1)
    }
}
