package activity

import android.content.Intent
import com.valdeto.desktop.MiscTestApp
import com.valdeto.desktop.common_module.common.BaseApplication
import com.valdeto.desktop.myprofile_module.activity.InterActiveSettingActivity
import com.valdeto.desktop.myprofile_module.activity.NewQRCodeScannerActivity
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The profile screens the Mine tab opens (its route table comes in with the Mine tab). */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class ProfileScreensTest {
    @Before fun setUp() = MiscTestApp.start()
    @After fun tearDown() = MiscTestApp.stop()

    private fun opens(cls: Class<*>) =
        assertFalse(cls.simpleName, MiscTestApp.launch(Intent(MiscTestApp.app, cls)).isFinishing)

    @Test fun personalInfo() = opens(PersonalInfoActivity::class.java)
    @Test fun headImage() = opens(HeadImageActivity::class.java)
    @Test fun pluginList() = opens(PluginListActivity::class.java)
    @Test fun interactionSettings() = opens(InterActiveSettingActivity::class.java)
    @Test fun qrScanner() = opens(NewQRCodeScannerActivity::class.java)
}
