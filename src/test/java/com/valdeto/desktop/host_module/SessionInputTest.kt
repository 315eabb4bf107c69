package com.valdeto.desktop.host_module

import android.content.res.Configuration
import android.os.Looper
import android.os.SystemClock
import android.view.InputDevice
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import belvitec.android.todesk.proto.Session
import center.Center
import com.valdeto.deskin.AppStart
import com.valdeto.deskin.RemoteConnectBase
import com.valdeto.deskin.until
import com.valdeto.desktop.login_module.tapWhereItShows
import com.valdeto.desktop.common_module.config.RemoteModuleConstant
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.mmkv.CustomizeProcessor
import com.valdeto.desktop.common_module.net.GlobalStat
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.utils.ClipboardUtil
import com.valdeto.desktop.common_module.utils.ScreenUtil
import com.valdeto.desktop.common_module.utils.ShortcutDataHelper
import com.valdeto.desktop.controlled_module.utils.ChatSendView
import com.valdeto.desktop.host_module.activity.RemoteActivity
import com.valdeto.desktop.host_module.config.RemoteSignalConfig
import com.valdeto.desktop.module_mmkv.MmkvManager
import android.widget.TextView
import com.valdeto.desktop.host_module.newtoolbar.dialog.ToolbarShortcutKeyDialog
import com.valdeto.desktop.host_module.viewcomp.CustomShortCutKeyViewComp
import com.valdeto.desktop.product_module.ProductHelper
import com.valdeto.desktop.ui_custom_module.InnerProcessorManager
import com.valdeto.desktop.ui_kit.IWhiteboardService
import com.valdeto.zulerengine.ToDeskAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowDisplay
import org.robolectric.shadows.ShadowSettings
import org.robolectric.util.ReflectionHelpers
import com.valdeto.desktop.common_module.base_view.razerdp.basepopup.BasePopupWindow
import java.time.Duration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import androidx.core.graphics.ColorUtils
import com.valdeto.desktop.common_module.net.util.KeyboardCodeUtil
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The remote screen's toolbar expanded, its [button] tapped: the content of the popup that opens (the bar's [popup]). */
internal fun RemoteActivity.toolbarPopup(button: Int, popup: String): View {
    findViewById<View>(R.id.ic_fold_expand).performClick()
    AppStart.idle()
    val bar = getToolbarPopWindow()!!
    bar.contentView.findViewById<View>(button).performClick()
    AppStart.idle()
    return ReflectionHelpers.getField<BasePopupWindow>(bar, popup).contentView
}

/** The toolbar's screen popup, its [row] tapped: the content of the window that opens (the screen popup's [window]). */
internal fun RemoteActivity.screenTool(row: Int, window: String): View {
    toolbarPopup(R.id.tv_toolbar_screen, "screenPopWindow").findViewById<View>(row).performClick()
    AppStart.idle()
    val tools = ReflectionHelpers.getField<BasePopupWindow>(getToolbarPopWindow()!!, "screenPopWindow")
    return ReflectionHelpers.getField<BasePopupWindow>(tools, window).contentView
}

/** Scrolls a list to row [i], lays it out as its window would and gives that row. */
internal fun View.row(list: Int, i: Int): View {
    val rows = findViewById<RecyclerView>(list)
    rows.scrollToPosition(i)
    rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
    rows.layout(0, 0, 1080, rows.measuredHeight)
    return rows.findViewHolderForAdapterPosition(i)!!.itemView
}

/**
 * In a session with the far device (the stand-in's FarDevice), opened from the connect tab after the app's start
 * signed in: input and clipboard as the account's rights allow, the toolbar's tools, messages, and reconnecting a dropped link.
 */
@RunWith(RobolectricTestRunner::class)
class SessionInputTest : RemoteConnectBase() {

    /** Taps the remote picture, clicks with the virtual mouse, types a key and sends the toolbar's Win+Tab shortcut. */
    private fun typeAndTap(screen: RemoteActivity) {
        val picture = screen.findViewById<View>(R.id.textureView)
        val at = MotionEvent.PointerCoords().apply { x = 120f; y = 80f }
        val finger = MotionEvent.PointerProperties().apply { toolType = MotionEvent.TOOL_TYPE_FINGER }
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            val now = SystemClock.uptimeMillis()
            picture.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, arrayOf(finger), arrayOf(at), 0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0))
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        screen.binding.remote.btnVirtualMouse.performClick()
        screen.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A))
        screen.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A))
        screen.toolbarPopup(R.id.tv_toolbar_operate, "operatePopWindow").findViewById<View>(R.id.ll_remote_toolbar_op_task).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    @Test
    fun anAccountWithInputRightsTapsClicksAndTypesOnTheFarDevice() {
        typeAndTap(inSession(0x80000))
        val pointer = { sent().filter { it.hasPointerEvent() }.map { it.pointerEvent.let { p -> listOf(p.mask, p.x, p.y) } } }
        val tap = listOf(listOf(1, 120, 80), listOf(0, 120, 80)) // pressed and let go there
        until { java.util.Collections.indexOfSubList(pointer(), tap) >= 0 && sent().count { it.hasKeyEvent() } >= 4 }
    }

    @Test
    fun anAccountWithoutInputRightsSendsNoInput() {
        typeAndTap(inSession(0))
        repeat(20) { shadowOf(ProtoHelper.getInstance().mHandler.looper).idle(); Thread.sleep(20) }
        assertEquals(emptyList<Session.ClientToHost>(), sent().filter { it.hasPointerEvent() || it.hasKeyEvent() })
    }

    @Test
    fun theClipboardIsSyncedBothWaysForAnAccountWithTheClipboardRight() {
        ClipboardUtil.copyToClipboard("from the app") // copied before the session: its start offers it
        inSession(1 shl 25)
        until { server.far.clipboard == "from the app" }
        server.far.copy("from the far device")
        until { ClipboardUtil.getClipboardText() == "from the far device" }
    }

    @Test
    fun theShortcutStripOfAWindowsDeviceShowsItsShortcutsAndOneAddedInItsDialogSendsItsKeys() {
        val screen = inSession(0x80000)
        screen.toolbarPopup(R.id.tv_toolbar_peripherals, "peripheralsPopWindow").findViewById<View>(R.id.cb_show_short_cut).performClick()
        AppStart.idle()
        // the strip is built for a Windows, Mac or Linux device only, with that system's shortcuts
        val strip = listOf(screen.binding.remote.shortcutContainer, screen.binding.remote.shortcutContainerLand).single { it.root.visibility == View.VISIBLE }
        assertEquals(CustomizeProcessor.getWindowsShortcutList(screen).size, strip.rvShortCut.adapter!!.itemCount)
        strip.ivSetting.performClick()
        AppStart.idle()
        val dialog = ShadowDialog.getLatestDialog() as ToolbarShortcutKeyDialog
        dialog.findViewById<View>(R.id.ll_add_key_layout).performClick()
        dialog.findViewById<View>(R.id.rb_system).performClick()
        val sheet = dialog.findViewById<View>(R.id.rv_system_operation_view).parent as View
        sheet.row(R.id.rv_system_operation_view, 1).findViewById<View>(R.id.item_title).performClick()
        sheet.row(R.id.rv_system_operation_view, 0).findViewById<EditText>(R.id.et_shortcut_key_name).setText("MyKey")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // taps closer than half a second are taken as one
        dialog.findViewById<View>(R.id.btn_shortcut_key_confirm).performClick()
        AppStart.idle()
        assertEquals("MyKey", CustomizeProcessor.getWindowsShortcutList(screen).last().title)
        val shown = CustomShortCutKeyViewComp.cachedShortcuts!!.indexOfFirst { it.title == "MyKey" }
        strip.root.row(R.id.rv_short_cut, shown).findViewById<View>(R.id.tv_short_cut).performClick()
        until { sent().any { it.hasKeyEvent() } }
    }

    /** The shortcut strip opened from the toolbar shows in the panel of the screen's orientation; the other orientation's panel stays hidden. */
    @Test
    fun theShortcutStripOpensInThePanelOfTheScreensOrientation() {
        val screen = inSession(0x80000)
        screen.toolbarPopup(R.id.tv_toolbar_peripherals, "peripheralsPopWindow").findViewById<View>(R.id.cb_show_short_cut).performClick()
        AppStart.idle()
        val landscape = screen.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        assertEquals(if (landscape) View.GONE else View.VISIBLE, screen.binding.remote.shortcutContainer.root.visibility)
        assertEquals(if (landscape) View.VISIBLE else View.GONE, screen.binding.remote.shortcutContainerLand.root.visibility)
    }

    /** The shortcut dialog's add view, its letter field focused and the keyboard up: the bar with Save is lifted above the keyboard. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun theShortcutDialogsSaveBarRisesAboveTheKeyboardWhileTheLetterFieldIsTyped() {
        val screen = inSession(0x80000)
        screen.toolbarPopup(R.id.tv_toolbar_peripherals, "peripheralsPopWindow").findViewById<View>(R.id.cb_show_short_cut).performClick()
        AppStart.idle()
        listOf(screen.binding.remote.shortcutContainer, screen.binding.remote.shortcutContainerLand).single { it.root.visibility == View.VISIBLE }.ivSetting.performClick()
        AppStart.idle()
        val dialog = ShadowDialog.getLatestDialog() as ToolbarShortcutKeyDialog
        dialog.findViewById<View>(R.id.ll_add_key_layout).performClick()
        AppStart.idle()
        val sheet = dialog.findViewById<View>(R.id.rv_keyboard_key_view).parent as View
        val letter = ShortcutDataHelper.getClientKeyShortcuts(screen, 1).indexOfFirst { it.title == screen.getString(R.string.shortcut_optimize_input_letter_or_number) }
        sheet.row(R.id.rv_keyboard_key_view, letter).findViewById<EditText>(R.id.item_edit).requestFocus()
        // the keyboard comes up over the lower 900 px: the screen's visible frame (here the display's) shrinks by it, and the screen is laid out
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(1920 - 900)
        screen.window.decorView.viewTreeObserver.dispatchOnGlobalLayout()
        AppStart.idle()
        val bar = dialog.findViewById<View>(R.id.bottom_block_layout)
        assertEquals(900 - ScreenUtil.dp2px(screen, 30f), (bar.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin)
        AppStart.screenshot(screen, File("target/screens/i93-shortcut-add-keyboard.png"))
    }

    @Test
    fun capsLockTappedOnTheShortcutStripSendsTheNextLetterWithCapsLockOn() {
        val screen = inSession(0x80000)
        screen.toolbarPopup(R.id.tv_toolbar_peripherals, "peripheralsPopWindow").findViewById<View>(R.id.cb_show_short_cut).performClick()
        AppStart.idle()
        val strip = listOf(screen.binding.remote.shortcutContainer, screen.binding.remote.shortcutContainerLand).single { it.root.visibility == View.VISIBLE }
        val caps = CustomShortCutKeyViewComp.cachedShortcuts!!.indexOfFirst { it.title == screen.getString(R.string.key_CapsLock) }
        strip.root.row(R.id.rv_short_cut, caps).findViewById<View>(R.id.tv_short_cut).performClick()
        val keys = { code: Int -> sent().filter { it.hasKeyEvent() && it.keyEvent.keycode == code }.map { it.keyEvent.flags } }
        until { keys(KeyboardCodeUtil.keyNameToUsb("CapsLock")).size == 2 } // pressed and let go
        screen.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A))
        until { keys(KeyboardCodeUtil.androidToUsb(KeyEvent.KEYCODE_A)).isNotEmpty() }
        assertEquals(1, keys(KeyboardCodeUtil.androidToUsb(KeyEvent.KEYCODE_A)).first() and 1) // the caps flag: the far device types "A"
    }

    /** A touch at ([x], [y]) of the window, as the screen hands it down (a tap, or a swipe to ([toX], [y])). */
    private fun touch(screen: RemoteActivity, x: Float, y: Float, toX: Float = x) {
        val finger = MotionEvent.PointerProperties().apply { id = 0; toolType = MotionEvent.TOOL_TYPE_FINGER }
        val start = SystemClock.uptimeMillis()
        val steps = if (toX == x) 0 else 10
        fun send(action: Int, at: Float, time: Long) {
            val coords = MotionEvent.PointerCoords().apply { this.x = at; this.y = y }
            screen.window.decorView.dispatchTouchEvent(MotionEvent.obtain(start, time, action, 1, arrayOf(finger), arrayOf(coords), 0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0))
        }
        send(MotionEvent.ACTION_DOWN, x, start)
        for (i in 1..steps) send(MotionEvent.ACTION_MOVE, x + (toX - x) * i / steps, start + i * 16L)
        send(MotionEvent.ACTION_UP, toX, start + steps * 16L + 50)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /** The strip's keys as a user finds them: several on the screen, each with its word, readable; a touch sends a key's codes, a swipe shows further keys. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun theShortcutStripShowsItsKeysWhoseTouchesReachTheFarDeviceAndASwipeShowsMore() {
        val screen = inSession(0x80000)
        screen.toolbarPopup(R.id.tv_toolbar_peripherals, "peripheralsPopWindow").findViewById<View>(R.id.cb_show_short_cut).performClick()
        AppStart.idle()
        ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.positive_btn)?.performClick() // the session's first notice, closed
        screen.getToolbarPopWindow()!!.contentView.findViewById<View>(R.id.ll_toolbar_expand).performClick() // the bar's row folds it
        AppStart.panels(screen).keys.mapNotNull { it.findViewById<View>(R.id.key_hide) }.forEach { it.performClick() } // the custom keys' panel hidden
        AppStart.idle()
        val list = listOf(screen.binding.remote.shortcutContainer, screen.binding.remote.shortcutContainerLand).single { it.root.visibility == View.VISIBLE }.rvShortCut
        val shortcuts = CustomShortCutKeyViewComp.cachedShortcuts!!
        val strip = Rect().also { list.getGlobalVisibleRect(it) }
        val shown = { (0 until list.childCount).map { list.getChildAt(it) }.filter { Rect().let { r -> it.getGlobalVisibleRect(r) && strip.contains(r) } } }
        AppStart.screenshot(screen, File("target/screens/i59-shortcut-strip.png"))
        assertTrue(AppStart.panels(screen).values.none { Rect.intersects(it, strip) }) // no popup over it
        val keys = shown()
        assertTrue("keys on the screen: ${keys.size}", keys.size >= 3)
        for (key in keys) {
            val word = key.findViewById<TextView>(R.id.tv_short_cut)
            assertEquals(shortcuts[list.getChildAdapterPosition(key)].title, word.text.toString())
            // the word, dark, on its key's light face
            val face = Bitmap.createBitmap(word.width, word.height, Bitmap.Config.ARGB_8888).also { word.background.draw(Canvas(it)) }
            assertTrue(ColorUtils.calculateContrast(word.currentTextColor, face.getPixel(word.width / 2, word.height / 2) or 0xFF000000.toInt()) > 4.5)
        }
        // two keys touched: the far device gets each one's key codes, pressed
        for (key in keys.take(2)) {
            val at = IntArray(2).also { key.getLocationInWindow(it) }
            touch(screen, at[0] + key.width / 2f, at[1] + key.height / 2f)
            val codes = shortcuts[list.getChildAdapterPosition(key)].command.map { KeyboardCodeUtil.keyNameToUsb(it) }
            until { sent().filter { it.hasKeyEvent() && it.keyEvent.flags and 0x08 != 0 }.map { it.keyEvent.keycode }.containsAll(codes) }
            server.far.received.clear()
        }
        // a swipe to the left brings further keys into view
        val last = list.getChildAdapterPosition(keys.last())
        touch(screen, strip.right - 20f, strip.exactCenterY(), strip.left + 20f)
        until { shown().any { list.getChildAdapterPosition(it) > last } }
    }

    @Test
    fun aVirtualScreenChosenOnTheToolbarReachesTheFarDeviceAndItsAnswerIsShown() {
        val screen = inSession(0, virtualScreenPlan)
        until { ProductHelper.isFunctionAvailable(Center.FunctionID.FUNC_VIRTAL_SCREEN, UserPref.getConnectId()) }
        val tools = screen.toolbarPopup(R.id.tv_toolbar_screen, "screenPopWindow")
        tools.findViewById<View>(R.id.ll_remote_toolbar_virtual_screen).performClick()
        AppStart.idle()
        val bar = ReflectionHelpers.getField<BasePopupWindow>(screen.getToolbarPopWindow()!!, "screenPopWindow")
        ReflectionHelpers.getField<BasePopupWindow>(bar, "virtualScreenWindow").contentView.row(R.id.rv_virtual_screen, 2).performClick() // two virtual screens
        // the center passes the plan's check; the request goes out framed and sealed, as the device reads it
        until { sent().any { it.localsettingEvent.virtualScreenEvent.count == 2 } }
        // the device's answer: the screen tools show its count
        until { tools.findViewById<TextView>(R.id.tv_virtual_size).text.toString() == screen.getString(R.string.remote_vitual_screen_size, 2) }
    }

    @Test
    fun aLinkTheFarDeviceDropsIsReconnectedOverTheAppsCenterLink() {
        val screen = inSession(0)
        val links = server.state.links.size
        GlobalStat.screenList = null
        server.far.drop()
        until(seconds = 30) { GlobalStat.screenList != null } // a new link passed the far device's password check
        assertTrue(server.state.links.size > links)
        assertEquals(deviceId, screen.controlledId)
    }

    @Test
    fun aMessageTypedInTheSessionReachesTheFarDevice() {
        val screen = inSession(0)
        screen.toolbarPopup(R.id.tv_toolbar_display, "interactivePopWindow").findViewById<View>(R.id.ll_remote_toolbar_send_message).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val input = ShadowDialog.getLatestDialog() as ChatSendView
        assertTrue(input.isShowing)
        input.findViewById<EditText>(R.id.inputField).setText("hello far device")
        input.findViewById<View>(R.id.sendButton).performClick()
        until { sent().any { it.chatevent.data.toStringUtf8() == "hello far device" } }
        input.dismiss()
    }

    @Test
    fun aStrokeOnTheWhiteboardOpenedFromTheToolbarIsSentToTheFarDevice() {
        ShadowSettings.setCanDrawOverlays(true) // the overlay permission is granted
        val screen = inSession(0)
        screen.toolbarPopup(R.id.tv_toolbar_display, "interactivePopWindow").findViewById<View>(R.id.ll_remote_toolbar_comment).performClick()
        val sketch = InnerProcessorManager.getInstance().whiteboardProcessor!!.getFloatView()!!.sketchView
        val now = SystemClock.uptimeMillis()
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 20f, MotionEvent.ACTION_UP to 30f))
            sketch.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 40f, 0))
        val strokes = { sent().filter { it.hasWhiteboardEvent() }.map { it.whiteboardEvent } }
        until { strokes().size == 3 }
        assertEquals(listOf(0, 1, 2), strokes().map { it.drawTypeValue }) // start, move, end
        assertEquals(setOf(Session.WhiteBoardMessage.WhiteBoardOperType.WhiteBoardOperType_Line), strokes().map { it.operType }.toSet()) // drawn with the pen
        assertEquals(listOf(10, 20, 30), strokes().map { it.line.x }) // the pen's line, point by point
        RouteServiceManager.findProviderByPath(IWhiteboardService::class.java, "/ui_custom_module/service/whiteboard")!!.closeWhiteboard(screen)
    }

    /** Without the overlay permission, Comment asks for it on a dialog inside the screen; Cancel closes it, Confirm (granted) opens the whiteboard. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun withoutTheOverlayPermissionCommentAsksForItOnTheScreenAndConfirmOpensTheWhiteboard() {
        val screen = inSession(0)
        val whiteboard = { InnerProcessorManager.getInstance().whiteboardProcessor!!.getFloatView() }
        val ask = {
            screen.toolbarPopup(R.id.tv_toolbar_display, "interactivePopWindow").findViewById<View>(R.id.ll_remote_toolbar_comment).performClick()
            AppStart.idle()
            ShadowDialog.getShownDialogs().last { it.isShowing && it.findViewById<TextView>(R.id.content_tv)?.text?.toString() == screen.getString(R.string.ui_custom_permission_comment) }
        }
        val dialog = ask()
        for (id in listOf(R.id.content_tv, R.id.negative_btn, R.id.positive_btn)) { // the question and both buttons, whole inside the screen's width
            val view = dialog.findViewById<View>(id)
            val at = IntArray(2).also { view.getLocationOnScreen(it) }
            assertTrue(view.isShown && at[0] >= 0 && at[0] + view.width <= screen.resources.displayMetrics.widthPixels)
        }
        dialog.findViewById<View>(R.id.negative_btn).tapWhereItShows()
        assertFalse(dialog.isShowing)
        assertEquals(null, whiteboard())
        val again = ask()
        ShadowSettings.setCanDrawOverlays(true) // the user grants the overlay permission
        again.findViewById<View>(R.id.positive_btn).tapWhereItShows()
        assertFalse(again.isShowing)
        assertTrue(whiteboard()!!.sketchView.isShown)
        RouteServiceManager.findProviderByPath(IWhiteboardService::class.java, "/ui_custom_module/service/whiteboard")!!.closeWhiteboard(screen)
    }

    @Test
    fun theEncoderFollowsTheSessionsCodecAndAFormatChoiceReachesTheFarDevice() {
        val screen = inSession(0)
        // the picture over RTC: its figures (RP, not the link's T alone) and the codec in use have come
        until { RemoteModuleConstant.getInstance().rtcData?.connType?.startsWith("R") == true && ToDeskAdapter.getInstance().getUsedCodec(UserPref.getRoomJoinInfo().room)?.codec_name == "H264" }
        val popup = screen.screenTool(R.id.ll_remote_toolbar_decode_setting, "decodeSettingWindow")
        // H264 is encoded by hardware: that choice is ticked, software is not open
        assertTrue(popup.findViewById<RadioButton>(R.id.rbEnHard).isChecked)
        assertFalse(popup.findViewById<RadioButton>(R.id.rbEnSoft).isEnabled)
        popup.findViewById<View>(R.id.rbVp8).performClick()
        // the other format, stored as chosen (1) and sent to the far device framed and sealed
        until { sent().lastOrNull { it.hasEncodeSettingEvent() }?.encodeSettingEvent?.encodeFormatValue == 1 }
        assertEquals(1, MmkvManager.getProcessor("rtc_config").getInt("encode_format", 0))
    }

    @Test
    fun aBandwidthOverTcpIsCappedAtThePlansTcpLimit() {
        val screen = inSession(0, tcpPlan)
        until { ProductHelper.getTcpSpeedLimit() == 3 } // the plan the center handed over at sign-in
        // compatibility: the picture comes over the session's TCP link, whose type ("T") the toolbar reads
        screen.screenTool(R.id.ll_remote_toolbar_mode, "modeCheckWindow").row(R.id.rv_rate_refresh, 0).performClick()
        until { RemoteModuleConstant.getInstance().rtcData?.connType == "T" }
        val bandwidths = { sent().filter { it.hasBandwidthEvent() }.map { it.bandwidthEvent.bandwidth } }
        screen.screenTool(R.id.ll_remote_toolbar_bandwidth, "bandwidthLimitWindow").row(R.id.rv_bandwidth_limit, 5).performClick() // "10 Mbps-5"
        until { bandwidths().isNotEmpty() }
        screen.screenTool(R.id.ll_remote_toolbar_bandwidth, "bandwidthLimitWindow").row(R.id.rv_bandwidth_limit, 2).performClick() // "1 Mbps-2"
        until { bandwidths().size == 2 }
        assertEquals(listOf(3000, 2000), bandwidths())
        assertEquals(2, RemoteSignalConfig.getInstance().getBandWidth()) // the choice stored as made
        val tools = ReflectionHelpers.getField<BasePopupWindow>(screen.getToolbarPopWindow()!!, "screenPopWindow").contentView
        assertEquals("1 Mbps", tools.findViewById<TextView>(R.id.tv_bandwidth_limit).text.toString()) // the screen popup reads its word
    }

    /** A bought VIP with the virtual screen plugin. */
    private val virtualScreenPlan = Center.Product.newBuilder().setProdId(Center.ProductID.PROD_VIP_NORMAL)
        .setProdSource(Center.ProductSource.PRD_SRC_BUY).setProdStatus(2)
        .addFunctions(Center.FunctionList.newBuilder().setFuncId(Center.FunctionID.FUNC_VIRTAL_SCREEN).setFuncStatus(2)).build()

    /** A bought VIP whose net transfer allows 3 (2 Mbps) over TCP. */
    private val tcpPlan = Center.Product.newBuilder().setProdId(Center.ProductID.PROD_VIP_NORMAL)
        .setProdSource(Center.ProductSource.PRD_SRC_BUY).setProdStatus(2)
        .addFunctions(Center.FunctionList.newBuilder().setFuncId(Center.FunctionID.FUNC_NET_TRANS).setFuncStatus(2).setFuncTotalCount(1)
            .setFuncProperty("{\"tcp_speed_limit\":3}")).build()

}
