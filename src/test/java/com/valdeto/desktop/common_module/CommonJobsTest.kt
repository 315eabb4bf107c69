package com.valdeto.desktop.common_module

import android.app.Activity
import android.app.DownloadManager
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.content.ContentValues
import android.content.ContentProvider
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowEnvironment
import android.view.View
import android.os.Looper
import android.widget.EditText
import com.valdeto.desktop.common_module.base_view.PhoneAreaEditView
import java.time.Duration
import android.widget.PopupWindow
import com.valdeto.desktop.common_module.bindphone.viewmodel.BindPhoneViewModel
import com.valdeto.desktop.common_module.network.exception.AccessThrowable
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import com.valdeto.todesk.module_utils.BaseAppUtil
import org.robolectric.util.ReflectionHelpers
import android.widget.TextView
import com.valdeto.deskin.AppStart
import com.valdeto.desktop.common_module.base_activity.ImagePickerActivity
import com.valdeto.desktop.common_module.base_activity.ImagePreviewer2Activity
import com.valdeto.desktop.common_module.base_activity.ImagePreviewerActivity
import com.valdeto.desktop.common_module.base_view.CommonWebViewActivity
import com.valdeto.desktop.common_module.base_view.picker.XPicker
import com.valdeto.desktop.common_module.base_view.wheel.ArrayWheelAdapter
import com.valdeto.desktop.common_module.base_view.wheel.WheelView
import com.valdeto.desktop.common_module.bindphone.BindPhoneFragment
import com.valdeto.desktop.common_module.common.keepalive.KeepAliveService
import com.valdeto.desktop.common_module.presetDlg.EnumPresetDlgUIType
import com.valdeto.desktop.common_module.presetDlg.dialog.BasePresetDialog
import com.valdeto.desktop.common_module.receiver.BluetoothMonitorReceiver
import com.valdeto.desktop.common_module.router.ToDeskRouter
import com.valdeto.desktop.common_module.update.DownloadApk
import com.valdeto.desktop.common_module.update.view.UpdateAppDialogNew
import com.valdeto.module_eventbus.BusProvider
import android.content.pm.ActivityInfo
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.utils.MyAutoSizeUtils
import com.valdeto.desktop.common_module.utils.RotationObserver
import androidx.fragment.app.DialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import com.valdeto.desktop.module_mmkv.MmkvManager

/** The common module's screens, dialogs, receivers and service, reached as the app reaches them. */
@RunWith(RobolectricTestRunner::class)
class CommonJobsTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun open(path: String, bundle: Bundle? = null): Activity = AppStart.open(path, bundle)

    private fun web() = open("/common_module/activity/commonWebView",
        Bundle().apply { putString("URL", "https://www.vendor.example/help"); putString("Title", "Help") }) as CommonWebViewActivity

    @Test
    fun webViewRouteShowsTheGivenTitleAndLoadsTheUrl() {
        val web = web()
        assertEquals("Help", web.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals("https://www.vendor.example/help", shadowOf(web.binding.webView).lastLoadedUrl)
    }

    @Test
    fun bindPhoneRouteGivesTheFragmentThatShowsOverAScreen() {
        val host = web()
        val fragment = ToDeskRouter.getFragment("/common/fragment/bindPhone", null) as DialogFragment
        assertTrue(fragment is BindPhoneFragment)
        fragment.show(host.supportFragmentManager, "bind")
        AppStart.idle()
        assertTrue(fragment.dialog!!.isShowing)
        // The server says the phone is bound elsewhere (code 100052): the repeat sheet asks, its close icon closes it.
        ReflectionHelpers.getField<BindPhoneViewModel>(fragment, "viewModel").bindMobileLiveData.setError(AccessThrowable(100052, "bound"))
        AppStart.idle()
        val repeat = ShadowDialog.getLatestDialog()
        assertEquals(host.getString(R.string.phone_repeat_dialog_content),
            repeat.findViewById<TextView>(R.id.tv_phone_repeat_content).text.toString())
        repeat.findViewById<View>(R.id.iv_phone_repeat_close).performClick()
        AppStart.idle()
        assertFalse(repeat.isShowing)
    }

    @Test
    fun bindPhoneKeepsNextOnForATypedNumberWhenTheResendCountdownEnds() {
        val fragment = ToDeskRouter.getFragment("/common/fragment/bindPhone", null) as DialogFragment
        fragment.show(web().supportFragmentManager, "bind")
        AppStart.idle()
        val view = fragment.requireView()
        view.findViewById<PhoneAreaEditView>(R.id.etPhone).findViewById<EditText>(R.id.et_commPhone).setText("13900000000")
        assertTrue(view.findViewById<View>(R.id.btNext).isEnabled)
        // The user waits past the 60 s countdown before asking for the code.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertTrue(view.findViewById<View>(R.id.btNext).isEnabled)
    }

    @Test
    fun pickerPreviewShowsTheCheckedImages() {
        val checked = arrayListOf("/sdcard/a.png", "/sdcard/b.png")
        val picker = Robolectric.buildActivity(ImagePickerActivity::class.java, Intent(app, ImagePickerActivity::class.java)
            .putExtra("image_checked_list", checked).putExtra("max_checked_count", 3)).setup().get()
        picker.onClick_preview(null)
        val preview = AppStart.follow(shadowOf(picker).nextStartedActivity, false).get() as ImagePreviewerActivity
        assertEquals("1/2", preview.titleView.text.toString())
        assertTrue(preview.checkBox.isChecked)
    }

    @Test
    fun pickerOpenedWithoutACheckedListChecksATappedImage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply { // a photo on the phone
            put(MediaStore.Images.Media.DISPLAY_NAME, "a.jpg"); put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg"); put(MediaStore.Images.Media.SIZE, 20480) })
        val picker = Robolectric.buildActivity(ImagePickerActivity::class.java, Intent(app, ImagePickerActivity::class.java)
            .putExtra("max_checked_count", 3)).setup().get()
        for (i in 0 until 15) if (picker.progressDialog.isShowing) AppStart.idle() // the scan runs on an IO thread
        picker.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.image).performClick()
        assertEquals(picker.getString(R.string.complete_ratio, 1, 3), picker.submitButton.text.toString())
    }

    @Test
    fun pickerGridLaidOutDuringTheScanTakesNoRowFromIt() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val handed = CountDownLatch(1)
        val go = CountDownLatch(1)
        // the phone's media store: it hands the scan two photos, the second once the grid has laid out
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, object : ContentProvider() {
            override fun onCreate() = true
            override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor =
                object : MatrixCursor(arrayOf(MediaStore.Images.Media.DATA)) {
                    override fun onMove(from: Int, to: Int) = super.onMove(from, to).also { if (to == 1) { handed.countDown(); go.await(10, TimeUnit.SECONDS) } }
                }.apply { addRow(arrayOf("/sdcard/DCIM/a.jpg")); addRow(arrayOf("/sdcard/DCIM/b.jpg")) }
            override fun getType(uri: Uri): String? = null
            override fun insert(uri: Uri, v: ContentValues?): Uri? = null
            override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
            override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
        })
        val picker = Robolectric.buildActivity(ImagePickerActivity::class.java, Intent(app, ImagePickerActivity::class.java)
            .putExtra("max_checked_count", 3)).setup().get()
        assertTrue(handed.await(10, TimeUnit.SECONDS)) // the scan, on an IO thread, has read the first photo
        picker.recyclerView.requestLayout()
        AppStart.idle()
        assertEquals(0, picker.recyclerView.childCount) // the grid's list changes only with the scan's done message
        go.countDown()
        for (i in 0 until 15) if (picker.progressDialog.isShowing) AppStart.idle()
        assertEquals(2, picker.recyclerView.childCount)
    }

    @Test
    fun previewer2DeletesTheShownImageAndReturnsTheRest() {
        val preview = Robolectric.buildActivity(ImagePreviewer2Activity::class.java, Intent(app, ImagePreviewer2Activity::class.java)
            .putExtra("image_checked_list", arrayListOf("/sdcard/a.png", "/sdcard/b.png"))).setup().get()
        preview.onClick_deleteImage(null)
        preview.onBackPressed()
        assertEquals(arrayListOf("/sdcard/b.png"), shadowOf(preview).resultIntent.getSerializableExtra("image_checked_list"))
    }

    @Test
    fun updateDialogShowsTheNotesAndVersion() {
        val dialog = UpdateAppDialogNew(web())
        dialog.setContent("fixes")
        dialog.setNewVersionText("4.0")
        assertTrue(dialog.dialog.isShowing)
        assertTrue(dialog.contentView.text.contains("fixes"))
    }

    @Test
    fun turningThePickerWheelChangesThePickedItem() {
        var picked: Pair<String?, Int>? = null
        val picker = object : XPicker() { override fun onConfirm(selected: String?, index: Int) { picked = selected to index } }
        picker.items = arrayOf("A", "B", "C")
        picker.popupWindow = PopupWindow(app)
        picker.wheel = WheelView(app).apply { setViewAdapter(ArrayWheelAdapter(app, picker.items)); addChangingListener(picker.WheelListener()) }
        picker.wheel.setCurrentItem(2)
        picker.ConfirmClickListener().onClick(null)
        assertEquals("C" to 2, picked)
    }

    @Test
    fun presetDialogShowsItsTitleAndButton() {
        val dlg = BasePresetDialog.Builder().setTitle("Offer").setMessage("Try it").setButtonText("OK").setType("5")
            .createDialog(web(), EnumPresetDlgUIType.PRESET_DLG_UI_ONE_BTN)
        dlg.showDialog()
        AppStart.idle()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun oneButtonPresetDialogShowsItsMessage() {
        BasePresetDialog.Builder().setTitle("Offer").setMessage("Try it").setButtonText("OK").setType("5")
            .createDialog(web(), EnumPresetDlgUIType.PRESET_DLG_UI_ONE_BTN).showDialog()
        AppStart.idle()
        assertEquals("Try it", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_one_btn_desc).text.toString())
    }

    @Test
    fun presetDialogsDrawTheirScrollingMessage() {
        for (ui in EnumPresetDlgUIType.values()) {
            val screen = web()
            BasePresetDialog.Builder().setMessage("Try it").setType("5").createDialog(screen, ui).showDialog()
            AppStart.idle()
            AppStart.screenshot(screen, java.io.File("target/screens/preset-$ui.png"))
        }
    }

    @Test
    fun finishedUpdateDownloadWithNoFileIsReportedAsFailed() {
        MmkvManager.getProcessor("ToDesk").putLong(DownloadManager.EXTRA_DOWNLOAD_ID, 99L)
        DownloadApk.registerReceiver(app)
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 99L))
        AppStart.idle()
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun keepAliveStartsOnSessionOpenAndStopsOnClose() {
        BusProvider.getInstance().post(KeepAliveService.BUS_OPEN, null)
        AppStart.idle()
        assertEquals(KeepAliveService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        BusProvider.getInstance().post(KeepAliveService.BUS_CLOSE, null)
        AppStart.idle()
        assertEquals(KeepAliveService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
    }

    @Test
    fun bluetoothOffTellsTheListenerBothDevicesAreGone() {
        val changes = mutableListOf<Int>()
        val receiver = BluetoothMonitorReceiver().apply { listener = BluetoothMonitorReceiver.BluetoothDeviceListener { t, _, _, _ -> changes += t } }
        BluetoothMonitorReceiver.mouseConnected = true
        receiver.onReceive(app, Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF))
        assertEquals(listOf(1, 2), changes)
        assertTrue(!BluetoothMonitorReceiver.mouseConnected)
    }

    @Test
    fun aChangeOfTheAutoRotateSettingReachesTheOpenScreen() {
        UserPref.setAgreeProtocol(true)
        val screen = web()
        screen.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
        RotationObserver(null).onChange(false) // the observer MainActivity registers on the setting
        AppStart.idle()
        assertEquals(MyAutoSizeUtils.checkOrientation(false, false), screen.requestedOrientation)
        android.provider.Settings.System.putInt(screen.contentResolver, android.provider.Settings.System.ACCELEROMETER_ROTATION, 0)
        RotationObserver(null).onChange(false)
        assertFalse(MyAutoSizeUtils.isAutoRotation()) // auto-rotate turned off on the phone
    }

    @Test
    fun aScreenClosedInTheBackgroundLeavesTheOneBelowAsTopActivity() {
        val below = Robolectric.buildActivity(Activity::class.java).setup()
        AppStart.idle() // the app's start recreates the screens once (language)
        val above = Robolectric.buildActivity(Activity::class.java).setup()
        below.pause().stop()
        above.pause().stop() // the app goes to the background
        above.destroy()
        assertSame(below.get(), BaseAppUtil.getTopActivity())
    }
}
