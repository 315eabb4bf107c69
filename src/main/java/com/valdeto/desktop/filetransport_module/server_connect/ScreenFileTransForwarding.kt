/*
 * Opens the file-transfer control link, passing this object as the listener to
 * connectClientThread, and reacts to status changes on that link. Status 1 starts certificate and
 * password verifying; any other status resets every connection. Messages passed to
 * onMessageResponse are ignored here.
 */
package com.valdeto.desktop.filetransport_module.server_connect

import com.valdeto.desktop.common_module.core.connector.ScreenFileTransControlConnector
import com.valdeto.desktop.common_module.net.TdControlListener
import com.valdeto.desktop.common_module.utils.LogX

object ScreenFileTransForwarding:TdControlListener {
  private const val tag = "ScreenFileTransForwardingTAG"

  fun connect(){
       ScreenFileTransControlConnector.getInstance().connectClientThread(this)
  }

    override fun onMessageResponse(byteBuf: ByteArray?, type: Int) {

    }

    override fun onClientStatusConnectChanged(statusCode: Int, index: Int) {
       LogX.infoWithTag("${tag}", "onClientStatusConnectChanged statusCode=$statusCode,index=$index")
        if (1==statusCode){
            ScreenFileTransCerPwdVerifying.processCerVerifying()
        }else{
            ScreenFileTransControlConnector.getInstance().resetAllConnect()
        }
    }
}
