/*
 * Sends the cancel-account requests through ProtoHelper: sending a verification code, checking it,
 * and cancelling the account. Each answer is reported on one LiveData as a
 * CancelAccountLiveDataBean. Each request is paired with an ICenterResp callback whose getType
 * value (3, 99, 12 or 65) is also the type byte of the bean it posts, so observers switch on that
 * byte to tell the replies apart. The release methods pass the same callback objects to
 * handleResponseAsync. Results are posted with postValue, so if several arrive before the main
 * thread dispatches them, observers may see only the last.
 */
package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import center.Center
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.net.response.CenterRes
import com.valdeto.desktop.common_module.net.response.ICenterResp
import com.valdeto.desktop.common_module.network.viewmodel.BaseViewModel
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.remote_module.utils.asLiveData
import req.CancelAccountReq
import req.SendVerifyCodeReq
import req.VerifyCodeReq

/**
 * 注销账号
 */
class CancelAccountVM: BaseViewModel() {

    companion object {
        private const val TAG = "CancelAccountVM"
    }

    /**
     * Written only by the callbacks below and exposed read-only through liveData.
     */
    private val resultLiveData = MutableLiveData<CancelAccountLiveDataBean>()

    /**
     * 相应的结果livedata
     */
    val liveData: LiveData<CancelAccountLiveDataBean> = resultLiveData.asLiveData()


    fun releaseSendVerifyCodeCallback() {
        ProtoHelper.getInstance().handleResponseAsync(sendVerifyCodeCallback)
    }

    private val sendVerifyCodeCallback = object : ICenterResp() {
        override fun getType(): Byte = 3

        override fun onResp(res: CenterRes?) {
            // Posts only when both res and resultMsg are non-null; otherwise observers hear
            // nothing for type 3.
            res?.resultMsg?.let {
                resultLiveData.postValue(CancelAccountLiveDataBean(3, it))
            }
        }

    }

    /**
     * 发送验证码
     * @param phoneStr 手机号码
     */
    fun sendVerifyCode(phoneStr: String) {
        ProtoHelper.getInstance().sendAsync(SendVerifyCodeReq(phoneStr, 1), sendVerifyCodeCallback)
    }


    fun releaseVerifyCodeCallback() {
        ProtoHelper.getInstance().handleResponseAsync(verifyCodeCallback)
    }


    private val verifyCodeCallback = object : ICenterResp() {
        override fun getType(): Byte = 99

        override fun onResp(res: CenterRes?) {
            // When res or its resultMsg is null, the elvis branch posts a type-99 bean with a null
            // result, so every onResp call reaches observers.
            res?.resultMsg?.let {
                resultLiveData.postValue(CancelAccountLiveDataBean(99, it))
            }?: let { resultLiveData.postValue(CancelAccountLiveDataBean(99, res?.resultMsg))}
        }
    }


    /**
     * The reply is handled by verifyCodeCallback and posted with type 99.
     */
    fun verifyCode(phone: String?, code: String?) {
        ProtoHelper.getInstance().sendAsync(VerifyCodeReq(phone, code, 1), verifyCodeCallback)
    }


    /**
     * Covers both callbacks that sendCancelAccount hands to ProtoHelper.
     */
    fun releaseCancelAccountCallbacks() {
        LogX.i(TAG, "releaseCancelAccountResultHandler")
        ProtoHelper.getInstance().handleResponseAsync(cancelAccountStateCallback)
        ProtoHelper.getInstance().handleResponseAsync(cancelAccountErrorCallback)
    }

    private val cancelAccountErrorCallback = object : ICenterResp() {
        override fun getType(): Byte = 12

        override fun onResp(res: CenterRes?) {
            LogX.i(TAG, "cancelAccountResult0CHandler, var1=$res")
            if (res == null)
                return
            // Re-checks res.type even though getType is 12, so a response of any other type is
            // dropped here; only resultMsg.code is posted, not the whole message.
            if (res.type == 12.toByte()) {
                res.resultMsg?.let {
                    resultLiveData.postValue(CancelAccountLiveDataBean(12, it.code))
                }
            }
        }

    }

    private val cancelAccountStateCallback = object : ICenterResp() {
        override fun getType(): Byte = 65

        override fun onResp(res: CenterRes?) {
            if (res == null)
                return
            // Decodes res.data as a Center.CancelAccount protobuf message, and only its state
            // field is posted.
            val respResult = Center.CancelAccount.parseFrom(res.data)
            LogX.i(TAG, "cancelAccountResult41Handler, respResult=$respResult")
            respResult?.let {
                resultLiveData.postValue(CancelAccountLiveDataBean(65, it.state))
            }
        }

    }

    /**
     * 发送注销账号
     * @param account 账号
     * @param reason 注销原因
     * @param remarks 详细
     */
    fun sendCancelAccount(account: String, reason: Int, remarks: String) {
        LogX.i(TAG, "sendCancelAccountReq, account=$account,reason=$reason,remarks=$remarks")
        // The type-65 callback is passed with a null request before the real request goes out with
        // the type-12 callback, so one cancellation can post both a 12 bean with a result code and
        // a 65 bean with the state.
        ProtoHelper.getInstance().sendAsync(null, cancelAccountStateCallback)
        ProtoHelper.getInstance().sendAsync(CancelAccountReq(account, reason, remarks), cancelAccountErrorCallback)
    }
}
