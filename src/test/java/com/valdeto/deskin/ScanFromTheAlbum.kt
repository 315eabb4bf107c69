package com.valdeto.deskin

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.EncodeHintType
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.google.zxing.qrcode.QRCodeWriter
import com.valdeto.deskin.activity.MainActivity
import com.valdeto.desktop.common_module.utils.ClickUtil
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.util.ReflectionHelpers
import java.io.File

/** The phone has a gallery that picks pictures, and the app may read them (and use the camera). */
fun grantTheAlbum() {
    val app = RuntimeEnvironment.getApplication()
    shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
    shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
        ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "gallery"; name = "gallery.Pick" } })
}

/**
 * On the main screen's [tab], the user taps its scan button [scan] and, on the scan screen that opens, picks from the album
 * a picture of the QR code [code]; returns the scan screen once the picture is handed to it.
 */
fun scanFromTheAlbum(main: MainActivity, tab: Int, scan: Int, code: String): ActivityController<out Activity> {
    val app = RuntimeEnvironment.getApplication()
    // ZXing's plain reader (the app's album decoder) misses the finder patterns of about 1 in 150 random codes
    // drawn at their smallest QR version: such a code is drawn at a larger version, as a screen may show it
    val matrix = sequenceOf(null, 3, 4, 5).mapNotNull { version ->
        runCatching { QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 300, 300, version?.let { mapOf(EncodeHintType.QR_VERSION to it) }) }.getOrNull()
    }.first { matrix ->
        val pixels = IntArray(300 * 300) { if (matrix[it % 300, it / 300]) Color.BLACK else Color.WHITE }
        runCatching { QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(300, 300, pixels)))).text == code }.getOrDefault(false)
    }
    val picture = File(app.cacheDir, "scanned-code.png")
    Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).apply {
        for (x in 0 until 300) for (y in 0 until 300) setPixel(x, y, if (matrix[x, y]) Color.BLACK else Color.WHITE)
        picture.outputStream().use { compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
    grantTheAlbum()
    main.findViewById<View>(tab).performClick()
    AppStart.idle()
    // the scan button of the tab's own screen (the Mine tab has one of the same id)
    ReflectionHelpers.setStaticField(ClickUtil::class.java, "lastClickTime", 0L)
    main.supportFragmentManager.fragments.single { it.isVisible && it.view?.findViewById<View>(scan) != null }.requireView().findViewById<View>(scan).performClick()
    AppStart.idle()
    val screen = AppStart.follow(shadowOf(app).nextStartedActivity, false).also { AppStart.idle() }
    val scanner = screen.get()
    fun album(v: View): View? = if (v is TextView && v.text.toString() == "Album") v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { album(g.getChildAt(it)) } }
    album(scanner.window.decorView)!!.performClick()
    AppStart.idle()
    val pick = shadowOf(scanner).nextStartedActivityForResult
    shadowOf(scanner).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
    return screen
}
