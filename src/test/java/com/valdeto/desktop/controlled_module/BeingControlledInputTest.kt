package com.valdeto.desktop.controlled_module

import android.accessibilityservice.AccessibilityService
import android.view.KeyEvent
import apiserver.ApiServer
import apiserver.FarController
import belvitec.android.todesk.proto.Session
import com.valdeto.deskin.AppStart
import com.valdeto.deskin.waitFor
import com.valdeto.desktop.common_module.config.UserPref
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAccessibilityService
import org.robolectric.annotation.GraphicsMode
import org.robolectric.util.ReflectionHelpers
import java.io.File

/**
 * Being controlled, the far controller's view and input: after the password the app shares its screen (the
 * projection the user grants, captured into the RTC room as the room server's SFU stream) and plays what the
 * controller sends over the stream's data channel through the accessibility service.
 */
@RunWith(RobolectricTestRunner::class)
class BeingControlledInputTest {

    private val server = ApiServer(true).start()
    private val far = FarController(server, "far-controller-mac")
    private lateinit var accessibility: AccessibilityService

    @After
    fun tearDown() = endScreenShare(server, far)

    /**
     * The app started with "allow controlled" on and its accessibility service on, signed in; on "my device" the user
     * picks screen mirroring and grants the capture; the far controller connects with the right password and watches.
     */
    private fun start() {
        val local = signedInOnMyDevice(server) {
            // the accessibility service the user turned on (Android binds it; the host builds it here)
            accessibility = Robolectric.buildService(ToDeskService::class.java).create().get()
            ReflectionHelpers.callInstanceMethod<Unit>(accessibility, "onServiceConnected")
        }
        shareTheScreen(local)
        AppStart.screenshot(local, File("target/being-controlled-my-device.png"))
        assertTrue(far.connect(UserPref.getId()) != null)
        assertEquals(Session.AuthResult.Status.SUCCESS, far.auth(UserPref.getTemporaryPassword()).status)
        far.watch()
    }

    @Test
    fun theScreensFramesArriveAtTheController() {
        start()
        assertTrue(waitFor(30_000) { drawTheScreen() && far.frames.get() > 0 })
    }

    @Test
    fun theControllersTapReachesTheAccessibilityServiceAsAGesture() {
        start()
        far.tap(100, 200)
        val shadow = shadowOf(accessibility) as ShadowAccessibilityService
        assertTrue(waitFor { shadow.gesturesDispatched.isNotEmpty() })
        assertEquals(1, shadow.gesturesDispatched[0].description().strokeCount)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // drawn, for the screenshot of "my device"
    fun theControllersBackAndHomeKeysAreGlobalActions() {
        start()
        far.key(KeyEvent.KEYCODE_BACK)
        far.key(KeyEvent.KEYCODE_HOME)
        val shadow = shadowOf(accessibility) as ShadowAccessibilityService
        assertTrue(waitFor { shadow.globalActionsPerformed.size == 2 })
        assertEquals(listOf(AccessibilityService.GLOBAL_ACTION_BACK, AccessibilityService.GLOBAL_ACTION_HOME), shadow.globalActionsPerformed)
    }
}
