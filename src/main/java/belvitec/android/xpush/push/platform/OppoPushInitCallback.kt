/*
 * Receives result callbacks from the OPPO push SDK. A registration result that carries a token is
 * passed to MessageReceiverHandler.onRegisterId.
 */
package belvitec.android.xpush.push.platform

import com.heytap.msp.push.callback.ICallBackResultService

import belvitec.android.xpush.receiver.MessageReceiverHandler

/**
 * Only onRegister forwards data; the other result callbacks ignore their codes.
 */
class OppoPushInitCallback : ICallBackResultService {

    override fun onUnRegister(code: Int) {
    }

    override fun onSetPushTime(code: Int, value: String?) {

    }


    override fun onError(code: Int, value: String?) {

    }

    override fun onRegister(code: Int, tokenReg: String?) {
        // A null token is dropped whatever the code value, so a failed registration reports
        // nothing further.
        tokenReg?.let {
            MessageReceiverHandler.onRegisterId(it)
        }
    }

    override fun onGetPushStatus(code: Int, status: Int) {

    }

    override fun onGetNotificationStatus(code: Int, status: Int) {

    }
}
