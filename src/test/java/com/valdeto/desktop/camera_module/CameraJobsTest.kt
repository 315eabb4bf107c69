package com.valdeto.desktop.camera_module

import com.valdeto.deskin.authUnderRiskWarning
import com.valdeto.deskin.awaitState
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import belvitec.android.todesk.proto.Session
import com.google.protobuf.ByteString
import center.Center
import com.valdeto.deskin.AppStart
import com.valdeto.desktop.camera_module.client.activity.CameraClientActivity
import com.valdeto.desktop.camera_module.client.statemachine.CameraClientStateMachine
import com.valdeto.desktop.camera_module.client.statemachine.CameraClientStateMachineHelper
import com.valdeto.desktop.camera_module.host.activity.CameraHostActivity
import com.valdeto.desktop.camera_module.host.service.CameraHostServiceImpl
import com.valdeto.desktop.camera_module.host.statemachine.CameraHostStateMachine
import com.valdeto.desktop.camera_module.widget.CameraSurfaceView
import com.valdeto.desktop.common_module.config.Action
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
import com.valdeto.desktop.common_module.utils.MySodiumUtil
import com.valdeto.module_eventbus.BusProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.DataInputStream
import java.net.ServerSocket
import java.net.Socket

/** Camera jobs: the client screen's route, the client and host machines started by their services. */
@RunWith(RobolectricTestRunner::class)
class CameraJobsTest {

    private val app get() = RuntimeEnvironment.getApplication()

    /** Runs the machine's, the sender's and the main thread's queues until the state is reached. */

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
            // the peer's request comes from the center as type 50 and is handed to the listening machine
            val request = Center.CameraResult.newBuilder().setServer("127.0.0.1").setPort(peer.localPort).setCer("cer").build()
            ResponseManager.getInstance().handleCenterResp(50, request.toByteArray())
            machine.awaitState(machine.cerVerifyingState)
            assertEquals("cer", CameraHostConnector.getInstance().cer)
        }
    }

    @Test
    fun hostScreenOpensByItsRoute() {
        assertTrue(AppStart.open("/camera_module/activity/camerahost", null) is CameraHostActivity)
    }

    /**
     * The viewing screen, then its forward link to the camera's side (a local socket); returns the screen and the peer's
     * end. The link comes second: the screen is built anew once on its orientation request, and the first one's end
     * closes the link.
     */
    private fun openClientScreen(peer: ServerSocket): Pair<ActivityController<CameraClientActivity>, Socket> {
        val intent = Intent(app, CameraClientActivity::class.java)
            .putExtra("IS_CAMERA_CLIENT", true).putExtra("CONTROLLED_ID", "123456789").putExtra("OS_TYPE", "3")
        val screen = Robolectric.buildActivity(CameraClientActivity::class.java, intent).setup()
        val connector = CameraClientConnector.getInstance()
        connector.resetAllConnect()
        connector.controlledIp = "127.0.0.1"
        connector.controlledPort = peer.localPort
        connector.controlledId = "123456789"
        connector.connectClientThread()
        return screen to peer.accept().apply { soTimeout = 10_000 }
    }

    /** Reads the link's frames (4-byte length, type, body) until a client-to-host message (121) the test wants. */
    private fun Socket.nextCameraMessage(wanted: (Session.CamClientToHost) -> Boolean): Session.CamClientToHost {
        val input = DataInputStream(getInputStream())
        while (true) {
            shadowOf(ProtoHelper.getInstance().mHandler.looper).idle()
            val body = ByteArray(input.readInt() - 1)
            val type = input.readByte()
            input.readFully(body)
            if (type.toInt() != 121) continue
            val msg = Session.CamClientToHost.parseFrom(MySodiumUtil.decrypt(body, CameraClientConnector.getInstance().key))
            if (wanted(msg)) return msg
        }
    }

    private fun camera(index: Int) = Session.CameraDeviceInfo.newBuilder().setDevIndex(index)
        .setDevName(ByteString.copyFromUtf8("cam$index")).setDevGuid(ByteString.copyFromUtf8("$index")).build()

    @Test
    fun switchCameraAndResolutionAreSentToTheCamerasSide() {
        ServerSocket(0).use { peer ->
            val (screen, link) = openClientScreen(peer)
            val activity = screen.get()
            activity.clientService!!.updateCameraDevices(mutableListOf(camera(0), camera(1)), null)
            // two cameras on a phone: the button flips between back (0) and front (1)
            activity.findViewById<View>(R.id.ll_switch_camera).performClick()
            assertEquals(1, link.nextCameraMessage { it.hasCamerachangeEvent() }.camerachangeEvent.index)

            activity.findViewById<View>(R.id.tv_resolution).performClick()
            AppStart.idle()
            val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recyclerView)
            list.measure(0, 0); list.layout(0, 0, 1000, 1000)
            list.findViewHolderForAdapterPosition(1)!!.itemView.performClick() // normal (1)
            assertEquals(1, link.nextCameraMessage { it.hasLocalsettingEvent() }.localsettingEvent.qualityEvent.minQuality)
            assertEquals(activity.getString(R.string.camera_normal_resolution), activity.findViewById<TextView>(R.id.tv_resolution).text)
        }
    }

    @Test
    fun aCameraThatFailedToOpenIsReopenedOnceConfirmed() {
        ServerSocket(0).use { peer ->
            val (_, link) = openClientScreen(peer)
            BusProvider.getInstance().post(Action.CAMERA_OPEN_FAILED, Bundle().apply { putInt("CAMERA_OPEN_FDNUM", 7) })
            AppStart.idle()
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.positive_btn).performClick()
            assertEquals(7, link.nextCameraMessage { it.hasReopenCamera() }.reopenCamera.fdnum)
        }
    }

    @Test
    fun closeEndsTheScreenAndTheLinkToTheCamerasSide() {
        ServerSocket(0).use { peer ->
            val (screen, link) = openClientScreen(peer)
            screen.get().findViewById<View>(R.id.ll_close_camera).performClick()
            assertTrue(screen.get().isFinishing)
            screen.pause().stop().destroy()
            // the frames sent so far, then the end of the link (a link left open would time the read out)
            val input = link.getInputStream()
            while (input.read() != -1) { }
        }
    }

    @Test
    fun aRightPasswordUnderAHighRiskWarningGoesOnOnlyOnceTheCameraSidesUserConfirms() {
        AppStart.follow(app.packageManager.getLaunchIntentForPackage(app.packageName)!!, true) // the dialog opens over the screen in front
        val machine = CameraHostStateMachine.create(app)
        machine.cameraResult = Center.CameraResult.newBuilder().setRiskwarning(2).build()
        machine.authUnderRiskWarning(machine.pwdVerifyState, 552)
        machine.awaitState(machine.recorderState) // on through the password-ok step to the camera's recording
    }
}
