package com.valdeto.desktop.controlled_module

import android.app.Activity
import android.view.View
import belvitec.android.todesk.proto.Session
import com.valdeto.deskin.AppStart
import com.valdeto.desktop.common_module.core.connector.ControlConnector
import com.valdeto.desktop.common_module.net.response.ScreenControlRes
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.router.service.IValdetoSdkService
import com.valdeto.desktop.common_module.utils.MySodiumUtil
import com.valdeto.desktop.controlled_module.activity.PermissionNoticeActivity
import com.valdeto.desktop.controlled_module.resp.WhiteBoardResp
import com.valdeto.desktop.ui_common_module.whiteboard.widget.WhiteboardFloatView
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings
import org.robolectric.util.ReflectionHelpers

/** The controlled side's screens: the accessibility guide and the whiteboard a controller draws on. */
@RunWith(RobolectricTestRunner::class)
class ControlledScreensTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun launch(): Activity =
        AppStart.follow(app.packageManager.getLaunchIntentForPackage(app.packageName)!!, true).get()

    @Test
    fun withoutAccessibilityTheRemoteServiceOpensTheGuide() {
        val activity = launch()
        val sdk = RouteServiceManager.findProviderByPath(IValdetoSdkService::class.java, "/controlled_module/service/valdetoRemoteService")!!
        sdk.showSdkDialog(activity, "", 0)
        AppStart.idle()
        val guide = AppStart.follow(shadowOf(app).nextStartedActivity, false).get()
        assertTrue(guide is PermissionNoticeActivity)
    }

    @Test
    fun aControllersWhiteboardStrokeShowsTheFloatingBoard() {
        ShadowSettings.setCanDrawOverlays(true)
        launch()
        val event = Session.WhiteBoardMessage.newBuilder()
            .setOperType(Session.WhiteBoardMessage.WhiteBoardOperType.WhiteBoardOperType_Line)
            .setLine(Session.WhiteBoardLine.newBuilder().setX(10).setY(20))
        val msg = Session.ClientToHost.newBuilder().setWhiteboardEvent(event).build().toByteArray()
        val key = ControlConnector.getInstance().screenKey
        WhiteBoardResp().onResp(ScreenControlRes(0, MySodiumUtil.encryptWithKey(msg, key), null))
        AppStart.idle()
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        val views: List<View> = ReflectionHelpers.getField(global, "mViews")
        assertTrue(views.any { it is WhiteboardFloatView })
    }
}
