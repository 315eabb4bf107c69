package com.valdeto.desktop.host_module.newtoolbar

import android.os.Bundle
import android.os.Looper
import android.widget.EditText
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.valdeto.deskin.AppStart
import com.valdeto.desktop.common_module.base_view.razerdp.basepopup.BasePopupWindow
import belvitec.android.todesk.proto.Session
import com.valdeto.desktop.common_module.mmkv.RemoteProcessor
import com.valdeto.desktop.common_module.net.GlobalStat
import com.valdeto.desktop.host_module.R
import com.valdeto.desktop.host_module.RemotePeer
import com.valdeto.desktop.host_module.activity.RemoteActivity
import com.valdeto.desktop.host_module.config.RemoteSignalConfig
import com.valdeto.desktop.module_mmkv.MmkvManager
import com.valdeto.desktop.common_module.config.RemoteModuleConstant
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.mmkv.CustomizeProcessor
import com.valdeto.desktop.host_module.config.RemoteDeviceConfig
import com.valdeto.desktop.host_module.model.JoystickMappingBean
import com.valdeto.desktop.host_module.newtoolbar.bean.CommonStateBean
import com.valdeto.desktop.host_module.newtoolbar.dialog.ToolbarShortcutKeyDialog
import com.valdeto.desktop.host_module.viewcomp.CustomShortCutKeyViewComp
import org.robolectric.shadows.ShadowDialog
import java.nio.ByteBuffer
import java.nio.ByteOrder
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import com.youth.banner.Banner
import com.valdeto.desktop.common_module.utils.ClickUtil
import java.time.Duration

/** The remote toolbar's popups: each one the bar opens, and what a choice in it stores and tells the far device. */
@RunWith(RobolectricTestRunner::class)
class ToolbarPopWindowsTest {

    // the app's start-up language check runs first, as it does before a session screen opens
    private val screen: RemoteActivity by lazy {
        AppStart.idle()
        Robolectric.buildActivity(RemoteActivity::class.java).setup().get()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Before
    fun newProcess() = ReflectionHelpers.setField(ClickUtil, "lastClickTime", 0L) // no tap before this run

    /** Scrolls a list to row [i], lays it out as its window would and gives that row. */
    private fun View.row(list: Int, i: Int): View {
        val rows = findViewById<RecyclerView>(list)
        rows.scrollToPosition(i)
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        rows.layout(0, 0, 1080, rows.measuredHeight)
        return rows.findViewHolderForAdapterPosition(i)!!.itemView
    }

    /** Taps row [i] of the popup's list. */
    private fun BasePopupWindow.tapRow(list: Int, i: Int) {
        contentView.row(list, i).performClick()
        idle()
    }

    @Test
    fun theBottomBarsButtonsEachOpenTheirPopup() {
        screen.findViewById<View>(R.id.ic_fold_expand).performClick()
        idle()
        val bar = screen.getToolbarPopWindow()!!
        assertTrue(bar.isShowing)
        listOf(
            R.id.tv_toolbar_operate to "operatePopWindow",
            R.id.tv_toolbar_peripherals to "peripheralsPopWindow",
            R.id.tv_toolbar_display to "interactivePopWindow",
            R.id.tv_toolbar_screen to "screenPopWindow",
        ).forEach { (button, popup) ->
            bar.contentView.findViewById<View>(button).performClick()
            idle()
            assertTrue(popup, ReflectionHelpers.getField<BasePopupWindow>(bar, popup).isShowing)
        }
    }

    @Test
    fun aBandwidthChoiceIsStoredAndSentToTheFarDevice() {
        RemoteModuleConstant.getInstance().rtcData = null // no link type measured yet (an earlier session's TCP type would cap it)
        RemotePeer().use { peer ->
            ToolbarBandwidthLimitWindow(screen).tapRow(R.id.rv_bandwidth_limit, 2) // "1 Mbps-2"
            assertEquals(2, RemoteSignalConfig.getInstance().getBandWidth())
            assertEquals(2000, peer.await { it.takeIf { it.hasBandwidthEvent() }?.bandwidthEvent }.bandwidth)
        }
    }

    @Test
    fun choosingCompatibilityAsksTheFarDeviceToRecaptureAndStoresTheModeOnceRtcIsOff() {
        ToolbarBottomPopWindow.connectMode = 1
        RemotePeer().use { peer ->
            ToolbarModeCheckPopWindow(screen).tapRow(R.id.rv_rate_refresh, 0)
            assertEquals(0, peer.await { it.takeIf { it.hasRecapEvent() }?.recapEvent }.mode)
            BusProvider.getInstance().send("update_mode_check_connect_type", null)
            idle()
            assertEquals(0, MmkvManager.getProcessor("remote").getInt(RemoteProcessor.remotePatternKey, 1))
            assertEquals(0, ToolbarBottomPopWindow.connectMode)
        }
    }

    @Test
    fun theOperatePopupsTaskViewSendsWinTabToTheFarDevice() {
        RemotePeer().use { peer ->
            ToolbarOperatePopWindow(screen).contentView.findViewById<View>(R.id.ll_remote_toolbar_op_task).performClick()
            val downs = List(2) { peer.await { it.takeIf { it.hasKeyEvent() }?.keyEvent } }
            assertTrue(downs.all { it.flags and 0x08 != 0 })
        }
    }

    @Test
    fun aHardwareEncoderChoiceIsStoredAndSent() {
        RemotePeer().use { peer ->
            ToolbarDecodeSettingPopWindow(screen).contentView.findViewById<View>(R.id.rbEnHard).performClick()
            assertEquals(2, MmkvManager.getProcessor("rtc_config").getInt("encode_type", 0))
            assertEquals(2, peer.await { it.takeIf { it.hasEncodeSettingEvent() }?.encodeSettingEvent }.encodeType.number)
        }
    }

    @Test
    fun aHighDefinitionChoiceSendsItsQualityAndTellsTheScreen() {
        val results = mutableListOf<Int>()
        val listener = IBus.OnBusEventListener { _, data -> results += data!!.getInt("image_quality_result") }
        BusProvider.getInstance().subscribe(listener, "image_quality_result")
        RemotePeer().use { peer ->
            ToolbarImageQualityPopWindow(screen).tapRow(R.id.rv_image_quality, 1)
            val quality = peer.await { it.takeIf { it.hasLocalsettingEvent() }?.localsettingEvent?.qualityEvent }
            assertEquals(listOf(35, 47), listOf(quality.minQuality, quality.maxQuality))
            assertEquals(listOf(401), results)
        }
        BusProvider.getInstance().unsubscribe(listener)
    }

    @Test
    fun theInteractivePopupsMessageRowAsksTheScreenForTheMessageInput() {
        var asked = false
        val listener = IBus.OnBusEventListener { _, _ -> asked = true }
        BusProvider.getInstance().subscribe(listener, "bus_start_send_msg")
        ToolbarInteractivePopWindow(screen).contentView.findViewById<View>(R.id.ll_remote_toolbar_send_message).performClick()
        idle()
        BusProvider.getInstance().unsubscribe(listener)
        assertTrue(asked)
    }

    @Test
    fun aResolutionChoiceIsSentForTheCheckedScreen() {
        GlobalStat.screenList = Session.ScreenList.newBuilder()
            .addResolu(Session.Resolution.newBuilder().setX(1920).setY(1080))
            .addResolu(Session.Resolution.newBuilder().setX(1280).setY(720)).build()
        GlobalStat.checkedScreen = Session.Screen.newBuilder().setId(1).setTitle("DISPLAY1").build()
        try {
            RemotePeer().use { peer ->
                ToolbarResolutionPopWindow(screen).tapRow(R.id.rv_rate_refresh, 1) // widest first
                val chosen = peer.await { it.takeIf { it.localsettingEvent.hasRelousionEvent() }?.localsettingEvent?.relousionEvent }
                assertEquals(listOf("DISPLAY1", "1280", "720"), listOf(chosen.name, "${chosen.x}", "${chosen.y}"))
            }
        } finally {
            GlobalStat.screenList = null
            GlobalStat.checkedScreen = null
        }
    }

    @Test
    fun theVirtualScreenPopupAsksForPhysicalScreensOnlyAndChecksWhatTheFarDeviceReports() {
        GlobalStat.screenList = Session.ScreenList.newBuilder().addScreen(Session.Screen.newBuilder().setId(2).setType(1)).build()
        try {
            RemotePeer().use { peer ->
                val popup = ToolbarVirtualScreenPopWindow(screen) // the far device has one virtual screen
                popup.tapRow(R.id.rv_virtual_screen, 0)
                assertEquals(0, peer.await { it.takeIf { it.localsettingEvent.hasVirtualScreenEvent() }?.localsettingEvent?.virtualScreenEvent }.count)
                BusProvider.getInstance().send("bus_virtual_screen_result", Bundle().apply { putInt("virtualScreenNum", 2) })
                idle()
                val rows = ReflectionHelpers.getField<List<CommonStateBean>>(popup, "dataList")
                assertEquals(listOf(false, false, true, false), rows.map { it.isChecked })
            }
        } finally {
            GlobalStat.screenList = null
        }
    }

    @Test
    fun theJoystickPopupCancelsAMappingAndMapsAgainOnceTheCenterPasses() {
        UserPref.setUserCode("4.6.0")
        screen.binding // the session screen is open
        RemotePeer().use { peer ->
            val pad = JoystickMappingBean("pad-1", 7, "Pad", 2, 1) // a pad already mapped
            ReflectionHelpers.getField<MutableList<JoystickMappingBean>>(RemoteDeviceConfig.getInstance(), "joystickMappingList") += pad
            val popup = ToolbarJoystickPopWindow(screen)
            val mapping = { peer.await { it.takeIf { it.hasGamepaddata() }?.gamepaddata }.stream.toByteArray().let { ByteBuffer.wrap(it).order(ByteOrder.LITTLE_ENDIAN) } }
            popup.contentView.row(R.id.joystickRvView, 0).findViewById<View>(R.id.btnMapping).performClick()
            assertEquals(listOf(1, 0), mapping().let { listOf(it.getInt(8), it.getInt(12)) })
            assertEquals(0, pad.mappingState)
            popup.contentView.row(R.id.joystickRvView, 0).findViewById<View>(R.id.btnMapping).performClick()
            // the center's pass, as its function-check answer posts it
            BusProvider.getInstance().send("bus_event_joy_stick", Bundle().apply { putString("bus_event_joy_stick", "joy_stick_map") })
            assertEquals(listOf(1, 1), mapping().let { listOf(it.getInt(8), it.getInt(12)) })
            assertEquals(1, pad.mappingState)
        }
    }

    @Test
    fun aShortcutAddedInTheShortcutDialogIsStoredShownInTheStripAndSendsItsKeys() {
        UserPref.setControlledCount(1) // a Windows far device
        RemotePeer().use { peer ->
            // the session's shortcut strip, as the screen builds it for a Windows far device
            val strip = CustomShortCutKeyViewComp(screen, screen.binding.remote.shortcutContainer).apply { observe() }
            strip.showDialog()
            idle()
            val dialog = ShadowDialog.getLatestDialog() as ToolbarShortcutKeyDialog
            dialog.findViewById<View>(R.id.ll_add_key_layout).performClick()
            dialog.findViewById<View>(R.id.rb_system).performClick()
            val sheet = dialog.findViewById<View>(R.id.rv_system_operation_view).parent as View
            sheet.row(R.id.rv_system_operation_view, 1).findViewById<View>(R.id.item_title).performClick()
            sheet.row(R.id.rv_system_operation_view, 0).findViewById<EditText>(R.id.et_shortcut_key_name).setText("MyKey")
            dialog.findViewById<View>(R.id.btn_shortcut_key_confirm).performClick()
            idle()
            val saved = CustomizeProcessor.getWindowsShortcutList(screen).last()
            assertEquals("MyKey", saved.title)
            val shown = CustomShortCutKeyViewComp.cachedShortcuts!!.indexOfFirst { it.title == "MyKey" }
            strip.binding.root.row(R.id.rv_short_cut, shown).findViewById<View>(R.id.tv_short_cut).performClick()
            peer.await { it.takeIf { it.hasKeyEvent() } }
        }
    }

    /** Taps a guide row of the peripherals popup and gives the guide dialog once it is up (it opens after 150 ms). */
    private fun guide(row: Int): android.app.Dialog {
        ToolbarPeripheralsPopWindow(screen, null).contentView.findViewById<View>(row).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return ShadowDialog.getLatestDialog()
    }

    @Test
    fun thePointerGuideClosesByItsButton() {
        val dialog = guide(R.id.ll_remote_toolbar_peripherals_guide_point)
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.btnPointerGuideClose).performClick()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun theTouchGuideTurnsToItsGesturePageThenCloses() {
        val dialog = guide(R.id.ll_remote_toolbar_peripherals_guide_touch)
        val banner = dialog.findViewById<Banner<*, *>>(R.id.gestureGuideTouchBanner)
        banner.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        banner.layout(0, 0, 1080, 1920)
        banner.findViewById<View>(R.id.btnVirtualMouseNextPage).performClick()
        assertEquals(1, banner.currentItem)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // the page turns; a tap within 500 ms would be dropped
        banner.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        banner.layout(0, 0, 1080, 1920)
        banner.findViewById<View>(R.id.btnGestureClose).performClick()
        assertFalse(dialog.isShowing)
    }
}
