package com.valdeto.desktop.controlled_module

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.media.projection.IMediaProjection
import android.os.Binder
import android.os.Bundle
import android.os.IInterface
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import apiserver.ApiServer
import apiserver.FarController
import com.valdeto.deskin.AppStart
import com.valdeto.deskin.activity.MainActivity
import com.valdeto.deskin.endCenterLink
import com.valdeto.deskin.fragment.RemoteConnectFragment
import com.valdeto.deskin.startSignedIn
import com.valdeto.deskin.waitFor
import com.valdeto.desktop.common_module.core.connector.ScreenProjectionConnector
import com.valdeto.desktop.controlled_module.service.MediaScreenService
import com.valdeto.desktop.record_module.activity.LocalDeviceActivity
import com.valdeto.zulerengine.ValdetoScreenClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings
import org.robolectric.util.ReflectionHelpers
import org.webrtc.SurfaceTextureHelper
import java.io.File
import java.lang.ref.WeakReference
import java.lang.reflect.Proxy

/** The app started as installed ("allow controlled" on; its overlay permission granted), signed in as ann ([onceSignedIn] then runs): "my device", opened from the connect tab. */
fun signedInOnMyDevice(server: ApiServer, onceSignedIn: () -> Unit = {}): LocalDeviceActivity {
    ShadowSettings.setCanDrawOverlays(true)
    server.state.addAccount("ann@example.com", "secret1")
    val main = startSignedIn(server, "ann@example.com", "secret1").get() as MainActivity
    onceSignedIn()
    main.findViewById<View>(com.valdeto.deskin.R.id.connect).performClick()
    AppStart.idle()
    (main.supportFragmentManager.fragments.single { it is RemoteConnectFragment } as RemoteConnectFragment).binding.myDeviceLayout.performClick()
    val app = RuntimeEnvironment.getApplication()
    assertTrue(waitFor { shadowOf(app).peekNextStartedActivity() != null })
    return AppStart.follow(shadowOf(app).nextStartedActivity, false).get() as LocalDeviceActivity
}

/** On "my device" the user picks screen mirroring; the screen service asks for the capture and the user grants it. */
fun shareTheScreen(local: LocalDeviceActivity) {
    local.binding.viewScreenMirroring.root.performClick()
    captureGranted(local)
    assertEquals(2, ControlledManager.getControlledMode())
}

/** Android starts the screen service that the app started; it asks for the capture on [top], and the user grants it. */
fun captureGranted(top: Activity) {
    val started = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedService }
        .first { it.component?.className == MediaScreenService::class.java.name }
    Robolectric.buildService(MediaScreenService::class.java, started).create().startCommand(0, 1) // Android starts it
    grantCapture(top)
}

/** The virtual display that the capture made draws an image (the native side would announce it to the texture). */
fun drawTheScreen(): Boolean {
    val client = ScreenProjectionConnector.getInstance().valdetoScreenCapturer ?: return false
    val capturer = ReflectionHelpers.getField<Any?>(client, "capturer") ?: return false
    if (ReflectionHelpers.getField<Any?>(capturer, "virtualDisplay") == null) return false
    val texture = ReflectionHelpers.getField<SurfaceTextureHelper>(capturer, "surfaceTextureHelper").surfaceTexture
    ReflectionHelpers.callStaticMethod<Unit>(SurfaceTexture::class.java, "postEventFromNative",
        ReflectionHelpers.ClassParameter(WeakReference::class.java, WeakReference(texture)))
    return true
}

/** The system's capture dialog answered "start now": the result carries the system's projection grant. */
private fun grantCapture(activity: Activity) {
    val asked = generateSequence { shadowOf(activity).nextStartedActivityForResult }
        .first { it.requestCode == MediaScreenService.REQUEST_PROJECTION }
    val binder = Binder()
    val grant = Proxy.newProxyInstance(MediaScreenService::class.java.classLoader, arrayOf(IMediaProjection::class.java)) { _, m, a ->
        when (m.name) {
            "asBinder" -> binder
            "applyVirtualDisplayFlags" -> a[0]
            "canProjectVideo", "isValid" -> true
            "canProjectAudio", "canProjectSecureVideo" -> false
            "getTaskId" -> -1
            else -> null
        }
    } as IMediaProjection
    binder.attachInterface(grant as IInterface, IMediaProjection::class.java.name)
    val result = Intent().putExtras(Bundle().apply { putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", binder) })
    shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, result)
    shadowOf(Looper.getMainLooper()).idle()
    assertTrue(ScreenProjectionConnector.getInstance().isMediaReady)
}

/** Stops the far controller, the screen service and the center link; the screen share's singletons start afresh, as in a new process. */
fun endScreenShare(server: ApiServer, far: FarController) {
    far.stop()
    MediaScreenService.running?.onDestroy()
    endCenterLink(server)
    ReflectionHelpers.setStaticField(ScreenProjectionConnector::class.java, "instance", null)
    ReflectionHelpers.setStaticField(ValdetoScreenClient::class.java, "instance", null)
}

/** The app's windows over other apps (its float views, the chat list) of [type], as the window manager holds them. */
fun <T : View> overlays(type: Class<T>): List<T> {
    val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
    return ReflectionHelpers.getField<List<View>>(global, "mViews").filter { type.isInstance(it) && it.isAttachedToWindow }.map { type.cast(it) }
}

/** The app's overlays (the float view, the chat list) and [dialogs] (the chat input) drawn where the window manager puts them on a grey screen, as a PNG. */
fun drawnOverlays(file: File, vararg dialogs: Dialog) {
    val metrics = RuntimeEnvironment.getApplication().resources.displayMetrics
    val screen = Rect(0, 0, metrics.widthPixels, metrics.heightPixels)
    val shot = Bitmap.createBitmap(screen.width(), screen.height(), Bitmap.Config.ARGB_8888)
    val canvas = Canvas(shot).apply { drawColor(Color.GRAY) }
    for (view in overlays(View::class.java)) {
        val params = view.layoutParams as? WindowManager.LayoutParams ?: continue
        if (params.type != WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY && dialogs.none { it.window?.decorView === view }) continue
        val at = Rect().also { Gravity.apply(params.gravity, view.width, view.height, screen, params.x, params.y, it) }
        canvas.save()
        canvas.translate(at.left.toFloat(), at.top.toFloat())
        view.draw(canvas)
        canvas.restore()
    }
    file.outputStream().use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }
}
