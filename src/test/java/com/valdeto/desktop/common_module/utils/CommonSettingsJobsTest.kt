package com.valdeto.desktop.common_module.utils

import androidx.appcompat.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.valdeto.desktop.common_module.R
import com.valdeto.desktop.common_module.event_track.core.tech.TechReporterBase
import com.valdeto.desktop.common_module.event_track.strategy.TimerStrategy
import com.valdeto.desktop.common_module.utils.DeviceConnectDialogUtil.RemoteType
import com.valdeto.desktop.common_module.utils.secureConnect.SecureConnectDialogUtil
import com.valdeto.desktop.host_module.activity.ToolbarImageQualityActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class CommonSettingsJobsTest {

    private fun screen(): ToolbarImageQualityActivity {
        val c = Robolectric.buildActivity(ToolbarImageQualityActivity::class.java)
        c.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        return c.setup().get()
    }

    @Test
    fun macKeyListSwapsAltAndWinForOptionAndCommand() {
        val activity = screen()
        val mac = ShortcutDataHelper.getKeyShortcuts(activity, 2)
        val win = ShortcutDataHelper.getKeyShortcuts(activity, 1)
        assertEquals(100, mac.first().itemId)
        assertEquals(101, mac.last().itemId)
        val macTitles = mac.map { it.title }
        assertTrue(macTitles.contains(activity.getString(R.string.shortcut_optimize_key_title_option)))
        assertFalse(win.map { it.title }.contains(activity.getString(R.string.shortcut_optimize_key_title_option)))
    }

    @Test
    fun passwordDialogHandsTheEnteredPasswordBackAndCloses() {
        val activity = screen()
        var entered: String? = null
        DeviceConnectDialogUtil.showPasswordInputDialog(activity, RemoteType.TYPE_NONE, "123456789", true) { entered = it }
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals(View.VISIBLE, dialog.findViewById<TextView>(R.id.tv_err_password).visibility)
        dialog.findViewById<View>(R.id.block_connect).performClick()
        assertEquals(null, entered) // blank password: dialog stays
        assertTrue(dialog.isShowing)
        dialog.findViewById<EditText>(R.id.password).setText("pw1")
        dialog.findViewById<View>(R.id.block_connect).performClick()
        assertEquals("pw1", entered)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun connectLimitDialogShowsOverTheTopScreen() {
        val activity = screen()
        SecureConnectDialogUtil.showConnectLimitDialog("987654321", 3)
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        val msg = activity.getString(R.string.common_no_secret_connect_reject_content_limit, "987654321", 3)
        val found = arrayListOf<View>()
        dialog.window!!.decorView.findViewsWithText(found, msg, View.FIND_VIEWS_WITH_TEXT)
        assertTrue(found.isNotEmpty())
    }

    @Test
    fun deleteDialogRunsThePositiveCallback() {
        val activity = screen()
        var positive = 0
        MdDialogUtil.showDeleteDialog(activity, "Delete", "  ", object : MdDialogUtil.CustomDialogInterface {
            override fun onPositive() { positive++ }
            override fun onNegative() {}
        })
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, positive)
    }

    @Test
    fun techEventIsQueuedForTheTimedUpload() {
        screen()
        TechReporterBase.reportEvent("link_tech", "25", hashMapOf("result_code" to 1))
        val timer = TimerStrategy.requireInstance()
        val end = System.currentTimeMillis() + 5000
        while (timer.getEventCount("link_tech") == 0 && System.currentTimeMillis() < end) Thread.sleep(20)
        assertEquals(1, timer.getEventCount("link_tech"))
    }

    @Test
    fun confirmDialogsHandTheChoiceBack() {
        val activity = screen()
        var remind: Boolean? = null
        val select = DialogUtil.createSelectItemDialog(activity, "Rate", "Slow link", "No", "Yes", "rate") { remind = it }
        select.show()
        shadowOf(Looper.getMainLooper()).idle()
        select.findViewById<View>(R.id.llRemind).performClick() // the whole row ticks the box
        select.findViewById<View>(R.id.positive_btn).performClick()
        assertEquals(true, remind)
        assertFalse(select.isShowing)

        val choices = mutableListOf<String>()
        val confirm = DialogUtil.createNewConfirmDialogFull(activity, "Remove?", "Remove", false, "T", true, "rm",
            { choices.add("sure") }, { choices.add("cancel") })
        confirm.show()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, confirm.findViewById<View>(R.id.title_tv).visibility)
        confirm.findViewById<View>(R.id.negative_btn).performClick()
        assertFalse(confirm.isShowing)
        val noCancel = DialogUtil.createNewConfirmDialog(activity, "Go?", "Go", true, "T", false, "go") { choices.add("sure") }
        noCancel.show()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, noCancel.findViewById<View>(R.id.negative_btn).visibility)
        noCancel.findViewById<View>(R.id.positive_btn).performClick()
        assertEquals(listOf("cancel", "sure"), choices)
    }
}
