package com.valdeto.desktop.ui_custom_module

import android.Manifest
import android.content.Intent
import android.view.View
import com.valdeto.deskin.AppStart
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.media_module.ConferenceAdapter
import com.valdeto.desktop.ui_custom_module.activity.Activity1V1VoiceCall
import com.valdeto.desktop.ui_custom_module.listener.OutCallReceiver
import com.valdeto.desktop.ui_custom_module.view.CallRequestView
import com.valdeto.desktop.ui_custom_module.view.MakeCallView
import com.valdeto.desktop.ui_kit.IVoipService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class VoiceCallTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun overlays(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        return ReflectionHelpers.getField(global, "mViews")
    }

    @Test
    fun anIncomingCallOpensTheVoiceCallScreen() {
        val voip = InnerProcessorManager.getInstance().voipProcessor!!
        voip.context = app
        voip.startCallActivity(com.valdeto.desktop.ui_custom_module.processor.VoipUIProcessor.typeIncoming)

        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Activity1V1VoiceCall::class.java.name, intent.component!!.className)
        assertEquals(com.valdeto.desktop.ui_custom_module.processor.VoipUIProcessor.typeIncoming, intent.getIntExtra("from", 0))
        Robolectric.buildActivity(Activity1V1VoiceCall::class.java, intent).setup()
    }

    @Test
    fun aCallRequestShowsTheRequestViewAndTheHangUpClosesIt() {
        ShadowSettings.setCanDrawOverlays(true)
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        AppStart.follow(app.packageManager.getLaunchIntentForPackage(app.packageName)!!, true)
        InnerProcessorManager.getInstance().voipProcessor = null // a new process's processor, on this app
        val service = RouteServiceManager.findProviderByPath(IVoipService::class.java, "/ui_custom_module/service/voip")!!

        service.onUserResponse("555666777", ConferenceAdapter.VoiceStatus.RECEIVED_0X55.ordinal)
        AppStart.idle()
        assertTrue(overlays().any { it is CallRequestView })
        assertEquals("555666777", service.getCurrentDeviceId())

        service.onUserResponse("555666777", ConferenceAdapter.VoiceStatus.END_VOICE_CALL.ordinal)
        AppStart.idle()
        assertFalse(overlays().any { it is CallRequestView })
        assertEquals(0, InnerProcessorManager.getInstance().voipProcessor!!.currentCallInfo()!!.callStatus)
    }

    @Test
    fun aRepeatedCallRequestLeavesNoRequestViewAfterTheHangUp() {
        ShadowSettings.setCanDrawOverlays(true)
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        AppStart.follow(app.packageManager.getLaunchIntentForPackage(app.packageName)!!, true)
        InnerProcessorManager.getInstance().voipProcessor = null
        val service = RouteServiceManager.findProviderByPath(IVoipService::class.java, "/ui_custom_module/service/voip")!!

        service.onUserResponse("555666777", ConferenceAdapter.VoiceStatus.RECEIVED_0X55.ordinal)
        service.onUserResponse("555666777", ConferenceAdapter.VoiceStatus.RECEIVED_0X55.ordinal)
        AppStart.idle()
        assertEquals(1, overlays().count { it is CallRequestView })

        service.onUserResponse("555666777", ConferenceAdapter.VoiceStatus.END_VOICE_CALL.ordinal)
        AppStart.idle()
        assertFalse(overlays().any { it is CallRequestView })
    }

    @Test
    fun anOutgoingCallWithoutTheOverlayPermissionAddsNoCallView() {
        ShadowSettings.setCanDrawOverlays(false)
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        AppStart.follow(app.packageManager.getLaunchIntentForPackage(app.packageName)!!, true)
        InnerProcessorManager.getInstance().voipProcessor = null

        InnerProcessorManager.getInstance().voipProcessor!!.showMakeCallView()
        AppStart.idle()
        assertFalse(overlays().any { it is MakeCallView })
    }

    @Test
    fun theVoipProcessorListensForOutgoingPhoneCalls() {
        InnerProcessorManager.getInstance().voipProcessor = null
        InnerProcessorManager.getInstance().voipProcessor
        assertTrue(shadowOf(app).registeredReceivers.any {
            it.broadcastReceiver is OutCallReceiver && it.intentFilter.hasAction(Intent.ACTION_NEW_OUTGOING_CALL)
        })
    }
}
