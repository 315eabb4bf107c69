package com.valdeto.desktop.host_module

import android.app.Activity
import android.content.pm.ActivityInfo
import android.os.Looper
import android.widget.TextView
import belvitec.android.todesk.proto.Session
import com.valdeto.desktop.common_module.config.RemoteModuleConstant
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.mmkv.RemoteProcessor
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.host_module.newtoolbar.ToolbarInteractivePopWindow
import com.valdeto.desktop.host_module.newtoolbar.ToolbarOperatePopWindow
import com.valdeto.desktop.module_mmkv.MmkvManager
import com.valdeto.desktop.ui_kit.IVoipService
import com.alibaba.android.arouter.launcher.ARouter
import com.valdeto.desktop.common_module.core.connector.ControlConnector
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.statemachine.State
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.deskin.AppStart
import com.valdeto.desktop.host_module.activity.RemoteActivity
import com.valdeto.desktop.host_module.view.MySurfaceView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import android.view.View
import android.graphics.Bitmap
import android.graphics.Canvas
import com.valdeto.deskin.RemoteConnectBase
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import com.valdeto.desktop.host_module.config.RemoteDialogConfig
import com.valdeto.desktop.host_module.utils.RemoteLinkPopWindow

/** Remote-control jobs: the remote screen's route and layout, its close mask, toolbar popups and machines. */
@RunWith(RobolectricTestRunner::class)
class RemoteJobsTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun theRemoteRouteOpensTheRemoteScreenWithItsLayout() {
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        ARouter.getInstance().build("/remote_module/activity/remote").navigation(from)
        AppStart.idle()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(RemoteActivity::class.java.name, intent.component!!.className)
        val screen = Robolectric.buildActivity(RemoteActivity::class.java, intent).setup().get()
        assertTrue(screen.findViewById<android.view.View>(R.id.textureView) is MySurfaceView)
    }

    @Test
    fun theScreensCloseMaskAsksAndThenEndsTheSession() {
        val screen = Robolectric.buildActivity(RemoteActivity::class.java).setup().get()
        screen.findViewById<android.view.View>(R.id.v_mask).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<android.view.View>(R.id.positive_btn).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun theOperatePopupsRotateTurnsTheSessionToLandscapeAndBackAndKeepsTheChoice() {
        UserPref.setControlledCount(1) // a Windows far device
        AppStart.idle()
        val screen = Robolectric.buildActivity(RemoteActivity::class.java).setup().get()
        val chosen = { MmkvManager.getProcessor("remote").getInt(RemoteProcessor.controlPcOrientationKey, -1) }
        ToolbarOperatePopWindow(screen).contentView.findViewById<android.view.View>(R.id.ll_remote_toolbar_op_screen).performClick()
        AppStart.idle()
        assertEquals(listOf(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, 0), listOf(screen.requestedOrientation, chosen()))
        ToolbarOperatePopWindow(screen).contentView.findViewById<android.view.View>(R.id.ll_remote_toolbar_op_screen).performClick()
        AppStart.idle()
        assertEquals(listOf(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, 1), listOf(screen.requestedOrientation, chosen()))
    }

    @Test
    fun aVoiceCallFromTheInteractivePopupIsPlacedAndShownAsWaiting() {
        RemoteModuleConstant.getInstance().controlledSupportMap[Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_VoIP.number] = true
        AppStart.idle()
        val screen = Robolectric.buildActivity(RemoteActivity::class.java).setup().get()
        val popup = ToolbarInteractivePopWindow(screen)
        popup.contentView.findViewById<android.view.View>(R.id.ll_remote_toolbar_phone).performClick()
        AppStart.idle()
        val voip = RouteServiceManager.findProviderByPath(IVoipService::class.java, "/ui_custom_module/service/voip")!!
        assertEquals(1, voip.getCallStatus())
        assertEquals(screen.getString(R.string.ui_custom_voice_call_make_waiting), popup.contentView.findViewById<TextView>(R.id.tv_phone).text.toString())
    }

    @Test
    fun theConnectingScreensCancelEndsTheSession() {
        val screen = Robolectric.buildActivity(RemoteActivity::class.java).setup().get()
        screen.findViewById<android.view.View>(R.id.connect).findViewById<android.view.View>(R.id.cancel).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun theLinkStatusIconOpensTheLinkPopup() {
        val screen = Robolectric.buildActivity(RemoteActivity::class.java).setup().get()
        screen.findViewById<android.view.View>(R.id.ivStatus).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ReflectionHelpers.getField<RemoteLinkPopWindow>(RemoteDialogConfig.getInstance(), "linkPopWindow").isShowing)
    }
}

/** A far device casts its screen to this device: the app shows the request, the user agrees, and the remote screen shows the far screen. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class RemoteAirAcceptTest : RemoteConnectBase() {
    @Test
    fun aCastAgreedToShowsTheFarScreen() {
        start()
        server.center.pushCast(deviceId, UserPref.getId())
        await { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<View>(R.id.btnAgree) != null }
        val ask = ShadowDialog.getLatestDialog()
        assertEquals("far-$deviceId", ask.findViewById<TextView>(R.id.tvReceivedUserName).text.toString())
        val decor = ask.window!!.decorView // the request is a banner over the main screen
        val shot = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888).also { decor.draw(Canvas(it)) }
        File("target/remote-air-accept-request.png").outputStream().use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }
        ask.findViewById<View>(R.id.btnAgree).performClick()
        val screen = remoteScreen()
        framesArrive()
        AppStart.screenshot(screen, File("target/remote-air-accept.png"))
    }
}
