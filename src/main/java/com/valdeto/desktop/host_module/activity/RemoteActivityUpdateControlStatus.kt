/*
 * Handles control status changes for the remote activity. Status 101 switches the screen into the
 * controlling state: it enables the touch VIP flag, sets display mode 4, hides the connect overlay
 * and resets the surface. It then sends touch, dialog and toolbar requests, centres the cursor,
 * and may show a downgrade tip or the virtual mouse. Status 100 shows the connect view only before
 * control has started, and other values change nothing. afterControlStatus runs after every
 * status, including unknown ones.
 */
package com.valdeto.desktop.host_module.activity

import android.view.View
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.event.DialogReqEvent
import com.valdeto.desktop.common_module.mmkv.RemoteProcessor
import com.valdeto.desktop.common_module.net.GlobalStat
import com.valdeto.desktop.common_module.presetDlg.PresetDialogManager
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.host_module.config.RemoteDeviceConfig
import com.valdeto.desktop.host_module.config.RemoteDialogConfig
import com.valdeto.desktop.host_module.config.RemotePageConfig
import com.valdeto.desktop.host_module.config.RemoteSignalConfig
import com.valdeto.desktop.host_module.config.RemoteTouchConfig
import com.valdeto.desktop.host_module.event.TouchReqEvent
import com.valdeto.desktop.host_module.view.RemoteDowngradeTipDialog
import com.valdeto.desktop.module_mmkv.MmkvManager

/**
 * 控制状态变更处理
 * @param controlStatus 控制状态
 */
internal fun RemoteActivity.updateControlStatusRunner(controlStatus: Int) {
    when (controlStatus) {
        101 -> {
            RemoteTouchConfig.getInstance().setVipEnabled(true)
            GlobalStat.displayMode = 4
            mainHandler.removeCallbacks(hideToolbarRunnable)
            PresetDialogManager.getInstance().tryShowDlg("6")
            binding.connect.root.visibility = View.GONE
            binding.connect.ivLogo.setImageDrawable(null)
            resetRemoteSurface(false)
            // The 4015 dialog request is sent only while not yet controlling: once, at the first frame.
            if (!isControlling) {
                RemoteDialogConfig.getInstance()
                    .onReq(DialogReqEvent.Builder().apply { reqStatus = 4015 }.build())
            }
            // This is set after the 4015 check, so the check sees the previous state. Any later
            // 101 skips that request, and any later 100 leaves the connect view hidden.
            isControlling = true
            RemoteTouchConfig.getInstance().onReq(
                TouchReqEvent.Builder()
                    .setStatus(1002)
                    .setForceMouseInCenter(true)
                    .build()
            )
            if (RemotePageConfig.getInstance().isAndroidDevice()) {
                RemotePageConfig.getInstance().sendVirtualKeyEvent(isLandscape) // the Android keys for the screen's orientation
            }
            //指针移动到页面中间
            val params = binding.remote.textureView.surfaceParams
            // Places the cursor at the centre of the scaled surface, shifted down by bottomGap.
            // For example, newW 1920, newH 1080 and bottomGap 40 give (960, 580), and odd sizes
            // round down.
            RemoteTouchConfig.getInstance().setCursorPosition(params.newW / 2, params.newH / 2 + params.bottomGap)
            // Sent after setCursorPosition, so the 1003 touch request follows placement of the
            // cursor at the centre.
            RemoteTouchConfig.getInstance().onReq(
                TouchReqEvent.Builder()
                    .setStatus(1003)
                    .setMouseMoveDown(10034)
                    .build()
            )

            RemotePageConfig.getInstance().initOrientationListener()

            sendToolbarClick(2005)
            sendToolbarClick(2018)

            val controlState = RemoteSignalConfig.getInstance().getRemoteService()?.getControlState()
            RemoteSignalConfig.getInstance().isFdCloseReceived()
            LogX.infoWithTag(logTag, "downgradeReason=${controlState}")
            // Only controlState 1 or 2 shows a downgrade tip, and that value is passed to the
            // dialog. A null result, when getRemoteService returns null, shows nothing.
            if (controlState == 1) {
                RemoteDowngradeTipDialog(
                    this,
                    1
                ).show()
            } else if (controlState == 2) {
                RemoteDowngradeTipDialog(
                    this,
                    2
                ).show()
            }

            // The virtual mouse appears only when all of these hold: pointer mode is on, the
            // stored preference is on (true if never set), the remote is not Android, no physical
            // mouse is connected and the bound flag is off.
            if (isPointerMode
                && MmkvManager.getMmkv("remote").getBoolean(RemoteProcessor.openPointerModeVirtualMouseKey, true)
                && !RemotePageConfig.getInstance().isAndroidDevice()
                && !RemoteDeviceConfig.getInstance().isMouseConnected()
                && !UserPref.isBoundFlag()
            ) {
                virtualMouseView?.setVirtualMouseVisible()
            }


        }

        100 -> {
            if (!isControlling) {
                binding.connect.root.visibility = View.VISIBLE
            }
        }
    }
    afterControlStatus()
}
