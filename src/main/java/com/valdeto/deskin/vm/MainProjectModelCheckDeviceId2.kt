package com.valdeto.deskin.vm

/**
 * checkDeviceId 的成功回调，将结果发布到状态LiveData
 */
internal class MainProjectModelCheckDeviceId2 : Function1<Unit, Unit> {
    lateinit var viewModel: MainProjectModel

    fun publishResult(it: Unit) {
        viewModel.getState().success = it
    }

    override operator fun invoke(p1: Unit) {
        publishResult(p1)
    }
}
