package com.valdeto.desktop.controlled_module

import android.Manifest
import android.content.ComponentName
import android.provider.Settings
import com.valdeto.desktop.module_mmkv.MmkvManager
import java.io.File
import android.view.View
import android.graphics.Bitmap
import android.graphics.Canvas
import apiserver.ApiServer
import apiserver.FarController
import belvitec.android.todesk.proto.FiletransSession
import belvitec.android.todesk.proto.Session
import com.google.protobuf.ByteString
import com.valdeto.desktop.common_module.core.filetrans_manager.utils.FileTransferConstant
import com.valdeto.desktop.record_module.activity.LocalDeviceActivity
import com.valdeto.deskin.AppStart
import com.valdeto.deskin.waitFor
import android.widget.EditText
import android.widget.TextView
import com.valdeto.desktop.controlled_module.utils.ChatSendView
import org.robolectric.shadows.ShadowDialog
import com.valdeto.desktop.controlled_module.utils.ChatListView
import com.valdeto.desktop.ui_common_module.whiteboard.widget.WhiteboardFloatView
import com.valdeto.desktop.ui_custom_module.view.CallRequestView
import com.valdeto.desktop.common_module.config.ScreenFileUserPref
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.connector.ScreenProjectionConnector
import com.valdeto.desktop.controlled_module.widget.FinishControlFloatView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import com.valdeto.deskin.awaitState
import com.valdeto.desktop.controlled_module.statemachine.RecordStateMachineHelper
import com.valdeto.desktop.controlled_module.statemachine.ToDeskRecordStateMachine
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

/**
 * Being controlled, end to end: the far controller (the stand-in's FarController) asks the center to connect to this
 * device; the center pushes the link to the app, whose controlled-side machine takes the relay and checks the password.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class BeingControlledTest {

    private val app = RuntimeEnvironment.getApplication()
    private val server = ApiServer(true).start()
    private val far = FarController(server, "far-controller-mac")

    @After
    fun tearDown() {
        // A session still open is ended by the controller's close, as the next test (a new process) has none: left to
        // end when the link drops during the next test, it renews the temporary password ("after each session", the
        // default) after that test has read it, or keeps the connector busy so the next connect is not taken.
        if (ScreenProjectionConnector.getInstance().isConn) {
            far.close()
            waitFor { !ScreenProjectionConnector.getInstance().isConn }
        }
        // A file link still open is ended by the controller's leaving alike, or the next file link is not taken.
        if (ScreenFileUserPref.getFdNum() != -1) {
            far.stop()
            waitFor { ScreenFileUserPref.getFdNum() == -1 }
        }
        endScreenShare(server, far)
    }

    /** The app started as installed, signed in, "allow controlled" shown on, screen mirroring picked on "my device" and the capture granted; the far controller connects (and with the right password opens a session). */
    private fun start(open: Boolean = true) {
        val local = signedInOnMyDevice(server)
        assertTrue(local.binding.switchAllowControlled.isChecked)
        shareTheScreen(local)
        assertTrue(far.connect(UserPref.getId()) != null) // the center gives the link
        if (open) {
            assertEquals(Session.AuthResult.Status.SUCCESS, far.auth(UserPref.getTemporaryPassword()).status)
            machine().awaitState(machine().disconnectServerState) // in session: waiting for its end
        }
    }

    private fun floatViews() = overlays(FinishControlFloatView::class.java)

    @Test
    fun theRightPasswordOpensTheSession() {
        start()
        assertTrue(waitFor { floatViews().isNotEmpty() })
    }

    @Test
    fun theControllersChatShowsInTheChatList() {
        start()
        far.chat("hello from far")
        assertTrue(waitFor { overlays(ChatListView::class.java).any { list -> (0 until list.childCount).any { (list.getChildAt(it) as TextView).text == "hello from far" } } })
        drawnOverlays(File("target/chat-received.png"))
    }

    @Test
    fun aMessageTypedInTheFloatViewsChatReachesTheController() {
        start()
        assertTrue(waitFor { floatViews().isNotEmpty() })
        floatViews().single().findViewById<View>(R.id.llSendMessage).performClick()
        assertTrue(waitFor { (ShadowDialog.getLatestDialog() as? ChatSendView)?.isShowing == true })
        val input = ShadowDialog.getLatestDialog() as ChatSendView
        input.findViewById<EditText>(R.id.inputField).setText("hello controller")
        val decor = input.window!!.decorView // the input, as the user sees it at the bottom of the screen
        Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888).apply { decor.draw(Canvas(this)) }
            .compress(Bitmap.CompressFormat.PNG, 100, File("target/chat-typed.png").outputStream())
        input.findViewById<View>(R.id.sendButton).performClick()
        assertTrue(waitFor { far.chats().contains("hello controller") }) // opened with the password and ID it came in with
    }

    @Test
    fun theControllersWhiteboardStrokeShowsOnTheWhiteboardFloat() {
        start()
        far.stroke(10, 20)
        assertTrue(waitFor { overlays(WhiteboardFloatView::class.java).isNotEmpty() })
    }

    @Test
    fun theControllersCallRequestShowsTheCallView() {
        start()
        far.call()
        assertTrue(waitFor { overlays(CallRequestView::class.java).isNotEmpty() })
    }

    /** The controller's close event ends the session: the float view goes, and a password of "renew after each session" is renewed. */
    @Test
    fun theControllersCloseEndsTheSessionAndRenewsTheTemporaryPassword() {
        UserPref.saveTemporaryPasswordType(3) // the local device screen's "after each session"
        start()
        val password = UserPref.getTemporaryPassword()
        assertTrue(waitFor { floatViews().isNotEmpty() })
        far.close()
        machine().awaitState(machine().disconnectDoneState)
        assertTrue(waitFor { floatViews().isEmpty() })
        assertNotEquals(password, UserPref.getTemporaryPassword())
    }

    private fun machine(): ToDeskRecordStateMachine =
        ReflectionHelpers.getStaticField<RecordStateMachineHelper>(RecordStateMachineHelper::class.java, "helper").machine

    @Test
    fun aWrongPasswordIsRefused() {
        start(open = false)
        assertEquals(Session.AuthResult.Status.PASSWORD_ERR, far.auth("wrong-" + UserPref.getTemporaryPassword()).status)
        assertTrue(floatViews().isEmpty())
    }

    /**
     * A controller's file session to this device, signed in with remote control chosen (its accessibility service on
     * and file permissions granted): the center pushes the file link, the app takes it and checks the password, and
     * the local device screen shows the session until it ends.
     */
    @Test
    fun theControllersFileSessionShowsOnTheLocalDeviceScreen() {
        val screen = readyForFiles()
        assertEquals(View.GONE, screen.binding.tvConnecting.visibility)
        assertEquals(Session.AuthResult.Status.SUCCESS, far.fileSession(UserPref.getId(), screen.binding.tvConnectPassword.text.toString()).status)
        assertTrue(waitFor { screen.binding.tvConnecting.visibility == View.VISIBLE })
        assertEquals("far-" + far.id, screen.binding.tvMasterName.text.toString())
        AppStart.screenshot(screen, File("target/local-device-file-session.png"))
        far.stop()
        assertTrue(waitFor { screen.binding.tvConnecting.visibility == View.GONE })
    }

    /**
     * Remote control not chosen, and the center did not give the file link as password-free: a file auth that asks in
     * password-free (no password in it) is refused. The stand-in is given the device's password (not shown without remote
     * control) only to open the refusal, which the device seals with it.
     */
    @Test
    fun aPasswordFreeFileAskOnALinkTheCenterDidNotFreeIsRefused() {
        readyForFiles(remoteControl = false)
        val status = far.fileSession(UserPref.getId(), UserPref.getTemporaryPassword(), Session.AuthType.Auth_FreePassword).status
        assertEquals(Session.AuthResult.Status.ACCESS_DENIED, status)
    }

    /** Signed in on "my device" with file permissions granted and the accessibility service on; remote control chosen if [remoteControl]. */
    private fun readyForFiles(remoteControl: Boolean = true): LocalDeviceActivity {
        MmkvManager.getProcessor("pref_app").putBoolean("local_device_beginner_tutorial", false) // its tour was seen
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        // the user switched the app's accessibility service on in the system settings
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, ComponentName(app, ToDeskService::class.java).flattenToString())
        val screen = signedInOnMyDevice(server)
        if (remoteControl) {
            screen.binding.viewRemoteControl.root.performClick() // remote control chosen
            assertTrue(waitFor { ControlledManager.getControlledMode() == 1 })
        }
        return screen
    }

    /** The file side removes what the controller asks for in the shared folder (myDownload), and nothing outside it. */
    @Test
    fun theControllersFileRemoveStaysInTheSharedFolder() {
        val screen = readyForFiles()
        assertEquals(Session.AuthResult.Status.SUCCESS, far.fileSession(UserPref.getId(), screen.binding.tvConnectPassword.text.toString()).status)
        val shared = File(FileTransferConstant.getMY_DOWNLOAD_LOCAL_PATH(), "old.txt").apply { parentFile!!.mkdirs(); writeText("old") }
        val outside = File(app.getExternalFilesDir(null), "notes.txt").apply { writeText("notes") }
        assertEquals(FiletransSession.Status.STATUS_DELFILE_SUCCESS, far.fileRequest(remove(shared)).status)
        assertFalse(shared.exists())
        assertEquals(FiletransSession.Status.STATUS_DELFILE_FAIL, far.fileRequest(remove(outside)).status)
        assertTrue(outside.exists())
    }

    private fun remove(file: File) = FiletransSession.Request.newBuilder()
        .setRemoveReq(FiletransSession.RemoveRequest.newBuilder().setPath(ByteString.copyFromUtf8(file.path))).build()
}
