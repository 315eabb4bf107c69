package com.valdeto.desktop.ui_custom_module

import com.valdeto.desktop.ui_custom_module.activity.Activity1V1VoiceCall
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VoiceCallTest {

    @Test
    fun anIncomingCallOpensTheVoiceCallScreen() {
        val app = RuntimeEnvironment.getApplication()
        val voip = InnerProcessorManager.getInstance().voipProcessor!!
        voip.context = app
        voip.startCallActivity(com.valdeto.desktop.ui_custom_module.processor.VoipUIProcessor.typeIncoming)

        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Activity1V1VoiceCall::class.java.name, intent.component!!.className)
        assertEquals(com.valdeto.desktop.ui_custom_module.processor.VoipUIProcessor.typeIncoming, intent.getIntExtra("from", 0))
        Robolectric.buildActivity(Activity1V1VoiceCall::class.java, intent).setup()
    }
}
