package com.valdeto.deskin

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import apiserver.ApiServer
import apiserver.TlsIdentity
import com.valdeto.desktop.module_mmkv.MmkvManager
import com.valdeto.desktop.common_module.utils.MyAesUtil
import com.valdeto.desktop.net_service_module.center.core.CenterBreakManager
import com.valdeto.desktop.net_service_module.center.core.CenterConnector
import com.valdeto.desktop.net_service_module.center.core.TdCenterServer
import com.valdeto.desktop.product_module.utils.ProductPayUtil
import com.valdeto.todesk.module_utils.BaseConfig
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController

/**
 * The app started by its launcher as a user starts a fresh install, with its server setting at the stand-in [server]:
 * the address is saved in the server setting (the debug panel's store, as its server screen saves it), the app's TLS
 * client trusts the stand-in's certificate (and the payment side's, whose host the network's proxy takes to it), and
 * the privacy dialog is accepted. Returns the screen on top once the app's own start has signed in to the center (the
 * device ID it gave is then UserPref.getId()); end with [endCenterLink].
 */
fun startWithCenter(server: ApiServer): ActivityController<out Activity> {
    // the payment side's host (ProductPayUtil's BASE_URL) reaches its stand-in as the network's HTTPS proxy, set in the
    // system properties where Android puts a network's proxy; the stand-in tunnels only that host, loopback goes direct
    server.pay.serve(ProductPayUtil.paymentIndexUrl().toHttpUrl().host)
    System.setProperty("https.proxyHost", "127.0.0.1")
    System.setProperty("https.proxyPort", server.pay.port().toString())
    // Conscrypt takes the JVM's trusted certificates once and keeps them: the kept ones are read again with the stand-in's
    TlsIdentity.shared().trustInThisJvm()
    val params = Class.forName("org.conscrypt.SSLParametersImpl")
    for (name in listOf("defaultX509TrustManager", "defaultParameters")) {
        params.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
    }
    // a new process loads MyAesUtil afresh, which saves its key defaults in this install's store (one JVM hosts each class's tests)
    MyAesUtil.initDefaults()
    MmkvManager.getProcessor("debug_panel").apply {
        putInt("server_mode", 1)
        putString("server_address", server.address())
    }
    val app = RuntimeEnvironment.getApplication()
    // the host's part: Android keeps the last network change sticky, so a receiver gets it when it registers
    @Suppress("DEPRECATION")
    app.sendStickyBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
    val top = AppStart.follow(app.packageManager.getLaunchIntentForPackage(app.packageName), true)
    // the app's clock goes on as the waiting does: a sign-in left unanswered through its three tries is given up, and the
    // app signs in again when next it asks for the link (its event reporter's timer loop, every 20 s of its clock)
    check(waitFor(60_000) { CenterConnector.isCenterLoggedIn() }) { "the start did not sign in to the center at ${server.address()}" }
    return top
}

/**
 * Ends the app's center link and stops the server, as the end of the process would: the heartbeat and retry
 * timers (the disconnect schedules one) would sign in again; with no center port their ticks stop themselves.
 */
fun endCenterLink(server: ApiServer) {
    CenterConnector.centerPort = -1
    CenterConnector.disconnectCenter()
    BaseConfig.serverAddress = null
    System.clearProperty("https.proxyHost")
    System.clearProperty("https.proxyPort")
    server.stop()
    val end = System.currentTimeMillis() + 2000
    while (System.currentTimeMillis() < end) {
        CenterBreakManager.getInstance().cancelWaitBreak()
        TdCenterServer.getInstance().stopRetry()
        Thread.sleep(50)
    }
    CenterConnector.setConnectState(1) // a sign-in answered while the link was ending leaves none
}
