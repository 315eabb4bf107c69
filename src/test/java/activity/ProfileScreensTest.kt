package activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import com.king.mlkit.vision.camera.AnalyzeResult
import android.view.View
import android.Manifest
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.provider.MediaStore
import android.widget.ImageView
import android.widget.CheckBox
import android.widget.TextView
import com.valdeto.desktop.common_module.model.GestureSettingModel
import com.valdeto.desktop.module_mmkv.MmkvManager
import com.valdeto.deskin.AppStart
import com.valdeto.desktop.myprofile_module.R
import com.valdeto.desktop.myprofile_module.activity.InterActiveSettingActivity
import com.valdeto.desktop.myprofile_module.activity.NewQRCodeScannerActivity
import com.valdeto.desktop.myprofile_module.activity.QRCodeScannerActivity
import com.valdeto.desktop.common_module.config.BaseAction
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The profile screens the Mine tab opens. */
@RunWith(RobolectricTestRunner::class)
class ProfileScreensTest {
    private val app = RuntimeEnvironment.getApplication()

    // The app's start posts work (its language is applied) that a phone runs before the first screen.
    private fun open(intent: Intent): Activity {
        AppStart.idle()
        return Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent)
            .setup().get().also { AppStart.idle() }
    }
    private fun opens(cls: Class<*>) = assertFalse(cls.simpleName, open(Intent(app, cls)).isFinishing)

    @Test fun personalInfo() = opens(PersonalInfoActivity::class.java)
    @Test fun headImage() = opens(HeadImageActivity::class.java)
    @Test fun pluginList() = opens(PluginListActivity::class.java)

    @Test
    fun gestureSettingsShowTheirFragmentUnderTheGivenTitleAndStoreWhatIsTicked() {
        AppStart.idle()
        val controller = Robolectric.buildActivity(InterActiveSettingActivity::class.java, Intent(app, InterActiveSettingActivity::class.java)
            .putExtra("fragmentPath", "/myprofile_module/fragment/gestureset").putExtra("title", "Gestures")).setup()
        AppStart.idle()
        val screen = controller.get()
        assertEquals("Gestures", screen.findViewById<TextView>(R.id.tvTitle).text.toString())
        val rows = listOf(R.id.gsvSingle, R.id.gsvDouble, R.id.gsvLong, R.id.gsvDrag, R.id.gsvDoubleSingle, R.id.gsvDoubleScale,
            R.id.gsvDoubleUp, R.id.gsvDoubleLeft, R.id.gsvDoubleKnead)
        assertEquals(9, rows.map { screen.findViewById<View>(it).findViewById<TextView>(R.id.tvTitle).text.toString() }.filter { it.isNotEmpty() }.toSet().size) // each row names its gesture
        val single = screen.findViewById<View>(R.id.gsvSingle).findViewById<CheckBox>(R.id.cbCheck)
        val was = single.isChecked
        single.performClick()
        controller.pause().stop() // leaving the screen saves the gestures
        val saved = MmkvManager.getProcessor("interactive_setting").getValue("keyName_gesture_model", GestureSettingModel::class.java)
        assertEquals(!was, saved.isGesture1Enabled)
    }

    // the app's start set up ML Kit through the manifest's provider, as a phone's process start does
    private fun scanner() = open(Intent(app, NewQRCodeScannerActivity::class.java)) as NewQRCodeScannerActivity
    private fun Activity.button(text: String, by: Int = View.FIND_VIEWS_WITH_TEXT) =
        ArrayList<View>().also { window.decorView.findViewsWithText(it, text, by) }.single()

    @Test
    fun qrScanner() {
        val scanner = scanner()
        // a frame in which the analyser found no code: the scan frame stays, and back then leaves
        scanner.onScanResultCallback(AnalyzeResult(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), emptyList()))
        assertFalse(scanner.viewfinderView.isShowPoints)
        scanner.onBackPressed()
        assertTrue(scanner.isFinishing)
    }

    @Test
    fun aCodeTheScannerReadsIsHandedToTheAppAndTheScannerCloses() {
        val scanner = AppStart.open("/myprofile_module/activity/qrd", android.os.Bundle().apply { putBoolean("NeedFinish", true) }) as QRCodeScannerActivity
        scanner.onScanQRCodeSuccess("https://example.com/scan") // as the camera's scanner view reports a code
        val sent = shadowOf(app).broadcastIntents.last()
        assertEquals(BaseAction.receiveScanResultAction to "https://example.com/scan", sent.action to sent.getStringExtra("QRDString"))
        assertTrue(scanner.isFinishing)
    }

    @Test
    fun theScannersTorchButtonTurnsTheTorchOnAndOffAndItsBackArrowLeaves() {
        val scanner = scanner()
        val torch = scanner.window.decorView.findViewWithTag<ImageView>("close")
        torch.performClick()
        assertEquals("open" to R.drawable.ic_flashlight_open, torch.tag to shadowOf(torch.drawable).createdFromResId)
        torch.performClick()
        assertEquals("close" to R.drawable.ic_flashlight, torch.tag to shadowOf(torch.drawable).createdFromResId)
        scanner.button("Back", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION).performClick()
        assertTrue(scanner.isFinishing)
    }

    @Test
    fun theScannersAlbumButtonPicksAPictureToRead() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "gallery"; name = "gallery.Pick" } })
        val scanner = scanner()
        scanner.button("Album").performClick()
        AppStart.idle()
        val pick = shadowOf(scanner).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK to 10000, pick.intent.action to pick.requestCode)
    }

    @Test
    fun theScannersHelpOpensTheHelpCenterPage() {
        val scanner = scanner()
        scanner.button(scanner.getString(R.string.str_help_center)).performClick()
        AppStart.idle()
        val page = shadowOf(app).nextStartedActivity
        assertEquals("https://www.company.example/mobile/#/helpcenter", page.getStringExtra("URL"))
    }

    @Test
    fun theProtocolPagesBackArrowClosesIt() {
        AppStart.idle()
        val page = AppStart.open("/myprofile_module/activity/protocol", android.os.Bundle().apply { putString("gotoType", "privacy") })
        page.button("Back", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION).performClick()
        assertTrue(page.isFinishing)
    }
}
