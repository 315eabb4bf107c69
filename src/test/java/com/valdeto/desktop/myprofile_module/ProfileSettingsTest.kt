package com.valdeto.desktop.myprofile_module

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valdeto.deskin.AppStart
import com.valdeto.desktop.common_module.mmkv.CustomizeProcessor
import com.valdeto.desktop.common_module.mmkv.RemoteProcessor
import com.valdeto.desktop.common_module.model.KMSettingModel
import com.valdeto.desktop.common_module.model.ToolSettingModel
import com.valdeto.desktop.common_module.router.ToDeskRouter
import com.valdeto.desktop.module_mmkv.MmkvManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The Mine tab's control settings: shortcut keys, the remote toolbar and the mouse, as stored. */
@RunWith(RobolectricTestRunner::class)
class ProfileSettingsTest {
    private val app = RuntimeEnvironment.getApplication()

    /** The screen a route opens, kept to be stopped (leaving it saves what it shows). */
    private fun openRoute(path: String, extras: Bundle?) =
        ToDeskRouter.navigate(path, extras).let { AppStart.idle(); AppStart.follow(shadowOf(app).nextStartedActivity, false) }

    private fun interactive(fragmentPath: String) = openRoute("/myprofile_module/activity/interactive",
        Bundle().apply { putString("fragmentPath", fragmentPath); putString("title", "t") })

    private fun RecyclerView.clickRow(position: Int, id: Int) {
        scrollToPosition(position); AppStart.idle()
        findViewHolderForAdapterPosition(position)!!.itemView.let { if (id == 0) it else it.findViewById(id) }.performClick()
        AppStart.idle()
    }

    private fun stored(key: String, cls: Class<*>) = MmkvManager.getProcessor("interactive_setting").getValue(key, cls)

    @Test
    fun aShortcutAddedToTheMacListIsSavedAndShownInTheSettings() {
        AppStart.open("/myprofile_module/activity/shortcutKeySetting", null).findViewById<View>(R.id.tv_mac_configure).performClick()
        AppStart.idle()
        val edit = AppStart.follow(shadowOf(app).nextStartedActivity, false).get()
        edit.findViewById<View>(R.id.ll_add_key_layout).performClick()
        AppStart.idle()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.rb_short_key_system).performClick()
        AppStart.idle()
        dialog.findViewById<RecyclerView>(R.id.rv_system_operation_view).clickRow(1, R.id.item_title) // below the name field
        dialog.findViewById<View>(R.id.btn_shortcut_key_confirm).performClick()
        AppStart.idle()
        edit.findViewById<View>(R.id.btn_windows_save).performClick()

        val title = app.getString(R.string.shortcut_optimize_key_title_close_window)
        assertEquals(title, CustomizeProcessor.getMacShortcutList(app).last().title)
        assertTrue(edit.isFinishing)
        val shown = AppStart.open("/myprofile_module/activity/shortcutKeySetting", null).findViewById<TextView>(R.id.tv_mac_command)
        assertTrue(shown.text.endsWith(" / $title"))
    }

    @Test
    fun theToolbarKeepsTheShortcutsTakenInAndOut() {
        val screen = interactive("/myprofile_module/activity/toolbarSetting")
        val list = screen.get().findViewById<RecyclerView>(R.id.rv_shortcut_list)
        list.clickRow(6, R.id.iv_delete) // header, four in use, the title row: the first unused one goes in
        list.clickRow(1, R.id.iv_delete) // the first in use goes out
        screen.pause().stop()
        val saved = stored("keyName_toolbar_model_new", ToolSettingModel::class.java) as ToolSettingModel
        assertEquals(listOf(2002, 2003, 2004, 2005), saved.shortcutList.map { it.keyId })
        assertTrue(saved.pendingShortcuts.any { it.keyId == 2001 })
    }

    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE) @Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone screenshot with its words
    fun theMouseSettingsStoreThePointerModeItsDirectionBarAndTheScrollDirection() {
        val screen = interactive("/myprofile_module/fragment/mouse_setting")
        val view = screen.get()
        view.findViewById<View>(R.id.cbPointerCheck).performClick()
        assertTrue(MmkvManager.getProcessor("remote").getBoolean(RemoteProcessor.openPointerModeVirtualMouseKey, false))
        view.findViewById<View>(R.id.rlDirectionBar).performClick()
        AppStart.idle()
        ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recyclerView).clickRow(0, 0) // "with direction bar"
        assertEquals(app.getString(R.string.shortcuts_controled_mouse_on), view.findViewById<TextView>(R.id.tvDirectionBarState).text)
        view.findViewById<View>(R.id.tvMouseDirectionNature).performClick()
        view.findViewById<View>(R.id.conKeyboardAuto).let { it.parent.parent as View }.scrollTo(0, 10000)
        AppStart.screenshot(view, java.io.File("target/screens/mouse-setting.png"))
        screen.pause().stop()
        val saved = stored("keyName_km_model", KMSettingModel::class.java) as KMSettingModel
        assertEquals(1, saved.delay)
        assertEquals(1, saved.quality)
    }

    /** Signed out, the Mine tab's Android control row opens its screen: its sign-in button opens the sign-in, its back image leaves. */
    @Test
    fun theAndroidControlRowOpensItsScreenWhichAsksToSignIn() {
        com.valdeto.desktop.common_module.config.UserPref.setAgreeProtocol(true)
        com.valdeto.desktop.common_module.config.UserPref.saveFirstLaunch460(true)
        val main = AppStart.follow(app.packageManager.getLaunchIntentForPackage(app.packageName)!!, false).get()
        main.findViewById<View>(R.id.my).performClick()
        AppStart.idle()
        val rows = main.findViewById<RecyclerView>(R.id.rvMoreSetting)
        val title = app.getString(R.string.My_Button_AndroidControl)
        rows.scrollToPosition(rows.adapter!!.itemCount - 1)
        AppStart.idle()
        var tapped = ArrayList<View>().also { rows.findViewsWithText(it, title, View.FIND_VIEWS_WITH_TEXT) }.single()
        while (!tapped.hasOnClickListeners()) tapped = tapped.parent as View
        tapped.performClick()
        AppStart.idle()
        val screen = AppStart.follow(shadowOf(app).nextStartedActivity, false).get()
        assertTrue(screen is com.valdeto.desktop.device_module.activity.ChangeAndroidDeviceActivity)
        assertTrue(screen.findViewById<View>(R.id.btnLogin).isShown)
        assertTrue(!screen.findViewById<View>(R.id.nvContent).isShown)
        screen.findViewById<View>(R.id.btnLogin).performClick()
        AppStart.idle()
        assertTrue(shadowOf(app).nextStartedActivity.component!!.className.endsWith("LoginActivity"))
        val views = ArrayList<View>().also { screen.window.decorView.findViewsWithText(it, title, View.FIND_VIEWS_WITH_TEXT) }
        assertTrue(views.any { it.isShown }) // its title
        screen.findViewById<View>(R.id.ic_back).performClick()
        assertTrue(screen.isFinishing)
    }
}
