/*
 * Implements the forward connect callback with an empty body, so any ForwardConnect and result
 * message it receives are discarded.
 */
package com.valdeto.desktop.camera_module.client.activity

import center.Center
import com.valdeto.desktop.common_module.router.service.ICameraForwardConnectCallback
import belvitec.android.todesk.proto.ForwardOuterClass

class CameraClientActivityForwardCallback : ICameraForwardConnectCallback {
    override fun onCameraForwardConnected(connect: ForwardOuterClass.ForwardConnect?, msg: Center.ResultMsg?) {
    }
}
