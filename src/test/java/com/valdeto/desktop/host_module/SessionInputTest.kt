package com.valdeto.desktop.host_module

import android.os.Looper
import android.os.SystemClock
import android.view.InputDevice
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import apiserver.ApiServer
import belvitec.android.todesk.proto.Session
import com.valdeto.deskin.AppStart
import com.valdeto.deskin.endCenterLink
import com.valdeto.deskin.startWithCenter
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.connector.ControlConnector
import com.valdeto.desktop.common_module.event.DialogReqEvent
import com.valdeto.desktop.common_module.event.SignalReqEvent
import com.valdeto.desktop.common_module.net.GlobalStat
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.router.service.ConnectFrom
import com.valdeto.desktop.common_module.utils.ClipboardUtil
import com.valdeto.desktop.host_module.activity.RemoteActivity
import com.valdeto.desktop.host_module.config.RemoteDialogConfig
import com.valdeto.desktop.host_module.config.RemoteSignalConfig
import com.valdeto.desktop.host_module.newtoolbar.ToolbarOperatePopWindow
import com.valdeto.zulerengine.ToDeskAdapter
import com.valdeto.desktop.common_module.router.service.ILoginService
import com.valdeto.desktop.common_module.router.service.LoginType
import com.valdeto.desktop.common_module.router.service.LoginParamKey
import org.junit.Assert.assertEquals
import androidx.recyclerview.widget.RecyclerView
import center.Center
import com.valdeto.desktop.product_module.ProductHelper
import com.valdeto.desktop.common_module.config.RemoteModuleConstant
import com.valdeto.desktop.common_module.config.RtcData
import com.valdeto.desktop.controlled_module.utils.ChatSendView
import com.valdeto.desktop.host_module.newtoolbar.ToolbarBandwidthLimitWindow
import com.valdeto.desktop.host_module.newtoolbar.ToolbarDecodeSettingPopWindow
import com.valdeto.desktop.host_module.newtoolbar.ToolbarInteractivePopWindow
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * In a session with the far device (the stand-in's FarDevice), opened over the app's own center link after the
 * app's start signed in: input and clipboard as the account's rights allow, and reconnecting from the dialog.
 */
@RunWith(RobolectricTestRunner::class)
class SessionInputTest {
    private val deviceId = "123456789"

    private fun until(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(ProtoHelper.getInstance().mHandler.looper).idle()
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(done())
    }

    /** The app started against the stand-ins, signed in to an account holding [rights], in a session with the far device. */
    private fun inSession(rights: Int, plan: Center.Product? = null, job: (ApiServer, RemoteActivity) -> Unit) {
        val server = ApiServer(true).start()
        server.state.farDevices[deviceId] = "pw1234"
        val account = server.state.addAccount("ann@example.com", "secret1")
        account.rights = rights
        plan?.let { account.products += it }
        var opened: ActivityController<RemoteActivity>? = null
        try {
            startWithCenter(server)
            RouteServiceManager.findProviderByPath(ILoginService::class.java, "/login_module/service/loginService")!!
                .doLoginDeskIn(LoginType.LOGIN_ACCOUNT, hashMapOf(LoginParamKey.USER_ACCOUNT to "ann@example.com", LoginParamKey.USER_PWD to "secret1"))
            until { UserPref.isUiLoggedIn() }
            GlobalStat.screenList = null
            opened = Robolectric.buildActivity(RemoteActivity::class.java).setup() // registers with the remote service
            RemoteSignalConfig.getInstance().getRemoteService()!!.connectWithSource(deviceId, "pw1234", ConnectFrom.CONNECT_FROM_CONNECT)
            until { GlobalStat.screenList != null } // the far device took the password
            shadowOf(Looper.getMainLooper()).idle()
            job(server, opened.get())
        } finally {
            opened?.pause()?.stop()?.destroy()
            ControlConnector.getInstance().disconnectBySelf()
            ToDeskAdapter.getInstance().leaveRoom(UserPref.getRoomJoinInfo().room)
            endCenterLink(server)
        }
    }

    private fun ApiServer.sent(): List<Session.ClientToHost> = far.received.mapNotNull { f ->
        runCatching { Session.ClientToHost.parseFrom(f.copyOfRange(1, f.size)) }.getOrNull()
    }

    /** Taps the remote picture, clicks with the virtual mouse, types a key and sends the toolbar's Win+Tab shortcut. */
    private fun typeAndTap(screen: RemoteActivity) {
        val picture = screen.findViewById<View>(R.id.textureView)
        val at = MotionEvent.PointerCoords().apply { x = 120f; y = 80f }
        val finger = MotionEvent.PointerProperties().apply { toolType = MotionEvent.TOOL_TYPE_FINGER }
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            val now = SystemClock.uptimeMillis()
            picture.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, arrayOf(finger), arrayOf(at), 0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0))
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        screen.binding.remote.btnVirtualMouse.performClick()
        screen.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A))
        screen.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A))
        ToolbarOperatePopWindow(screen).contentView.findViewById<View>(R.id.ll_remote_toolbar_op_task).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    @Test
    fun anAccountWithInputRightsTapsClicksAndTypesOnTheFarDevice() = inSession(0x80000) { server, screen ->
        typeAndTap(screen)
        until { server.sent().count { it.hasPointerEvent() } >= 3 && server.sent().count { it.hasKeyEvent() } >= 4 }
        assertEquals(listOf(1, 120, 80), server.sent().first { it.hasPointerEvent() }.pointerEvent.let { listOf(it.mask, it.x, it.y) })
    }

    @Test
    fun anAccountWithoutInputRightsSendsNoInput() = inSession(0) { server, screen ->
        typeAndTap(screen)
        repeat(20) { shadowOf(ProtoHelper.getInstance().mHandler.looper).idle(); Thread.sleep(20) }
        assertEquals(emptyList<Session.ClientToHost>(), server.sent().filter { it.hasPointerEvent() || it.hasKeyEvent() })
    }

    @Test
    fun theClipboardIsSyncedBothWaysForAnAccountWithTheClipboardRight() = inSession(1 shl 25) { server, _ ->
        ClipboardUtil.copyToClipboard("from the app")
        RemoteSignalConfig.getInstance().onReq(SignalReqEvent.Builder().apply { reqStatus = 3008 }.build())
        until { server.far.clipboard == "from the app" }
        server.far.copy("from the far device")
        until { ClipboardUtil.getClipboardText() == "from the far device" }
    }

    @Test
    fun onceTheLinkIsLostConfirmingReconnectOpensANewLinkOverTheAppsCenterLink() = inSession(0) { server, screen ->
        screen.controlledId = deviceId // read from the connector when the screen opens for a device (built before it here)
        GlobalStat.screenList = null
        val links = server.state.links.size
        ControlConnector.getInstance().resetAllConnect() // the link is lost; the device and its password are kept
        RemoteDialogConfig.getInstance().onReq(DialogReqEvent.Builder().apply { reqStatus = 4012 }.build())
        shadowOf(Looper.getMainLooper()).idle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.positive_btn).performClick()
        AppStart.idle()
        until { GlobalStat.screenList != null } // the new link passed the far device's password check
        assertTrue(server.state.links.size > links)
        assertEquals(deviceId, screen.controlledId)
    }

    @Test
    fun theToolbarsSendMessageButtonOpensTheMessageInputOverTheSession() = inSession(0) { _, screen ->
        ToolbarInteractivePopWindow(screen).contentView.findViewById<View>(R.id.ll_remote_toolbar_send_message).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val input = ShadowDialog.getLatestDialog()
        assertTrue("${input?.javaClass} ${input?.isShowing}", input is ChatSendView && input.isShowing)
        AppStart.screenshot(screen, java.io.File("target/h30-send-message.png"))
        input.dismiss()
    }

    @Test
    fun eachEncodeChoiceReachesTheFarDeviceAsChosen() = inSession(0) { server, screen ->
        val popup = ToolbarDecodeSettingPopWindow(screen).contentView
        val chosen = { server.sent().filter { it.hasEncodeSettingEvent() }.lastOrNull()?.encodeSettingEvent }
        popup.findViewById<View>(R.id.rbEnHard).performClick()
        until { chosen()?.encodeType == Session.VideoEncoderType.VideoEncoderType_Hardware }
        popup.findViewById<View>(R.id.rbEnSoft).performClick()
        until { chosen()?.encodeType == Session.VideoEncoderType.VideoEncoderType_Software }
    }

    @Test
    fun aBandwidthOverTcpIsCappedAtThePlansTcpLimit() = inSession(0, tcpPlan) { server, screen ->
        until { ProductHelper.getTcpSpeedLimit() == 3 } // the plan the center handed over at sign-in
        RemoteModuleConstant.getInstance().rtcData = RtcData().apply { connType = "T" } // the session runs over the TCP link
        val sent = { server.sent().filter { it.hasBandwidthEvent() }.map { it.bandwidthEvent.bandwidth } }
        ToolbarBandwidthLimitWindow(screen).contentView.row(R.id.rv_bandwidth_limit, 5).performClick() // "10 Mbps-5"
        until { sent().isNotEmpty() }
        ToolbarBandwidthLimitWindow(screen).contentView.row(R.id.rv_bandwidth_limit, 2).performClick() // "1 Mbps-2"
        until { sent().size == 2 }
        assertEquals(listOf(3000, 2000), sent())
    }

    /** A bought VIP whose net transfer allows 3 (2 Mbps) over TCP. */
    private val tcpPlan = Center.Product.newBuilder().setProdId(Center.ProductID.PROD_VIP_NORMAL)
        .setProdSource(Center.ProductSource.PRD_SRC_BUY).setProdStatus(2)
        .addFunctions(Center.FunctionList.newBuilder().setFuncId(Center.FunctionID.FUNC_NET_TRANS).setFuncStatus(2).setFuncTotalCount(1)
            .setFuncProperty("{\"tcp_speed_limit\":3}")).build()

    /** Scrolls a list to row [i], lays it out as its window would and gives that row. */
    private fun View.row(list: Int, i: Int): View {
        val rows = findViewById<RecyclerView>(list)
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        rows.layout(0, 0, 1080, rows.measuredHeight)
        return rows.findViewHolderForAdapterPosition(i)!!.itemView
    }
}
