package com.valdeto.desktop.host_module

import android.app.Activity
import android.os.Looper
import apiserver.ApiServer
import com.alibaba.android.arouter.launcher.ARouter
import com.valdeto.desktop.common_module.core.connector.ControlConnector
import com.valdeto.desktop.common_module.core.protobean.ReqConnect
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.net.response.ResponseManager
import com.valdeto.desktop.common_module.statemachine.State
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.deskin.AppStart
import com.valdeto.desktop.host_module.activity.RemoteActivity
import com.valdeto.desktop.host_module.statemachine.ToDeskControlStateMachine
import com.valdeto.desktop.host_module.view.MySurfaceView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.DataInputStream
import java.net.Socket

/** Remote-control jobs: the remote screen's route and layout; the connect machine on the center's answer. */
@RunWith(RobolectricTestRunner::class)
class RemoteJobsTest {

    private val app get() = RuntimeEnvironment.getApplication()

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
    fun theCentersLinkMovesTheConnectMachineToTheForwardLink() {
        val server = ApiServer(false).start()
        try {
            server.state.farDevices["123456789"] = "pw"
            val machine = ToDeskControlStateMachine.create(Robolectric.buildActivity(Activity::class.java).setup().get())
            ControlConnector.getInstance().setControlledId("123456789")
            machine.transitionTo(machine.centerConnectingState)
            machine.sendMessage(54)
            machine.awaitState(machine.centerConnectingState)

            // the stand-in center's own answer to the connect request, handed on as the center link does
            Socket("127.0.0.1", server.centerPort()).use { socket ->
                val req = ReqConnect(0, "123456789", "", 0, false, false)
                val buffer = req.getByteBuffer(req)
                socket.getOutputStream().write(ByteArray(buffer.remaining()).also { buffer.get(it) })
                val input = DataInputStream(socket.getInputStream())
                val frame = ByteArray(input.readInt()).also { input.readFully(it) }
                ResponseManager.getInstance().handleCenterResp(frame[0], frame.copyOfRange(1, frame.size))
            }
            // the stand-in's relay takes the forward link; the machine waits on at the certificate check
            machine.awaitState(machine.cerVerifyingState)
            assertEquals("127.0.0.1", ControlConnector.getInstance().getControlledIp())
        } finally {
            ControlConnector.getInstance().disconnectBySelf()
            server.stop()
        }
    }
}
