package com.valdeto.desktop.host_module.config

import android.app.Activity
import android.os.Looper
import android.view.View
import com.valdeto.desktop.common_module.common.remote.BaseConfigCallback
import com.valdeto.desktop.common_module.common.remote.BaseResEvent
import com.valdeto.desktop.common_module.event.DialogReqEvent
import com.valdeto.desktop.common_module.event.DialogResEvent
import com.valdeto.desktop.host_module.R
import com.valdeto.desktop.host_module.view.MySurfaceView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class RemoteReconnectDialogTest {

    @Test
    fun confirmingTheReconnectDialogAsksTheScreenToReconnect() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val got = mutableListOf<Int>()
        val config = RemoteDialogConfig.instance
        config.initConfig(activity, MySurfaceView(activity, null), View(activity), object : BaseConfigCallback {
            override fun onConfigListener(configEvent: BaseResEvent) {
                (configEvent as? DialogResEvent)?.let { got.add(it.resStatus) }
            }
        })
        config.onReq(DialogReqEvent.Builder().apply { reqStatus = 4012 }.build())
        shadowOf(Looper.getMainLooper()).idle() // the dialog is drawn (attached) before it is tapped
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.positive_btn).performClick()
        assertFalse(dialog.isShowing)
        assertEquals(listOf(4009), got)
        config.onDestroy()
    }
}
