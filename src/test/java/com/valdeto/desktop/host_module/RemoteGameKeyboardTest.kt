package com.valdeto.desktop.host_module

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import apiserver.ApiServer
import belvitec.android.todesk.proto.Session
import com.hjq.xtoast.XToast
import com.valdeto.deskin.AppStart
import com.valdeto.deskin.awaitState
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.connector.ControlConnector
import com.valdeto.desktop.common_module.core.protobean.ReqConnect
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.net.response.ResponseManager
import com.valdeto.desktop.common_module.net.util.KeyboardCodeUtil
import com.valdeto.desktop.gamekeyboard_module.GameKeyConstUtil
import com.valdeto.desktop.gamekeyboard_module.bean.GameKeyBoardData
import com.valdeto.desktop.gamekeyboard_module.bean.GameKeyDataBean
import com.valdeto.desktop.gamekeyboard_module.bean.KeyTypeEnum
import com.valdeto.desktop.gamekeyboard_module.database.GameKeyBoardSQLiteHelper
import com.valdeto.desktop.gamekeyboard_module.widget.CustomKeyboardTopMenu
import com.valdeto.desktop.gamekeyboard_module.widget.GameKeyboardKeyView
import com.valdeto.desktop.host_module.activity.RemoteActivity
import com.valdeto.desktop.host_module.statemachine.ToDeskControlStateMachine
import com.valdeto.desktop.module_mmkv.MmkvManager
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.zulerengine.ToDeskAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import java.io.DataInputStream
import java.net.Socket

/** The game keyboard on the remote screen: made in edit mode, saved by name, applied to the far device, left. */
@RunWith(RobolectricTestRunner::class)
class RemoteGameKeyboardTest {
    private lateinit var server: ApiServer
    private lateinit var machine: ToDeskControlStateMachine
    private var opened: ActivityController<RemoteActivity>? = null
    private val screen get() = opened!!.get()
    private val deviceId = "123456789"

    @Before
    fun setUp() {
        MmkvManager.getProcessor("game_keyboard").putBoolean("show_user_guid", true) // the first-use guide was seen
    }

    @After
    fun tearDown() {
        if (::machine.isInitialized) machine.freeControl(null)
        opened?.pause()?.stop()?.destroy()
        if (::server.isInitialized) {
            ControlConnector.getInstance().disconnectBySelf()
            ToDeskAdapter.getInstance().leaveRoom(UserPref.getRoomJoinInfo().room)
            server.stop()
        }
    }

    private fun <T : View> all(view: View, type: Class<T>): List<T> = when {
        type.isInstance(view) -> listOf(type.cast(view))
        view is ViewGroup -> (0 until view.childCount).flatMap { all(view.getChildAt(it), type) }
        else -> emptyList()
    }

    private fun <T : View> onScreen(type: Class<T>) = all(screen.findViewById(android.R.id.content), type)

    /** The screen that the remote screen opened (the keyboard list). */
    private fun openedScreen(): Activity {
        AppStart.idle()
        return AppStart.follow(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity, false).get()
    }

    private fun tiles(list: Activity) = list.findViewById<RecyclerView>(R.id.recyclerView)

    @Test
    fun aKeyboardMadeInEditModeGetsThePickedKeysAndIsStoredUnderItsName() {
        opened = Robolectric.buildActivity(RemoteActivity::class.java).setup()
        BusProvider.getInstance().send("bus_remote_connect_success", null)
        BusProvider.getInstance().post("bus_event_start_game_keyboard", null) // the center's word that the paid plugin may open
        tiles(openedScreen()).getChildAt(0).performClick() // the "new keyboard" tile
        AppStart.idle()
        val menu = onScreen(CustomKeyboardTopMenu::class.java).single()
        assertEquals(View.VISIBLE, menu.findViewById<View>(R.id.cl_edit_top).visibility) // edit mode

        menu.findViewById<View>(R.id.tv_top_keyboard).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.key_W).performClick()
        assertEquals(listOf("w"), onScreen(GameKeyboardKeyView::class.java).map { it.keyText })

        menu.findViewById<View>(R.id.tv_top_save).performClick()
        val names = ReflectionHelpers.getField<XToast<*>>(menu, "keyNameToast")
        names.findViewById<EditText>(R.id.et_title).setText("")
        names.findViewById<View>(R.id.tv_save).performClick()
        assertEquals(View.VISIBLE, names.findViewById<View>(R.id.tv_err).visibility) // an empty name is refused
        assertTrue(GameKeyBoardSQLiteHelper.queryPresetKeyBoards(GameKeyConstUtil.keyTypeFive).isEmpty())

        names.findViewById<EditText>(R.id.et_title).setText("Racer")
        names.findViewById<View>(R.id.tv_save).performClick()
        val stored = GameKeyBoardSQLiteHelper.queryKeyBoardsByName("Racer").single()
        assertEquals(listOf("w"), GameKeyBoardSQLiteHelper.queryKeyDataByKeyBoardId(stored.keyBoardId).map { it.keyValue })
        assertEquals(View.GONE, menu.findViewById<View>(R.id.cl_edit_top).visibility) // edit mode left

        BusProvider.getInstance().post("bus_event_start_game_keyboard", null)
        val tile = tiles(openedScreen()).getChildAt(1)
        assertEquals("Racer", tile.findViewById<TextView>(R.id.tv_keyboard_title).text)
        GameKeyBoardSQLiteHelper.deleteKeyBoard(stored)
    }

    @Test
    fun anAppliedKeyboardsKeySendsItsKeyToTheFarDeviceAndLeavingRestoresTheToolbar() {
        val board = GameKeyBoardData("racer", "Racer", true, GameKeyConstUtil.keyTypeFive, "", 0.5f)
        GameKeyBoardSQLiteHelper.saveKeyBoard(board, listOf(GameKeyDataBean("racer", 1, "w", "W", 60f, 30f, 40f, 40f, 1f, 0, false, KeyTypeEnum.KEY_TYPE_NORMAL.type)))
        connect("pw1234")
        machine.awaitState(machine.waitVideoState)
        shadowOf(Looper.getMainLooper()).idle()
        BusProvider.getInstance().post("bus_event_start_game_keyboard", null) // the center's word that the paid plugin may open
        val list = openedScreen()
        val toolbar = screen.binding.remote.toolbarContainer.root
        assertEquals(View.INVISIBLE, toolbar.visibility) // the keyboard takes the screen
        tiles(list).getChildAt(1).performClick()
        list.findViewById<View>(R.id.tv_enter).performClick()
        AppStart.idle()

        onScreen(GameKeyboardKeyView::class.java).single().performClick()
        val end = System.currentTimeMillis() + 10_000
        var key: Session.ClientToHost? = null
        while (key == null && System.currentTimeMillis() < end) {
            shadowOf(ProtoHelper.getInstance().mHandler.looper).idle()
            Thread.sleep(20)
            key = server.far.received.firstOrNull { it[0] == 0x74.toByte() }
                ?.let { Session.ClientToHost.parseFrom(it.copyOfRange(1, it.size)) }
        }
        assertNotNull(key)
        assertEquals(KeyboardCodeUtil.keyNameToUsb("w"), key!!.keyEvent.keycode)

        onScreen(CustomKeyboardTopMenu::class.java).single().findViewById<View>(R.id.tv_keyboard_top_menu_exit).performClick()
        AppStart.idle()
        assertEquals(View.VISIBLE, toolbar.visibility)
        assertTrue(onScreen(GameKeyboardKeyView::class.java).isEmpty())
        GameKeyBoardSQLiteHelper.deleteKeyBoard(board)
    }

    /** The remote screen connects to the far device (FarDevice) with a password, as in RemotePeerTest. */
    private fun connect(password: String) {
        server = ApiServer(false).start()
        server.state.farDevices[deviceId] = password
        opened = Robolectric.buildActivity(RemoteActivity::class.java).setup()
        machine = ToDeskControlStateMachine.create(screen)
        machine.initStateMachine(screen, null, null, null)
        ControlConnector.getInstance().setControlledId(deviceId)
        ControlConnector.getInstance().setControlledPass(password)
        machine.transitionTo(machine.centerConnectingState)
        machine.sendMessage(54)
        machine.awaitState(machine.centerConnectingState)
        Socket("127.0.0.1", server.centerPort()).use { socket ->
            val req = ReqConnect(0, deviceId, "", 0, false, false)
            val buffer = req.getByteBuffer(req)
            socket.getOutputStream().write(ByteArray(buffer.remaining()).also { buffer.get(it) })
            val input = DataInputStream(socket.getInputStream())
            val frame = ByteArray(input.readInt()).also { input.readFully(it) }
            ResponseManager.getInstance().handleCenterResp(frame[0], frame.copyOfRange(1, frame.size))
        }
    }
}
