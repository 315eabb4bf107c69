package com.valdeto.desktop.controlled_module

import android.accessibilityservice.AccessibilityService
import android.app.Activity
import android.content.Intent
import android.graphics.SurfaceTexture
import android.media.projection.IMediaProjection
import android.os.Binder
import android.os.Bundle
import android.os.IInterface
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import apiserver.ApiServer
import apiserver.FarController
import belvitec.android.todesk.proto.Session
import com.valdeto.deskin.AppStart
import com.valdeto.deskin.endCenterLink
import com.valdeto.deskin.waitFor
import com.valdeto.deskin.activity.MainActivity
import com.valdeto.deskin.fragment.RemoteConnectFragment
import com.valdeto.deskin.startSignedIn
import com.valdeto.desktop.record_module.activity.LocalDeviceActivity
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.utils.ClickUtil
import com.valdeto.desktop.common_module.core.connector.ScreenProjectionConnector
import com.valdeto.desktop.controlled_module.service.MediaScreenService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAccessibilityService
import org.robolectric.shadows.ShadowSettings
import org.robolectric.annotation.GraphicsMode
import org.robolectric.util.ReflectionHelpers
import com.valdeto.zulerengine.ValdetoScreenClient
import org.webrtc.SurfaceTextureHelper
import java.io.File
import java.lang.ref.WeakReference
import java.lang.reflect.Proxy

/**
 * Being controlled, the far controller's view and input: after the password the app shares its screen (the
 * projection the user grants, captured into the RTC room as the room server's SFU stream) and plays what the
 * controller sends over the stream's data channel through the accessibility service.
 */
@RunWith(RobolectricTestRunner::class)
class BeingControlledInputTest {

    private val app = RuntimeEnvironment.getApplication()
    private val server = ApiServer(true).start()
    private val far = FarController(server, "far-controller-mac")
    private lateinit var accessibility: AccessibilityService

    @After
    fun tearDown() {
        far.stop()
        MediaScreenService.running?.onDestroy()
        endCenterLink(server)
        // the screen share's singletons start afresh with the next test's app, as in a new process
        ReflectionHelpers.setStaticField(ScreenProjectionConnector::class.java, "instance", null)
        ReflectionHelpers.setStaticField(ValdetoScreenClient::class.java, "instance", null)
        ReflectionHelpers.setStaticField(ClickUtil::class.java, "lastClickTime", 0L) // the clock starts again too
    }

    /**
     * The app started with "allow controlled" on and its accessibility service on, signed in; on "my device" the user
     * picks screen mirroring and grants the capture; the far controller connects with the right password and watches.
     */
    private fun start() {
        UserPref.setOpenControlled(true)
        ShadowSettings.setCanDrawOverlays(true) // the overlay permission is granted
        server.state.addAccount("ann@example.com", "secret1")
        val main = startSignedIn(server, "ann@example.com", "secret1").get() as MainActivity
        // the accessibility service the user turned on (Android binds it; the host builds it here)
        accessibility = Robolectric.buildService(ToDeskService::class.java).create().get()
        ReflectionHelpers.callInstanceMethod<Unit>(accessibility, "onServiceConnected")
        main.findViewById<View>(com.valdeto.deskin.R.id.connect).performClick() // the connect tab's "my device"
        AppStart.idle()
        (main.supportFragmentManager.fragments.single { it is RemoteConnectFragment } as RemoteConnectFragment).binding.myDeviceLayout.performClick()
        assertTrue(waitFor { shadowOf(app).peekNextStartedActivity() != null })
        val local = AppStart.follow(shadowOf(app).nextStartedActivity, false).get() as LocalDeviceActivity
        local.binding.viewScreenMirroring.root.performClick() // the screen-mirroring card asks the screen service for the capture
        val started = generateSequence { shadowOf(app).nextStartedService }.first { it.component?.className == MediaScreenService::class.java.name }
        Robolectric.buildService(MediaScreenService::class.java, started).create().startCommand(0, 1)
        grantCapture(local)
        assertEquals(2, ControlledManager.getControlledMode())
        AppStart.screenshot(local, File("target/being-controlled-my-device.png"))
        assertTrue(far.connect(UserPref.getId()) != null)
        assertEquals(Session.AuthResult.Status.SUCCESS, far.auth(UserPref.getTemporaryPassword()).status)
        far.watch()
    }

    /** The system's capture dialog answered "start now": the result carries the system's projection grant. */
    private fun grantCapture(activity: Activity) {
        val asked = generateSequence { shadowOf(activity).nextStartedActivityForResult }
            .first { it.requestCode == MediaScreenService.REQUEST_PROJECTION }
        val binder = Binder()
        val grant = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IMediaProjection::class.java)) { _, m, a ->
            when (m.name) {
                "asBinder" -> binder
                "applyVirtualDisplayFlags" -> a[0]
                "canProjectVideo", "isValid" -> true
                "canProjectAudio", "canProjectSecureVideo" -> false
                "getTaskId" -> -1
                else -> null
            }
        } as IMediaProjection
        binder.attachInterface(grant as IInterface, IMediaProjection::class.java.name)
        val result = Intent().putExtras(Bundle().apply { putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", binder) })
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, result)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ScreenProjectionConnector.getInstance().isMediaReady)
    }

    /** The virtual display that the capture made draws an image (the native side would announce it to the texture). */
    private fun drawScreen(): Boolean {
        val client = ScreenProjectionConnector.getInstance().valdetoScreenCapturer ?: return false
        val capturer = ReflectionHelpers.getField<Any?>(client, "capturer") ?: return false
        if (ReflectionHelpers.getField<Any?>(capturer, "virtualDisplay") == null) return false
        val texture = ReflectionHelpers.getField<SurfaceTextureHelper>(capturer, "surfaceTextureHelper").surfaceTexture
        ReflectionHelpers.callStaticMethod<Unit>(SurfaceTexture::class.java, "postEventFromNative",
            ReflectionHelpers.ClassParameter(WeakReference::class.java, WeakReference(texture)))
        return true
    }

    @Test
    fun theScreensFramesArriveAtTheController() {
        start()
        assertTrue(waitFor(30_000) { drawScreen() && far.frames.get() > 0 })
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
