/*
 * Exposes camera hosting to other modules as an ARouter service. The settings calls send a
 * ReqCameraHostCameraInfoSwitch request through ProtoHelper, adjust CameraHostConnector directly,
 * or do both. The status and start calls go through the shared CameraHostStateMachineHelper. init
 * must run first with a non-null context, because the helper sits in a lateinit companion field
 * and reading it earlier throws UninitializedPropertyAccessException.
 */
package com.valdeto.desktop.camera_module.host.service

import android.content.Context

import com.alibaba.android.arouter.facade.annotation.Route
import com.valdeto.desktop.camera_module.host.statemachine.CameraHostStateMachineHelper
import com.valdeto.desktop.camera_module.req.ReqCameraHostCameraInfoSwitch
import com.valdeto.desktop.common_module.core.connector.CameraHostConnector
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.router.service.ICameraHostService
import com.valdeto.desktop.common_module.utils.CloseForwardUtil
import com.valdeto.desktop.common_module.utils.LogX

@Route(path = "/camera_module/service/host")
class CameraHostServiceImpl : ICameraHostService {
    private val tag = "CameraHostServiceImpl"



    override fun init(context: Context?) {
        // A null context is ignored and leaves cameraHostHelper unset.
        context?.let {
            cameraHostHelper = CameraHostStateMachineHelper.getOrCreate(it)
        }
    }

    //分辨率
    override fun setCameraResolution(cameraId: Int, resolution: Int) {
        // The request goes out with a null response handler, and the connector is updated right
        // away without waiting for a reply.
        ProtoHelper.getInstance().sendAsync(ReqCameraHostCameraInfoSwitch(cameraId, resolution), null)
        CameraHostConnector.getInstance().changeResolution(resolution)

    }

    override fun stopCameraHost() {
        LogX.infoWithTag(tag, "CloseCameraHost")
        // Stopping goes through CloseForwardUtil, not through the state machine helper.
        CloseForwardUtil.closeCameraHostForward()

    }

    override fun setCameraQuality(cameraId: Int, quality: Int) {
        ProtoHelper.getInstance().sendAsync(ReqCameraHostCameraInfoSwitch(cameraId, quality), null)
        CameraHostConnector.getInstance().switchCamera()
    }

    override  fun setCameraFps(cameraId: Int){
        LogX.infoWithTag(tag, "switchCameraByClient cameraId=$cameraId")
        CameraHostConnector.getInstance().switchCamera()
    }


    override fun setCameraBitrate(bitrate: Int) {
        CameraHostConnector.getInstance().changeResolution(bitrate)
    }

    override fun isCameraHosting(): Boolean {
        // True only when the machine holds a camera result whose riskwarning is 1.
        return cameraHostHelper.isRiskWarning()
    }

    override fun isCameraPaused(): Boolean {
        // True only when the machine holds a camera result whose riskwarning is 2.
        return cameraHostHelper.isRiskWarningLevel2()
    }

    override fun startCameraHost() {
        LogX.infoWithTag(tag, "startCameraHostListen")
        // Sends CameraHost_MSG_DEFAULT, which DefaultState turns into a move to listenState.
        cameraHostHelper.startListen()
    }


    companion object {
        /**
         * Shared by all instances of this service and assigned only in init; a later init with
         * another context gets the same singleton back.
         */
        lateinit var cameraHostHelper: CameraHostStateMachineHelper
    }
}
