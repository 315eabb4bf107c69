package com.valdeto.desktop.myprofile_module.utils

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The scan screens' "pick an image" path: the picked image's QR code is read by decodeQrCode; an
 * image without a code, or no image, gives null.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class QrCodeUtilsTest {

    private fun image(size: Int, dark: (Int, Int) -> Boolean): Bitmap {
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        for (x in 0 until size) for (y in 0 until size) {
            bitmap.setPixel(x, y, if (dark(x, y)) Color.BLACK else Color.WHITE)
        }
        return bitmap
    }

    @Test
    fun aQrImageIsDecodedToItsText() {
        val text = "deskin://scanlogin?token=3f9a1c"
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300)
        assertEquals(text, QrCodeUtils.decodeQrCode(image(300) { x, y -> matrix[x, y] })!!.text)
    }

    @Test
    fun anImageWithoutACodeOrNoImageGivesNull() {
        assertNull(QrCodeUtils.decodeQrCode(image(200) { x, y -> (x / 20 + y / 20) % 2 == 0 }))
        assertNull(QrCodeUtils.decodeQrCode(null))
    }
}
