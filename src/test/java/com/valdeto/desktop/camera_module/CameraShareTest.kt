package com.valdeto.desktop.camera_module

import android.hardware.Camera
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import apiserver.ApiServer
import apiserver.FarController
import belvitec.android.todesk.proto.Session
import com.valdeto.deskin.AppStart
import com.valdeto.deskin.endCenterLink
import com.valdeto.deskin.startWithCenter
import com.valdeto.desktop.camera_module.client.activity.CameraClientActivity
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.utils.MySodiumUtil
import com.valdeto.desktop.record_module.repositories.ControlledDeviceRepository
import com.valdeto.desktop.module_vpx.ShadowVpxEncodeUtil
import com.valdeto.zulerengine.ValdetoCameraClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowCameraCharacteristics
import java.io.File

/** This phone's back camera, shared (the controlled mode chosen earlier), with the app started against the stand-in. */
fun startSharing(server: ApiServer) {
    val app = RuntimeEnvironment.getApplication()
    val back = ShadowCameraCharacteristics.newCameraCharacteristics()
    shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK)
    shadowOf(app.getSystemService(CameraManager::class.java)).addCamera("0", back)
    ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
    shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO)
    UserPref.saveFirstLaunch460(true)
    ControlledDeviceRepository(app).apply { setIsControlled(true); setControlledMode(4) } // sharing the camera, chosen earlier
    startWithCenter(server)
}

/** Whether the app has asked to open its camera screen. */
fun cameraScreenOpened() = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()?.component?.className == CameraClientActivity::class.java.name

/** This device shares its camera: a far viewer (the stand-in's FarController) asks the center for it. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowVpxEncodeUtil::class], qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CameraShareTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val server = ApiServer(true).start()
    private val far = FarController(server, "far-viewer-mac")

    @After
    fun tearDown() {
        far.stop()
        endCenterLink(server)
    }

    private fun until(cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!cond() && System.currentTimeMillis() < end) {
            AppStart.idle()
            Thread.sleep(50)
        }
        assertTrue(cond())
    }

    @Test
    fun aFarViewerAskingForThisDevicesCameraGetsTheFramesOfTheCameraHost() {
        startSharing(server)
        assertTrue(far.connectCamera(UserPref.getId()))
        assertEquals(Session.AuthResult.Status.SUCCESS, far.auth(UserPref.getTemporaryPassword()).status)
        // the camera host opens its camera screen, which starts the camera
        until { cameraScreenOpened() }
        val screen = AppStart.follow(shadowOf(app).nextStartedActivity, false).get()
        val capturer: Any = ValdetoCameraClient.getInstance().javaClass.getDeclaredField("videoCapturer").apply { isAccessible = true }
            .get(ValdetoCameraClient.getInstance())
        val camera = capturer.javaClass.getDeclaredField("camera").apply { isAccessible = true }.get(capturer) as Camera
        val size = camera.parameters.previewSize
        val image = ByteArray(size.width * size.height * 3 / 2) { 0x40 }
        // the camera's images are encoded and sent to the viewer over the relay (0x65: number, then the sealed packet)
        until {
            shadowOf(camera).invokePreviewCallback(image)
            far.received.any { it[0] == 0x65.toByte() }
        }
        AppStart.screenshot(screen, File("target/camera-share-host.png"))
        val frame = far.received.first { it[0] == 0x65.toByte() }
        val packet = Session.CamHostToClient.parseFrom(MySodiumUtil.decrypt(frame.copyOfRange(5, frame.size),
            UserPref.getTemporaryPassword() + UserPref.getId())).videoPacket
        assertEquals(packet.screenRect.width * packet.screenRect.height * 3 / 2, packet.data.size())
        assertEquals(0x40.toByte(), packet.data.byteAt(0))
    }
}
