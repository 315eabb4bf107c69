/*
 * Loads an image file at reduced size and reads a QR code from a bitmap with ZXing.
 * decodeSampledBitmap reads the file's bounds first, then decodes it scaled down by a factor based
 * on its height. Its result can be passed to decodeQrCode, which binarizes the pixels and runs a
 * QR reader with a UTF-8 character set hint. Both methods return null instead of throwing when
 * decoding fails.
 */
package com.valdeto.desktop.myprofile_module.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.Hashtable;

public class QrCodeUtils {

    //可以总体调用这个入口
    public static Bitmap decodeSampledBitmap(String filePath) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the image size into options, so outHeight is known before
            // any pixels are decoded.
            options.inJustDecodeBounds = true;
            bitmap = BitmapFactory.decodeFile(filePath, options);
            int height = options.outHeight;
            // Integer division of the height by 400, e.g. height 1200 gives a sample size of 3,
            // while heights under 400 give 0 and fall back to 1 (full size).
            int scale = height / 400;
            options.inSampleSize = scale > 0 ? scale : 1;
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(filePath, options);
        } catch (Exception e) {
            // Any failure is printed and leaves bitmap at its last value, so the caller gets null
            // or the first pass's result rather than an exception.
            e.printStackTrace();
        }
        return bitmap;
    }

    public static Result decodeQrCode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Hashtable<DecodeHintType, String> hints = new Hashtable<>();
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8"); //设置二维码内容的编码
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Copies every pixel as packed ARGB ints, one row of w after another, which is the layout
        // RGBLuminanceSource takes.
        int[] pixelArray = new int[w * h];
        bitmap.getPixels(pixelArray, 0, w, 0, 0, w, h);
        RGBLuminanceSource luminanceSource = new RGBLuminanceSource(w, h, pixelArray);
        // HybridBinarizer turns the luminance values into black and white modules before
        // QRCodeReader looks for the code.
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(luminanceSource));
        QRCodeReader reader = new QRCodeReader();
        try {
            Result result = reader.decode(binaryBitmap, hints);
            return result;
        } catch (NotFoundException e) {
            Log.w("dev-qrcode", e);
        } catch (ChecksumException e) {
            Log.w("dev-qrcode", e);
        } catch (FormatException e) {
            Log.w("dev-qrcode", e);
        }
        return null;
    }

}
