package com.valdeto.desktop.camera_module

import android.view.View
import apiserver.ApiServer
import apiserver.FarController
import belvitec.android.todesk.proto.Session
import com.valdeto.deskin.AppStart
import com.valdeto.deskin.endCenterLink
import com.valdeto.deskin.until
import com.valdeto.desktop.camera_module.host.activity.CameraHostActivity
import com.valdeto.desktop.common_module.config.UserPref
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * Camera jobs: the host screen's route, and sharing this phone's camera under the center's risk warning. Viewing a far
 * camera is in CameraPeerTest; sharing without a warning in CameraShareTest.
 */
@RunWith(RobolectricTestRunner::class)
class CameraJobsTest {
    private val server = ApiServer(true).start()
    private val far = FarController(server, "far-viewer-mac")

    @After
    fun tearDown() {
        far.stop()
        endCenterLink(server)
    }

    @Test
    fun hostScreenOpensByItsRoute() {
        assertTrue(AppStart.open("/camera_module/activity/camerahost", null) is CameraHostActivity)
    }

    @Test
    fun aRightPasswordUnderAHighRiskWarningGoesOnOnlyOnceThisPhonesUserConfirms() {
        server.state.riskFlagged.add(server.state.deviceId("far-viewer-mac")) // the center warns about this viewer
        startSharing(server)
        assertTrue(far.connectCamera(UserPref.getId()))
        assertEquals(Session.AuthResult.Status.WAIT_RISKWARNINGCONFIRM, far.auth(UserPref.getTemporaryPassword()).status)
        until("the risk notice shows") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<View>(R.id.tvKnown) != null }
        assertFalse(cameraScreenOpened())
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvKnown).performClick() // "I know"
        until("the camera is shared") { cameraScreenOpened() } // on through the password-ok step to the camera's recording
    }
}
