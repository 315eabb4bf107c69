package com.valdeto.desktop.common_module.utils

import androidx.appcompat.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.valdeto.desktop.common_module.R
import com.valdeto.desktop.common_module.base_view.WaitConfirmDlg
import com.valdeto.desktop.common_module.event_track.TurnEvent
import com.valdeto.desktop.common_module.event_track.core.tech.CacheTechReporterBase
import com.valdeto.desktop.common_module.event_track.core.tech.TechReporterBase
import com.valdeto.desktop.common_module.event_track.strategy.CacheStrategy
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
import org.robolectric.shadows.ShadowBuild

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

    /** The keys that the Windows key and shortcut pickers offer are named so that the far device gets a key code for each. */
    @Test
    fun everyKeyOfTheWindowsPickersHasAKeyCode() {
        val activity = screen()
        val offered = ShortcutDataHelper.getKeyShortcuts(activity, 1) + ShortcutDataHelper.getFunctionShortcuts(activity, 1)
        // headers (100, 101) and the commands the app runs itself (sign out, restart, shut down: the title is the command) send no keys
        val keys = offered.filter { it.itemId != 100 && it.itemId != 101 && !it.command.contentEquals(arrayOf(it.title)) }
            .flatMap { bean -> bean.command.flatMap { ShortcutKeyUtil.parseShortcut(it).toList() } }
        assertTrue(keys.size > 20)
        for (key in keys) {
            assertTrue(key, com.valdeto.desktop.common_module.net.util.KeyboardCodeUtil.keyNameToUsb(key) > 0)
        }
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

    /** The confirm dialog (the countdown's sign-in ask): its panel is a solid fill, and its buttons' words read on it. */
    @Test
    fun confirmDialogsButtonsReadOnItsPanel() {
        val activity = screen()
        MdDialogUtil.showConfirmDialog(activity, null, "Sign in to stop the deletion", "Cancel", "Sign in", object : MdDialogUtil.CustomDialogInterface {
            override fun onPositive() {}
            override fun onNegative() {}
        })
        idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val panel = (dialog.window!!.decorView.background as android.graphics.drawable.GradientDrawable).color!!.defaultColor
        for (button in listOf(DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE).map { dialog.getButton(it) }) {
            assertTrue("${button.text} on its panel", androidx.core.graphics.ColorUtils.calculateContrast(button.currentTextColor, panel) >= 3.0)
        }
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
    fun aCachedTechEntryIsFlushedAsItsEventAndAction() {
        screen()
        CacheTechReporterBase.cache["cycle_tech:cycle_cache"] = hashMapOf<String, Any?>("frames" to 30)
        CacheTechReporterBase.instance.flush()
        val sent = CacheStrategy.getInstance().popAllEvents("").map { it as TurnEvent }
        assertTrue(sent.any { it.eventType == "cycle_tech" && it.action == "cycle_cache" && it.turnData.contains("frames") })
        assertTrue(CacheTechReporterBase.cache.isEmpty())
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

    @Test
    fun twoSelectDialogClosesOnItsNegativeButtonWithoutAListener() {
        val dialog = DialogUtil.createTwoSelectDialog(screen(), "a.txt", "Exists", "two", "Skip", null, "Override", null)
        dialog.show()
        idle()
        dialog.findViewById<View>(R.id.negative_btn).performClick()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun progressDialogClosesWhenTheResultComesAtOnce() {
        val subscriber = ProgressSubscriber<Int>()
        subscriber.activity = screen()
        subscriber.progressDialog = android.app.Dialog(subscriber.activity)
        subscriber.subscriber = io.reactivex.subscribers.TestSubscriber()
        io.reactivex.Flowable.just(1).safeSubscribe(subscriber)
        assertFalse(subscriber.progressDialog.isShowing)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun text(d: android.app.Dialog, id: Int) = d.findViewById<TextView>(id).text.toString()

    @Test
    fun secureConnectDialogsShowTheRequestAndHandTheAnswerBack() {
        val activity = screen()
        var cancelled = 0
        SecureConnectDialogUtil.showConnectingDialog(5, "123456789",
            object : SecureConnectDialogUtil.INoSecretWaitDlgCancelCallback { override fun onCancel() { cancelled++ } })
        idle()
        val waiting = ShadowDialog.getLatestDialog()
        assertEquals(activity.getString(R.string.common_no_secret_connect_type_command), text(waiting, R.id.tvConnectType))
        assertEquals(activity.getString(R.string.common_no_secret_connect_device_id, MyStringUtil.formatSpaced("123456789")),
            text(waiting, R.id.tvDeviceId))
        waiting.findViewById<View>(R.id.btnCancel).performClick()
        idle()
        assertEquals(1, cancelled)
        assertFalse(waiting.isShowing)

        var agreed = false
        SecureConnectDialogUtil.showReceivedCastScreenDialog(6, "Ann", "", "987654321", "123456789", { agreed = true }, null)
        idle()
        val ask = ShadowDialog.getLatestDialog()
        assertEquals(activity.getString(R.string.air_drop_req_extend_screen), text(ask, R.id.tvReceivedTitle))
        assertEquals("Ann", text(ask, R.id.tvReceivedUserName))
        ask.findViewById<View>(R.id.btnAgree).performClick()
        idle()
        assertTrue(agreed)
        assertFalse(ask.isShowing)
    }

    @Test
    fun safetyDialogsOfTheConnectFlowAnswerTheirButtons() {
        val activity = screen()
        DeviceConnectDialogUtil.showWaitingSafetyConfirmDialogOnUi(5, "123456789")
        idle()
        val waiting = ShadowDialog.getLatestDialog()
        assertEquals(activity.getString(R.string.common_no_secret_connect_type_command), text(waiting, R.id.tvConnectType))
        waiting.findViewById<View>(R.id.btnCancel).performClick()
        idle()
        assertFalse(waiting.isShowing)

        var goOn = false
        DeviceConnectDialogUtil.showRiskConfirmDialogOnUi(5, "987654321") { goOn = true }
        idle()
        val risk = ShadowDialog.getLatestDialog()
        risk.findViewById<View>(R.id.tvKnown).performClick()
        assertTrue(goOn)
        assertFalse(risk.isShowing)

        DeviceConnectDialogUtil.showWaitConfirmDialogOnUi("123456789")
        idle()
        val wait = ShadowDialog.getLatestDialog() as WaitConfirmDlg
        assertEquals(MyStringUtil.formatSpaced("123456789"), text(wait, R.id.title_tv))
        assertEquals(activity.getString(R.string.Menu_Button_RemoteControl), text(wait, R.id.tvType))
        wait.findViewById<View>(R.id.cancel_btn).performClick()
        idle()
        assertFalse(wait.isShowing)
    }

    @Test
    fun aSecondRiskWarningClosesTheFirstAndItsButtonsCloseTheSecond() {
        screen()
        DeviceConnectDialogUtil.showRiskConfirmDialogOnUi(5, "987654321", null)
        idle()
        val first = ShadowDialog.getLatestDialog()
        DeviceConnectDialogUtil.showRiskConfirmDialogOnUi(5, "987654321", null)
        idle()
        val second = ShadowDialog.getLatestDialog()
        assertFalse(first.isShowing)
        second.findViewById<View>(R.id.tvKnown).performClick()
        assertFalse(second.isShowing)
    }

    @Test
    fun permissionDialogsNameThePermission() {
        val activity = screen()
        ShadowBuild.setBrand("Xiaomi")
        PermissionUtil.requestPermission(activity, android.Manifest.permission.CAMERA, "Camera", "To film", null)
        val info = ShadowDialog.getLatestDialog()
        assertEquals("Camera" + activity.getString(R.string.common_permission_name_subfix), text(info, R.id.tvTitle))
        assertEquals("To film", text(info, R.id.tvContent))

        DialogUtil.showMissPermissionDialog(activity, listOf(android.Manifest.permission.CAMERA), "Camera", "miss")
        idle()
        val miss = ShadowDialog.getLatestDialog()
        assertEquals(activity.getString(R.string.common_not_open_permission, "Camera"), text(miss, R.id.tv_title))
        miss.findViewById<View>(R.id.btn_cancel).performClick()
        assertFalse(miss.isShowing)
    }
}
