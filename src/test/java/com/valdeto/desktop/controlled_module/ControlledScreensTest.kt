package com.valdeto.desktop.controlled_module

import android.app.Activity
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.valdeto.deskin.AppStart
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.core.filetrans_manager.file_structure.ScreenUpDownLoadFileStatus
import com.valdeto.desktop.common_module.router.service.IAccessibilityService
import com.valdeto.desktop.common_module.router.service.IOnJumpToBuy
import com.valdeto.desktop.common_module.router.service.IValdetoSdkService
import com.valdeto.desktop.controlled_module.service.MediaScreenService
import com.valdeto.desktop.controlled_module.utils.UpdateTempPwd
import com.valdeto.desktop.record_module.activity.LocalDeviceActivity
import android.os.Bundle
import com.valdeto.desktop.ui_common_module.fileNotify.FileNotifyPopupWindow
import com.valdeto.desktop.ui_kit.IControlledUIService
import com.valdeto.desktop.ui_kit.IWhiteboardService
import com.valdeto.desktop.ui_common_module.whiteboard.widget.WhiteboardFloatView
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import com.valdeto.desktop.controlled_module.activity.PermissionNoticeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import center.Center
import com.valdeto.deskin.authUnderRiskWarning
import com.valdeto.deskin.awaitState
import com.valdeto.deskin.until
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.controlled_module.statemachine.ToDeskRecordStateMachine
import com.valdeto.desktop.host_module.activity.RemoteActivity
import com.valdeto.desktop.host_module.airacceptstatemachine.AirAcceptControlStateMachine
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings
import org.robolectric.util.ReflectionHelpers

/** The controlled side's screens: the accessibility guide and the whiteboard a controller draws on. */
@RunWith(RobolectricTestRunner::class)
class ControlledScreensTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun launch(): Activity =
        AppStart.follow(app.packageManager.getLaunchIntentForPackage(app.packageName)!!, true).get()

    @Test
    fun withoutAccessibilityTheRemoteServiceOpensTheGuide() {
        val activity = launch()
        val sdk = RouteServiceManager.findProviderByPath(IValdetoSdkService::class.java, "/controlled_module/service/valdetoRemoteService")!!
        sdk.showSdkDialog(activity, "", 0)
        AppStart.idle()
        val guide = AppStart.follow(shadowOf(app).nextStartedActivity, false).get()
        assertTrue(guide is PermissionNoticeActivity)

        // shrunk to picture-in-picture, the guide opens the system's accessibility settings below it
        guide.onPictureInPictureModeChanged(true)
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(app).nextStartedActivity.action)
        guide.onPictureInPictureModeChanged(false)
        assertTrue(guide.isFinishing)
    }

    @Test
    fun theAccessibilityDialogsHandBuyingToTheCallerAndCloseThemselves() {
        val activity = launch()
        val accessibility = RouteServiceManager.findProviderByPath(IAccessibilityService::class.java, "/record_module/service/accessibility")!!
        var bought = -1
        val buy = accessibility.createBuyDialog(activity, true, object : IOnJumpToBuy {
            override fun onJump(buyViewType: Int) { bought = buyViewType }
        })!!
        AppStart.idle()
        assertTrue(buy.isShowing)
        buy.findViewById<View>(R.id.btn_buy).performClick()
        assertEquals(1, bought)
        assertFalse(buy.isShowing)

        accessibility.showOpenRemoteControlDialog(activity, false)
        AppStart.idle()
        val notice = ShadowDialog.getLatestDialog()
        assertTrue(notice.isShowing)
        notice.findViewById<View>(R.id.btn_ok).performClick()
        assertFalse(notice.isShowing)
    }

    @Test
    fun aFileThePeerSentShowsTheFileNotice() {
        launch()
        val service = Robolectric.buildService(MediaScreenService::class.java).create().get()
        service.uploadFileStatusCallBack(ScreenUpDownLoadFileStatus().apply { hostName_ = "PC-7"; remotePath_ = "/a.txt"; isFinished_ = true })
        AppStart.idle()
        val ui = RouteServiceManager.findProviderByPath(IControlledUIService::class.java, "/ui_custom_module/service/controlledui")!!
        val notice: FileNotifyPopupWindow = ReflectionHelpers.getField(ui, "notifyWindow")
        assertTrue(notice.isShowing)
        assertTrue(notice.isDownload)
        val text = notice.contentView.findViewById<TextView>(com.valdeto.desktop.ui_common_module.R.id.tvContent).text
        assertTrue(text.contains("PC-7"))
    }

    /** The whiteboard the user opened from the float view and closed again: the controller's next stroke shows it without taking the touches. */
    @Test
    fun theWhiteboardReopenedForTheControllersStrokeLetsTouchesThrough() {
        ShadowSettings.setCanDrawOverlays(true)
        val activity = launch()
        val whiteboard = RouteServiceManager.findProviderByPath(IWhiteboardService::class.java, "/ui_custom_module/service/whiteboard")!!
        whiteboard.openWhiteboard(activity, 2) // the float view's Comment
        AppStart.idle()
        overlays(WhiteboardFloatView::class.java).single().findViewById<View>(com.valdeto.desktop.ui_common_module.R.id.guanbi).performClick()
        AppStart.idle()
        assertTrue(overlays(WhiteboardFloatView::class.java).isEmpty())
        whiteboard.openWhiteboard(activity, 1) // the controller's stroke
        AppStart.idle()
        val params = overlays(WhiteboardFloatView::class.java).single().layoutParams as WindowManager.LayoutParams
        assertTrue(params.flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE != 0)
        whiteboard.closeWhiteboard(activity)
    }

    /** The remote-page service (/ui_common_module/remote/service): the mirror machine opens the remote page only when it is not in front. */
    @Test
    fun theMirrorMachineOpensTheRemotePageOnlyWhenItIsNotInFront() {
        val machine = AirAcceptControlStateMachine.create(Robolectric.buildActivity(Activity::class.java).setup().get())
        val enterControl = {
            machine.transitionTo(machine.controlState)
            machine.sendMessage(101)
            shadowOf(machine.handler.looper).idle()
            AppStart.idle()
        }
        enterControl()
        assertEquals(RemoteActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        Robolectric.buildActivity(RemoteActivity::class.java).setup()
        enterControl()
        assertEquals(null, shadowOf(app).nextStartedActivity)
        machine.removeMessages(103)
    }

    @Test
    fun aRightPasswordUnderAHighRiskWarningGoesOnOnlyOnceTheUserConfirms() {
        launch() // the dialog opens over the screen in front
        val machine = ToDeskRecordStateMachine.create(app)
        machine.connectResult = Center.ConnectResult.newBuilder().setRiskwarning(2).build()
        val dialog = machine.authUnderRiskWarning(machine.pwdVerifyState, 72)
        assertFalse(dialog.isShowing)
        machine.awaitState(machine.pwdOkState)
    }

    /** An hourly temporary password that has run out is renewed, and the local device screen shows the new one. */
    @Test
    fun aRenewedTemporaryPasswordShowsOnTheLocalDeviceScreen() {
        UserPref.saveTemporaryPassword("old12345")
        val screen = AppStart.open("/record_module/activity/localDevice", Bundle().apply { putString("DeviceId", "123456789") }) as LocalDeviceActivity
        UserPref.saveTemporaryPasswordType(4)
        UserPref.saveTempPwdUpdateTime(0)
        UpdateTempPwd.instance.start()
        AppStart.idle()
        assertFalse(UserPref.getTemporaryPassword() == "old12345")
        assertEquals(UserPref.getTemporaryPassword(), screen.binding.tvConnectPassword.text.toString())
    }

    /** At the start a password that renews after each session is kept; only a fresh install (none yet) gets one made. */
    @Test
    fun theStartKeepsAPasswordThatRenewsAfterEachSession() {
        com.valdeto.desktop.common_module.utils.MyAesUtil.initDefaults() // as a new process loads it (its keys of this install)
        UserPref.saveTemporaryPasswordType(3)
        UserPref.saveTemporaryPassword("abc12345")
        UpdateTempPwd.instance.start()
        assertEquals("abc12345", UserPref.getTemporaryPassword())
    }

    /** An hourly temporary password made 2 s short of an hour ago is renewed when its hour is up, not an hour later. */
    @Test
    fun anHourlyPasswordIsRenewedWhenItsHourIsUp() {
        com.valdeto.desktop.common_module.utils.MyAesUtil.initDefaults()
        UserPref.saveTemporaryPasswordType(4)
        UserPref.saveTemporaryPassword("old12345")
        UserPref.saveTempPwdUpdateTime(System.currentTimeMillis() - UpdateTempPwd.HOUR_MS + 2000)
        UpdateTempPwd.instance.start()
        until("renewed", 10) { UserPref.getTemporaryPassword() != "old12345" }
        UpdateTempPwd.instance.cancel()
    }
}
