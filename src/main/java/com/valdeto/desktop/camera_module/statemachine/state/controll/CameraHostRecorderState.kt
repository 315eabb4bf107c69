/*
 * Prepares audio capture and opens the camera client screen when a 562 message arrives. It marks
 * the host connector as connected, checks RECORD_AUDIO, and chooses the audio setup from the room
 * join info. A LiCode room is passed to ToDeskAdapter, and capture starts in LiCode mode only with
 * permission; any other room starts plain capture when permitted. It then navigates to the camera
 * client activity with IS_CAMERA_CLIENT set to false and makes no state transition.
 */
package com.valdeto.desktop.camera_module.statemachine.state.controll

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Message
import androidx.core.content.ContextCompat
import com.valdeto.desktop.camera_module.host.statemachine.CameraHostStateMachine
import com.valdeto.desktop.camera_module.statemachine.state.serverconnect.CameraHostForwardConnectingState
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.connector.CameraHostConnector
import com.valdeto.desktop.common_module.router.ToDeskRouter
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.todesk.module_utils.BaseAppUtil
import com.valdeto.zulerengine.ToDeskAdapter

/**
 * 作用：视频录制编码
 */
class CameraHostRecorderState(machine: StateMachine) :
        BaseState<CameraHostForwardConnectingState, CameraHostStateMachine>(machine) {
    override fun processMessage(msg: Message): Boolean {
        when (msg.what) {
            562 -> {

                UserPref.setHostAudioEnabled(false)
                val useLicodeAudio = UserPref.isAutoStart()
                LogX.infoWithTag("CAMERA_HOST_STATE_TAG", "CAMEA视频录取编码,licode_audio=$useLicodeAudio");

                CameraHostConnector.instance.setConn(true);
                val permission = ContextCompat.checkSelfPermission(
                        BaseAppUtil.getAppContext(),
                        Manifest.permission.RECORD_AUDIO
                )
                val hasAudioPermission = permission == PackageManager.PERMISSION_GRANTED
                if (UserPref.getRoomJoinInfo().isEnableLiCode()) {
                    // Audio is requested for the room only when both flags are true. For example,
                    // isAutoStart true with the permission denied gives setVerifiedRoom(room,
                    // false) and no capture init.
                    ToDeskAdapter.getInstance().setVerifiedRoom(UserPref.getRoomJoinInfo().getRoom(), useLicodeAudio && hasAudioPermission)
                    if (hasAudioPermission) {
                        CameraHostConnector.instance.initAudioCapture(useLicodeAudio)
                        LogX.infoWithTag("CameraHostRecorderState", "licode_audio initAudioCapture")
                    }
                } else {
                    // In the non-LiCode path, capture is always initialised with false.
                    UserPref.setHostAudioEnabled(false)
                    if (hasAudioPermission) {
                        CameraHostConnector.instance.initAudioCapture(false);
                        LogX.infoWithTag("CameraHostRecorderState", "initAudioCapture")
                    }
                }

                // Navigation happens whether or not audio capture was started; without
                // RECORD_AUDIO the screen still opens with no capture.
                val bundle = Bundle()
                bundle.putBoolean("IS_CAMERA_CLIENT", false)
                ToDeskRouter.navigate("/camera_module/activity/cameraclient", bundle)
                LogX.infoWithTag("CameraHostRecorderState", "camera CameraHostRecorderState CameraClientActivity")
                return true
            }
        }
        return false
    }
}
