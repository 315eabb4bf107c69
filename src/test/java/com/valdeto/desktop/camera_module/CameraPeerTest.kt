package com.valdeto.desktop.camera_module

import com.valdeto.deskin.awaitState
import android.app.Activity
import android.os.Looper
import apiserver.ApiServer
import apiserver.FarDevice
import com.valdeto.desktop.camera_module.client.statemachine.CameraClientStateMachine
import com.valdeto.desktop.camera_module.client.statemachine.CameraClientStateMachineHelper
import com.valdeto.desktop.camera_module.req.ReqCameraConnect
import com.valdeto.desktop.common_module.base_activity.BaseActivity
import com.valdeto.desktop.common_module.config.CameraClientModuleConstant
import com.valdeto.desktop.common_module.config.YuvData
import com.valdeto.desktop.common_module.core.connector.CameraClientConnector
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.net.response.ResponseManager
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.router.service.ICameraClientService
import com.valdeto.desktop.common_module.router.service.ICameraConnectCallback
import com.valdeto.desktop.common_module.statemachine.State
import com.valdeto.desktop.module_vpx.ShadowVpxDecodeUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.DataInputStream
import java.net.Socket

/**
 * Viewing the far device's camera through the stand-ins: the center's camera link, the certificate hand-over
 * and the password check by the far device (FarDevice), then its camera frames over the link.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowVpxDecodeUtil::class])
class CameraPeerTest {
    private lateinit var server: ApiServer
    private val deviceId = "123456789"

    @Before
    fun setUp() {
        server = ApiServer(false).start()
        server.state.farDevices[deviceId] = "pw1234"
    }

    @After
    fun tearDown() {
        CameraClientConnector.getInstance().closeAllConnect()
        server.stop()
    }

    @Test
    fun theCameraOfTheFarDeviceIsPlayedAfterItsPassword() {
        BaseActivity.getTopActivity() // loaded on the main thread, as the app's screens do before any link
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val service = RouteServiceManager.findProvider(ICameraClientService::class.java)!!
        service.openCameraConnect(activity, ICameraConnectCallback { _, _, _ -> }, null, null)
        service.connectCamera(deviceId, "pw1234", "android")
        val helper = CameraClientStateMachineHelper.getInstance(activity)
        val machine = helper.javaClass.getDeclaredField("stateMachine").apply { isAccessible = true }.get(helper) as CameraClientStateMachine
        machine.awaitState(machine.centerConnectingState)
        // the app's camera connect request reaches the center; its answer goes to the app's response handlers
        Socket("127.0.0.1", server.centerPort()).use { socket ->
            val req = ReqCameraConnect()
            val buffer = req.getByteBuffer(req)
            socket.getOutputStream().write(ByteArray(buffer.remaining()).also { buffer.get(it) })
            val input = DataInputStream(socket.getInputStream())
            val frame = ByteArray(input.readInt()).also { input.readFully(it) }
            ResponseManager.getInstance().handleCenterResp(frame[0], frame.copyOfRange(1, frame.size))
        }
        // the far device's camera frames come over the link, are decoded and kept for the camera view
        var frame: YuvData? = null
        val end = System.currentTimeMillis() + 15_000
        while (frame == null && System.currentTimeMillis() < end) {
            shadowOf(machine.handler.looper).idle()
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
            frame = CameraClientModuleConstant.getInstance().takeFrame()
        }
        assertEquals(FarDevice.CAMERA_WIDTH, frame!!.width)
    }
}
