package com.valdeto.deskin.vm

/**
 * checkDeviceId 的请求体，当前不执行任何操作
 */
internal class MainProjectModelCheckDeviceId1 : suspend () -> Unit {
    override suspend fun invoke() {
    }
}
