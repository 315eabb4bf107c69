package com.valdeto.desktop.host_module

import android.bluetooth.BluetoothClass
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.hardware.input.InputManager
import android.os.Looper
import android.os.SystemClock
import android.view.InputDevice
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import belvitec.android.todesk.proto.Session
import center.Center
import com.valdeto.deskin.RemoteConnectBase
import com.valdeto.deskin.until
import com.valdeto.desktop.common_module.mmkv.CustomizeProcessor
import com.valdeto.desktop.common_module.model.GestureSettingModel
import com.valdeto.desktop.common_module.utils.InterActiveUtil
import com.valdeto.desktop.common_module.mmkv.RemoteProcessor
import com.valdeto.desktop.host_module.activity.RemoteActivity
import com.valdeto.desktop.host_module.config.RemoteDeviceConfig
import com.valdeto.desktop.host_module.config.RemoteDialogConfig
import com.valdeto.desktop.host_module.config.RemoteTouchConfig
import com.valdeto.desktop.common_module.base_view.razerdp.basepopup.BasePopupWindow
import com.valdeto.desktop.host_module.view.DeviceStatusPopupWindow
import com.valdeto.desktop.module_mmkv.MmkvManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration

/**
 * Input on the remote screen of a session opened from the connect tab, by an account with the input right: pointer mode,
 * the virtual mouse, a Bluetooth mouse, a gamepad, the custom keys and an Android device's navigation keys, as the far
 * device (the stand-in's FarDevice) gets them.
 */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
class RemoteInputModesTest : RemoteConnectBase() {

    private fun View.touch(action: Int, x: Float, y: Float) {
        val finger = MotionEvent.PointerProperties().apply { toolType = MotionEvent.TOOL_TYPE_FINGER }
        val at = MotionEvent.PointerCoords().apply { this.x = x; this.y = y }
        val now = SystemClock.uptimeMillis()
        dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, arrayOf(finger), arrayOf(at), 0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0))
    }

    /** The pointer events the far device got after the first [from] requests. */
    private fun pointers(from: Int) = sent().drop(from).filter { it.hasPointerEvent() }.map { it.pointerEvent }

    @Test
    fun pointerModeMovesTheCursorByTheFingersTravelTheVirtualMouseClicksAndABluetoothMouseShows() {
        val screen = inSession(0x80000)
        val modes = screen.toolbarPopup(R.id.tv_toolbar_peripherals, "peripheralsPopWindow")
        modes.findViewById<View>(R.id.llCheckPoint).performClick()
        val config = RemoteTouchConfig.getInstance()
        assertTrue(config.isUseMouseMode)
        assertTrue(MmkvManager.getProcessor("remote").getBoolean(RemoteProcessor.isPointerModeKey, false))
        val (x, y) = config.cursorX to config.cursorY
        val picture = screen.findViewById<View>(R.id.textureView)
        var from = sent().size
        picture.touch(MotionEvent.ACTION_DOWN, 300f, 300f)
        picture.touch(MotionEvent.ACTION_MOVE, 340f, 330f)
        picture.touch(MotionEvent.ACTION_UP, 340f, 330f)
        assertEquals(listOf(x + 40, y + 30), listOf(config.cursorX, config.cursorY))
        until { pointers(from).any { listOf(it.mask, it.x, it.y) == listOf(0, x + 40, y + 30) } }

        // the virtual mouse's left button presses and lets go of the left button
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        modes.findViewById<View>(R.id.cb_show_vs_point).performClick()
        from = sent().size
        val left = screen.findViewById<View>(R.id.ivVirtualLeftBtn)
        left.touch(MotionEvent.ACTION_DOWN, 5f, 5f)
        left.touch(MotionEvent.ACTION_UP, 5f, 5f)
        until { pointers(from).map { it.mask }.let { java.util.Collections.indexOfSubList(it, listOf(1, 0)) >= 0 } }

        // a Bluetooth mouse connecting is named as connected
        shadowOf(app).grantPermissions("android.permission.BLUETOOTH_CONNECT")
        val mouse = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55")
        shadowOf(mouse).setName("Desk Mouse")
        shadowOf(mouse).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass::class.java, ClassParameter.from(Int::class.javaPrimitiveType, 0x580)))
        app.sendBroadcast(Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, mouse))
        shadowOf(Looper.getMainLooper()).idle()
        val shown = ReflectionHelpers.getField<PopupWindow>(DeviceStatusPopupWindow.getInstance(), "primaryItem").contentView
        assertEquals("Desk Mouse", shown.findViewById<TextView>(R.id.itemDeviceName).text.toString())
        assertEquals(screen.getString(R.string.remote_device_status_connected), shown.findViewById<TextView>(R.id.itemDeviceStatus).text.toString())
    }

    @Test
    fun aLongPressWithHoldToDragOffRightClicksThereAndLeftClicksNothingOnLift() {
        InterActiveUtil.updateGestureModel(GestureSettingModel().apply { isGesture3Enabled = false }) // the gesture setting's hold-to-drag off
        val screen = inSession(0x80000)
        val picture = screen.findViewById<View>(R.id.textureView)
        val from = sent().size
        picture.touch(MotionEvent.ACTION_DOWN, 300f, 300f)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // held past the long press
        picture.touch(MotionEvent.ACTION_UP, 300f, 300f)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        picture.touch(MotionEvent.ACTION_DOWN, 200f, 200f) // then a tap elsewhere, whose click comes after
        picture.touch(MotionEvent.ACTION_UP, 200f, 200f)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val held = { pointers(from).first { it.mask == 4 }.x }
        until { pointers(from).let { p -> p.any { it.mask == 4 } && p.any { it.mask == 1 && it.x != held() } && p.last().mask == 0 } }
        assertTrue(pointers(from).none { it.mask == 1 && it.x == held() })
        InterActiveUtil.updateGestureModel(GestureSettingModel())
    }

    @Test
    fun aGamepadIsMappedOnceTheCenterPassesItsPluginAndItsButtonsReachTheFarDevice() {
        server.far.version = "4.6.0" // gamepad mapping needs the far device's app at 4.6.0 or later
        val screen = inSession(0x80000, Center.Product.newBuilder().setProdId(Center.ProductID.PROD_VIP_NORMAL)
            .setProdSource(Center.ProductSource.PRD_SRC_BUY).setProdStatus(2)
            .addFunctions(Center.FunctionList.newBuilder().setFuncId(Center.FunctionID.FUNC_GAME_CONTROLLER).setFuncStatus(2)).build())
        val pad = InputDevice.Builder().setId(7).setName("Pad").setDescriptor("pad-1").setExternal(true)
            .setSources(InputDevice.SOURCE_GAMEPAD or InputDevice.SOURCE_JOYSTICK).build()
        shadowOf(app.getSystemService(InputManager::class.java)).addInputDevice(pad) // a gamepad is plugged in
        screen.toolbarPopup(R.id.tv_toolbar_peripherals, "peripheralsPopWindow").findViewById<View>(R.id.ll_remote_toolbar_peripherals_handle).performClick()
        val bar = ReflectionHelpers.getField<BasePopupWindow>(screen.getToolbarPopWindow()!!, "peripheralsPopWindow")
        val popup = ReflectionHelpers.getField<BasePopupWindow>(bar, "joystickPopWindow")
        val mapping = { row: View -> row.findViewById<View>(R.id.btnMapping).performClick() }
        // mapping requests (16 bytes): the pad's slot, then 1 to map or 0 to cancel
        val mappings = { sent().filter { it.hasGamepaddata() && it.gamepaddata.stream.size() == 16 }.map { ByteBuffer.wrap(it.gamepaddata.stream.toByteArray()).order(ByteOrder.LITTLE_ENDIAN).getInt(12) } }
        mapping(popup.contentView.row(R.id.joystickRvView, 0))
        until { mappings() == listOf(1) } // sent once the center's check of the plugin passed
        until { RemoteDeviceConfig.getInstance().getJoystickList().single().mappingState == 2 } // mapped, as the far device answered
        mapping(popup.contentView.row(R.id.joystickRvView, 0)) // a mapped pad's button cancels
        until { mappings() == listOf(1, 0) }

        screen.dispatchKeyEvent(KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A, 0, 0, 7, 0, 0, InputDevice.SOURCE_GAMEPAD))
        val states = { sent().filter { it.hasGamepaddata() && it.gamepaddata.stream.size() > 16 }.map { it.gamepaddata.stream.toByteArray() } }
        until { states().any { ByteBuffer.wrap(it).order(ByteOrder.LITTLE_ENDIAN).getShort(16).toInt() == 0x1000 } } // A pressed
    }

    @Test
    fun aComboMadeInTheCustomKeyEditorIsStoredAndItsKeyInTheStripSendsIt() {
        val screen = inSession(0x80000)
        val config = RemoteDialogConfig.getInstance()
        val strip = { ReflectionHelpers.getField<PopupWindow>(config, "sidePopup").contentView } // opened as the session starts
        // the strip at the screen's foot, its height as its dimension gives it (it ran past the screen's height)
        assertEquals(screen.resources.getDimensionPixelSize(R.dimen.blockCustomizeKeyboardHeight), ReflectionHelpers.getField<PopupWindow>(config, "sidePopup").height)
        until { screen.binding.connect.root.visibility == View.GONE } // the first frame shown, then its switch notice read
        org.robolectric.shadows.ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.positive_btn)?.performClick()
        com.valdeto.deskin.AppStart.screenshot(screen, java.io.File("target/remote-key-strip.png"))
        strip().findViewById<View>(R.id.key_expand).performClick()
        val editor = config.customizeKeyboardPopup!!.contentView
        val ctrl = screen.getString(R.string.key_Ctrl)
        editor.findViewWithTag<View>(ctrl).performClick()
        editor.findViewWithTag<View>("C").performClick()
        editor.findViewById<View>(R.id.confirm).performClick()
        assertEquals("$ctrl+C", MmkvManager.getProcessor("customize").getString(CustomizeProcessor.customizeKey1, ""))
        val rows = strip().findViewById<RecyclerView>(R.id.recyclerView)
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST))
        rows.layout(0, 0, 1080, rows.measuredHeight)
        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        until { sent().firstOrNull { it.hasKeyEvent() }?.keyEvent?.let { it.flags and 0x08 != 0 } == true } // the first key goes down
    }

    @Test
    fun theAndroidNavigationKeysSendBackHomeAndRecentsToTheFarPhone() {
        server.far.devType = Session.DevType.Dev_Android
        val screen: RemoteActivity = inSession(0x80000)
        assertEquals(View.VISIBLE, screen.binding.remote.naLayout.root.visibility) // shown for an Android device only
        com.valdeto.deskin.AppStart.screenshot(screen, java.io.File("target/remote-android-keys.png"))
        for (key in listOf(R.id.ic_app_back, R.id.ic_home, R.id.ic_recent)) screen.findViewById<View>(key).performClick()
        val keys = listOf(1 to KeyEvent.KEYCODE_BACK, 1 to KeyEvent.KEYCODE_HOME, 1 to KeyEvent.KEYCODE_APP_SWITCH)
        until { pointers(0).map { it.mask to it.external }.let { java.util.Collections.indexOfSubList(it, keys) >= 0 } }
    }
}
