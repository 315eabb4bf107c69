/*
 * Implements the camera connect callback with an empty body, so the connection results, messages
 * and errors passed to it are ignored.
 */
package com.valdeto.desktop.camera_module.client.activity

import center.Center
import com.valdeto.desktop.common_module.core.error.ExceptionError
import com.valdeto.desktop.common_module.router.service.ICameraConnectCallback

class CameraClientActivityConnectCallback : ICameraConnectCallback {
    override fun onCameraConnected(
        cameraResult: Center.CameraResult?,
        resultMsg: Center.ResultMsg?,
        error: ExceptionError?
    ) {
    }
}
