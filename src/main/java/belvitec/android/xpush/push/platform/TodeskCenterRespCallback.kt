/*
 * Hands each non-null center response of the type returned by getType to
 * TodeskMessageReceiver.handlePushMessage.
 */
package belvitec.android.xpush.push.platform

import com.valdeto.desktop.common_module.net.response.CenterRes
import com.valdeto.desktop.common_module.net.response.ICenterResp

import belvitec.android.xpush.receiver.todesk.TodeskMessageReceiver

/**
 * @Description: center端下发内容的回调
 */
class TodeskCenterRespCallback : ICenterResp() {

    override fun getType(): Byte {
        return -31
    }

    /**
     * A null response is ignored and nothing is forwarded.
     */
    override fun onResp(res: CenterRes?) {
        // 转换内容
        res?.let {
            TodeskMessageReceiver.handlePushMessage(it)
        }
    }

}
