/*
 * Sends camera-client audio requests through ProtoHelper asynchronously with a null callback.
 * setAudioHost sends the chosen source id, and switchAudio sends the selected device's id, guid
 * and name.
 */
package com.valdeto.desktop.camera_module.vm

import com.valdeto.desktop.camera_module.SwitchCameraBean
import com.valdeto.desktop.camera_module.req.ReqCameraAudioHost79
import com.valdeto.desktop.camera_module.req.ReqCameraHostAudioSwitch
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.network.viewmodel.BaseViewModel

class CameraClientViewModel : BaseViewModel() {
    fun clearState() {
    }

    fun setMuted(isMuted: Boolean) {
        // 麦克风静音开关

    }

    fun setAudioHost(int: Int) {
        // 麦克风声音获取来源选择

        ProtoHelper.getInstance().sendAsync(ReqCameraAudioHost79(int), null)

    }

    fun switchAudio(bean: SwitchCameraBean) {

        ProtoHelper.getInstance().sendAsync(
            ReqCameraHostAudioSwitch(bean.id, bean.guid, bean.name), null
        )

    }

}
