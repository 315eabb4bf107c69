package activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import com.king.mlkit.vision.camera.AnalyzeResult
import android.view.View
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
        val single = screen.findViewById<View>(R.id.gsvSingle).findViewById<CheckBox>(R.id.cbCheck)
        val was = single.isChecked
        single.performClick()
        controller.pause().stop() // leaving the screen saves the gestures
        val saved = MmkvManager.getProcessor("interactive_setting").getValue("keyName_gesture_model", GestureSettingModel::class.java)
        assertEquals(!was, saved.isGesture1Enabled)
    }

    @Test
    fun qrScanner() {
        // Android starts the manifest's providers with the process; ML Kit's starts ML Kit.
        app.contentResolver.acquireContentProviderClient("${app.packageName}.mlkitinitprovider")!!.close()
        val scanner = open(Intent(app, NewQRCodeScannerActivity::class.java)) as NewQRCodeScannerActivity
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
}
