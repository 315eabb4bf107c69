package com.valdeto.desktop.gamekeyboard_module.activity

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import android.app.Activity
import android.os.Bundle
import com.valdeto.deskin.AppStart
import com.valdeto.desktop.common_module.router.ToDeskRouter
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.valdeto.desktop.gamekeyboard_module.R
import android.view.ViewGroup
import com.valdeto.desktop.gamekeyboard_module.GameKeyConstUtil
import com.valdeto.desktop.gamekeyboard_module.bean.GameKeyBoardData
import com.valdeto.desktop.gamekeyboard_module.bean.GameKeyDataBean
import com.valdeto.desktop.gamekeyboard_module.bean.KeyTypeEnum
import com.valdeto.desktop.gamekeyboard_module.database.GameKeyBoardSQLiteHelper
import com.valdeto.desktop.gamekeyboard_module.widget.CustomKeyboardTopMenu
import com.valdeto.desktop.gamekeyboard_module.widget.GameKeyboardKeyView
import com.valdeto.desktop.gamekeyboard_module.widget.SteerWheelView
import com.valdeto.desktop.host_module.activity.RemoteActivity
import com.valdeto.desktop.module_mmkv.MmkvManager
import com.valdeto.module_eventbus.BusProvider
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import com.valdeto.desktop.gamekeyboard_module.PresetKeyboardUtil
import com.valdeto.desktop.gamekeyboard_module.vm.GameKeyBoardViewModel
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GameKeyBoardActivityTest {

    private fun open(path: String, extras: Bundle? = null): Activity = AppStart.open(path, extras)

    @Test
    fun withoutOwnKeyboardsTheListOffersTheNewKeyboardTileWhichClosesTheList() {
        val screen = open("/gamekeyboard_module/activity/gameKeybaord") as GameKeyBoardActivity
        shadowOf(Looper.getMainLooper()).idle()
        val page = screen.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(1, page.adapter!!.itemCount)
        val tile = page.getChildAt(0)
        assertEquals(screen.getString(R.string.Keyboard_new_keyboard), tile.findViewById<TextView>(R.id.tv_keyboard_title).text)

        screen.findViewById<View>(R.id.tv_enter).performClick()
        assertFalse(screen.isFinishing)
        tile.performClick()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun aStoredKeyboardsTileIsDrawnFromItsSavedKeys() {
        val board = GameKeyBoardData("b1", "Racing", true, GameKeyConstUtil.keyTypeFive, "", 0.5f)
        val key = GameKeyDataBean("b1", 1, "w", "W", 10f, 10f, 40f, 40f, 1f, 0, false, KeyTypeEnum.KEY_TYPE_NORMAL.type)
        GameKeyBoardSQLiteHelper.saveKeyBoard(board, listOf(key))
        val tile = open("/gamekeyboard_module/activity/gameKeybaord").findViewById<RecyclerView>(R.id.recyclerView).getChildAt(1)
        assertEquals("Racing", tile.findViewById<TextView>(R.id.tv_keyboard_title).text)
        assertEquals(1, tile.findViewById<ViewGroup>(R.id.cl_container).childCount)
        GameKeyBoardSQLiteHelper.deleteKeyBoard(board) // the helper keeps its database open across tests
    }

    private fun <T : View> first(view: View, type: Class<T>): T? = when {
        type.isInstance(view) -> type.cast(view)
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { first(view.getChildAt(it), type) }
        else -> null
    }

    /** A remote screen where the list's "new keyboard" tile is picked, as during a session. */
    private fun remoteWithNewKeyboard(): RemoteActivity {
        val remote = Robolectric.buildActivity(RemoteActivity::class.java).setup().get()
        BusProvider.getInstance().send("bus_remote_connect_success", null) // the connect machine's word that the session started
        AppStart.idle()
        open("/gamekeyboard_module/activity/gameKeybaord").findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0).performClick()
        AppStart.idle()
        return remote
    }

    @Test
    fun aNewKeyboardRunsTheFiveStepGuideOnceThenOpensTheMenu() {
        MmkvManager.getProcessor("game_keyboard").putBoolean("show_user_guid", false)
        val remote = remoteWithNewKeyboard()
        assertNotNull(remote.gameGuideView)
        for (next in listOf(R.id.tv_step1_next, R.id.tv_step2_next, R.id.tv_step3_next, R.id.tv_step4_next, R.id.tv_step5_next)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            remote.findViewById<View>(next).performClick()
        }
        assertNull(remote.gameGuideView)
        val menu = first(remote.findViewById(android.R.id.content), CustomKeyboardTopMenu::class.java)!!
        assertEquals(View.VISIBLE, menu.findViewById<View>(R.id.cl_keyboard_top_menu).visibility)
        assertTrue(MmkvManager.getProcessor("game_keyboard").getBoolean("show_user_guid", false))
    }

    @Test
    fun theMenusDialogsAddAKeyAndASteerWheelAndStoreTheTouchMode() {
        MmkvManager.getProcessor("game_keyboard").putBoolean("show_user_guid", true)
        val remote = remoteWithNewKeyboard()
        assertNull(remote.gameGuideView)
        val menu = first(remote.findViewById(android.R.id.content), CustomKeyboardTopMenu::class.java)!!
        menu.findViewById<View>(R.id.tv_top_keyboard).performClick()
        val keys = ShadowDialog.getLatestDialog()
        keys.findViewById<View>(R.id.key_W).performClick()
        menu.findViewById<View>(R.id.tv_top_direction).performClick()
        assertFalse(keys.isShowing)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.cl_wsad_container).performClick()
        val content = remote.findViewById<View>(android.R.id.content) // the remote screen's game keyboard (the menu's callback) puts them on the screen
        assertEquals("w", first(content, GameKeyboardKeyView::class.java)!!.keyText)
        assertNotNull(first(content, SteerWheelView::class.java))

        menu.findViewById<View>(R.id.tv_keyboard_top_menu_set).performClick()
        val setting = ShadowDialog.getLatestDialog()
        setting.findViewById<View>(R.id.tv_touch).performClick()
        setting.findViewById<View>(R.id.tv_confirm).performClick()
        assertFalse(setting.isShowing)
        assertEquals(GameKeyConstUtil.keyTypeOne, MmkvManager.getProcessor("game_keyboard").getInt("keyboard_operation_mode", 0))
    }

    @Test
    fun thePresetScreenPreviewsThePickedPresetAndAppliesItToTheRemoteScreen() {
        PresetKeyboardUtil.loadPresetKeyboard()
        val end = System.currentTimeMillis() + 10_000
        while (GameKeyBoardViewModel().getPresetKeyBoards().size < 2 && System.currentTimeMillis() < end) Thread.sleep(50)
        val remote = Robolectric.buildActivity(RemoteActivity::class.java).setup().get()
        remote.initToolbarViewComps()
        val screen = open("/gamekeyboard_module/activity/presetGameKeybaord") as PresetKeyboardActivity
        val list = screen.findViewById<RecyclerView>(R.id.recycleview)
        assertEquals(2, list.adapter!!.itemCount)
        val second = screen.keyboardDataList[1]
        list.getChildAt(1).performClick()
        assertEquals(second.keyBoardName, screen.findViewById<TextView>(R.id.tv_title).text.toString())
        assertTrue(screen.findViewById<ViewGroup>(R.id.cl_container).childCount > 0)

        screen.findViewById<View>(R.id.tv_apply).performClick()
        assertTrue(screen.isFinishing)
        AppStart.idle()
        val menu = first(remote.findViewById(android.R.id.content), CustomKeyboardTopMenu::class.java)!!
        assertEquals(second.keyBoardName, menu.keyboardName)
        assertEquals(View.VISIBLE, menu.visibility)
    }
}
