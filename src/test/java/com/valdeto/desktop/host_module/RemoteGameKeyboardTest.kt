package com.valdeto.desktop.host_module

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import belvitec.android.todesk.proto.Session
import center.Center
import com.hjq.xtoast.XToast
import com.valdeto.deskin.AppStart
import com.valdeto.deskin.RemoteConnectBase
import com.valdeto.deskin.until
import com.valdeto.desktop.common_module.net.util.KeyboardCodeUtil
import com.valdeto.desktop.gamekeyboard_module.GameKeyConstUtil
import com.valdeto.desktop.gamekeyboard_module.bean.GameKeyBoardData
import com.valdeto.desktop.gamekeyboard_module.bean.GameKeyDataBean
import com.valdeto.desktop.gamekeyboard_module.bean.KeyTypeEnum
import com.valdeto.desktop.gamekeyboard_module.database.GameKeyBoardSQLiteHelper
import com.valdeto.desktop.gamekeyboard_module.widget.CustomKeyboardTopMenu
import com.valdeto.desktop.gamekeyboard_module.widget.GameKeyboardKeyView
import com.valdeto.desktop.host_module.activity.RemoteActivity
import com.valdeto.desktop.login_module.tapWhereItShows
import com.valdeto.desktop.module_mmkv.MmkvManager
import com.valdeto.desktop.product_module.utils.ProductPayUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import java.io.File

/**
 * The game keyboard on the remote screen, opened from the toolbar once the center's check of the paid plugin passes
 * (the account's plan): made in edit mode, saved by name, applied to the far device, renamed, its operation mode set,
 * left; refused without the plugin.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class RemoteGameKeyboardTest : RemoteConnectBase() {
    private lateinit var screen: RemoteActivity

    /** Signed in to an account with the input right whose plan holds the game keyboard plugin (or not), in a session with the far device. */
    private fun inSession(plugin: Boolean, firstUse: Boolean = false) {
        MmkvManager.getProcessor("game_keyboard").putBoolean("show_user_guid", !firstUse) // whether the first-use guide was seen
        start { rights = 0x80000; if (plugin) products += keyboardPlugin } // with the input right
        connectFromTheConnectTab(deviceId)
        typePassword("pw1234")
        screen = remoteScreen()
        framesArrive()
    }

    private val keyboardPlugin = Center.Product.newBuilder().setProdId(Center.ProductID.PROD_VIP_NORMAL)
        .setProdSource(Center.ProductSource.PRD_SRC_BUY).setProdStatus(2)
        .addFunctions(Center.FunctionList.newBuilder().setFuncId(Center.FunctionID.FUNC_GAME_KEYBOARD).setFuncStatus(2)).build()

    /** The toolbar's game keyboard button: the center checks the plugin; the keyboard list opens when it may. */
    private fun tapGameKeyboard() =
        screen.toolbarPopup(R.id.tv_toolbar_peripherals, "peripheralsPopWindow").findViewById<View>(R.id.ll_remote_toolbar_peripherals_game_keyboard).performClick()

    /** The remind the first frame brings (control moved here), closed as a user does. */
    private fun closeTheRemind() {
        val remind = { ShadowDialog.getShownDialogs().firstOrNull { it.isShowing && it.findViewById<TextView>(R.id.content_tv)?.text == screen.getString(R.string.remote_switch_remind) } }
        until { remind() != null }
        remind()!!.findViewById<View>(R.id.positive_btn).performClick()
    }

    private var listing: ActivityController<out Activity>? = null

    /** The keyboard list that the remote screen opened. */
    private fun keyboardList(): Activity {
        until { shadowOf(app).peekNextStartedActivity() != null }
        listing = AppStart.follow(shadowOf(app).nextStartedActivity, false)
        return listing!!.get()
    }

    private fun <T : View> all(view: View, type: Class<T>): List<T> = when {
        type.isInstance(view) -> listOf(type.cast(view))
        view is ViewGroup -> (0 until view.childCount).flatMap { all(view.getChildAt(it), type) }
        else -> emptyList()
    }

    private fun <T : View> onScreen(type: Class<T>) = all(screen.findViewById(android.R.id.content), type).filter { it.isShown }

    /** The first-use guide over the keyboard: each of its five steps says what it points at and is moved on (the last ended) by a touch on its button. */
    private fun touchThroughTheGuide() = listOf(R.id.tv_step1_next, R.id.tv_step2_next, R.id.tv_step3_next, R.id.tv_step4_next, R.id.tv_step5_next).forEachIndexed { i, id ->
        val button = screen.findViewById<TextView>(id)
        AppStart.screenshot(screen, File("target/screens/i72-guide-step${i + 1}.png"))
        assertEquals(screen.getString(if (i < 4) R.string.My_Button_Next else R.string.i_know), button.text.toString())
        val step = button.parent as ViewGroup
        assertTrue(step.childCount > 1 && all(step, TextView::class.java).all { it.isShown && it.width > 0 && it.text.isNotEmpty() })
        assertTrue(listOf(R.id.tv_immedia, R.id.tv_lock, R.id.tv_remove).all { Color.luminance((step.parent as View).findViewById<TextView>(it).currentTextColor) > 0.5f }) // its Click, Lock and Delete read light over the dark layer
        button.tapWhereItShows()
        assertTrue(!step.isShown)
    }

    private fun tiles(list: Activity) = list.findViewById<RecyclerView>(R.id.recyclerView)

    @Test
    fun aKeyboardMadeInEditModeGetsThePickedKeysAndIsStoredUnderItsName() {
        inSession(plugin = true)
        tapGameKeyboard()
        tiles(keyboardList()).getChildAt(0).performClick() // the "new keyboard" tile
        AppStart.idle()
        val menu = onScreen(CustomKeyboardTopMenu::class.java).single()
        assertEquals(View.VISIBLE, menu.findViewById<View>(R.id.cl_edit_top).visibility) // edit mode

        menu.findViewById<View>(R.id.tv_top_keyboard).performClick()
        AppStart.idle()
        val picker = ShadowDialog.getLatestDialog()
        AppStart.screenshot(screen, File("target/screens/i67-key-picker.png"))
        val keys = listOf(R.id.key_W, R.id.key_F5).map { picker.findViewById<CheckBox>(it) }
        assertEquals(listOf("W", "F5"), keys.map { it.text.toString() }) // worded
        for (key in keys) { // each within the picker's window, which is within the screen, and tapped there
            val at = IntArray(2).also { key.getLocationInWindow(it) }
            assertTrue(at[1] + key.height <= picker.window!!.decorView.height && picker.window!!.decorView.height <= screen.window.decorView.height)
            key.tapWhereItShows()
        }
        assertEquals(listOf("w", "F5"), onScreen(GameKeyboardKeyView::class.java).map { it.keyText })

        menu.findViewById<View>(R.id.tv_top_save).performClick()
        val names = ReflectionHelpers.getField<XToast<*>>(menu, "keyNameToast")
        names.findViewById<EditText>(R.id.et_title).setText("")
        names.findViewById<View>(R.id.tv_save).performClick()
        assertEquals(View.VISIBLE, names.findViewById<View>(R.id.tv_err).visibility) // an empty name is refused
        assertTrue(GameKeyBoardSQLiteHelper.queryPresetKeyBoards(GameKeyConstUtil.keyTypeFive).isEmpty())

        names.findViewById<EditText>(R.id.et_title).setText("Racer")
        names.findViewById<View>(R.id.tv_save).performClick()
        val stored = GameKeyBoardSQLiteHelper.queryKeyBoardsByName("Racer").single()
        assertEquals(setOf("w", "F5"), GameKeyBoardSQLiteHelper.queryKeyDataByKeyBoardId(stored.keyBoardId).map { it.keyValue }.toSet())
        assertEquals(View.GONE, menu.findViewById<View>(R.id.cl_edit_top).visibility) // edit mode left

        menu.findViewById<View>(R.id.tv_keyboard_top_menu_exit).performClick()
        AppStart.idle()
        tapGameKeyboard()
        val tile = tiles(keyboardList()).getChildAt(1)
        assertEquals("Racer", tile.findViewById<TextView>(R.id.tv_keyboard_title).text)
        GameKeyBoardSQLiteHelper.deleteKeyBoard(stored)
    }

    @Test
    fun anAppliedKeyboardsKeySendsItsKeyToTheFarDeviceAndLeavingRestoresTheToolbar() {
        val board = GameKeyBoardData("racer", "Racer", true, GameKeyConstUtil.keyTypeFive, "", 0.5f)
        GameKeyBoardSQLiteHelper.saveKeyBoard(board, listOf(GameKeyDataBean("racer", 1, "w", "W", 60f, 30f, 40f, 40f, 1f, 0, false, KeyTypeEnum.KEY_TYPE_NORMAL.type)))
        inSession(plugin = true, firstUse = true)
        closeTheRemind()
        tapGameKeyboard()
        val list = keyboardList()
        tiles(list).getChildAt(1).performClick()
        list.findViewById<View>(R.id.tv_enter).performClick()
        AppStart.idle()
        touchThroughTheGuide()

        onScreen(GameKeyboardKeyView::class.java).single().performClick()
        val keys = { server.far.received.filter { it[0] == 0x74.toByte() }.map { Session.ClientToHost.parseFrom(it.copyOfRange(1, it.size)).keyEvent.keycode } }
        until("the far device got the key's W") { KeyboardCodeUtil.keyNameToUsb("w") in keys() }

        onScreen(CustomKeyboardTopMenu::class.java).single().findViewById<View>(R.id.tv_keyboard_top_menu_exit).performClick()
        AppStart.idle()
        assertEquals(View.VISIBLE, screen.binding.remote.toolbarContainer.root.visibility)
        assertTrue(onScreen(GameKeyboardKeyView::class.java).isEmpty())
        GameKeyBoardSQLiteHelper.deleteKeyBoard(board)
    }

    @Test
    fun anAppliedKeyboardIsRenamedAndTheOperationModeChosenInItsSettingsIsKeptOnConfirm() {
        val board = GameKeyBoardData("racer", "Racer", true, GameKeyConstUtil.keyTypeFive, "", 0.5f)
        GameKeyBoardSQLiteHelper.saveKeyBoard(board, listOf(GameKeyDataBean("racer", 1, "w", "W", 60f, 30f, 40f, 40f, 1f, 0, false, KeyTypeEnum.KEY_TYPE_NORMAL.type)))
        inSession(plugin = true)
        closeTheRemind()
        tapGameKeyboard()
        val list = keyboardList()
        tiles(list).getChildAt(1).performClick()
        list.findViewById<View>(R.id.tv_enter).performClick()
        assertTrue(list.isFinishing)
        listing!!.pause().stop().destroy() // the finished list goes, as Android ends it: the remote screen is on top again
        AppStart.idle()
        val menu = onScreen(CustomKeyboardTopMenu::class.java).single()

        menu.findViewById<View>(R.id.tv_keyboard_top_menu_edit).performClick()
        menu.findViewById<View>(R.id.tv_top_save).performClick()
        val names = ReflectionHelpers.getField<XToast<*>>(menu, "keyNameToast")
        AppStart.idle()
        val panel = names.findViewById<View>(R.id.et_title).rootView // the name sheet, a window of its own (AppStart.screenshot draws only popups on the screen)
        File("target/keyboard-rename.png").outputStream().use { out ->
            Bitmap.createBitmap(panel.width, panel.height, Bitmap.Config.ARGB_8888).also { panel.draw(Canvas(it)) }.compress(Bitmap.CompressFormat.PNG, 100, out)
        }
        assertEquals("Racer", names.findViewById<EditText>(R.id.et_title).text.toString())
        names.findViewById<EditText>(R.id.et_title).setText("Rally")
        names.findViewById<View>(R.id.tv_save).performClick()
        assertEquals("racer", GameKeyBoardSQLiteHelper.queryKeyBoardsByName("Rally").single().keyBoardId)

        menu.findViewById<View>(R.id.tv_keyboard_top_menu_set).performClick()
        val modes = ShadowDialog.getLatestDialog()
        modes.findViewById<View>(R.id.tv_touch).performClick()
        AppStart.idle()
        AppStart.screenshot(screen, File("target/keyboard-operation-mode.png"))
        assertEquals(GameKeyConstUtil.keyTypeThree, MmkvManager.getProcessor("game_keyboard").getInt("keyboard_operation_mode", GameKeyConstUtil.keyTypeThree))
        modes.findViewById<View>(R.id.tv_confirm).performClick()
        assertEquals(GameKeyConstUtil.keyTypeOne, MmkvManager.getProcessor("game_keyboard").getInt("keyboard_operation_mode", 0))
        assertTrue(!modes.isShowing)
        GameKeyBoardSQLiteHelper.deleteKeyBoard(GameKeyBoardSQLiteHelper.queryKeyBoardsByName("Rally").single())
    }

    @Test
    fun withoutThePluginTheCentersCheckLeadsToItsPurchaseAndNoKeyboardOpens() {
        inSession(plugin = false)
        tapGameKeyboard()
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 600) // the answer comes after a double tap's time (the purchase ignores those)
        until { ReflectionHelpers.getStaticField<Center.FunctionID?>(ProductPayUtil::class.java, "functionId") == Center.FunctionID.FUNC_GAME_KEYBOARD }
        assertNull(shadowOf(app).peekNextStartedActivity())
        assertTrue(onScreen(CustomKeyboardTopMenu::class.java).isEmpty())
    }
}
