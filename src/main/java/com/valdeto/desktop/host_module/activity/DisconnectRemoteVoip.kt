/*
 * Ends the given VoIP service's call, closing the remote-control voice channel.
 */
package com.valdeto.desktop.host_module.activity

import com.valdeto.desktop.ui_kit.IVoipService

/**
 * 断开远控 voip channel
 */
fun disconnectVoip(iVoipService: IVoipService){
    iVoipService.endCall()
}
