package com.valdeto.desktop.host_module.config

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import belvitec.android.todesk.proto.Session
import center.Center
import com.valdeto.deskin.RemoteConnectBase
import com.valdeto.deskin.until
import com.valdeto.desktop.host_module.R
import com.valdeto.desktop.host_module.toolbarPopup
import com.valdeto.desktop.product_module.ProductHelper
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** Locking the far device's screen from the remote screen's toolbar, in a session opened from the connect tab. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class RemoteLockScreenTest : RemoteConnectBase() {

    /** A bought plan that holds the lock screen open. */
    private val lockPlan = Center.Product.newBuilder().setProdId(Center.ProductID.PROD_VIP_NORMAL)
        .setProdSource(Center.ProductSource.PRD_SRC_BUY).setProdStatus(2)
        .addFunctions(Center.FunctionList.newBuilder().setFuncId(Center.FunctionID.FUNC_LOCK_SCREEEN).setFuncStatus(2)).build()

    @Test
    fun theOperatePopupsLockRowLocksTheFarScreen() {
        start { products += lockPlan }
        connectFromTheConnectTab(deviceId)
        typePassword("pw1234")
        val screen = remoteScreen()
        framesArrive()
        until { ProductHelper.isSupportFunction(Center.FunctionID.FUNC_LOCK_SCREEEN) } // the plan the center handed over at sign-in
        val popup = screen.toolbarPopup(R.id.tv_toolbar_operate, "operatePopWindow")
        val shot = Bitmap.createBitmap(popup.width, popup.height, Bitmap.Config.ARGB_8888).also { popup.draw(Canvas(it)) }
        File("target/remote-lock-screen-popup.png").outputStream().use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }
        popup.findViewById<View>(R.id.ll_remote_toolbar_op_lock).performClick()
        until("the far device gets the lock action") {
            server.far.received.any { it[0] == 0x79.toByte() && runCatching { Session.ClientToHost.parseFrom(it.copyOfRange(1, it.size)).actionEvent.action == Session.ActionEvent.Action.ACTION_LOCK }.getOrDefault(false) }
        }
        assertTrue(RemotePageConfig.instance.isScreenLocked())
    }
}
