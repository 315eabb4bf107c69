package com.valdeto.desktop.camera_module.statemachine.state.safeverify

import android.os.Message
import com.valdeto.desktop.camera_module.host.statemachine.CameraHostStateMachine
import com.valdeto.desktop.camera_module.statemachine.state.serverconnect.CameraHostForwardConnectingState
import com.valdeto.desktop.common_module.core.connector.CameraHostConnector
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.net.response.CameraHostRes
import com.valdeto.desktop.common_module.net.response.ICameraHostResp
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX

/**
 * 正在给证书验证
 */
class CameraHostCerVerifyingState constructor(machine: StateMachine) :
    BaseState<CameraHostForwardConnectingState?, CameraHostStateMachine?>(machine) {

    /**
     * verifyResult takes one of these three values; it only chooses the text of the timeout
     * message.
     */
    private val resultNoResponse = 0
    private val resultSuccess = 1
    private val resultErrorPacket = 2

    private var verifyResult = resultNoResponse

    /**
     * Callback for reply type 6. It cancels the pending 544 timeout and sends 545 so the machine
     * moves to the success state.
     */
    private var successResp: ICameraHostResp = object : ICameraHostResp() {
        override fun onResp(res: CameraHostRes?) {
            //正常回复0x06时
            verifyResult = resultSuccess
            this@CameraHostCerVerifyingState.machine!!.getHandler().removeMessages(544)
            this@CameraHostCerVerifyingState.machine!!.sendEmptyMessage(545)
        }

        override fun getType(): Byte {
            return 6
        }
    }
    /**
     * Callback for reply type 3. It cancels any delayed 544 and sends 544 at once, so an error
     * reply fails without waiting the full 6 seconds.
     */
    private var errorResp: ICameraHostResp = object : ICameraHostResp() {
        override fun onResp(res: CameraHostRes?) {
            //回复0x03统一错误包
            verifyResult = resultErrorPacket
            this@CameraHostCerVerifyingState.machine!!.getHandler().removeMessages(544)
            this@CameraHostCerVerifyingState.machine!!.sendEmptyMessage(544)
        }

        override fun getType(): Byte {
            return 3

        }
    }

    override fun processMessage(msg: Message): Boolean {
        when (msg.what) {
            542 -> {
                LogX.d("CAMERA_HOST_STATE_TAG", "camera 被控证书验证中")
                // Reset before each attempt so an earlier reply cannot change the text of a later
                // timeout.
                verifyResult = resultNoResponse
                try {
                    // Both reply callbacks are registered before the certificate is forwarded, so
                    // a fast reply is not missed: on this thread (sendAsync queued them on the sender's
                    // thread, behind its other work, and a relay's quick 0x06 found no callback).
                    ProtoHelper.getInstance().send(null, successResp)
                    ProtoHelper.getInstance().send(null, errorResp)
                    CameraHostConnector.getInstance().forward(CameraHostConnector.getInstance().cer)
                    //添加证书验证的限制
                    machine!!.sendEmptyMessageDelayed(
                        544,
                        6000L
                    );
                } catch (e: Exception) {
                    // If sending throws, 544 is posted at once, so the attempt still fails with a 543.
                    LogX.d("CAMERA_HOST_STATE_TAG", "camera 被控证书验证失败=$e")
                    machine!!.sendEmptyMessage(544)
                }

                return true
            }

            // Reached by the 6-second timer, a failed send in 542 or straight from errorResp. It
            // switches to the error state and then sends 543 with a reason string.
            544 -> {
                machine!!.transitionTo(machine!!.cerVerifyErrState)
                val message: Message = machine!!.obtainMessage()
                message.what = 543
                when(verifyResult){
                    resultNoResponse -> {
                        message.obj = "证书验证超时,没有收到0x06"
                    }
                    resultErrorPacket -> {
                        message.obj = "证书验证超时,收到0x03统一错误包"
                    }
                    else -> {
                        message.obj = "证书验证超时,没有收到0x06"
                    }
                }
                machine!!.sendMessage(message)
                return true
            }

            // Sent by successResp. The state is switched before 545 is sent again, so
            // CameraHostSafeVerifyOkState handles the second copy.
            545 -> {
                machine!!.transitionTo(machine!!.safeVerifyOkState)
                machine!!.sendEmptyMessage(545)
                return true
            }


        }
        return false
    }
}
