package com.valdeto.desktop.controlled_module

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.view.View
import android.widget.TextView
import center.Center
import com.google.protobuf.ByteString
import com.valdeto.deskin.AppStart
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import apiserver.ApiServer
import apiserver.FarController
import com.valdeto.deskin.endCenterLink
import com.valdeto.deskin.startSignedIn
import com.valdeto.deskin.until
import com.valdeto.desktop.record_module.activity.LocalDeviceActivity
import java.io.File
import com.valdeto.desktop.common_module.req.SecureConnectReq
import com.valdeto.desktop.controlled_module.airdropstatemachine.AirDropStateMachine
import com.valdeto.desktop.controlled_module.airdropstatemachine.AirDropStateMachineHelper
import com.valdeto.desktop.controlled_module.dialog.ConnectRequestDialog
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.LocalBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import com.valdeto.deskin.authUnderRiskWarning
import com.valdeto.deskin.awaitState
import com.valdeto.desktop.common_module.net.response.CenterRes
import com.valdeto.desktop.common_module.net.response.ICenterResp
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ControlledServiceTest {

    private val app = RuntimeEnvironment.getApplication()

    /** The center is not reached here, so what the app sends waits in ProtoHelper's retry list. */
    private fun lastSecureConnect(): SecureConnectReq {
        shadowOf(ProtoHelper.getInstance().mHandler.looper).idle()
        return ProtoHelper.getInstance().pendingRequests.mapNotNull { it.reqBean as? SecureConnectReq }.last()
    }

    /**
     * A far controller asks, through the center, to be let in without the password: the app asks the user, whose refusal
     * goes back to it; once "allow controlled" is switched off on the local device screen, the app refuses unasked.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun aControllersRequestWithoutPasswordAsksTheUserAndIsRefusedWhileControlIsOff() {
        val server = ApiServer(true).start()
        val far = FarController(server, "far-controller-mac")
        try {
            server.state.addAccount("ann@example.com", "secret1")
            val main = startSignedIn(server, "ann@example.com", "secret1").get()
            far.ask(UserPref.getId())
            until("the app asks the user") { (ShadowDialog.getLatestDialog() as? ConnectRequestDialog)?.isShowing == true }
            val dialog = ShadowDialog.getLatestDialog() as ConnectRequestDialog
            assertEquals("far-" + far.id, dialog.findViewById<TextView>(R.id.tv_device_name).text.toString())
            val decor = dialog.window!!.decorView // the dialog, as the user sees it
            Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888).apply { decor.draw(Canvas(this)) }
                .compress(Bitmap.CompressFormat.PNG, 100, File("target/free-password-request.png").outputStream())
            dialog.findViewById<View>(R.id.bt_refuse).performClick()
            until("the refusal reaches the controller") { far.answers.size == 1 }
            assertEquals(4, far.answers[0].result)

            main.findViewById<View>(R.id.connect).performClick()
            AppStart.idle()
            main.findViewById<View>(R.id.clMyDevice).performClick()
            AppStart.idle()
            val screen = AppStart.follow(shadowOf(app).nextStartedActivity, false).get() as LocalDeviceActivity
            screen.binding.switchAllowControlled.performClick() // "allow controlled" switched off
            far.ask(UserPref.getId())
            until("the app refuses unasked") { far.answers.size == 2 }
            assertEquals(8, far.answers[1].result)
        } finally {
            far.stop()
            endCenterLink(server)
        }
    }

    /** The cast machine of a later start's main screen, after the device list passed on a scanned cast code. */
    private fun scannedCast(): AirDropStateMachine {
        UserPref.setAgreeProtocol(true)
        UserPref.saveFirstLaunch460(true)
        val main = AppStart.follow(app.packageManager.getLaunchIntentForPackage(app.packageName)!!, false).get()
        val helper = (BusProvider.getInstance() as LocalBus).topicsByListener.keys
            .filterIsInstance<AirDropStateMachineHelper>().first { it.getAttachedActivity() === main }
        val machine: AirDropStateMachine = ReflectionHelpers.getField(helper, "machine")
        shadowOf(machine.handler.looper).idle()
        assertSame(machine.listenState, machine.currentState)

        // what the device list passes on after the QR scanner returns a cast code (to this
        // screen's machine only: main screens of earlier tests stay subscribed in this JVM)
        helper.onBusEvent("bus_qr_activity_result", Bundle().apply {
            putString("CAST_SCANNED_ID", "987654321"); putString("CAST_MAGIC_CODE", "m4g1c"); putString("CAST_DEVICE_NAME", "TV")
        })
        AppStart.idle()
        shadowOf(machine.handler.looper).idle()
        return machine
    }

    /** The listener waiting (offline) in ProtoHelper's retry list for the center's answer of type. */
    private fun waiting(type: Int): ICenterResp {
        shadowOf(ProtoHelper.getInstance().mHandler.looper).idle()
        return ProtoHelper.getInstance().pendingRequests.mapNotNull { it.resp as? ICenterResp }.last { it.type == type.toByte() }
    }

    @Test
    fun aScannedCastCodeStartsTheAirDropAgreeStepAndItsTimeoutDisconnects() {
        val machine = scannedCast()
        assertSame(machine.agreeWaitingState, machine.currentState)
        val f0 = lastSecureConnect()
        assertEquals(8, f0.connectType)
        assertEquals("987654321", f0.destId)
        assertEquals("m4g1c", f0.magicKey)

        // no answer within six seconds: the agree step fails and the machine ends the cast
        shadowOf(machine.handler.looper).idleFor(Duration.ofSeconds(7))
        shadowOf(machine.handler.looper).idle()
        assertSame(machine.disconnectDoneState, machine.currentState)
    }

    @Test
    fun aCastLinkTheCenterRefusesShowsTheCastErrorSheetWhoseOkClosesIt() {
        val machine = scannedCast()
        // the TV agrees (F0): the app asks the center for the cast link, which the center refuses (0C, 14004)
        val info = Center.RequestInfo.newBuilder().setDevicename(ByteString.copyFromUtf8("TV")).build()
        val agreed = Center.FreePasswordMsg.newBuilder().setMsgtype(8).setResult(3).setMessage(info.toByteString()).build()
        waiting(0xF0).onResp(CenterRes(0xF0.toByte(), agreed.toByteArray(), null))
        shadowOf(machine.handler.looper).idle()
        waiting(0x0C).onResp(CenterRes(0x0C, Center.ResultMsg.newBuilder().setCode(14004).build().toByteArray(), null))
        AppStart.idle()
        val sheet = ShadowDialog.getLatestDialog()
        assertTrue(sheet.isShowing)
        sheet.findViewById<View>(R.id.tv_cast_screen_ok).performClick()
        assertFalse(sheet.isShowing)
    }

    @Test
    fun aRightCastPasswordUnderAHighRiskWarningGoesOnOnlyOnceTheUserConfirms() {
        val machine = scannedCast()
        machine.castResult = Center.CastConnectResult.newBuilder().setRiskwarning(2).build()
        val dialog = machine.authUnderRiskWarning(machine.pwdVerifyState, 72) // the TV's auth request
        machine.awaitState(machine.pwdOkState)
        assertFalse(dialog.isShowing)
    }
}
