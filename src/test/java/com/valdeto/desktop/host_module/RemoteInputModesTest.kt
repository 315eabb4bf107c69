package com.valdeto.desktop.host_module

import android.bluetooth.BluetoothClass
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.InputDevice
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import com.valdeto.desktop.common_module.mmkv.CustomizeProcessor
import com.valdeto.desktop.host_module.config.RemoteDeviceConfig
import com.valdeto.desktop.host_module.config.RemoteDialogConfig
import com.valdeto.desktop.host_module.view.DeviceStatusPopupWindow
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import com.valdeto.deskin.AppStart
import com.valdeto.desktop.common_module.mmkv.RemoteProcessor
import com.valdeto.desktop.host_module.activity.RemoteActivity
import com.valdeto.desktop.host_module.config.RemoteTouchConfig
import com.valdeto.desktop.host_module.newtoolbar.ToolbarPeripheralsPopWindow
import com.valdeto.desktop.module_mmkv.MmkvManager
import com.valdeto.module_eventbus.BusProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration

/** Input on the remote screen: touch and pointer modes, the virtual mouse and a gamepad, as sent to the far device. */
@RunWith(RobolectricTestRunner::class)
class RemoteInputModesTest {

    private val screen: RemoteActivity by lazy {
        AppStart.idle() // the app's start-up language check runs first, as it does before a session screen opens
        Robolectric.buildActivity(RemoteActivity::class.java).setup().get().also {
            BusProvider.getInstance().send("bus_remote_connect_success", null) // the connect machine's word that the session started
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun event(action: Int, x: Float, y: Float): MotionEvent {
        val finger = MotionEvent.PointerProperties().apply { toolType = MotionEvent.TOOL_TYPE_FINGER }
        val at = MotionEvent.PointerCoords().apply { this.x = x; this.y = y }
        val now = SystemClock.uptimeMillis()
        return MotionEvent.obtain(now, now, action, 1, arrayOf(finger), arrayOf(at), 0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0)
    }

    private fun View.touch(action: Int, x: Float, y: Float) = dispatchTouchEvent(event(action, x, y))

    /** A finger on the remote picture. */
    private fun surface(action: Int, x: Float, y: Float) = screen.findViewById<View>(R.id.textureView).touch(action, x, y)

    private fun RemotePeer.pointer() = await { it.takeIf { it.hasPointerEvent() }?.pointerEvent }

    private fun pointerMode() = ToolbarPeripheralsPopWindow(screen, null).apply {
        contentView.findViewById<View>(R.id.llCheckPoint).performClick()
    }

    @Test
    fun aTapInTouchModeClicksTheLeftButtonWhereTheFingerIs() {
        RemotePeer().use { peer ->
            surface(MotionEvent.ACTION_DOWN, 120f, 80f)
            surface(MotionEvent.ACTION_UP, 120f, 80f)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            val down = peer.pointer()
            assertEquals(listOf(1, 120, 80), listOf(down.mask, down.x, down.y))
            assertEquals(0, peer.pointer().mask)
        }
    }

    @Test
    fun pointerModeIsStoredAndADragMovesTheCursorByTheFingersTravel() {
        RemotePeer().use { peer ->
            pointerMode()
            assertTrue(RemoteTouchConfig.getInstance().isUseMouseMode)
            assertTrue(MmkvManager.getProcessor("remote").getBoolean(RemoteProcessor.isPointerModeKey, false))
            val config = RemoteTouchConfig.getInstance()
            config.setCursorPosition(100, 100)
            surface(MotionEvent.ACTION_DOWN, 300f, 300f)
            surface(MotionEvent.ACTION_MOVE, 340f, 330f)
            surface(MotionEvent.ACTION_UP, 340f, 330f)
            val moved = peer.pointer()
            assertEquals(listOf(0, config.cursorX, config.cursorY), listOf(moved.mask, moved.x, moved.y))
            assertEquals(listOf(140, 130), listOf(config.cursorX, config.cursorY))
        }
    }

    @Test
    fun theVirtualMousesLeftButtonPressesAndReleasesTheLeftButton() {
        RemotePeer().use { peer ->
            pointerMode().contentView.findViewById<View>(R.id.cb_show_vs_point).performClick()
            val left = screen.findViewById<View>(R.id.ivVirtualLeftBtn)
            left.touch(MotionEvent.ACTION_DOWN, 5f, 5f)
            left.touch(MotionEvent.ACTION_UP, 5f, 5f)
            assertEquals(1, peer.pointer().mask)
            assertEquals(0, peer.pointer().mask)
        }
    }

    @Test
    fun aGamepadButtonIsSentAsTheGamepadsState() {
        RemotePeer().use { peer ->
            val a = KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A, 0, 0, 7, 0, 0, InputDevice.SOURCE_GAMEPAD)
            screen.dispatchKeyEvent(a)
            val state = peer.await { it.takeIf { it.hasGamepaddata() }?.gamepaddata }.stream.toByteArray()
            assertEquals(0x1000, ByteBuffer.wrap(state).order(ByteOrder.LITTLE_ENDIAN).getShort(16).toInt())
        }
    }

    @Test
    fun aComboMadeInTheCustomKeyEditorIsStoredAndItsKeyInTheStripSendsIt() {
        RemotePeer().use { peer ->
            val config = RemoteDialogConfig.getInstance()
            val strip = { ReflectionHelpers.getField<PopupWindow>(config, "sidePopup").contentView } // opened as the session starts
            strip().findViewById<View>(R.id.key_expand).performClick()
            val editor = config.customizeKeyboardPopup!!.contentView
            val ctrl = screen.getString(R.string.key_Ctrl)
            editor.findViewWithTag<View>(ctrl).performClick()
            editor.findViewWithTag<View>("C").performClick()
            editor.findViewById<View>(R.id.confirm).performClick()
            assertEquals("$ctrl+C", MmkvManager.getProcessor("customize").getString(CustomizeProcessor.customizeKey1, ""))
            val rows = strip().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)
            rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST))
            rows.layout(0, 0, 1080, rows.measuredHeight)
            rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            assertTrue(peer.await { it.takeIf { it.hasKeyEvent() }?.keyEvent }.flags and 0x08 != 0) // the first key goes down
        }
    }

    @Test
    fun aBluetoothMouseConnectingShowsItsNameAsConnected() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.BLUETOOTH_CONNECT")
        val mouse = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55")
        shadowOf(mouse).setName("Desk Mouse")
        shadowOf(mouse).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass::class.java, ClassParameter.from(Int::class.javaPrimitiveType, 0x580)))
        screen // the session registers its Bluetooth receiver (once per process, so it is handed the broadcast here)
        val receiver = ReflectionHelpers.getField<BroadcastReceiver>(RemoteDeviceConfig.getInstance(), "bluetoothReceiver")
        receiver.onReceive(screen, Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, mouse))
        shadowOf(Looper.getMainLooper()).idle()
        val shown = ReflectionHelpers.getField<PopupWindow>(DeviceStatusPopupWindow.getInstance(), "primaryItem").contentView
        assertEquals("Desk Mouse", shown.findViewById<TextView>(R.id.itemDeviceName).text.toString())
        assertEquals(screen.getString(R.string.remote_device_status_connected), shown.findViewById<TextView>(R.id.itemDeviceStatus).text.toString())
    }

    @Test
    fun theAndroidNavigationKeysSendBackHomeAndRecentsToTheFarPhone() {
        RemotePeer().use { peer ->
            for (key in listOf(R.id.ic_app_back, R.id.ic_home, R.id.ic_recent)) screen.findViewById<View>(key).performClick()
            val sent = List(3) { peer.pointer() }
            assertEquals(listOf(1 to KeyEvent.KEYCODE_BACK, 1 to KeyEvent.KEYCODE_HOME, 1 to KeyEvent.KEYCODE_APP_SWITCH), sent.map { it.mask to it.external })
        }
    }
}
