package com.valdeto.desktop.controlled_module

import android.app.Dialog
import android.content.ComponentName
import android.graphics.Bitmap
import android.provider.Settings
import android.graphics.Canvas
import android.view.View
import android.widget.EditText
import android.widget.TextView
import apiserver.ApiServer
import apiserver.ApiState
import apiserver.FarController
import belvitec.android.todesk.proto.Session
import center.Center
import com.valdeto.deskin.AppStart
import com.valdeto.deskin.activity.MainActivity
import com.valdeto.deskin.endCenterLink
import com.valdeto.deskin.scanFromTheAlbum
import com.valdeto.deskin.startSignedIn
import com.valdeto.deskin.texts
import com.valdeto.deskin.until
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.connector.ScreenProjectionConnector
import com.valdeto.desktop.controlled_module.dialog.ConnectRequestDialog
import com.valdeto.desktop.controlled_module.utils.ChatListView
import com.valdeto.desktop.controlled_module.utils.ChatSendView
import com.valdeto.desktop.controlled_module.widget.FinishControlFloatView
import com.valdeto.desktop.login_module.tapWhereItShows
import com.valdeto.desktop.login_module.toasted
import com.valdeto.desktop.product_module.ProductHelper
import com.valdeto.desktop.record_module.activity.LocalDeviceActivity
import com.valdeto.desktop.ui_common_module.whiteboard.widget.WhiteboardFloatView
import com.valdeto.module_eventbus.BusProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import java.io.File
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class ControlledServiceTest {

    private val app = RuntimeEnvironment.getApplication()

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
            val dialog = askedBy(far)
            assertEquals("far-" + far.id, dialog.findViewById<TextView>(R.id.tv_device_name).text.toString())
            drawn(dialog, File("target/free-password-request.png"))
            dialog.findViewById<View>(R.id.bt_refuse).performClick()
            assertEquals(null, onTheTv { far.comeIn() }) // refused: the controller goes no further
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

    /**
     * A far controller's request without the password, agreed to: the user opens "Set mode" (remote control picked, as
     * the app's accessibility service is on), reads the request and taps Agree; the agreement goes back to the controller.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun aControllersRequestAgreedToWithRemoteControlGoesBackToIt() {
        val server = ApiServer(true).start()
        val far = FarController(server, "far-controller-mac")
        try {
            server.state.addAccount("ann@example.com", "secret1")
            // the user switched the app's accessibility service on in the system settings
            Settings.Secure.putString(app.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, ComponentName(app, ToDeskService::class.java).flattenToString())
            startSignedIn(server, "ann@example.com", "secret1").get()
            val dialog = askedBy(far)
            val control = dialog.findViewById<View>(R.id.view_remote_control)
            assertFalse(control.isShown) // the modes open under "Set mode"
            dialog.findViewById<View>(R.id.bt_set_mode).performClick()
            AppStart.idle()
            assertTrue(control.isShown && control.findViewById<View>(R.id.iv_selected).isShown)
            drawn(dialog, File("target/free-password-request-agree.png"))
            dialog.findViewById<View>(R.id.bt_agree).performClick()
            until("the agreement reaches the controller") { far.answers.size == 1 }
            assertEquals(3, far.answers[0].result)
            assertFalse(dialog.isShowing)
        } finally {
            far.stop()
            endCenterLink(server)
        }
    }

    /**
     * Two far controllers' requests without the password, each agreed to with Share screen: the app asks for the capture,
     * the user grants it, and each controller, going on with the key that the agreement carried, is let in, gets the
     * screen and chats with the user both ways: its lines show in the chat list, and the user's answers typed in the
     * float view's chat reach it, opened with the key that its AuthResult gave (an empty line is not sent); its stroke
     * opens the whiteboard. Each ends its session before the next asks.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun controllersRequestsAgreedToWithShareScreenLetThemInToSeeTheScreenAndChat() {
        val server = ApiServer(true).start()
        val controllers = listOf(FarController(server, "far-controller-mac"), FarController(server, "second-controller-mac"))
        try {
            ShadowSettings.setCanDrawOverlays(true) // the app's overlay permission, granted
            server.state.addAccount("ann@example.com", "secret1")
            val main = startSignedIn(server, "ann@example.com", "secret1").get()
            for ((round, far) in controllers.withIndex()) {
                val dialog = askedBy(far)
                dialog.findViewById<View>(R.id.bt_set_mode).tapWhereItShows()
                dialog.findViewById<View>(R.id.view_screen_projection).tapWhereItShows()
                if (round == 0) drawn(dialog, File("target/free-password-request-share-screen.png"))
                val capture = !ScreenProjectionConnector.getInstance().isMediaReady // not granted yet: the app asks for it
                dialog.findViewById<View>(R.id.bt_agree).tapWhereItShows()
                if (capture) captureGranted(main)
                assertEquals(Session.AuthResult.Status.SUCCESS, onTheTv { far.comeIn() }!!.status)
                far.watch()
                until("the screen reaches the controller") { drawTheScreen() && far.frames.get() > 0 }
                val lines = listOf("hello from ${far.id}", "are you there?")
                lines.forEach { far.chat(it) }
                until("its lines show in the chat list") { overlays(ChatListView::class.java).flatMap { texts(it) } == lines }
                until("the float view shows") { overlays(FinishControlFloatView::class.java).isNotEmpty() }
                overlays(FinishControlFloatView::class.java).single().findViewById<View>(R.id.llSendMessage).performClick()
                until("the chat input shows") { (ShadowDialog.getLatestDialog() as? ChatSendView)?.isShowing == true }
                val input = ShadowDialog.getLatestDialog() as ChatSendView
                val answers = listOf("hi ${far.id}", "  ", "yes, here")
                for (answer in answers) {
                    input.findViewById<EditText>(R.id.inputField).setText(answer)
                    if (round == 0 && answer == answers.last()) drawnOverlays(File("target/agreed-session-chat.png"), input)
                    input.findViewById<View>(R.id.sendButton).performClick()
                }
                until("the answers reach the controller") { far.chats().size >= 2 }
                assertEquals(answers - "  ", far.chats()) // the empty line went nowhere
                far.stroke(10, 20)
                until("its stroke opens the whiteboard") { overlays(WhiteboardFloatView::class.java).isNotEmpty() }
                far.close()
                until("the session ended") { !ScreenProjectionConnector.getInstance().isConn && UserPref.getControlledFdnum() == -1 }
            }
        } finally {
            controllers[0].stop()
            endScreenShare(server, controllers[1])
        }
    }

    /** [far] asks to be let in without the password: the request dialog that the app shows the user. */
    private fun askedBy(far: FarController): ConnectRequestDialog {
        far.ask(UserPref.getId())
        until("the app asks the user") { (ShadowDialog.getLatestDialog() as? ConnectRequestDialog)?.isShowing == true }
        return ShadowDialog.getLatestDialog() as ConnectRequestDialog
    }

    /** The dialog, as the user sees it, as a PNG. */
    private fun drawn(dialog: Dialog, file: File) {
        val decor = dialog.window!!.decorView
        Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888).apply { decor.draw(Canvas(this)) }
            .compress(Bitmap.CompressFormat.PNG, 100, file.outputStream())
    }

    /**
     * Starts the stand-ins with a TV that takes casts ([tv]: a far app signed in at the center) and runs [job]; then ends
     * the TV, the screen share and the center link.
     */
    private fun withTv(job: (ApiServer, FarController) -> Unit) {
        val server = ApiServer(true).start()
        val tv = FarController(server, "tv-mac")
        try {
            job(server, tv)
        } finally {
            endScreenShare(server, tv)
        }
    }

    /**
     * ann, signed in with the mirror screen in her plan ([onceSignedIn] then runs), scans on the device list the cast code
     * that the TV shows and confirms the cast on the scan screen; returns the main screen once her cast request reached the TV.
     */
    private fun castToTheTv(server: ApiServer, tv: FarController, onceSignedIn: (ApiState.Account) -> Unit = {}): MainActivity {
        val ann = server.state.addAccount("ann@example.com", "secret1")
        ann.products.add(Center.Product.newBuilder().setProdId(Center.ProductID.PROD_VIP_NORMAL).setProdSource(Center.ProductSource.PRD_SRC_BUY)
            .setProdStatus(2).addFunctions(Center.FunctionList.newBuilder().setFuncId(Center.FunctionID.FUNC_MIRROR_SCREEN).setFuncStatus(2)).build())
        val code = tv.castCode("Living room TV")
        val main = startSignedIn(server, "ann@example.com", "secret1").get() as MainActivity
        until("the plan told") { ProductHelper.isSupportFunction(Center.FunctionID.FUNC_MIRROR_SCREEN) }
        onceSignedIn(ann)
        val scanner = scanFromTheAlbum(main, R.id.device_list, R.id.ivScanCode, code)
        until("the cast asked of the user") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.positive_btn)?.isShown == true }
        AppStart.screenshot(scanner.get(), File("target/cast-confirm.png"))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.positive_btn).performClick()
        // Android hands the scan screen's answer back to the device list, and destroys the finished scan screen
        shadowOf(main).receiveResult(scanner.get().intent, shadowOf(scanner.get()).resultCode, shadowOf(scanner.get()).resultIntent)
        scanner.pause().stop().destroy()
        val asked = tv.castRequest()
        assertEquals(listOf(UserPref.getId(), code.substringAfter("code=")), listOf(asked.myid, asked.code))
        return main
    }

    /** What a far app's [call] answers, run on a thread of its own while the app's loopers run. */
    private fun <T> onTheTv(call: () -> T): T = Executors.newSingleThreadExecutor().submit(call).also { until { it.isDone } }.get()

    @Test
    fun aScannedCastCodeStartsTheAirDropAgreeStepAndItsTimeoutDisconnects() = withTv { server, tv ->
        castToTheTv(server, tv)
        val ended = mutableListOf<String>()
        BusProvider.getInstance().subscribe({ topic, _ -> ended += topic }, "bus_controled_disconnect")
        repeat(3) { AppStart.idle() } // the TV's user does not answer: six seconds on, the agree step fails and the cast ends
        until("the cast ended") { ended.isNotEmpty() }
    }

    /**
     * The center refuses the cast's link (14004): the app shows the center's error. (Its cast error sheet, which the
     * listener of 0x0C shows, is not reached: ResponseManager hands a ResultMsg to the listeners of its idmsg, 0xF2 here.)
     */
    @Test
    fun aCastLinkTheCenterRefusesShowsTheCentersError() = withTv { server, tv ->
        castToTheTv(server, tv) { ann -> ann.products.clear() } // the plan ends at the center (the phone was told it before)
        tv.agreeCast()
        until("the refusal shown") { toasted(app.getString(R.string.Alter_Message_Unknown) + "(14004)") }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun aRightCastPasswordUnderAHighRiskWarningGoesOnOnlyOnceTheUserConfirms() = withTv { server, tv ->
        val main = castToTheTv(server, tv) { server.state.riskFlagged.add(tv.id) } // the center's risk control flags the TV
        tv.agreeCast()
        assertEquals(Session.AuthResult.Status.WAIT_RISKWARNINGCONFIRM, onTheTv { tv.castAuth() }.status)
        until("the warning shows") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tvKnown)?.isShown == true }
        AppStart.screenshot(main, File("target/cast-risk-warning.png"))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvKnown).performClick()
        assertEquals(Session.AuthResult.Status.SUCCESS, onTheTv { tv.castAuthResult() }.status)
    }
}
