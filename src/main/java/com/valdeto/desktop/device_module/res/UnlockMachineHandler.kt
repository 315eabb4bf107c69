/*
 * Shows the server's result message as a toast for responses whose type field is 12, after logging
 * it.
 */
package com.valdeto.desktop.device_module.res

import com.valdeto.desktop.common_module.net.response.CenterRes
import com.valdeto.desktop.common_module.net.response.ICenterResp
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ToastUtil

/**
 * 解锁设备返回
 */
class UnlockMachineHandler : ICenterResp() {

    override fun onResp(res: CenterRes?) {
        // Null responses and any other type are ignored. A missing resultMsg is still logged, but
        // no toast appears.
        if (res != null && res.type.toInt() == 12) {
            val result = res.resultMsg
            LogX.errorWithTag("UnlockMachineHandler", "result = ${result}")

            result?.let {
                ToastUtil.showServiceErrorOrFallback(it.code, it.msg)
            }

        }
    }

    override fun getType(): Byte = 0x30
}
