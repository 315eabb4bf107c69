/*
 * Saves a remote camera's last decoded frame as a small JPEG thumbnail and then announces where it
 * is. On invoke, it builds a bitmap from the raw pixel bytes, halves it and flips it vertically,
 * and writes it at JPEG quality 20 to myImage under the app's external files. It then records the
 * path with the device service and posts the remote_update_last_frame event.
 */
package com.valdeto.desktop.camera_module.client.activity

import android.graphics.Bitmap
import android.graphics.Matrix
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.router.service.IDeviceService
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.todesk.module_utils.BaseAppUtil
import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer

class CameraClientActivitySaveLastFrameTask(
    private val remoteId: String,
    private val outWidth: Int,
    private val outHeight: Int,
    private val imgs: ByteArray,
    private val activity: CameraClientActivity
) : () -> Unit {
    override fun invoke() {
        val parentPath = BaseAppUtil.getAppContext().getExternalFilesDir(null).toString() + File.separator + "myImage"
        val parent = File(parentPath)
        if (!parent.exists()) {
            parent.mkdirs()
        }
        // There is one file per pair of local identity and remote id, so each save replaces the
        // earlier frame for that remote.
        val file = File(parentPath, "${UserPref.getIdentify()}@$remoteId.jpg")
        if (file.exists()) {
            file.delete()
        }
        // imgs must hold at least outWidth × outHeight × 4 bytes, or the copy throws. For example,
        // 1280 × 720 needs 3,686,400 bytes.
        val tmpBM = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888)
        tmpBM.copyPixelsFromBuffer(ByteBuffer.wrap(imgs))
        val matrix = Matrix()
        // 缩小到原始像素1/4
        matrix.setScale(0.5f, 0.5f)
        // 上下颠倒
        matrix.postScale(1f, -1f)
        // For example, a 1280 × 720 source gives a 640 × 360 result, and it is filtered because
        // the last argument is true.
        val scaledBitmap = Bitmap.createBitmap(tmpBM, 0, 0, outWidth, outHeight, matrix, true)
        val os = FileOutputStream(file)
        try {
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 20, os)
            os.flush()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // The finally block still stores this path as the last frame and posts the update event
            // after a failure, when the file may be empty or partly written.
            os.close()
            scaledBitmap.recycle()
            tmpBM.recycle()
            val path = file.path
            LogX.i("CameraClientActivity", "saveLastFrame,  path = $path")

            RouteServiceManager.findProvider(IDeviceService::class.java)?.updateLastFrame(remoteId, path)

            BusProvider.getInstance().post("remote_update_last_frame", null)
        }
    }
}
