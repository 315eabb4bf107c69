/*
 * Converts drawables to bitmaps, writes bitmaps as PNG files, and moves images into or out of the
 * device gallery. Gallery saves start in requestPermissionAndInsertImage, which is also used by
 * saveRawResourceToGallery: it asks for the storage permission group through PermissionUtil and
 * hands the file array, activity and success listener to an ImagePermissionCallback.
 * insertImageToGallery gives an extension-less file an extension from its decoded MIME type,
 * inserts it into MediaStore and passes the resulting content Uri to the listener.
 * pickImageFromAlbum starts the system picker with request code 10000, which the calling activity
 * must handle in onActivityResult.
 */
package com.valdeto.desktop.common_module.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.annotation.NonNull;

import com.hjq.permissions.Permission;
import com.valdeto.desktop.common_module.R;
import com.valdeto.desktop.common_module.common.BaseApplication;

import app.util.forward.ImageFilePermissionCallback;
import app.util.forward.ImagePermissionCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtil {

    /**
     * 保存Bitmap图片文件
     */
    public static File saveBitmapToFile(Bitmap bitmap, boolean needRecycle, File file) throws IOException {
        // PNG is lossless, so the quality value 100 does not change the output; when needRecycle
        // is true the caller must not use the bitmap afterwards.
        FileOutputStream fos = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        if (needRecycle) {
            bitmap.recycle();
        }
        fos.close();
        return file;
    }

    /**
     * Returns the drawable's own backing bitmap for a BitmapDrawable, so recycling it affects the
     * drawable too. On SDK 26 and up an AdaptiveIconDrawable is rendered into a new ARGB_8888
     * bitmap at its intrinsic size. Any other drawable type gives null.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }

        Bitmap bitmap = null;

        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (drawable instanceof AdaptiveIconDrawable) {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                // Bounds must cover the whole canvas, or draw would paint at whatever bounds the
                // drawable last had.
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
                return bitmap;
            }
        }

        return bitmap;
    }

    /**
     * 获取图片mimetype
     */
    public static String getImageMimeType(File imageFile) {
        // Only the header is read, so no pixels are allocated; outMimeType is left null when the
        // file cannot be decoded, and is for example "image/png" for a PNG.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        //因为设置了inJustDecodeBounds属性的值为true，因此bitmap返回值为空，仅仅返回图片的大小，高度放入options的outWidth和outHeight属性中
        BitmapFactory.decodeFile(imageFile.getPath(), options);
        return options.outMimeType;
    }


    /**
     * 插入一张图片到相册
     */
    public static void requestPermissionAndInsertImage(@NonNull Activity activity, File imageFile, IOnPermissionSuccess permissionSuccessCallback){
        // ImagePermissionCallback takes an array, so the single file is wrapped; the two empty
        // strings are passed through to PermissionUtil as they are.
        File[] files = {imageFile};
        PermissionUtil.requestPermissions(activity, Permission.Group.STORAGE,"","",  new ImagePermissionCallback(files, activity,permissionSuccessCallback));
    }

    /**
     * 插入一张图片到相册
     */
    public static void insertImageToGallery(@NonNull File[] imageFile, Activity activity, IOnPermissionSuccess permissionSuccessCallback,boolean isDialog){
        // A MIME type is looked up only when the name has no dot: "shot" decoded as "image/png"
        // becomes "shot.png", while "shot.jpg" is left alone.
        String mimeType = imageFile[0].getName().indexOf(".") < 0 ? getImageMimeType(imageFile[0]) : null;
        if(mimeType != null){
            // getImageMimeType returns null for a file it cannot decode, in which case no rename is
            // attempted.
            String type = mimeType.replace("image/","");
            File newFile = new File(imageFile[0].getParent(), imageFile[0].getName() + "." + type);
            imageFile[0].renameTo(newFile);
            // The caller's array slot is replaced, so code holding the same array sees the new
            // path.
            imageFile[0] = newFile;
        }
        try {
            // insertImage copies the file into MediaStore and returns a content URI string; if it
            // returns null, Uri.parse throws and the catch below logs it, so the listener is not
            // called.
            Uri picJumpUrl = Uri.parse(MediaStore.Images.Media.insertImage(activity.getContentResolver(), imageFile[0].getAbsolutePath(), imageFile[0].getName(), null));
            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, picJumpUrl));
            if (permissionSuccessCallback != null){
                permissionSuccessCallback.onSuccess(picJumpUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 从相册选取图片
     */
    public static void pickImageFromAlbum(@NonNull Activity activity, boolean needBottomToast) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // resolveActivity checks for an app that handles ACTION_PICK on external images, because
        // starting an intent with no handler throws ActivityNotFoundException.
        boolean isSafe = (intent.resolveActivity(BaseApplication.getInstance().getPackageManager()) != null);
        // 某些设备可能没有安装相册app，避免crash

        if (isSafe) {
            activity.startActivityForResult(intent, 10000);

        } else {
            ToastUtil.showBottomToastRes(R.string.no_album_app_installed);
        }

    }


    /**
     * 请求读取或写入文件权限
     */
    public static void requestAlbumPermission(@NonNull Activity activity) {
        // Uses the same storage permission group as gallery insertion, but the result goes to
        // ImageFilePermissionCallback, which receives only the activity.
        PermissionUtil.requestPermissions(activity, Permission.Group.STORAGE,"", "", new ImageFilePermissionCallback(activity));
    }



    /**
     * 保存图片到相册
     */
    public static void saveRawResourceToGallery(@NonNull Activity activity, int resId, IOnPermissionSuccess permissionSuccessCallback) throws IOException {

        // The raw resource is copied to a temp file so it can follow the same path as any other
        // file; the temp file is deleted inside the success listener before the caller's listener
        // gets the result.
        InputStream inputStream = activity.getResources().openRawResource(resId);
        File tempFile = FileUtil.createTempFile("temp", "");
        StreamUtil.writeToFile(inputStream, tempFile);
        requestPermissionAndInsertImage(activity, tempFile, (result)->{
            tempFile.delete();
            if (permissionSuccessCallback != null){
                permissionSuccessCallback.onSuccess(result);
            }
        });
    }

    /**
     * For gallery insertion, result is the content Uri of the inserted image; it is typed Object
     * because the same interface is passed through the permission callbacks.
     */
    public interface IOnPermissionSuccess {
        void onSuccess(Object result);
    }
}
