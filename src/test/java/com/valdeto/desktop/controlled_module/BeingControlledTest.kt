package com.valdeto.desktop.controlled_module

import android.app.Activity
import android.os.Looper
import android.view.View
import apiserver.ApiServer
import apiserver.FarController
import apiserver.TlsIdentity
import belvitec.android.todesk.proto.Session
import com.valdeto.deskin.AppStart
import com.valdeto.deskin.endCenterLink
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.controlled_module.service.MediaScreenService
import com.valdeto.desktop.controlled_module.widget.FinishControlFloatView
import com.valdeto.desktop.net_service_module.center.core.CenterConnector
import com.valdeto.todesk.module_utils.BaseConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import com.valdeto.deskin.awaitState
import com.valdeto.desktop.controlled_module.statemachine.RecordStateMachineHelper
import com.valdeto.desktop.controlled_module.statemachine.ToDeskRecordStateMachine
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings
import org.robolectric.util.ReflectionHelpers

/**
 * Being controlled, end to end: the far controller (the stand-in's FarController) asks the center to connect to this
 * device; the center pushes the link to the app, whose controlled-side machine takes the relay and checks the password.
 */
@RunWith(RobolectricTestRunner::class)
class BeingControlledTest {

    companion object {
        // the app's center client is TLS; Conscrypt reads the trusted certificates once
        @BeforeClass @JvmStatic
        fun trustTheStandIn() {
            TlsIdentity.shared().trustInThisJvm()
            val params = Class.forName("org.conscrypt.SSLParametersImpl")
            for (name in listOf("defaultX509TrustManager", "defaultParameters")) {
                params.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
            }
        }
    }

    private val app = RuntimeEnvironment.getApplication()
    private val server = ApiServer(true).start()
    private val far = FarController(server, "far-controller-mac")

    @After
    fun tearDown() {
        far.stop()
        MediaScreenService.running?.onDestroy()
        endCenterLink(server)
    }

    private fun waitFor(ms: Long = 20_000, cond: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + ms
        while (!cond() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        return cond()
    }

    /** The app started with "allow controlled" on and screen sharing chosen; its center link signed in. */
    private fun start(): Activity {
        BaseConfig.serverAddress = server.address()
        UserPref.setOpenControlled(true)
        ControlledManager.setControlledMode(2)
        ShadowSettings.setCanDrawOverlays(true)
        val main = AppStart.follow(app.packageManager.getLaunchIntentForPackage(app.packageName)!!, true).get()
        // TODO: the app's own center link at start (issue 28's helper)
        CenterConnector.initCenter()
        CenterConnector.connectCenter(true)
        assertTrue(waitFor { CenterConnector.isCenterLoggedIn() })
        // the screen service that the chosen mode starts (Android starts it; the host builds it here)
        ControlledManager.requestMediaProjection()
        Robolectric.buildService(MediaScreenService::class.java, shadowOf(app).nextStartedService).create()
        return main
    }

    private fun floatViews(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        return ReflectionHelpers.getField<List<View>>(global, "mViews").filter { it is FinishControlFloatView && it.isAttachedToWindow }
    }

    @Test
    fun theRightPasswordOpensTheSession() {
        start()
        assertTrue(far.connect(UserPref.getId()) != null) // the center gives the link
        val result = far.auth(UserPref.getTemporaryPassword())
        assertEquals(Session.AuthResult.Status.SUCCESS, result.status)
        assertTrue(waitFor { floatViews().isNotEmpty() })
    }

    /** The controller's close event ends the session: the float view goes, and a password of "renew after each session" is renewed. */
    @Test
    fun theControllersCloseEndsTheSessionAndRenewsTheTemporaryPassword() {
        UserPref.saveTemporaryPasswordType(3) // the local device screen's "after each session"
        start()
        val password = UserPref.getTemporaryPassword()
        far.connect(UserPref.getId())
        assertEquals(Session.AuthResult.Status.SUCCESS, far.auth(password).status)
        val machine = machine()
        machine.awaitState(machine.disconnectServerState) // in session: waiting for its end
        assertTrue(waitFor { floatViews().isNotEmpty() })
        far.close()
        machine.awaitState(machine.disconnectDoneState)
        assertTrue(waitFor { floatViews().isEmpty() })
        assertNotEquals(password, UserPref.getTemporaryPassword())
    }

    private fun machine(): ToDeskRecordStateMachine =
        ReflectionHelpers.getStaticField<RecordStateMachineHelper>(RecordStateMachineHelper::class.java, "helper").machine

    @Test
    fun aWrongPasswordIsRefused() {
        start()
        far.connect(UserPref.getId())
        assertEquals(Session.AuthResult.Status.PASSWORD_ERR, far.auth("wrong-" + UserPref.getTemporaryPassword()).status)
        assertTrue(floatViews().isEmpty())
    }
}
