/*
 * Message codes that the host machine's DefaultState handles and sends.
 */
package com.valdeto.desktop.camera_module.host.statemachine

object CameraHostStateMachineMsg {
    const val CameraHost_MSG_DEFAULT = 501
    //监听
    const val CameraHost_MSG_LISTEN = 510
}
