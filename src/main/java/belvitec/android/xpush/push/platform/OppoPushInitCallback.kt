package belvitec.android.xpush.push.platform

import com.heytap.msp.push.callback.ICallBackResultService

import belvitec.android.xpush.receiver.MessageReceiverHandler

/**
 * Only f forwards data; the other result callbacks ignore their codes.
 */
class OppoPushInitCallback : ICallBackResultService {

    override fun b(code: Int) {
    }

    override fun a(code: Int, value: String?) {

    }


    override fun e(code: Int, value: String?) {

    }

    /**
     * Only callback acted on; a null token is dropped and no register id is reported.
     */
    override fun f(code: Int, tokenReg: String?) {
        tokenReg?.let {
            MessageReceiverHandler.onRegisterId(it)
        }
    }

    override fun c(code: Int, status: Int) {

    }

    override fun d(code: Int, status: Int) {

    }
}
