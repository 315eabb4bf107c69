package com.valdeto.desktop.controlled_module

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.core.content.ContextCompat
import com.valdeto.desktop.common_module.base_activity.BaseActivity
import com.valdeto.desktop.common_module.common.BaseApplication
import com.valdeto.desktop.common_module.config.Action
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.connector.ScreenProjectionConnector
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.router.service.AccessHandlerCallback
import com.valdeto.desktop.common_module.router.service.IAccessibilityService
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.PermissionUtil
import com.valdeto.desktop.controlled_module.datasource.ControlledModeDataSource
import com.valdeto.desktop.controlled_module.service.MediaScreenService
import com.valdeto.module_eventbus.BusProvider

/**
 * 被控模式与权限。模式：0 未选，1 远程控制（无障碍），2 屏幕投屏（录屏），4 远程摄像头。
 * 权限检查与申请的结果以总线事件发出，extra "permission_result"。
 */
object ControlledManager {
    private const val TAG = "ControlledManager"

    private val dataSource by lazy { ControlledModeDataSource() }

    /**
     * The live mode; until set, the last stored selection.
     */
    @Volatile
    private var controlledMode: Int? = null

    fun getControlledMode(): Int = controlledMode ?: dataSource.getBaseSettingInt()

    // The camera host lets a viewer in only while UserPref.isCameraMode(): the camera mode (4), kept here.
    init {
        UserPref.cameraMode = getControlledMode() == 4
    }

    fun setControlledMode(mode: Int) {
        LogX.i(TAG, "setControlledMode, mode=$mode")
        controlledMode = mode
        UserPref.cameraMode = mode == 4
    }

    fun hasSelectedMode(): Boolean = getControlledMode() != 0

    fun isCameraControlled(): Boolean = getControlledMode() == 4

    /**
     * 总开关：是否允许本机被控
     */
    fun setControlStatus(allow: Boolean) {
        UserPref.setOpenControlled(allow)
        if (!allow) {
            setControlledMode(0)
        }
    }

    fun isControlling(): Boolean = ScreenProjectionConnector.getInstance().isConn

    fun disconnectSelf() {
        ScreenProjectionConnector.getInstance().disconnectBySelf()
    }

    private fun accessibility(): IAccessibilityService? =
        RouteServiceManager.findProviderByPath(IAccessibilityService::class.java, "/record_module/service/accessibility")

    private fun postResult(action: String, granted: Boolean) {
        val bundle = Bundle()
        bundle.putBoolean("permission_result", granted)
        BusProvider.getInstance().post(action, bundle)
    }

    fun checkRemoteControl() {
        postResult(Action.REMOTE_CONTROL_PERMISSION_RESULT, accessibility()?.isAccessibilityEnabled() == true)
    }

    /**
     * Asks for the accessibility service; the answer is posted once the request flow is handled.
     */
    fun requestRemoteControl() {
        val service = accessibility()
        if (service == null || service.isAccessibilityEnabled()) {
            checkRemoteControl()
            return
        }
        service.requestAccessibilityPermission(BaseActivity.getTopActivity(), true, false, object : AccessHandlerCallback {
            override fun onAccessHandled() {
                checkRemoteControl()
            }
        })
    }

    fun checkMediaProjection() {
        postResult(Action.SCREEN_PROJECTION_PERMISSION_RESULT, ScreenProjectionConnector.getInstance().isMediaReady)
    }

    /**
     * The screen service asks for the projection; it posts the result when the user answers.
     */
    fun requestMediaProjection() {
        if (ScreenProjectionConnector.getInstance().isMediaReady) {
            checkMediaProjection()
            return
        }
        val context = BaseApplication.getInstance()
        val intent = Intent(context, MediaScreenService::class.java).setAction(MediaScreenService.ACTION_REQUEST_PROJECTION)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent)
        } else {
            context.startService(intent)
        }
    }

    fun hasRemoteCameraPermission(): Boolean =
        ContextCompat.checkSelfPermission(BaseApplication.getInstance(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED

    fun tryToSetRemoteCamera(callback: (Boolean) -> Unit) {
        val activity = BaseActivity.getTopActivity()
        if (hasRemoteCameraPermission() || activity == null) {
            callback(hasRemoteCameraPermission())
            postResult(Action.REMOTE_CAMERA_PERMISSION_RESULT, hasRemoteCameraPermission())
            return
        }
        PermissionUtil.requestPermission(activity, Manifest.permission.CAMERA, "", "", object : PermissionUtil.IOnGetPermissions {
            override fun onGranted(isAll: Boolean) {
                callback(true)
                postResult(Action.REMOTE_CAMERA_PERMISSION_RESULT, true)
            }

            override fun onDenied() {
                callback(false)
                postResult(Action.REMOTE_CAMERA_PERMISSION_RESULT, false)
            }
        })
    }
}
