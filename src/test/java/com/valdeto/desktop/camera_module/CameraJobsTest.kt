package com.valdeto.desktop.camera_module

import android.app.Activity
import android.os.Looper
import center.Center
import com.valdeto.deskin.AppStart
import com.valdeto.desktop.camera_module.client.activity.CameraClientActivity
import com.valdeto.desktop.camera_module.client.statemachine.CameraClientStateMachine
import com.valdeto.desktop.camera_module.client.statemachine.CameraClientStateMachineHelper
import com.valdeto.desktop.camera_module.host.service.CameraHostServiceImpl
import com.valdeto.desktop.camera_module.host.statemachine.CameraHostStateMachine
import com.valdeto.desktop.camera_module.widget.CameraSurfaceView
import com.valdeto.desktop.common_module.core.connector.CameraClientConnector
import com.valdeto.desktop.common_module.core.connector.CameraHostConnector
import com.valdeto.desktop.common_module.net.response.ResponseManager
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.router.service.ICameraClientService
import com.valdeto.desktop.common_module.router.service.ICameraConnectCallback
import com.valdeto.desktop.common_module.router.service.ICameraHostService
import com.valdeto.desktop.common_module.statemachine.State
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.statemachine.StateMachine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.ServerSocket

/** Camera jobs: the client screen's route, the client and host machines started by their services. */
@RunWith(RobolectricTestRunner::class)
class CameraJobsTest {

    private val app get() = RuntimeEnvironment.getApplication()

    /** Runs the machine's, the sender's and the main thread's queues until the state is reached. */
    private fun StateMachine.awaitState(state: State) {
        val end = System.currentTimeMillis() + 10_000
        do {
            shadowOf(handler.looper).idle()
            shadowOf(ProtoHelper.getInstance().mHandler.looper).idle()
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        } while (currentState !== state && System.currentTimeMillis() < end)
        assertSame(state, currentState)
    }

    private fun <T> field(owner: Any, name: String): T =
        owner.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(owner) as T

    @Test
    fun accountVerifiedOpensTheCameraScreenByItsRouteWithItsLayout() {
        val machine = CameraClientStateMachine.create(Robolectric.buildActivity(Activity::class.java).setup().get())
        machine.controlId = "123456789"
        machine.transitionTo(machine.accountVerifyOkState)
        machine.sendMessage(364)
        machine.awaitState(machine.waitVideoState)
        AppStart.idle() // the route's interceptors run on ARouter's pool, then post the start

        val intent = shadowOf(app).nextStartedActivity
        assertEquals(CameraClientActivity::class.java.name, intent.component!!.className)
        assertEquals("123456789", intent.getStringExtra("CONTROLLED_ID"))
        val screen = Robolectric.buildActivity(CameraClientActivity::class.java, intent).setup().get()
        assertTrue(screen.findViewById<android.view.View>(R.id.textureView) is CameraSurfaceView)
        assertTrue(screen.findViewById<android.view.View>(R.id.ll_switch_camera) != null)
    }

    @Test
    fun clientServiceStartsTheMachineAndTheCenterAnswerLeadsOverTheForwardLink() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var answered: Center.CameraResult? = null
        val service = RouteServiceManager.findProvider(ICameraClientService::class.java)!!
        service.openCameraConnect(activity, ICameraConnectCallback { result, _, _ -> if (result != null) answered = result }, null, null)
        service.connectCamera("123456789", "pwd", "android")
        val machine: CameraClientStateMachine = field(CameraClientStateMachineHelper.getInstance(activity), "stateMachine")
        machine.awaitState(machine.centerConnectingState)

        ServerSocket(0).use { peer ->
            val result = Center.CameraResult.newBuilder().setType(1).setServer("127.0.0.1").setPort(peer.localPort).setCer("cer").build()
            ResponseManager.getInstance().handleCenterResp(50, result.toByteArray())
            // the forward link reaches the peer's socket at once and the machine goes on to the certificate check
            machine.awaitState(machine.cerVerifyingState)
            assertEquals(result, answered)
            assertEquals(peer.localPort, CameraClientConnector.getInstance().controlledPort)
        }
    }

    @Test
    fun aCenterRefusalOfTheCameraConnectIsReportedAndClosesTheSession() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val machine = CameraClientStateMachine.create(activity)
        var reported: Center.ResultMsg? = null
        machine.startControl(activity, ICameraConnectCallback { _, msg, _ -> reported = msg }, null, null)
        machine.transitionTo(machine.centerConnectingState)
        machine.sendMessage(334)
        machine.awaitState(machine.centerConnectingState)
        val refusal = Center.ResultMsg.newBuilder().setIdmsg(49).setCode(10061).build()
        ResponseManager.getInstance().handleCenterResp(12, refusal.toByteArray())
        machine.awaitState(machine.serverCloseState)
        assertEquals(10061, reported!!.code)
    }

    @Test
    fun hostServiceStartsListeningAndTheForwardLinkLeadsToTheCertificateCheck() {
        val service = RouteServiceManager.findProvider(ICameraHostService::class.java)!!
        service.startCameraHost()
        val machine: CameraHostStateMachine = field(CameraHostServiceImpl.cameraHostHelper, "machine")
        machine.awaitState(machine.serverConnState)

        ServerSocket(0).use { peer ->
            val request = Center.CameraResult.newBuilder().setServer("127.0.0.1").setPort(peer.localPort).setCer("cer").build()
            machine.sendMessage(machine.obtainMessage().apply { what = 520; obj = request })
            machine.awaitState(machine.cerVerifyingState)
            assertEquals("cer", CameraHostConnector.getInstance().cer)
        }
    }
}
