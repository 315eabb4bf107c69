/*
 * Runs one side of a remote camera session: either the viewer that pulls a remote camera stream,
 * or the host that captures its own camera and microphone. The IS_CAMERA_CLIENT extra, read in
 * onViewCreated, picks the role. Setup runs in onViewCreated, then initViews (bus subscriptions,
 * click handlers, texture view render id, frame callback, service lookup), then initClientService,
 * which opens the connection only on the viewer side. Bus events, clicks and the bottom-sheet
 * dialogs for camera, microphone and quality all write the same fields (cameraIndex,
 * cameraQuality, microphone flags and guids). They pass each change on to ICameraClientService,
 * ICameraHostService, CameraHostConnector or the view model. On the host side, onResume and
 * onPause start, resume and pause recording, and onDestroy tears down whichever role was active,
 * stores a connection record and sends a remote-control disconnect.
 */
package com.valdeto.desktop.camera_module.client.activity

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.hjq.permissions.XXPermissions
import com.valdeto.desktop.camera_module.R
import com.valdeto.desktop.camera_module.ResolutionBean
import com.valdeto.desktop.camera_module.SwitchCameraBean
import com.valdeto.desktop.camera_module.audio.CameraAudioControl
import com.valdeto.desktop.camera_module.databinding.ActivityCameraClientBinding
import com.valdeto.desktop.camera_module.vm.CameraClientViewModel
import com.valdeto.desktop.camera_module.widget.CameraSurfaceView
import com.valdeto.desktop.common_module.adapter.RecyclerViewAdapter
import com.valdeto.desktop.common_module.adapter.viewholder.RecyclerViewHolder
import com.valdeto.desktop.common_module.base_activity.BaseVMVBActivity
import com.valdeto.desktop.common_module.common.EnumClientType
import com.valdeto.desktop.common_module.common.executors.AppExecutor
import com.valdeto.desktop.common_module.config.Action
import com.valdeto.desktop.common_module.config.CameraClientModuleConstant
import com.valdeto.desktop.common_module.config.CameraHostModuleConstant
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.connector.CameraClientConnector
import com.valdeto.desktop.common_module.core.connector.CameraHostConnector
import com.valdeto.desktop.common_module.event_track.core.tech.LinkCycleCacheControlReporter
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.router.service.ICameraClientService
import com.valdeto.desktop.common_module.router.service.ICameraConnectCallback
import com.valdeto.desktop.common_module.router.service.ICameraForwardConnectCallback
import com.valdeto.desktop.common_module.router.service.ICameraHostService
import com.valdeto.desktop.common_module.router.service.ICameraPwdVerifyCallback
import com.valdeto.desktop.common_module.utils.ClickUtil
import com.valdeto.desktop.common_module.utils.DeviceConnectDialogUtil
import com.valdeto.desktop.common_module.utils.DeviceConnectRecordUtil
import com.valdeto.desktop.common_module.utils.DialogUtil
import com.valdeto.desktop.common_module.utils.FrameArrivedCallback
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.PermissionUtil
import com.valdeto.desktop.common_module.utils.ScreenUtil
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.common_module.utils.runSafely
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus
import com.valdeto.muses.nativePort.RenderMode
import com.valdeto.zulerengine.ToDeskAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import belvitec.android.todesk.proto.Session

/**
 * Reached through the router path below. It implements IBus.OnBusEventListener so BusProvider can
 * deliver the actions subscribed in initViews to onBusEvent, and it keeps session state in plain
 * fields that live as long as this instance.
 */
@Route(path = "/camera_module/activity/cameraclient")
class CameraClientActivity : BaseVMVBActivity<CameraClientViewModel, ActivityCameraClientBinding>(),
    IBus.OnBusEventListener {

    /**
     * Last videoId seen by onFrameReady. It starts at 0, so the first frame whose videoId is not 0
     * makes the texture view rebind to renderId.
     */
    private var pendingCameraId = 0
    /**
     * Bottom-sheet pickers for camera, microphone and quality. Each show method dismisses and
     * drops the previous instance before building a new one, and the selection callbacks close
     * them.
     */
    private var cameraSwitchDialog: Dialog? = null
    private var microphoneSwitchDialog: Dialog? = null
    private var resolutionDialog: Dialog? = null

    /**
     * Looked up through RouteServiceManager only on the viewer side, in both initViews and
     * initClientService. On the host side it is never assigned, so its calls are skipped there.
     */
    var clientService: ICameraClientService? = null
    /**
     * Assigned only on the host side in initViews, where init(this) is called right after the
     * lookup.
     */
    private var hostService: ICameraHostService? = null

    // 客户端(控制端)-麦克风
    private var clientMicrophoneOn: Boolean = false

    // 受控端-麦克风
    private var hostMicrophoneOn: Boolean = false

    private var micPermitted: Boolean = true

    /** 被控端渲染ID */
    private var renderId: String = ""

    /** 客户端(控制端)-多摄像头列表 */
    private val clientCameraList = ArrayList<Session.CameraDeviceInfo?>()

    /** 客户端(控制端)-多麦克风列表 */
    private val clientMicrophoneList = ArrayList<Session.CameraDeviceInfo?>()

    // 被控端-摄像头名称
    private var cameraName: String? = null

    // 被控端-摄像头设备标识
    private var cameraGuid: String? = null

    // 被控端-摄像头是否录制中
    private var hostCameraRecording: Boolean = false
    /**
     * Guard in onDenied so the toast and the delayed finish run once, even if the denial callback
     * fires again.
     */
    private var audioPermitted = false

    /**
     * True until the end of the first onResume. It lets the host request permissions and start
     * recording on the first resume, and only resume the camera on later ones.
     */
    private var firstResume = true

    /**
     * Filled from the OS_TYPE, CONTROLLED_ID and CONTROLLED_PWD extras, empty when absent.
     * controlledId becomes the viewer-side renderId, and controlledOsType gates the two-camera
     * toggle and MICROPHONE_CHANGED handling.
     */
    private var controlledOsType: String = ""
    private var controlledId: String = ""
    private var controlledPassword: String = ""

    //单独给接收连接断开使用
    private var disconnectDialog: Dialog? = null


    companion object {
        private val TAG = "CameraClientActivity"

        /**
         * Bundle keys shared by the launch intent and the bus event payloads read in onBusEvent.
         */
        private val KEY_IS_CAMERA_CLIENT = "IS_CAMERA_CLIENT"
        private val KEY_CAMERA_INDEX = "CAMERA_INDEX"
        private val KEY_CAMERA_QUALITY = "CAMERA_QUALITY"
        private val KEY_CAMERA_NAME = "CAMERA_NAME"
        private val KEY_CAMERA_GUID = "CAMERA_GUID"
        private val KEY_MICROPHONE_INDEX = "MICROPHONE_INDEX"
        private val KEY_MICROPHONE_NAME = "MICROPHONE_NAME"
        private val KEY_MICROPHONE_GUID = "MICROPHONE_GUID"
    }

    /** 客户端对侧是否是摄像头控制端(即为云控端) */
    private var isClient = true


    // ===================== 通用数据 START =====================

    /** 客户端(控制端)和受控端-摄像头index */
    private var cameraIndex = 0

    /** 客户端(控制端) - 视频清晰度 */
    private var cameraQuality = 2

    /** 客户端(控制端) - 麦克风index */
    private var clientMicrophoneIndex: Int? = -1

    /** 客户端(控制端) - 麦克风Guid */
    private var clientMicrophoneGuid: String? = ""

    /** 受控端 - 麦克风index */
    private var hostMicrophoneIndex: Int? = -1

    /** 受控端 - 麦克风Guid */
    private var hostMicrophoneGuid: String? = ""
    // ===================== 通用数据 END =====================


    override fun isFullScreen(): Boolean {
        return true
    }

    override fun isActionBarHidden(): Boolean {
        return true
    }

    override fun createViewModel(): CameraClientViewModel {
        return ViewModelProvider(this)[CameraClientViewModel::class.java]
    }

    /**
     * 刷新被控端设备列表
     */
    private fun refreshDeviceLists() {
        // Cameras come from getOnlineCameraDevices and microphones from getCameraDevices. A list
        // is replaced only when the service returns a non-empty result, so a null or empty answer
        // (including a null clientService on the host side) keeps the previous entries.
        val tempCameraList = clientService?.getOnlineCameraDevices()
        val tempMicrophoneList = clientService?.getCameraDevices()
        if (tempCameraList != null && tempCameraList.isNotEmpty()) {
            clientCameraList.clear()
            clientCameraList.addAll(tempCameraList)
        }
        if (tempMicrophoneList != null && tempMicrophoneList.isNotEmpty()) {
            clientMicrophoneList.clear()
            clientMicrophoneList.addAll(tempMicrophoneList)
        }
    }

    override fun createBinding(): ActivityCameraClientBinding {
        return ActivityCameraClientBinding.inflate(layoutInflater)
    }

    /**
     * Runs after initViews. On the viewer side it fetches the client service and opens the camera
     * connection with the three callback objects, which already exist because property
     * initializers run at construction.
     */
    private fun initClientService() {
        if (isClient) {
            clientService = RouteServiceManager.findProvider(ICameraClientService::class.java)
            clientService?.openCameraConnect(
                this,
                connectCallback,
                forwardConnectCallback,
                pwdVerifyCallback
            )
        }
    }

    private fun initViews() {
        // Passes the role to setMuted: true on the viewer side, false on the host side.
        viewModel.setMuted(isClient)
        // 订阅事件通知
        BusProvider.getInstance().subscribe(
            this,
            Action.SERVER_DISCONNECT,
            Action.CAMERA_QUALITY_CHANGED,
            Action.CAMERA_HOST_SWITCH_QUALITY,
            Action.CAMERA_HOST_SWITCH_AUDIO,
            Action.CAMERA_HOST_SWITCH_CAMERA,
            Action.CAMERA_HOST_RESET,
            Action.CAMERA_DEVICES_UPDATED,
            Action.CAMERA_INFO_CHANGED,
            Action.MICROPHONE_CHANGED,
            Action.FINISH_ACTIVITY,
            Action.CAMERA_OPEN_FAILED
        )
        // clientMicrophoneOn starts false, so this sets the off icon. Which of the two off
        // drawables is used depends on whether EnumClientType.Client_ToC.type equals 3, a check
        // repeated wherever the icon turns off.
        if (!clientMicrophoneOn) {
            val clientType = EnumClientType.Client_ToC.type
            if (3 == clientType) {
                binding.ivMicrophone.setImageResource(R.drawable.icon_camera_microphone_off)
            } else {
                binding.ivMicrophone.setImageResource(R.drawable.icon_camera_deskin_microphone_off)
            }
        }
        // 麦克风
        binding.llMicrophone.setOnClickListener { onCameraButtonClick(it) }
        // 断开
        binding.llCloseCamera.setOnClickListener { onDisconnectClick(it) }
        // 切换相机
        binding.llSwitchCamera.setOnClickListener { onSwitchCameraClick(it) }
        // 视频清晰度
        binding.tvResolution.setOnClickListener { onResolutionClick(it) }

        // The texture view shares the native EGL context from ToDeskAdapter and is set to render
        // only on demand. refreshAfterFrameSize calls renderVideo after each frame-size report.
        binding.textureView.setNativeShareEglContext(ToDeskAdapter.getInstance().nativeShareContext)
        binding.textureView.setIsCameraClient(isClient)
        binding.textureView.setRenderMode(RenderMode.RENDERMODE_WHEN_DIRTY)
        // The render id is the remote controlledId on the viewer side and this device's own
        // UserPref id on the host side. It is also written, with video source camera, into the
        // matching module constant singleton.
        if (isClient) {
            renderId = controlledId
            binding.textureView.setRenderId(renderId, "camera")
            CameraClientModuleConstant.getInstance().controlId = renderId
            CameraClientModuleConstant.getInstance().videoSourceId = "camera"
        } else {
            renderId = UserPref.getId()
            binding.textureView.setRenderId(renderId, "camera")
            CameraHostModuleConstant.getInstance().controlId = renderId
            CameraHostModuleConstant.getInstance().videoSourceId = "camera"
        }

        // Both methods post their work to Dispatchers.Main through lifecycleScope, so view and
        // field updates happen on the main thread and stop once the lifecycle ends.
        val callback = object : FrameArrivedCallback {
            override fun onFrameReady(videoId: Int) {
                lifecycleScope.launch(Dispatchers.Main) {
                    // Rebinds only when the video id changes. For example, a switch from videoId 0
                    // to 1 triggers one setRenderId, and later frames with 1 do nothing.
                    if (pendingCameraId != videoId) {
                        binding.textureView.setRenderId(renderId, "camera")
                    }
                    pendingCameraId = videoId
                }
            }

            // Each size report goes to refreshAfterFrameSize, which counts a rendered frame,
            // refreshes the switch-camera button and draws.
            override fun onFrameSizeChanged(videoId: Int, width: Int, height: Int) {
                lifecycleScope.launch(Dispatchers.Main) {
                    refreshAfterFrameSize(width, height)
                }
            }
        }
        // The same callback is registered with the client or host module constant, and onDestroy
        // clears it with null. On the viewer side, this line is the first access to audioControl,
        // which creates it before its listeners are registered.
        if (isClient) {
            CameraClientModuleConstant.getInstance().setFrameCallback(callback)
            clientService = RouteServiceManager.findProvider(ICameraClientService::class.java)
            audioControl.registerListeners()
        } else {
            // hostService.init receives this activity. stopCameraHost is later called from
            // onDisconnectClick and onDestroy.
            hostService = RouteServiceManager.findProvider(ICameraHostService::class.java)
            hostService?.init(this)
            CameraHostModuleConstant.getInstance().setFrameCallback(callback)
        }
    }

    /**
     * 总线通知监听器
     * @param event String
     * @param data Bundle?
     */
    override fun onBusEvent(event: String?, data: Bundle?) {
        LogX.infoWithTag(TAG, "onBusEvent event=$event ")
        // The constant is compared first, so a null event matches no branch and is only logged. On
        // a server disconnect, bindFrameCallback captures the last frame before anything closes.
        if (Action.SERVER_DISCONNECT == event) {
            //断开连接
            bindFrameCallback(binding.textureView, renderId)

            if (isClient) {
                // The dialog is built once and reused. A later disconnect event dismisses the one
                // on screen and shows the same instance again; its confirm action finishes the
                // activity.
                if(disconnectDialog != null) disconnectDialog?.dismiss()
                if(disconnectDialog == null){
                    disconnectDialog = DialogUtil.createCancelableNoticeDialog(
                        this,
                        null,
                        resources.getString(R.string.str_disconnect_by_remote),
                        resources.getString(R.string.Keyboard_Button_Confirm),
                        false,
                        "connect_disconnect_confirm",
                        { finish() }
                    )
                }
                ScreenUtil.adjustDialog(disconnectDialog)
                disconnectDialog?.show()
            } else {
                // The host side closes at once without a dialog.
                finish()
            }
        } else if (Action.CAMERA_HOST_RESET == event) {
            // A camera reset also saves the last frame, but only the host side finishes; the
            // viewer stays open.
            bindFrameCallback(binding.textureView, renderId)
            if (!isClient) {
                finish()
            }
        } else if (Action.FINISH_ACTIVITY == event) {
            finish()

        } else if (Action.CAMERA_HOST_SWITCH_AUDIO == event) {
            // AUDIO_SELECT equal to 1 starts host audio capture. Any other value, a missing key
            // (default 0) or a null bundle stops it. On the host side the guid then becomes "0" or
            // "-1", and "0" matches the default-microphone entry in showMicrophoneSwitchDialog.
            val hostMicSource = data?.getInt("AUDIO_SELECT", 0)
            if (hostMicSource == null || hostMicSource != 1) {
                CameraHostConnector.getInstance().stopAudioCapture()
                hostMicrophoneOn = false
                val clientType = EnumClientType.Client_ToC.type
                if (3 == clientType) {
                    binding.ivMicrophone.setImageResource(R.drawable.icon_camera_microphone_off)
                } else {
                    binding.ivMicrophone.setImageResource(R.drawable.icon_camera_deskin_microphone_off)
                }
            } else {
                CameraHostConnector.getInstance().startAudioCapture()
                hostMicrophoneOn = true
                binding.ivMicrophone.setImageResource(R.drawable.icon_camera_microphone_on)
            }
            if (!isClient) {
                hostMicrophoneGuid = if (hostMicrophoneOn) "0" else "-1"
            }

        } else if (Action.CAMERA_QUALITY_CHANGED == event) {
            // 切换摄像头清晰度
            val tmpCameraIndex = data?.getInt(KEY_CAMERA_INDEX, 0)
            // Missing keys fall back to index 0 and quality 3. With a null bundle both values are
            // null and nothing changes.
            val tmpCameraQuality = data?.getInt(KEY_CAMERA_QUALITY, 3)
            if (tmpCameraIndex != null) {
                cameraIndex = tmpCameraIndex
            }
            if (tmpCameraQuality != null) {
                cameraQuality = tmpCameraQuality
                updateResolutionText()
            }

        } else if (Action.CAMERA_INFO_CHANGED == event) {
            // 选择摄像头发生变化
            val tmpCameraIndex = data?.getInt(KEY_CAMERA_INDEX, 0)
            // Same defaults as CAMERA_QUALITY_CHANGED, with name and guid defaulting to empty
            // strings. cameraName feeds the fallback entry of the camera picker when no device
            // list is available.
            val tmpCameraQuality = data?.getInt(KEY_CAMERA_QUALITY, 3)
            val tmpCameraName = data?.getString(KEY_CAMERA_NAME, "")
            val tmpCameraGuid = data?.getString(KEY_CAMERA_GUID, "")
            if (tmpCameraIndex != null) {
                cameraIndex = tmpCameraIndex
            }
            if (tmpCameraQuality != null) {
                cameraQuality = tmpCameraQuality
                updateResolutionText()
            }
            if (tmpCameraName != null) {
                cameraName = tmpCameraName
            }
            if (tmpCameraGuid != null) {
                cameraGuid = tmpCameraGuid
            }

        } else if (Action.CAMERA_HOST_SWITCH_CAMERA == event) {
            // 切换摄像头
            val cameraId = data?.getInt(KEY_CAMERA_INDEX, 0)
            LogX.infoWithTag(TAG, "CAMERA_HOST_SWITCH_CAMERA cameraId=$cameraId,currCamId=$cameraIndex")
            // Only a different index is applied and passed to hostService.setCameraFps; a repeated
            // event with the current index is ignored.
            if (cameraId != null && cameraIndex != cameraId) {
                cameraIndex = cameraId
                hostService?.setCameraFps(cameraIndex)
            }

        } else if (Action.CAMERA_HOST_SWITCH_QUALITY == event) {
            // 切换视频清晰度
            val quality = data?.getInt(KEY_CAMERA_QUALITY, 1)
            // A missing quality defaults to 1. Only a change is passed to setCameraBitrate and
            // shown in the quality label.
            if (quality != null && cameraQuality != quality) {
                cameraQuality = quality
                hostService?.setCameraBitrate(quality)
                updateResolutionText()
            }

        } else if (Action.CAMERA_DEVICES_UPDATED == event) {
            // 摄像头设备列表发生变化
            refreshDeviceLists()

        } else if (Action.MICROPHONE_CHANGED == event) {
            // 切换麦克风状态
            LogX.infoWithTag(TAG, "CAMERA_CLIENT_SWITCH_MICROPHONE isMicroPhoneOn=$clientMicrophoneOn" + ",controlledOsType=$controlledOsType")
            // Only the viewer handles this, and not when controlledOsType is "1". The flag is
            // flipped rather than set, so two events in a row restore the first state. Index and
            // guid are read from the bundle (defaults -1 and empty), then reset to -1 and "-1"
            // when turning off.
            if (isClient && "1" != controlledOsType) {
                clientMicrophoneOn = !clientMicrophoneOn
                clientMicrophoneIndex = data?.getInt(KEY_MICROPHONE_INDEX, -1)
                clientMicrophoneGuid = data?.getString(KEY_MICROPHONE_GUID, "")
                audioControl.toggleAudio()
                if (clientMicrophoneOn) {
                    binding.ivMicrophone.setImageResource(R.drawable.icon_camera_microphone_on)
                } else {
                    clientMicrophoneIndex = -1
                    clientMicrophoneGuid = "-1"
                    val clientType = EnumClientType.Client_ToC.type
                    if (3 == clientType) {
                        binding.ivMicrophone.setImageResource(R.drawable.icon_camera_microphone_off)
                    } else {
                        binding.ivMicrophone.setImageResource(R.drawable.icon_camera_deskin_microphone_off)
                    }
                }
            }

        } else if (Action.CAMERA_OPEN_FAILED == event) {
            // The confirm action asks clientService to switch to the CAMERA_OPEN_FDNUM value (0
            // when the key is missing); the other action finishes the activity.
            val openFdNum = data?.getInt("CAMERA_OPEN_FDNUM", 0)
            DialogUtil.createTitledConfirmDialogFull(
                this,
                getString(R.string.camera_reopen_camera),
                getString(R.string.General_Button_Confirm),
                false,
                "camera_reopen_remote_camera_confirm",
                {
                    if( clientService != null){
                        clientService?.switchCamera(openFdNum!!)
                    }
                },
                { finish() }
            ).show()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // 取消屏幕常亮
        window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Teardown follows the role. The viewer marks the client module not running, resets and
        // closes the preview, detaches the frame callback, releases audioControl and stores a
        // viewer-side record. The host detaches its callback, stops hosting and stores a host-side
        // record.
        if (isClient) {
            CameraClientModuleConstant.getInstance().isRunning = false
            clientService?.resetCamera()
            clientService?.closeCameraPreview()
            CameraClientModuleConstant.getInstance().setFrameCallback(null)
            audioControl.release()

            //连接记录(云控台)
            DeviceConnectRecordUtil.insertCameraMasterRecord()
        } else {
            CameraHostModuleConstant.getInstance().setFrameCallback(null)
            hostService?.stopCameraHost()
            //连接记录(受控)
            DeviceConnectRecordUtil.insertCameraControlledRecord()
        }

        // Shared steps for both roles: clear the view-model state, stop receiving bus events, send
        // the remote-control disconnect and release the texture view.
        viewModel.clearState()

        BusProvider.getInstance().unsubscribe(this)
        // 发送断开远控连接
        CameraClientConnector.getInstance().disconnectTdControl()

        // 释放资源
        binding.textureView.release()
        runSafely {
        }
        runSafely {
        }
    }

    override fun onPause() {
        super.onPause()

        // Only the host pauses, and only if recording was started, so a pause before permissions
        // are granted skips pauseCamera. The flag is set again when onResume resumes or starts the
        // camera.
        if (!isClient) {
            if (hostCameraRecording) {
                hostCameraRecording = false
                CameraHostConnector.getInstance().pauseCamera()
            }
        }

    }

    override fun onResume() {
        super.onResume()
        // The host needs both RECORD_AUDIO and CAMERA; permitted is true only when both are
        // granted.
        if (!isClient) {
            val isMicPermitted = XXPermissions.isGranted(this, "android.permission.RECORD_AUDIO")
            var permitted = isMicPermitted && XXPermissions.isGranted(this, "android.permission.CAMERA")
            // On the first resume, missing permissions are requested, or recording starts right
            // away if both are granted. Later resumes only resume the camera, passing
            // cameraQuality and whether cameraIndex is 1, the index the switch toasts call the
            // front camera.
            if (firstResume) {
                if (!permitted) {
                    PermissionUtil.requestPermissions(
                        this,
                        arrayOf("android.permission.CAMERA", "android.permission.RECORD_AUDIO"),
                        getString(R.string.common_permission_name_camera_record),
                        getString(R.string.common_permission_info_camera_record_connect),
                        object : PermissionUtil.IOnGetPermissions {
                            override fun onDenied() {
                                if (!audioPermitted) {
                                    audioPermitted = true

                                    // 未授予权限时提示后延时返回上一级
                                    ToastUtil.showToastByPosition(
                                        getString(R.string.camera_need_open_camera_audio),
                                        true
                                    )

                                    // Finishing is delayed 500 ms after the toast and posted on a
                                    // view, so it runs on the main thread.
                                    binding.llCloseCamera.postDelayed({
                                        finish()
                                    }, 500)

                                }
                            }

                            override fun onGranted(isAllGranted: Boolean) {
                                // Recording starts only when all requested permissions were
                                // granted; a partial grant leaves the camera idle.
                                if (isAllGranted) {
                                    hostCameraRecording = true
                                    CameraHostConnector.getInstance().startCameraRecord()
                                }
                            }
                        }
                    )
                } else {
                    hostCameraRecording = true
                    CameraHostConnector.getInstance().startCameraRecord()
                }
            } else if (permitted) {
                hostCameraRecording = true
                CameraHostConnector.getInstance().resumeCamera(cameraQuality, cameraIndex == 1)
            }

            // On every host resume, if the host service reports it is already hosting, a safety
            // tip dialog is shown whose action finishes the activity.
            hostService?.let {
                if (it.isCameraHosting()) {
                    DeviceConnectDialogUtil.showSafetyTipDialogOnUi { finish() }
                }
            }


        }
        // Cleared for both roles, and a device-check event is sent on the bus after each resume.
        firstResume = false
        BusProvider.getInstance().send("remote_connect_device_check_ok", null)
    }

    override fun onViewCreated(savedInstanceState: Bundle?) {
        // Role and remote identity come from the launch extras. With extras present but no
        // IS_CAMERA_CLIENT key, the role becomes host; with no extras at all, isClient keeps its
        // initial true.
        intent?.extras?.apply {
            isClient = getBoolean(KEY_IS_CAMERA_CLIENT, false)
            controlledOsType = getString("OS_TYPE", "")
            controlledId = getString("CONTROLLED_ID", "")
            controlledPassword = getString("CONTROLLED_PWD", "")
        }


        // Keeps the screen on for the session; onDestroy clears the flag.
        window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // initViews runs first so bus subscriptions, views, renderId and the frame callback exist
        // before initClientService opens the viewer connection.
        initViews()
        initClientService()
    }

    /////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////  用户交互点击事件  /////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////////

    /**
     * 用户点击麦克风按钮事件
     */
    private fun onCameraButtonClick(view: View) {
        // Viewer side: refreshes devices, then opens the picker when there are two or more
        // microphones. Otherwise it toggles a single target: the only listed microphone, or a
        // default entry with guid "0".
        if (isClient) {
            // 刷新设备列表
            refreshDeviceLists()

            // 1. 云控端 - 1个或0个(目前无法判断是默认麦克风还是没有麦克风)麦克风时 【开启/关闭】
            // 2. 云控端 - 2个或以上麦克风时 弹框展示，用户自选麦克风
            if (clientMicrophoneList.isNotEmpty() && clientMicrophoneList.size >= 2) {
                // 2. 云控端 - 2个或以上麦克风时 弹框展示，用户自选麦克风
                showMicrophoneSwitchDialog()
            } else {
                // 1. 云控端 - 1个或0个(目前无法判断是默认麦克风还是没有麦克风)麦克风时 【开启/关闭】
                var currSwitchCamera: SwitchCameraBean?
                if (clientMicrophoneList.isNotEmpty() && clientMicrophoneList.size == 1) {
                    // A single listed device becomes the toggle target with its own index, name
                    // and guid.
                    val cameraBean = clientMicrophoneList.get(0)
                    currSwitchCamera = SwitchCameraBean(
                        cameraBean!!.devIndex,
                        cameraBean.devName.toStringUtf8(),
                        cameraBean.devGuid.toStringUtf8(),
                        clientMicrophoneGuid == cameraBean.devGuid.toStringUtf8()
                    )
                } else {
                    // 0个麦克风(目前无法判断是默认麦克风还是没有麦克风)
                    val microphone = resources.getString(R.string.camera_default_microphone)
                    currSwitchCamera =
                        SwitchCameraBean(0, microphone, "0", clientMicrophoneGuid == "0")
                }

                // Turning on stores the target guid, saves it through UserPref.setRemoteAddr,
                // switches view-model audio to it and sets audio host to 1 before toggleAudio.
                // Turning off clears index and guid and sets audio host to 0, without calling
                // switchAudio.
                if (!clientMicrophoneOn) {
                    clientMicrophoneGuid = currSwitchCamera.guid
                    val microphoneGuid = clientMicrophoneGuid
                    clientMicrophoneOn = true
                    // 保存麦克风的Guid
                    UserPref.setRemoteAddr(microphoneGuid)
                    viewModel.switchAudio(currSwitchCamera)
                    viewModel.setAudioHost(if (clientMicrophoneOn) 1 else 0)
                    audioControl.toggleAudio()
                    binding.ivMicrophone.setImageResource(R.drawable.icon_camera_microphone_on)
                    ToastUtil.showCenterText(getString(R.string.camera_microphone_on_toast))
                } else {
                    clientMicrophoneIndex = -1
                    clientMicrophoneGuid = ""
                    clientMicrophoneOn = false

                    val clientType = EnumClientType.Client_ToC.type
                    if (3 == clientType) {
                        binding.ivMicrophone.setImageResource(R.drawable.icon_camera_microphone_off)
                    } else {
                        binding.ivMicrophone.setImageResource(R.drawable.icon_camera_deskin_microphone_off)
                    }
                    ToastUtil.showCenterText(getString(R.string.camera_microphone_off_toast))

                    viewModel.setAudioHost(if (clientMicrophoneOn) 1 else 0)
                    audioControl.toggleAudio()
                }
            }
        } else {
            // The host side toggles its own capture directly through CameraHostConnector, updating
            // the icon and toast.
            if (!hostMicrophoneOn) {
                hostMicrophoneOn = true
                CameraHostConnector.getInstance().startAudioCapture()
                binding.ivMicrophone.setImageResource(R.drawable.icon_camera_microphone_on)
                ToastUtil.showCenterText(getString(R.string.camera_microphone_on_toast))
            } else {
                hostMicrophoneOn = false
                val clientType = EnumClientType.Client_ToC.type
                if (3 == clientType) {
                    binding.ivMicrophone.setImageResource(R.drawable.icon_camera_microphone_off)
                } else {
                    binding.ivMicrophone.setImageResource(R.drawable.icon_camera_deskin_microphone_off)
                }
                ToastUtil.showCenterText(getString(R.string.camera_microphone_off_toast))
                CameraHostConnector.getInstance().stopAudioCapture()
            }
            // Whether turning on or off, the host then reports a default microphone entry with
            // guid "0" to switchAudio.
            val microphone = resources.getString(R.string.camera_default_microphone)
            val currSwitchCamera = SwitchCameraBean(0, microphone, "0", false)
            viewModel.switchAudio(currSwitchCamera)
        }
    }

    /**
     * 用户点击断开连接按钮事件
     */
    private fun onDisconnectClick(view: View) {
        // Saves the last frame, stops hosting when a host service exists, then finishes; onDestroy
        // does the rest of the teardown.
        bindFrameCallback(binding.textureView, renderId)

        hostService?.let {
            it.stopCameraHost()
        }
        finish()
    }

    /**
     * 用户点击切换后置/前置摄像头按钮事件
     */
    private fun onSwitchCameraClick(view: View) {
        // Rapid repeat taps are dropped here.
        if (ClickUtil.isDoubleClick()) {
            return
        }
        if (isClient) {
            // 刷新设备列表
            refreshDeviceLists()
            // Viewer side after a refresh: one camera disables the button and dims it to 0.6
            // alpha. Exactly two cameras with controlledOsType "3" or "4" toggle index 0 and 1
            // directly. Any other non-zero count opens the picker, and an empty list does nothing.
            if (clientCameraList != null && clientCameraList.isNotEmpty()) {
                // 云控端多摄像头时 弹框展示，供用户自选摄像头
                if (clientCameraList.size == 1) {
                    binding.llSwitchCamera.isEnabled = false
                    binding.llSwitchCamera.alpha = 0.6f
                    binding.ivSwitchCamera.alpha = 0.6f
                    binding.tvSwitchCamera.alpha = 0.6f
                } else if (clientCameraList.size == 2 && ("3" == controlledOsType || "4" == controlledOsType)) {
                    if (cameraIndex == 0) {
                        cameraIndex = 1
                        val toa_switch_camera = resources.getString(R.string.camera_switch_to_front_camera)
                        val formatSwitchCamera = String.format(toa_switch_camera)
                        ToastUtil.showCenterText(formatSwitchCamera)
                    } else {
                        cameraIndex = 0
                        val toa_switch_camera = resources.getString(R.string.camera_switch_to_back_camera)
                        val formatSwitchCamera = String.format(toa_switch_camera)
                        ToastUtil.showCenterText(formatSwitchCamera)
                    }
                    clientService?.selectCamera(cameraIndex)
                } else {
                    showCameraSwitchDialog()
                }
            }
        } else {
            // The host side toggles between index 0 (back camera toast) and 1 (front camera
            // toast), then applies it with the current quality through setCameraQuality.
            if (cameraIndex == 0) {
                cameraIndex = 1
                val toa_switch_camera = resources.getString(R.string.camera_switch_to_front_camera)
                val formatSwitchCamera = String.format(toa_switch_camera)
                ToastUtil.showCenterText(formatSwitchCamera)
            } else {
                cameraIndex = 0
                val toa_switch_camera = resources.getString(R.string.camera_switch_to_back_camera)
                val formatSwitchCamera = String.format(toa_switch_camera)
                ToastUtil.showCenterText(formatSwitchCamera)
            }
            hostService?.setCameraQuality(cameraIndex, cameraQuality)
        }
    }

    private fun showCameraSwitchDialog() {
        // 防止重复弹框
        cameraSwitchDialog?.let {
            if(it.isShowing){
                cameraSwitchDialog?.dismiss()
            }
            cameraSwitchDialog = null
        }

        // Uses layout camera_switch, anchored to the bottom, and closes via the cancel button or a
        // tap outside.
        cameraSwitchDialog = DialogUtil.createFullWidthDialog(this, R.layout.camera_switch, 15, "camera_switch_camera")
        ScreenUtil.adjustDialog(cameraSwitchDialog)
        cameraSwitchDialog?.window?.setGravity(Gravity.BOTTOM)
        val cancel = cameraSwitchDialog?.findViewById<Button>(R.id.cancel)
        cancel?.setTextColor(ContextCompat.getColor(this, R.color.ff2f2f2f))
        cameraSwitchDialog?.findViewById<Button>(R.id.cancel)?.setOnClickListener {
            dismissCameraDialog(
                it
            )
        }
        cameraSwitchDialog?.setCanceledOnTouchOutside(true)
        val cameraList: MutableList<SwitchCameraBean> = ArrayList()
        // Rows come from a fresh device list. Null entries are skipped, and the row whose devIndex
        // equals cameraIndex is pre-checked.
        refreshDeviceLists()
        if (clientCameraList != null && clientCameraList.isNotEmpty()) {
            for (cameraBean in clientCameraList) {
                if (cameraBean != null) {
                    cameraList.add(
                        SwitchCameraBean(
                            cameraBean.devIndex,
                            cameraBean.devName.toStringUtf8(),
                            cameraBean.devGuid.toStringUtf8(),
                            cameraIndex == cameraBean.devIndex
                        )
                    )
                }
            }
        } else {
            // 获取不到设备列表时兜底
            if (!TextUtils.isEmpty(cameraName)) {
                // With a known cameraName, one unchecked row uses the name as both label and guid.
                // Otherwise two fixed rows are offered, back at index 0 and front at index 1, with
                // the current one checked.
                cameraList.add(SwitchCameraBean(cameraIndex, cameraName!!, cameraName!!, false))
            } else {
                var camera = resources.getString(R.string.camera_back_camera)
                cameraList.add(SwitchCameraBean(0, camera, "0", cameraIndex == 0))
                camera = resources.getString(R.string.camera_front_camera)
                cameraList.add(SwitchCameraBean(1, camera, "1", cameraIndex == 1))
            }
        }
        val recyclerView = cameraSwitchDialog?.findViewById<RecyclerView>(R.id.rv_Camera)
        recyclerView?.layoutManager = LinearLayoutManager(this)
        recyclerView?.addItemDecoration(
            DividerItemDecoration(
                this,
                RecyclerView.VERTICAL
            )
        )
        val adapter = CameraClientActivitySwitchCameraAdapter(this, cameraList, R.layout.item_camera_switch)
        // A tapped row goes to onCameraSelected with this same list and adapter, so the check
        // marks are updated in place.
        adapter.setOnItemClickListener { holder, data -> onCameraSelected(cameraList, adapter, holder, data) }
        cameraSwitchDialog?.setCancelable(true)
        cameraSwitchDialog?.setCanceledOnTouchOutside(true)
        recyclerView?.adapter = adapter
        adapter.notifyDataSetChanged()
        cameraSwitchDialog?.show()
    }

    /**
     * 弹框展示可用麦克风列表
     */
    private fun showMicrophoneSwitchDialog() {
        // 防止重复弹框
        microphoneSwitchDialog?.let {
            if(it.isShowing){
                microphoneSwitchDialog?.dismiss()
            }
            microphoneSwitchDialog = null
        }
        // Built like the camera picker, but with layout camera_switch_microphone and the row list
        // rv_microphone.
        microphoneSwitchDialog =
            DialogUtil.createFullWidthDialog(this, R.layout.camera_switch_microphone, 15, "camera_switch_micro")
        ScreenUtil.adjustDialog(microphoneSwitchDialog)
        microphoneSwitchDialog?.window?.setGravity(Gravity.BOTTOM)
        val cancel = microphoneSwitchDialog?.findViewById<Button>(R.id.cancel)
        cancel?.setTextColor(ContextCompat.getColor(this, R.color.ff2f2f2f))
        microphoneSwitchDialog?.findViewById<Button>(R.id.cancel)
            ?.setOnClickListener { dismissMicrophoneDialog(it) }
        microphoneSwitchDialog?.setCanceledOnTouchOutside(true)
        val switchCameraList = ArrayList<SwitchCameraBean>()
        refreshDeviceLists()
        // 客户端(控制端)
        if (clientMicrophoneList != null && clientMicrophoneList.isNotEmpty()) {
            // Each non-null device becomes a row, checked when its guid equals
            // clientMicrophoneGuid. On the host side clientService is null, so the list stays
            // empty and the fallback below is used.
            for (microphoneBean in clientMicrophoneList) {
                if (microphoneBean != null) {
                    switchCameraList.add(
                        SwitchCameraBean(
                            microphoneBean.devIndex,
                            microphoneBean.devName.toStringUtf8(),
                            microphoneBean.devGuid.toStringUtf8(),
                            clientMicrophoneGuid == microphoneBean.devGuid.toStringUtf8()
                        )
                    )
                }
            }
        } else {
            // 获取不到设备列表时 画默认麦克风选项
            if (isClient) {
                // The fallback is one default microphone with guid "0", checked when the current
                // guid for this role is "0".
                val microphone = resources.getString(R.string.camera_default_microphone)
                switchCameraList.add(
                    SwitchCameraBean(
                        0,
                        microphone,
                        "0",
                        clientMicrophoneGuid == "0"
                    )
                )
            } else {
                val microphone = resources.getString(R.string.camera_default_microphone)
                switchCameraList.add(
                    SwitchCameraBean(
                        0,
                        microphone,
                        "0",
                        hostMicrophoneGuid == "0"
                    )
                )
            }
        }
        val recyclerView = microphoneSwitchDialog?.findViewById<RecyclerView>(R.id.rv_microphone)
        recyclerView?.layoutManager = LinearLayoutManager(this)
        recyclerView?.addItemDecoration(
            DividerItemDecoration(
                this,
                RecyclerView.VERTICAL
            )
        )
        val adapter =
            CameraClientActivitySwitchMicroPhoneAdapter(this, switchCameraList, R.layout.item_camera_switch)
        adapter.setOnItemClickListener { holder, data ->
            onMicrophoneSelected(
                switchCameraList,
                adapter,
                holder,
                data
            )
        }

        microphoneSwitchDialog?.setCancelable(true)
        microphoneSwitchDialog?.setCanceledOnTouchOutside(true)
        recyclerView?.adapter = adapter
        adapter.notifyDataSetChanged()
        microphoneSwitchDialog?.show()
    }

    /**
     * 用户点击选择清晰度按钮事件
     */
    private fun onResolutionClick(view: View) {
        showResolutionDialog()
    }

    // 选择摄像头回调
    private fun onCameraSelected(
        list: MutableList<SwitchCameraBean>,
        adapter: RecyclerViewAdapter<*>,
        holder: RecyclerViewHolder,
        data: SwitchCameraBean
    ) {
        // Stores the picked index and shows a toast with the device name. The viewer side applies
        // it through selectCamera; the host side uses setCameraQuality with the current quality.
        cameraIndex = data.id
        val toa_camera_open = resources.getString(R.string.camera_camera_open)
        val formatCameraOpen = String.format(toa_camera_open, data.name)
        ToastUtil.showToastByPosition(formatCameraOpen, true)
        if (isClient) {
            clientService?.selectCamera(cameraIndex)
        } else {
            hostService?.setCameraQuality(cameraIndex, cameraQuality)
        }
        // Single selection: all rows are unchecked before the chosen one is checked, then the list
        // redraws and the dialog closes.
        for (i in list.indices) {
            list[i].isChecked = false
        }
        data.isChecked = true
        adapter.notifyDataSetChanged()
        cameraSwitchDialog?.dismiss()
    }

    // 选择麦克风回调
    private fun onMicrophoneSelected(
        list: MutableList<SwitchCameraBean>,
        adapter: RecyclerViewAdapter<*>,
        holder: RecyclerViewHolder,
        data: SwitchCameraBean
    ) {
        // Viewer side. Picking a different guid switches to it and turns audio on. Picking the
        // current guid flips its checked state: re-saving the guid when it becomes checked, or
        // clearing index and guid when unchecked. Audio host is then set to 1 or 0, and
        // toggleAudio is called in both paths.
        if (isClient) {
            // 客户端(控制端)
            if (clientMicrophoneGuid != data.guid) {
                clientMicrophoneGuid = data.guid
                data.isChecked = true
                clientMicrophoneOn = true
                // 保存麦克风的Guid 设置客户端拉流(更换麦克风后)
                UserPref.setRemoteAddr(clientMicrophoneGuid)
                viewModel.switchAudio(data)
                viewModel.setAudioHost(if (clientMicrophoneOn) 1 else 0)
                audioControl.toggleAudio()
            } else {
                if (!data.isChecked) {
                    data.isChecked = true
                    clientMicrophoneOn = true
                    // 保存麦克风的Guid 设置客户端拉流(更换麦克风后)
                    UserPref.setRemoteAddr(clientMicrophoneGuid)
                } else {
                    clientMicrophoneIndex = -1
                    clientMicrophoneGuid = ""
                    data.isChecked = false
                    clientMicrophoneOn = false
                }
                viewModel.setAudioHost(if (clientMicrophoneOn) 1 else 0)
                audioControl.toggleAudio()
            }
            // Unchecks every row whose guid differs from the resulting guid. For example, after
            // switching from "A" to "B", row A is unchecked; after turning off (guid ""), every
            // row with a non-empty guid is unchecked.
            for (i in list.indices) {
                val microphoneBean = list[i]
                if (microphoneBean.guid != clientMicrophoneGuid) {
                    microphoneBean.isChecked = false
                }
            }
        } else {
            // 受控端
            if (hostMicrophoneGuid != data.guid) {
                // The host side follows the same selection rules, but starts or stops capture
                // through CameraHostConnector and calls switchAudio in both the new-guid and
                // same-guid paths.
                data.isChecked = true
                hostMicrophoneGuid = data.guid
                hostMicrophoneOn = true
                // 开启受控端采集声音
                CameraHostConnector.getInstance().startAudioCapture()
                viewModel.switchAudio(data)
            } else {
                if (!data.isChecked) {
                    data.isChecked = true
                    hostMicrophoneOn = true
                } else {
                    hostMicrophoneIndex = -1
                    hostMicrophoneGuid = ""
                    data.isChecked = false
                    hostMicrophoneOn = false
                }
                if (hostMicrophoneOn) {
                    // 开启受控端采集声音
                    CameraHostConnector.getInstance().startAudioCapture()
                } else {
                    // 关闭受控端采集声音
                    CameraHostConnector.getInstance().stopAudioCapture()
                }
                viewModel.switchAudio(data)
            }
            for (i in list.indices) {
                val microphoneBean = list[i]
                if (microphoneBean.guid != hostMicrophoneGuid) {
                    microphoneBean.isChecked = false
                }
            }
        }
        // 更新麦克风按钮显示状态
        if (!(clientMicrophoneOn || hostMicrophoneOn)) {
            // The icon and toast use the combined state: off only when neither the viewer nor the
            // host microphone flag is on. The toast text is formatted with the picked device name.
            val toa_microphone_close = resources.getString(R.string.camera_microphone_off)
            val formatMicrophoneClose = String.format(toa_microphone_close, data.name)
            ToastUtil.showCenterText(formatMicrophoneClose)
            val clientType = EnumClientType.Client_ToC.type
            if (3 == clientType) {
                binding.ivMicrophone.setImageResource(R.drawable.icon_camera_microphone_off)
            } else {
                binding.ivMicrophone.setImageResource(R.drawable.icon_camera_deskin_microphone_off)
            }
        } else {
            val toa_microphone_open = resources.getString(R.string.camera_microphone_on)
            val formatMicrophoneOpen = String.format(toa_microphone_open, data.name)
            ToastUtil.showCenterText(formatMicrophoneOpen)
            binding.ivMicrophone.setImageResource(R.drawable.icon_camera_microphone_on)
        }
        adapter.notifyDataSetChanged()
        microphoneSwitchDialog?.dismiss()
    }

    private fun onResolutionAdapterSelected(
        list: MutableList<ResolutionBean>,
        adapter: RecyclerViewAdapter<*>,
        holder: RecyclerViewHolder,
        data: ResolutionBean
    ) {
        // Stores the picked quality (1, 2 or 3 from showResolutionDialog). The viewer side hands
        // it to clientService.stopCamera; the host side passes it with the current camera index to
        // setCameraResolution. The check marks, dialog and label are then updated.
        cameraQuality = data.id
        if (isClient) {
            clientService?.stopCamera(cameraQuality)
        } else {
            hostService?.setCameraResolution(cameraIndex, cameraQuality)
        }
        for (i in list.indices) {
            list[i].isChecked = false
        }
        data.isChecked = true
        adapter.notifyDataSetChanged()
        resolutionDialog?.dismiss()
        updateResolutionText()
    }

    private fun showResolutionDialog() {
        // 防止重复弹框
        resolutionDialog?.let {
            if(it.isShowing){
                resolutionDialog?.dismiss()
            }
            resolutionDialog = null
        }
        resolutionDialog = DialogUtil.createFullWidthDialog(
            this,
            R.layout.camera_switch_resolution,
            15,
            "camera_switch_image_quality"
        )
        ScreenUtil.adjustDialog(resolutionDialog)
        resolutionDialog?.window?.setGravity(Gravity.BOTTOM)
        val cancel = resolutionDialog?.findViewById<Button>(R.id.cancel)
        cancel?.setTextColor(ContextCompat.getColor(this, R.color.ff2f2f2f))
        resolutionDialog?.findViewById<Button>(R.id.cancel)
            ?.setOnClickListener { dismissResolutionDialog(it) }
        resolutionDialog?.setCanceledOnTouchOutside(true)
        // Row order is high, normal, standard. The row whose id equals cameraQuality is
        // pre-checked, so a value outside 1 to 3 leaves none checked.
        val list = ArrayList<ResolutionBean>()
        // 清晰度取值
        // 3:最高清晰度
        // 1:普通清晰度
        // 2:标准清晰度
        var resolid = resources.getString(R.string.camera_high_resolution)
        list.add(ResolutionBean(3, resolid, cameraQuality == 3))
        resolid = resources.getString(R.string.camera_normal_resolution)
        list.add(ResolutionBean(1, resolid, cameraQuality == 1))
        resolid = resources.getString(R.string.camera_standard_resolution)
        list.add(ResolutionBean(2, resolid, cameraQuality == 2))
        val recyclerView = resolutionDialog?.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView?.layoutManager = LinearLayoutManager(this)
        recyclerView?.addItemDecoration(
            DividerItemDecoration(
                this,
                RecyclerView.VERTICAL
            )
        )
        val adapter = CameraClientActivitySwitchResolutionAdapter(this, list, R.layout.item_camera_switch)
        adapter.setOnItemClickListener { holder, data ->
            onResolutionAdapterSelected(
                list,
                adapter,
                holder,
                data
            )
        }
        resolutionDialog?.setCancelable(true)
        resolutionDialog?.setCanceledOnTouchOutside(true)
        recyclerView?.adapter = adapter
        adapter.notifyDataSetChanged()
        resolutionDialog?.show()
    }

    private fun dismissCameraDialog(view: View) {
        cameraSwitchDialog?.dismiss()
    }

    // 关闭麦克风弹框点击事件
    private fun dismissMicrophoneDialog(view: View) {
        microphoneSwitchDialog?.dismiss()
    }

    private fun dismissResolutionDialog(view: View) {
        resolutionDialog?.dismiss()
    }

    fun refreshAfterFrameSize(width: Int, height: Int) {
        // Each call adds one to the shared rendered-frame counter kept by
        // LinkCycleCacheControlReporter.
        LinkCycleCacheControlReporter.instance.setRenderedFrames(LinkCycleCacheControlReporter.instance.getRenderedFrames() + 1)

        // 获取设备数量
        if (isClient) {
            refreshDeviceLists()
            // The viewer-side switch button is enabled at full opacity only when two or more
            // cameras are listed; zero or one camera disables it and dims it to 0.6.
            if (clientCameraList.isNotEmpty() && clientCameraList.size != 1) {
                binding.llSwitchCamera.isEnabled = true
                binding.llSwitchCamera.alpha = 1f
                binding.ivSwitchCamera.alpha = 1f
                binding.tvSwitchCamera.alpha = 1f
            } else {
                binding.llSwitchCamera.isEnabled = false
                binding.llSwitchCamera.alpha = 0.6f
                binding.ivSwitchCamera.alpha = 0.6f
                binding.tvSwitchCamera.alpha = 0.6f
            }
        }

        // Draws the latest frame, since the texture view was put in on-demand render mode in
        // initViews.
        binding.textureView.renderVideo()
    }

    /**
     * 更新分辨率显示文本
     */
    private fun updateResolutionText() {
        // Maps quality 1, 2 and 3 to the normal, standard and high labels; any other value leaves
        // the current text unchanged.
        when (cameraQuality) {
            1 -> binding.tvResolution.setText(resources.getString(R.string.camera_normal_resolution))
            2 -> binding.tvResolution.setText(resources.getString(R.string.camera_standard_resolution))
            3 -> binding.tvResolution.setText(resources.getString(R.string.camera_high_resolution))
        }
    }


    // --------------------- 受控端拉流回调 STAT ---------------------
    private val connectCallback: ICameraConnectCallback = CameraClientActivityConnectCallback()

    /**
     * The three callbacks passed to openCameraConnect are created at construction, so they exist
     * before initClientService runs in onViewCreated.
     */
    private val forwardConnectCallback: ICameraForwardConnectCallback = CameraClientActivityForwardCallback()

    private val pwdVerifyCallback: ICameraPwdVerifyCallback = CameraClientActivityPwdVerifyCallback()
    // --------------------- 受控端拉流回调 END ---------------------


    private fun bindFrameCallback(surfaceView: CameraSurfaceView?, surfaceViewId: String) {
        // Registers a frame-report callback on the view, then requests a render so a frame is
        // reported. Used on server disconnect, camera reset and the disconnect button to keep the
        // last picture under the given render id.
        LogX.infoWithTag(TAG, "saveLastFrame,  surfaceView = $surfaceView")
        surfaceView?.setRenderFrameReportCallback(renderFrameReportCallback = { frameData, frameCount, width, height ->
            LogX.infoWithTag(
                TAG,
                "saveLastFrame,  isEmpty = ${frameData == null}  width = $width  height = $height"
            )
            frameData?.let {
                // Null frame data is only logged. A non-null frame is stored by
                // CameraClientActivitySaveLastFrameTask on the IO executor, with the reported
                // width and height.
                AppExecutor.runInIO(
                    CameraClientActivitySaveLastFrameTask(
                        remoteId = surfaceViewId,
                        outWidth = width,
                        outHeight = height,
                        imgs = frameData,
                        activity = this
                    )
                )
            }
        })
        surfaceView?.requestRender()
    }



    ////////////////////////////////////////////////////////////////////////
    //////////                     音频控制                       //////////
    ////////////////////////////////////////////////////////////////////////
    private val audioControl: CameraAudioControl by lazy {
        // Created on first access. Only viewer-side paths touch it (registerListeners in
        // initViews, toggleAudio, release in onDestroy), so the host side never creates it.
        CameraAudioControl()
    }


}
