/*
 * Starts the file-transport control connection and reacts to its status changes. connect passes
 * this listener to connectClientThread. Status 1 starts CerVerifying and posts a success event on
 * the bus; any other status resets all connections and requests a reconnect only when the network
 * is up.
 */
package com.valdeto.desktop.filetransport_module.core.serverconnect

import android.os.Bundle

import com.valdeto.desktop.common_module.core.connector.FileTransControlConnector
import com.valdeto.desktop.common_module.net.TdControlListener
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.NetUtils
import com.valdeto.module_eventbus.BusProvider

/**
 * 文件传输服务器连接
 * 步骤 0
 */
object ForwardConnecting: TdControlListener {

    private val TAG = "File Transport ForwardConnecting"
    fun connect(){
        FileTransControlConnector.getInstance().connectClientThread(this)
    }


    /**
     * 服务器连接成功
     * 验证证书 0x01
     */
    override fun onClientStatusConnectChanged(statusCode: Int, index: Int) {
        LogX.i(TAG,"onClientStatusConnectChanged statusCode=$statusCode,index=$index")
        // Only status 1 counts as connected; every other code takes the reset path.
        if (1 == statusCode) {
            //连接成功，
            //持续的验证forward 0x06, forward 0x01, 及 getPassword
            CerVerifying.processVerifying()

            BusProvider.getInstance().send(
                "remote_forward_connect_success",
                Bundle().apply { putBoolean("remote_forward_connect_success", true) }
            )

        } else {
            // Connections are reset first in every failure case; disconnectByServer follows only
            // when a network is available, otherwise only a log line is written.
            FileTransControlConnector.getInstance().resetAllConnect()
            if (NetUtils.isNetworkConnected()) {
                //需要重连
                FileTransControlConnector.getInstance().disconnectByServer()
            } else {
                //无网络，不需要重连
                LogX.i(TAG,"no network")
            }


        }
    }

    /**
     * Incoming messages are not handled here; verification responses go to the IControlResp
     * handlers that the other objects register.
     */
    override fun onMessageResponse(byteBuf: ByteArray?, type: Int) {

    }

}
