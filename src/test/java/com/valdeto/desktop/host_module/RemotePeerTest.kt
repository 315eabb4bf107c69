package com.valdeto.desktop.host_module

import com.valdeto.deskin.awaitState
import android.os.Looper
import android.os.SystemClock
import android.view.InputDevice
import android.view.MotionEvent
import android.view.View
import apiserver.ApiServer
import apiserver.FarDevice
import com.valdeto.desktop.common_module.core.connector.ControlConnector
import com.valdeto.desktop.common_module.core.protobean.ReqConnect
import com.valdeto.desktop.common_module.net.GlobalStat
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.net.response.ResponseManager
import com.valdeto.desktop.common_module.statemachine.State
import com.valdeto.desktop.common_module.net.util.KeyboardCodeUtil
import com.valdeto.desktop.host_module.activity.RemoteActivity
import com.valdeto.desktop.host_module.req.ReqKeyboard
import com.valdeto.desktop.host_module.utils.KeyboardHelper
import belvitec.android.todesk.proto.Protocol
import belvitec.android.todesk.proto.Session
import com.valdeto.desktop.host_module.statemachine.ToDeskControlStateMachine
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.zulerengine.ToDeskAdapter
import com.valdeto.desktop.common_module.utils.ClipboardUtil
import com.valdeto.desktop.host_module.config.RemoteSignalConfig
import com.valdeto.desktop.host_module.config.RemoteTouchConfig
import com.valdeto.desktop.common_module.event.SignalReqEvent
import org.junit.Before
import com.valdeto.deskin.AppStart
import com.valdeto.desktop.host_module.config.RemoteDialogConfig
import com.valdeto.desktop.common_module.event.DialogReqEvent
import org.robolectric.shadows.ShadowDialog
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.host_module.newtoolbar.ToolbarInteractivePopWindow
import com.valdeto.desktop.ui_custom_module.InnerProcessorManager
import com.valdeto.desktop.ui_kit.IWhiteboardService
import org.robolectric.android.controller.ActivityController
import java.io.DataInputStream
import java.net.Socket
import java.time.Duration

/**
 * The controlling side after the center's link: the forward link to the relay, the certificate
 * hand-over and the password check by the far device (the stand-in's FarDevice).
 */
@RunWith(RobolectricTestRunner::class)
class RemotePeerTest {
    private lateinit var server: ApiServer
    private lateinit var machine: ToDeskControlStateMachine
    private var opened: ActivityController<RemoteActivity>? = null
    private val screen get() = opened!!.get()
    private val deviceId = "123456789"

    @Before
    fun setUp() {
        server = ApiServer(false).start()
        server.state.farDevices[deviceId] = "pw1234"
    }

    @After
    fun tearDown() {
        if (::machine.isInitialized) machine.freeControl(null)
        opened?.pause()?.stop()?.destroy() // the session's screen closes with it
        ControlConnector.getInstance().disconnectBySelf()
        ToDeskAdapter.getInstance().leaveRoom(UserPref.getRoomJoinInfo().room)
        server.stop()
    }

    /** The remote screen connects to the device with a password; the center's answer starts the forward link. */
    private fun connect(password: String) {
        opened = Robolectric.buildActivity(RemoteActivity::class.java).setup()
        machine = ToDeskControlStateMachine.create(screen)
        machine.initStateMachine(screen, null, null, null)
        ControlConnector.getInstance().setControlledId(deviceId)
        ControlConnector.getInstance().setControlledPass(password)
        machine.transitionTo(machine.centerConnectingState)
        machine.sendMessage(54)
        machine.awaitState(machine.centerConnectingState)
        centerAnswers()
    }

    /** The center's answer to a connect request for the device, handed to the app as its center link would. */
    private fun centerAnswers() {
        Socket("127.0.0.1", server.centerPort()).use { socket ->
            val req = ReqConnect(0, deviceId, "", 0, false, false)
            val buffer = req.getByteBuffer(req)
            socket.getOutputStream().write(ByteArray(buffer.remaining()).also { buffer.get(it) })
            val input = DataInputStream(socket.getInputStream())
            val frame = ByteArray(input.readInt()).also { input.readFully(it) }
            ResponseManager.getInstance().handleCenterResp(frame[0], frame.copyOfRange(1, frame.size))
        }
    }

    @Test
    fun theRightPasswordIsAcceptedAndTheFarScreensAreKnown() {
        GlobalStat.screenList = null
        connect("pw1234")
        machine.awaitState(machine.waitVideoState)
        val end = System.currentTimeMillis() + 5_000
        while (GlobalStat.screenList == null && System.currentTimeMillis() < end) Thread.sleep(20)
        assertEquals(FarDevice.SCREEN_WIDTH, GlobalStat.screenList!!.getResolu(0).x)
    }

    @Test
    fun theConnectProgressShowsOnTheScreen() {
        connect("pw1234")
        machine.awaitState(machine.waitVideoState)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertTrue(screen.linkPercent >= 30)
        assertTrue(screen.binding.connect.tvProgress.text.isNotEmpty()) // the step reached
    }

    @Test
    fun aKeyPressOnTheScreenReachesTheFarDevice() {
        connect("pw1234")
        machine.awaitState(machine.waitVideoState)
        KeyboardHelper.sendKey(ReqKeyboard(true, "A"))
        val end = System.currentTimeMillis() + 10_000
        var key: Session.ClientToHost? = null
        while (key == null && System.currentTimeMillis() < end) {
            shadowOf(ProtoHelper.getInstance().mHandler.looper).idle()
            Thread.sleep(20)
            key = server.far.received.firstOrNull { it[0] == 0x74.toByte() }
                ?.let { Session.ClientToHost.parseFrom(it.copyOfRange(1, it.size)) }
        }
        assertEquals(KeyboardCodeUtil.keyNameToUsb("A"), key!!.keyEvent.keycode)
        assertEquals(0x08, key.keyEvent.flags and 0x08)
    }

    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(ProtoHelper.getInstance().mHandler.looper).idle()
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(done())
    }

    @Test
    fun theClipboardIsSyncedBothWays() {
        connect("pw1234")
        machine.awaitState(machine.waitVideoState)
        ClipboardUtil.copyToClipboard("from the app")
        RemoteSignalConfig.getInstance().onReq(SignalReqEvent.Builder().apply { reqStatus = 3008 }.build())
        await { server.far.clipboard == "from the app" }
        server.far.copy("from the far device")
        await { ClipboardUtil.getClipboardText() == "from the far device" }
    }

    @Test
    fun onceTheSessionStartsATapOnTheRemotePictureClicksOnTheFarDevice() {
        server.far.signalAddress = "" // no far picture (an RTC engine left by another test would size and move the pointer)
        connect("pw1234")
        machine.awaitState(machine.waitVideoState)
        shadowOf(Looper.getMainLooper()).idle() // the screen gets the announcement (posted to it), the session starts
        val picture = screen.findViewById<View>(R.id.textureView)
        val at = MotionEvent.PointerCoords().apply { x = 120f; y = 80f }
        val finger = MotionEvent.PointerProperties().apply { toolType = MotionEvent.TOOL_TYPE_FINGER }
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            val now = SystemClock.uptimeMillis()
            picture.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, arrayOf(finger), arrayOf(at), 0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0))
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val end = System.currentTimeMillis() + 10_000
        var click: Protocol.PointerEvent? = null
        while (click == null && System.currentTimeMillis() < end) {
            shadowOf(ProtoHelper.getInstance().mHandler.looper).idle()
            Thread.sleep(20)
            click = server.far.received.firstNotNullOfOrNull { f ->
                runCatching { Session.ClientToHost.parseFrom(f.copyOfRange(1, f.size)) }.getOrNull()?.takeIf { it.hasPointerEvent() }?.pointerEvent
            }
        }
        assertEquals(listOf(1, 120, 80), listOf(click!!.mask, click.x, click.y))
    }

    @Test
    fun aStrokeOnTheWhiteboardOpenedFromTheToolbarIsSentToTheFarDevice() {
        ShadowSettings.setCanDrawOverlays(true) // the overlay permission is granted
        connect("pw1234")
        machine.awaitState(machine.waitVideoState)
        ToolbarInteractivePopWindow(screen).contentView.findViewById<View>(R.id.ll_remote_toolbar_comment).performClick()
        val sketch = InnerProcessorManager.getInstance().whiteboardProcessor!!.getFloatView()!!.sketchView
        val now = SystemClock.uptimeMillis()
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 20f, MotionEvent.ACTION_UP to 30f))
            sketch.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 40f, 0))
        val strokes = { server.far.received.filter { it[0] == 0x7E.toByte() }.map { Session.ClientToHost.parseFrom(it.copyOfRange(1, it.size)).whiteboardEvent } }
        await { strokes().size == 3 }
        assertEquals(listOf(0, 1, 2), strokes().map { it.drawTypeValue }) // start, move, end
        assertEquals(setOf(Session.WhiteBoardMessage.WhiteBoardOperType.WhiteBoardOperType_Line), strokes().map { it.operType }.toSet()) // drawn with the pen
        assertEquals(listOf(10, 20, 30), strokes().map { it.line.x }) // the pen's line, point by point
        RouteServiceManager.findProviderByPath(IWhiteboardService::class.java, "/ui_custom_module/service/whiteboard")!!.closeWhiteboard(screen)
    }

    @Test
    fun onceTheLinkIsLostConfirmingReconnectOpensANewLinkToTheSameDevice() {
        connect("pw1234")
        machine.awaitState(machine.waitVideoState)
        await { GlobalStat.screenList != null }
        screen.controlledId = deviceId // read from the connector when the screen opens for a device (built before it here)
        GlobalStat.screenList = null
        ControlConnector.getInstance().resetAllConnect() // the link is lost; the device and its password are kept
        RemoteDialogConfig.getInstance().onReq(DialogReqEvent.Builder().apply { reqStatus = 4012 }.build())
        shadowOf(Looper.getMainLooper()).idle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.positive_btn).performClick()
        AppStart.idle() // the remote service's own connect machine takes the request to the center step
        centerAnswers()
        await { GlobalStat.screenList != null } // the new link passed the far device's password check
    }
}
