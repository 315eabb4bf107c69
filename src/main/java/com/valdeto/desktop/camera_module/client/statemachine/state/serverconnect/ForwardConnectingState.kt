/*
 * Runs the client's forwarding-connection step. Message codes start a connect attempt through
 * CameraClientConnector, and the connector reports the result back through the TdControlListener
 * callbacks implemented here. Code 326 marks a restart, queues 333 to start the connect thread,
 * and registers the 79 and 71 response handlers. A status of 1 becomes 328, which moves to
 * forwardConnOkState. Any other status resets the connections. Codes 327 and 329 move to
 * forwardConnErrState and re-send a code there. The shared flags isRestarting and disConnectBySelf
 * on the state machine decide how a failure is reported.
 */
package com.valdeto.desktop.camera_module.client.statemachine.state.serverconnect

import android.os.Message

import com.valdeto.desktop.camera_module.R
import com.valdeto.desktop.camera_module.client.statemachine.CameraClientStateMachine
import com.valdeto.desktop.camera_module.resp.CameraClientRespHandler71
import com.valdeto.desktop.camera_module.resp.CameraClientRespHandler79
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.connector.CameraClientConnector
import com.valdeto.desktop.common_module.net.TdControlListener
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.NetUtils
import com.valdeto.desktop.common_module.utils.ToastUtil

class ForwardConnectingState(stateMachine: StateMachine) :
    BaseState<ForwardConnectingState, CameraClientStateMachine>(stateMachine),
    TdControlListener {

    private val tag = "ForwardConnectingState"
    private var connecting = false

    /**
     * Returns true when this state handles the code; any code not listed goes to the else branch
     * and returns false, which marks it as not handled here.
     */
    override fun processMessage(msg: Message): Boolean {
        LogX.infoWithTag(tag, "camera processMessage what=" + msg.what)
        var success = true
        when (msg.what) {
            333 -> {
                LogX.infoWithTag("reqForward66", "camera 开始中转连接")
                connecting = false
                // Passes this state as the listener, so the connect result arrives later in
                // onClientStatusConnectChanged rather than as a return value.
                CameraClientConnector.getInstance().connectClientThread(this)
            }
            326 -> {
                // Set before any connect result can arrive, so a later failure status disconnects
                // from the server instead of showing the failure toast.
                stateMachine.isRestarting = true
                LogX.infoWithTag(
                    "reqForward66",
                    "camera 跳转是否=" + stateMachine.currentActivity
                )
                // This only queues 333: the handler registration below runs first, within this
                // message, before the connect thread is started.
                stateMachine.sendMessage(333)
                //注册79和71消息的响应处理
                if (stateMachine.respHandler79 == null) {
                    // Because of the null check, each handler is created and registered at most
                    // once on the state machine, so repeated 326 messages add no duplicates.
                    stateMachine.respHandler79 = CameraClientRespHandler79()
                    ProtoHelper.getInstance().sendAsync(null, stateMachine.respHandler79)
                }
                if (stateMachine.respHandler71 == null) {
                    stateMachine.respHandler71 = CameraClientRespHandler71()
                    ProtoHelper.getInstance().sendAsync(null, stateMachine.respHandler71)
                }

            }
            327 -> {
                stateMachine.transitionTo(stateMachine.forwardConnErrState)
                // Re-queues 327 so the error state, entered by the transition above, receives the
                // same code.
                stateMachine.sendMessage(327)
            }
            328 -> {
                LogX.infoWithTag("reqForward66", "camera 中转连接成功")
                // Clears the signed flag before forwardConnOkState is entered and receives 328
                // again.
                UserPref.setSigned(false)
                stateMachine.transitionTo(stateMachine.forwardConnOkState)
                stateMachine.sendMessage(328)
            }
            329 -> {
                stateMachine.transitionTo(stateMachine.forwardConnErrState)
                val message = stateMachine.obtainMessage()
                message.what = 329
                // Unlike 327, which re-sends the bare code, this path hands 329 to the error state
                // with arg1 fixed at -100.
                message.arg1 = -100
                stateMachine.sendMessage(message)
            }
            else -> {
                success = false
            }
        }
        return success
    }

    override fun onClientStatusConnectChanged(statusCode: Int, index: Int) {
        // Drops any 329 still waiting in the handler queue, so it is not delivered after a status
        // has been reported here.
        stateMachine.handler.removeMessages(329)
        LogX.infoWithTag(
            "reconnectFlag",
            "camera onClientStatusConnectChanged statusCode=$statusCode,index=$index,stateMachine.disConnectBySelf=${stateMachine.disConnectBySelf}"
        )
        //连接成功
        if (1 == statusCode) {
            // Only status 1 counts as success; it is routed through 328 so the transition happens
            // while the machine processes a message, not inside this callback.
            stateMachine.sendMessage(328)
        } else {
            // Any status other than 1 is a failure, and all connections are reset first, whatever
            // the flags below say.
            CameraClientConnector.getInstance().resetAllConnect()
            // Nothing is shown when the disconnect was self-initiated or the network is down.
            // Example: status 0, disConnectBySelf false, network up and isRestarting true (set by
            // 326) lead to disconnectByServer and no toast.
            if (!stateMachine.disConnectBySelf && NetUtils.isNetworkAvailable()) {
                if (!stateMachine.isRestarting) {
                    ToastUtil.showCenterToastResId(R.string.remote_conn_failed)
                } else {
                    disconnectFromServer()
                }
            }
            // Runs for every failure status, including the silent cases above.
            UserPref.setMaxChannel(-1)
        }


    }


    override fun onMessageResponse(bytes: ByteArray?, msgType: Int) {

    }


    /**
     * Called only for a failure during a restart, and only when the network is up and the
     * disconnect was not self-initiated.
     */
    private fun disconnectFromServer() {
        CameraClientConnector.getInstance().disconnectByServer()

    }

}
