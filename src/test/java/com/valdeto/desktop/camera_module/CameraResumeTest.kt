package com.valdeto.desktop.camera_module

import android.content.Intent
import android.hardware.Camera
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import com.valdeto.desktop.camera_module.client.activity.CameraClientActivity
import com.valdeto.zulerengine.ToDeskAdapter
import com.valdeto.zulerengine.ValdetoCameraClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowCameraCharacteristics

/**
 * The camera screen's resume: when it shares this phone's camera, leaving the screen stops the capture
 * and coming back starts it again at the screen's quality (CameraHostConnector.pauseCamera/resumeCamera).
 * Kept apart from CameraJobsTest: the host-side machine it leaves behind (a process-wide singleton) makes
 * the client link of a later viewing test close.
 */
@RunWith(RobolectricTestRunner::class)
class CameraResumeTest {

    private val app get() = RuntimeEnvironment.getApplication()

    private fun <T> field(owner: Any, name: String): T =
        owner.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(owner) as T

    @Test
    fun sharingThisCameraStopsItWhenTheScreenPausesAndResumesItOnReturn() {
        val back = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK)
        shadowOf(app.getSystemService(CameraManager::class.java)).addCamera("0", back)
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        shadowOf(app).grantPermissions("android.permission.CAMERA", "android.permission.RECORD_AUDIO")
        ToDeskAdapter.getInstance().initialize(app, null) // the video engine and its shared EGL base, as the app start does once the privacy terms are agreed

        val intent = Intent(app, CameraClientActivity::class.java).putExtra("IS_CAMERA_CLIENT", false)
        val screen = Robolectric.buildActivity(CameraClientActivity::class.java, intent).setup()
        val capturer: Any = field(ValdetoCameraClient.getInstance(), "videoCapturer")
        assertNotNull(field<Camera?>(capturer, "camera")) // the first resume starts the recording
        screen.pause()
        assertNull(field<Camera?>(capturer, "camera"))
        screen.resume()
        assertNotNull(field<Camera?>(capturer, "camera"))
        assertEquals(960, ValdetoCameraClient.getInstance().width) // the screen's quality (2) again
        screen.pause().stop().destroy()
    }
}
