/*
 * Drives the main screen's connections to a controlled device. The password and controlled paths
 * put the device id on ConnectSignalConfig, and the controlled path also on ControlConnector, then
 * send a SignalReqEvent whose status code picks the request. The remote-control, file-transfer and
 * camera paths instead hand off to services looked up through RouteServiceManager. The camera
 * service is kept between setupCameraService and releaseCameraService, and checkDeviceId publishes
 * to the state LiveData returned by getState.
 */
package com.valdeto.deskin.vm

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import center.Center
import com.valdeto.desktop.common_module.config.RemoteModuleConstant
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.connector.CameraClientConnector
import com.valdeto.desktop.common_module.core.connector.ControlConnector
import com.valdeto.desktop.common_module.core.connector.FileTransControlConnector
import com.valdeto.desktop.common_module.core.connector.ProbeTaskConnector
import com.valdeto.desktop.common_module.event.SignalReqEvent
import com.valdeto.desktop.common_module.event_track.core.tech.TechReporterBase
import com.valdeto.desktop.common_module.mmkv.BaseSettingProcessor
import com.valdeto.desktop.common_module.net.response.CenterRes
import com.valdeto.desktop.common_module.net.response.ICenterResp
import com.valdeto.desktop.common_module.network.viewmodel.BaseViewModel
import com.valdeto.desktop.common_module.network.viewmodel.StateLiveData
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.router.service.ConnectFrom
import com.valdeto.desktop.common_module.router.service.ICameraClientService
import com.valdeto.desktop.common_module.router.service.ICameraPwdVerifyCallback
import com.valdeto.desktop.common_module.router.service.IFileTransportService
import com.valdeto.desktop.common_module.router.service.IRemoteControlService
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.controlled_module.config.ConnectSignalConfig
import com.valdeto.desktop.device_module.database.MySQLiteOpenHelper
import com.valdeto.desktop.module_mmkv.MmkvManager
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.zulerengine.LiCodeConnectInfo
import belvitec.android.todesk.proto.ForwardOuterClass
import belvitec.android.todesk.proto.Session

class MainProjectModel : BaseViewModel() {
    /**
     * Receives both the success and the error outcome of checkDeviceId, and callers observe it
     * through getState.
     */
    private val stateLiveData = StateLiveData<Any>()

    fun getState(): StateLiveData<Any> {
        return stateLiveData
    }

    /**
     * Written only by userTokenCallback, through postValue so that the parse result can be
     * delivered from a non-main thread.
     */
    private var tokenLiveData = MutableLiveData<String>()

    private var cameraService: ICameraClientService? = null
    private var hasInitCameraClientService = false
    /**
     * Drops null responses, null messages and null or empty tokens without any signal, and only
     * logs a parse failure, so tokenLiveData changes only on a non-empty token.
     */
    private val userTokenCallback: ICenterResp = object : ICenterResp() {
        override fun onResp(res: CenterRes?) {
            if (res == null) {
                return
            }
            try {
                val userToken = Center.usertoken.parseFrom(res.data)
                if (userToken == null) {
                    return
                }
                if (userToken.getToken().isNullOrEmpty()) {
                    return
                }
                tokenLiveData.postValue(userToken.getToken())
            } catch (e: Exception) {
                LogX.d("MainProjectModel", "parseFrom error, msg = $e")
            }
        }

        override fun getType(): Byte {
            return 0x38
        }
    }

    /**
     * checkDeviceId: the request body does nothing yet; its result and its error are published to
     * the state LiveData.
     */
    fun checkDeviceId() {
        load { }.result({ stateLiveData.setSuccess(it) }, { stateLiveData.setError(it) })
    }

    /**
     * 使用密码连接
     * @param deviceId 受控端设备id
     * @param password 连接密码
     */
    fun connectWithPassword(deviceId: String, password: String) {
        UserPref.setRecording(false)
        UserPref.setVerified(false)
        LiCodeConnectInfo.getInstance().setFirstFrame(System.currentTimeMillis())
        RemoteModuleConstant.getInstance().setControlEnabled(true)
        ProbeTaskConnector.getInstance().disconnectBySelf()
        RemoteModuleConstant.getInstance().setBitmap(null)
        // The request built below carries only a status and the password, so the target id must be
        // set on ConnectSignalConfig before onReq is called.
        ConnectSignalConfig.instance.setControlledId(deviceId)
        ConnectSignalConfig.instance
            .onReq(SignalReqEvent.Builder().apply {
                // connectControlled builds the same request with 5009 instead, and only this
                // status differs between the two.
                reqStatus = 5001
                passWord = password
            }.build())
        TechReporterBase.reportEvent("link_tech", "1", null)
    }

    /**
     * 连接指定id
     */
    fun connectControlled(deviceId: String, password: String) {
        // Unlike connectWithPassword, this also sets the id on ControlConnector and leaves the
        // UserPref flags, probe task, first-frame time and bitmap untouched.
        ConnectSignalConfig.instance.setControlledId(deviceId)
        ControlConnector.getInstance().setControlledId(deviceId)
        ConnectSignalConfig.instance
            .onReq(SignalReqEvent.Builder().apply {
                reqStatus = 5009
                passWord = password
            }.build())
    }

    /**
     * 远程控制连接受控端
     */
    fun connectRemote(deviceId: String) {
        // Sets recording to true where connectWithPassword sets it false. If no
        // IRemoteControlService is registered, the ids are still stored but no connection starts.
        UserPref.setRecording(true)
        ConnectSignalConfig.instance.setControlledId(deviceId)
        ControlConnector.getInstance().setControlledId(deviceId)
        RouteServiceManager.findProvider(IRemoteControlService::class.java)?.connectTo(
            deviceId, ConnectFrom.CONNECT_FROM_CONNECT
        )
    }

    /**
     * 连接文件传输
     */
    fun connectFileTransfer(deviceId: String) {
        UserPref.setRecording(true)
        // Existing file-transfer connections are reset before the new transport request, and the
        // reset happens even if no IFileTransportService is found.
        FileTransControlConnector.getInstance().resetAllConnect()
        RouteServiceManager.findProvider(IFileTransportService::class.java)?.transportFile(
            deviceId, "", ConnectFrom.CONNECT_FROM_CONNECT
        )
    }

    fun setupCameraService(activity: Activity) {
        // Replaces any earlier service with a fresh lookup. If the lookup is null,
        // initCameraService only logs, since its one call on the service is null-safe.
        cameraService = RouteServiceManager.findProvider(ICameraClientService::class.java)
        initCameraService(activity)
    }

    private fun initCameraService(activity: Activity) {
        LogX.i("cameraService", "initCameraService,  hasInitCameraClientService = $hasInitCameraClientService")
        if (!hasInitCameraClientService) {
            // The first lambda only logs the connect result, the second runs after the forward
            // connection and decides whether a stored password can be used, and the third object
            // handles password verification.
            cameraService?.openCameraConnect(activity, { success, errResult, exceptionError ->
                LogX.i("cameraService", "connectResult,  successResult = $success")
                LogX.i("cameraService", "connectResult,  errResult = $errResult")
            }, { success, errResult ->
                LogX.i("cameraService", "cameraForwardConnectResult,  successResult = $success")
                LogX.i("cameraService", "cameraForwardConnectResult,  errResult = $errResult")
                // A missing record or blank password for the connector's current id posts
                // remote_connect_password_err; otherwise the id is saved under controlledIdKey in
                // base_setting and the password goes to the connector.
                val controlledDeviceBean =
                    MySQLiteOpenHelper.findControlledDevice(CameraClientConnector.getInstance().getControlledId())
                if (controlledDeviceBean == null || controlledDeviceBean.getPassword().isNullOrBlank()) {
                    // 没有可用的密码，发送密码错误事件
                    BusProvider.getInstance().post("remote_connect_password_err", null)
                } else {
                    MmkvManager.getProcessor("base_setting")
                        .putString(BaseSettingProcessor.controlledIdKey, CameraClientConnector.getInstance().getControlledId())
                    CameraClientConnector.getInstance().setControlledPass(controlledDeviceBean.getPassword())
                }
            }, object : ICameraPwdVerifyCallback {
                override fun checkCameraPwd(result: Session.CamHostToClient): Boolean {
                    return true
                }

                override fun onCameraPwdVerified(result: Session.CamHostToClient?, errResult: ForwardOuterClass.ForwardMsg?) {
                    LogX.i("cameraService", "cameraVerifyCallback,  result = $result")
                    LogX.i("cameraService", "cameraVerifyCallback,  errResult = $errResult")
                }
            })
        }
    }

    fun releaseCameraService() {
        // The preview is closed and the camera reset before the reference is cleared, and a later
        // setupCameraService performs a new lookup.
        cameraService?.closeCameraPreview()
        cameraService?.resetCamera()
        cameraService = null
    }

    fun disconnectRemoteControl() {
        RouteServiceManager.findProvider(IRemoteControlService::class.java)?.stopRemoteControl()
    }

    /**
     * Like disconnectRemoteControl, this looks the service up on each call and does nothing if
     * none is registered.
     */
    fun disconnectFileTransfer() {
        RouteServiceManager.findProvider(IFileTransportService::class.java)?.stopTransport()
    }
}
