package com.valdeto.desktop.host_module.newtoolbar

import android.media.AudioTrack
import android.os.Looper
import android.view.View
import center.Center
import android.widget.TextView
import com.valdeto.deskin.AppStart
import com.valdeto.deskin.RemoteConnectBase
import com.valdeto.deskin.until
import com.valdeto.desktop.common_module.base_view.razerdp.basepopup.BasePopupWindow
import com.valdeto.desktop.common_module.config.RemoteModuleConstant
import com.valdeto.desktop.host_module.R
import com.valdeto.desktop.host_module.activity.RemoteActivity
import com.valdeto.desktop.host_module.config.RemoteSignalConfig
import com.valdeto.desktop.host_module.row
import com.valdeto.desktop.host_module.screenTool
import com.valdeto.desktop.host_module.toolbarPopup
import com.valdeto.desktop.product_module.ProductHelper
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus
import com.youth.banner.Banner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.time.Duration

/**
 * The remote toolbar's popups in a session opened from the connect tab: each one the bar opens, the guides,
 * and what a display choice tells the far device (the stand-in's FarDevice).
 */
@RunWith(RobolectricTestRunner::class)
class ToolbarPopWindowsTest : RemoteConnectBase() {

    /** A user's pause: taps closer than half a second are taken as one. */
    private fun pause() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /** Taps a guide row of the peripherals popup and gives the guide dialog once it is up (it opens after 150 ms). */
    private fun guide(screen: RemoteActivity, row: Int): android.app.Dialog {
        screen.toolbarPopup(R.id.tv_toolbar_peripherals, "peripheralsPopWindow").findViewById<View>(row).performClick()
        pause()
        return ShadowDialog.getLatestDialog()
    }

    private fun Banner<*, *>.layOut() {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    @Test
    fun theBottomBarsButtonsOpenTheirPopupsAndTheInputGuidesClose() {
        val screen = inSession(0)
        screen.findViewById<View>(R.id.ic_fold_expand).performClick()
        AppStart.idle()
        val bar = screen.getToolbarPopWindow()!!
        assertTrue(bar.isShowing)
        listOf(
            R.id.tv_toolbar_operate to "operatePopWindow",
            R.id.tv_toolbar_peripherals to "peripheralsPopWindow",
            R.id.tv_toolbar_display to "interactivePopWindow",
            R.id.tv_toolbar_screen to "screenPopWindow",
        ).forEach { (button, popup) ->
            bar.contentView.findViewById<View>(button).performClick()
            AppStart.idle()
            assertTrue(popup, ReflectionHelpers.getField<BasePopupWindow>(bar, popup).isShowing)
        }
        pause()
        val pointer = guide(screen, R.id.ll_remote_toolbar_peripherals_guide_point)
        assertTrue(pointer.isShowing)
        pointer.findViewById<View>(R.id.btnPointerGuideClose).performClick()
        assertFalse(pointer.isShowing)
        // the touch guide turns to its gesture page, then closes
        val touch = guide(screen, R.id.ll_remote_toolbar_peripherals_guide_touch)
        val banner = touch.findViewById<Banner<*, *>>(R.id.gestureGuideTouchBanner)
        banner.setCurrentItem(0, false) // swiped to its first page (it opens on the page that the screen's state last set)
        banner.layOut()
        banner.findViewById<View>(R.id.btnVirtualMouseNextPage).performClick()
        assertEquals(1, banner.currentItem)
        pause() // the page turns; a tap within 500 ms would be dropped
        banner.layOut()
        banner.findViewById<View>(R.id.btnGestureClose).performClick()
        assertFalse(touch.isShowing)
    }

    @Test
    fun theQualityResolutionAndCompatibilityChoicesReachTheFarDevice() {
        val results = mutableListOf<Int>()
        val listener = IBus.OnBusEventListener { _, data -> results += data!!.getInt("image_quality_result") }
        BusProvider.getInstance().subscribe(listener, "image_quality_result")
        val screen = inSession(0)
        // high definition: its quality range goes to the device, and the screen is told
        screen.screenTool(R.id.ll_remote_toolbar_picture_quality, "imageQualityWindow").row(R.id.rv_image_quality, 1).performClick()
        until { sent().any { it.localsettingEvent.qualityEvent.run { minQuality == 35 && maxQuality == 47 } } }
        assertTrue(401 in results) // (400 too, once the link's statistics, with no RTC figures here, switch the bar to compatibility)
        BusProvider.getInstance().unsubscribe(listener)
        // the far device's second resolution (widest first), for the screen it shows
        screen.screenTool(R.id.ll_remote_toolbar_resolution, "resolutionWindow").row(R.id.rv_rate_refresh, 1).performClick()
        until { sent().any { it.localsettingEvent.relousionEvent.run { name == "screen 1" && x == 1280 && y == 720 } } }
        // compatibility: the device is asked to capture again for the session's own link; once the picture comes over it (the
        // link's statistics read T) the bar keeps compatibility, shown as chosen. (Where the link's statistics came before RTC's,
        // the bar is there already and the tap changes nothing, so the stored mode is not what is waited for.)
        val modes = screen.screenTool(R.id.ll_remote_toolbar_mode, "modeCheckWindow")
        modes.row(R.id.rv_rate_refresh, 0).performClick()
        until { sent().any { it.hasRecapEvent() && it.recapEvent.mode == 0 } }
        until {
            RemoteModuleConstant.getInstance().rtcData?.connType == "T" && ToolbarBottomPopWindow.connectMode == 0 &&
                modes.row(R.id.rv_rate_refresh, 0).findViewById<View>(R.id.iv_check).visibility == View.VISIBLE
        }
    }

    /** The screen popup's privacy screen turned on, then off: the far device answers each, and the popup's label follows. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun thePrivacyScreenLabelFollowsTheFarDevicesAnswers() {
        val screen = inSession(1 shl 20) // the account's right to the privacy screen
        ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.positive_btn)?.performClick() // the session's first notice, closed
        // the expanded bar, raised off the screen's bottom edge as its offset says, shows whole with its words
        screen.findViewById<View>(R.id.ic_fold_expand).performClick()
        AppStart.idle()
        val bar = screen.getToolbarPopWindow()!!
        AppStart.screenshot(screen, File("target/screens/i59-toolbar.png"))
        assertTrue(AppStart.wholeOnScreen(screen, bar.contentView))
        assertEquals("Operate", bar.contentView.findViewById<TextView>(R.id.tv_toolbar_operate).text.toString())
        // the screen popup and the privacy popup that its row opens show whole on the screen
        bar.contentView.findViewById<View>(R.id.tv_toolbar_screen).performClick()
        AppStart.idle()
        val tools = ReflectionHelpers.getField<BasePopupWindow>(bar, "screenPopWindow").contentView
        AppStart.screenshot(screen, File("target/screens/i51-screen-popup.png"))
        assertTrue(AppStart.wholeOnScreen(screen, tools))
        assertEquals("Unlimited", tools.findViewById<TextView>(R.id.tv_bandwidth_limit).text.toString()) // the band limit's word
        tools.findViewById<View>(R.id.ll_remote_toolbar_private_screen).performClick()
        AppStart.idle()
        val privacy = ReflectionHelpers.getField<BasePopupWindow>(ReflectionHelpers.getField(screen.getToolbarPopWindow()!!, "screenPopWindow"), "privateScreenWindow")
        AppStart.screenshot(screen, File("target/screens/i51-privacy-popup.png"))
        assertTrue(AppStart.wholeOnScreen(screen, privacy.contentView))
        // each choice a row: the chosen one's check beside its title, the third's image after its title
        val rows = privacy.contentView.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_private_screen)
        val (off, _, forbid) = (0..2).map { rows.getChildAt(it) }
        val (check, title) = off.findViewById<View>(R.id.iv_check) to off.findViewById<View>(R.id.tv_title)
        assertTrue(check.isShown && check.right <= title.left && check.top >= title.top && check.bottom <= title.bottom)
        assertTrue(forbid.findViewById<View>(R.id.ivRight).left >= forbid.findViewById<View>(R.id.tv_title).right)
        privacy.dismiss()
        val label = {
            ReflectionHelpers.getField<BasePopupWindow>(screen.getToolbarPopWindow()!!, "screenPopWindow").contentView
                .findViewById<TextView>(R.id.tv_private_screen_state).text.toString()
        }
        screen.screenTool(R.id.ll_remote_toolbar_private_screen, "privateScreenWindow").row(R.id.rv_private_screen, 1).performClick()
        until { label() == app.getString(R.string.privacy_screen_on_text) }
        AppStart.screenshot(screen, File("target/screens/i47-privacy-on.png"))
        screen.screenTool(R.id.ll_remote_toolbar_private_screen, "privateScreenWindow").row(R.id.rv_private_screen, 0).performClick()
        until { label() == app.getString(R.string.privacy_screen_off_text) }
    }

    /** The operate popup's sound turned on: the far device's sound (its card at 44.1 kHz) plays at the rate that it is decoded at. */
    @Test
    fun theOperatePopupsSoundPlaysTheFarSoundAtItsDecodedRate() {
        server.far.audioRate = 44100
        val plan = Center.Product.newBuilder().setProdId(Center.ProductID.PROD_VIP_NORMAL).setProdSource(Center.ProductSource.PRD_SRC_BUY).setProdStatus(2)
            .addFunctions(Center.FunctionList.newBuilder().setFuncId(Center.FunctionID.FUNC_AUDIO_TRANS).setFuncStatus(2)).build()
        val screen = inSession(0x400000, plan) // the account's right to the sound
        until { ProductHelper.isSupportFunction(Center.FunctionID.FUNC_AUDIO_TRANS) }
        screen.toolbarPopup(R.id.tv_toolbar_operate, "operatePopWindow").findViewById<View>(R.id.ll_remote_toolbar_op_voice).performClick()
        val track = { RemoteSignalConfig.getInstance().getAudioPlayer()?.let { ReflectionHelpers.getField<AudioTrack?>(it, "audioTrack") } }
        until { track() != null }
        assertEquals(48000, track()!!.sampleRate) // the Opus decoder's rate
    }
}
