package com.valdeto.desktop.camera_module

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import apiserver.ApiServer
import apiserver.FarDevice
import belvitec.android.todesk.proto.Session
import com.valdeto.deskin.AppStart
import com.valdeto.deskin.endCenterLink
import com.valdeto.deskin.until
import com.valdeto.desktop.camera_module.client.activity.CameraClientActivity
import com.valdeto.desktop.camera_module.widget.CameraSurfaceView
import com.valdeto.desktop.common_module.config.CameraClientModuleConstant
import com.valdeto.desktop.common_module.config.YuvData
import com.valdeto.desktop.common_module.core.connector.CameraClientConnector
import com.valdeto.desktop.common_module.utils.ClickUtil
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.module_vpx.ShadowVpxDecodeUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers

/**
 * Viewing the far device's camera from its detail screen through the stand-ins: the center's camera link, the
 * certificate hand-over and the password check by the far device (FarDevice), its cameras and frames over the link.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowVpxDecodeUtil::class], qualifiers = "w360dp-h640dp-xxhdpi")
class CameraPeerTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val server = ApiServer(true).start()

    @After
    fun tearDown() = endCenterLink(server)

    /** The camera tapped on the far device's detail screen (its password kept); returns the camera screen once it opens. */
    private fun viewCamera(): ActivityController<out Activity> {
        tapCamera(cameraDetail(server, "pw1234"))
        until("the camera screen opens") { shadowOf(app).peekNextStartedActivity()?.component?.className == CameraClientActivity::class.java.name }
        return AppStart.follow(shadowOf(app).nextStartedActivity, false)
    }

    /** The client-to-camera messages (0x79) that the far device got, opened. */
    private fun cameraMessages() = server.far.received.filter { it[0] == 0x79.toByte() }
        .map { Session.CamClientToHost.parseFrom(it.copyOfRange(1, it.size)) }

    /** Taps the screen's button [button], then row [row] of the list ([list]) that it shows. */
    private fun tapRow(screen: Activity, button: Int, row: Int, list: Int = R.id.rv_Camera) {
        ReflectionHelpers.setStaticField(ClickUtil::class.java, "lastClickTime", 0L)
        screen.findViewById<View>(button).performClick()
        AppStart.idle()
        val rows = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(list)
        rows.measure(0, 0); rows.layout(0, 0, 1000, 1000)
        rows.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
    }

    @Test
    fun theCameraOfTheFarDeviceIsPlayedAfterItsPassword() {
        val screen = viewCamera().get()
        // the center's camera link led to the relay, where the far device checked the password
        assertEquals(server.center.relayPort, CameraClientConnector.getInstance().controlledPort)
        assertEquals("123456789", screen.intent.getStringExtra("CONTROLLED_ID"))
        assertTrue(screen.findViewById<View>(R.id.textureView) is CameraSurfaceView)
        // the far device's camera frames come over the link, are decoded and kept for the camera view
        var frame: YuvData? = null
        until("a camera frame is decoded") { frame = frame ?: CameraClientModuleConstant.getInstance().takeFrame(); frame != null }
        assertEquals(FarDevice.CAMERA_WIDTH, frame!!.width)
    }

    @Test
    fun theCameraOfAnOfflineDeviceIsRefusedByTheCenterWithItsMessage() {
        val detail = cameraDetail(server, "pw1234")
        server.state.farDevices.clear() // the device went offline
        tapCamera(detail)
        until("the center's refusal is shown") {
            (ToastUtil.currentToast?.findViewById<View>(android.R.id.message) as? TextView)?.text?.toString() == app.getString(R.string.service_10005)
        }
        assertTrue(detail.binding.cameraLayout.isEnabled)
    }

    @Test
    fun switchCameraAndResolutionAreSentToTheCamerasSide() {
        val screen = viewCamera().get()
        // the far device told its two cameras after the password: the button lists them to choose from
        tapRow(screen, R.id.ll_switch_camera, 1)
        until("the far device gets the camera change") { cameraMessages().any { it.hasCamerachangeEvent() } }
        assertEquals(1, cameraMessages().first { it.hasCamerachangeEvent() }.camerachangeEvent.index)

        tapRow(screen, R.id.tv_resolution, 1, R.id.recyclerView) // normal (1)
        until("the far device gets the quality") { cameraMessages().any { it.hasLocalsettingEvent() } }
        assertEquals(1, cameraMessages().first { it.hasLocalsettingEvent() }.localsettingEvent.qualityEvent.minQuality)
        assertEquals(app.getString(R.string.camera_normal_resolution), screen.findViewById<TextView>(R.id.tv_resolution).text)
    }

    @Test
    fun aCameraThatFailedToOpenIsReopenedOnceConfirmed() {
        server.far.brokenCameras.add(1)
        val screen = viewCamera().get()
        tapRow(screen, R.id.ll_switch_camera, 1)
        // the far device answers that camera 1 failed to open; the screen asks whether to reopen it
        until("the reopen question shows") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.positive_btn) != null }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.positive_btn).performClick()
        until("the far device is asked to reopen its camera") { cameraMessages().any { it.hasReopenCamera() } }
    }

    @Test
    fun closeEndsTheScreenAndTheLinkToTheCamerasSide() {
        val screen = viewCamera()
        until("the link is up") { CameraClientConnector.getInstance().isConnected }
        screen.get().findViewById<View>(R.id.ll_close_camera).performClick()
        assertTrue(screen.get().isFinishing)
        screen.pause().stop().destroy()
        until("the link ends") { !CameraClientConnector.getInstance().isConnected }
        assertFalse(CameraClientConnector.getInstance().isConnected)
    }
}
