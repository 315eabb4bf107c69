/*
 * Routes call audio after a headset change. It removes the floating view and waits one second,
 * then reads the "outDevice" flag and the VoIP call status. Nothing changes while the status is 2.
 * Otherwise audio goes to the speaker, unless the flag is set and a Bluetooth or wired headset is
 * still connected.
 */
package com.valdeto.desktop.host_module.activity

import android.os.Bundle
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.host_module.utils.FloatCustomView
import com.valdeto.desktop.ui_kit.IVoipService
import com.valdeto.zulerengine.ToDeskAdapter
import kotlinx.coroutines.delay

internal class RemoteActivityBusVoipAudio(
    private val bundle: Bundle?
) {
    suspend operator fun invoke() {
        FloatCustomView.getInstanceLazy().removeFloatView()
        delay(1000)
        // A null bundle or a missing key counts as false, which takes the speaker branch.
        val throughInside = bundle?.getBoolean("outDevice", false) ?: false
        val voipService =
            RouteServiceManager.findProviderByPath(
                IVoipService::class.java,
                "/ui_custom_module/service/voip"
            )
        // If no provider is found, the status is null, which is not 2, so routing still goes
        // ahead.
        val voipStatus = voipService?.getCallStatus()

        if (voipStatus == 2) {
            return
        }

        if (!throughInside) {
            ToDeskAdapter.getInstance().switchToSpeaker()
            LogX.i(
                "BluetoothMonitorReceiver",
                "BUS_HEAD_SET_CHANGE " + "切换到扬声器"
            )
        } else {
            LogX.i(
                "BluetoothMonitorReceiver",
                "BUS_HEAD_SET_CHANGE " + "是否连接蓝牙耳机=${ToDeskAdapter.getInstance().isBlueToothHeadSetConnected()},是否连接有线耳机=${ToDeskAdapter.getInstance().isWiredHeadSetOn()}"
            )

            if (ToDeskAdapter.getInstance().isBlueToothHeadSetConnected() || ToDeskAdapter.getInstance().isWiredHeadSetOn()) {
                return
            }
            ToDeskAdapter.getInstance().switchToSpeaker()
        }
    }
}
