/*
 * Static Android file helpers: making and deleting directories and files, copying content Uris
 * into the app cache, turning Uris into paths, building directories under external storage, and
 * reading or writing files in the app's private files directory. Most methods stand alone, with a
 * few chains. deletePath hands off to deleteFile or the recursive deleteDir. getImageFile builds
 * on getPackageDirPath and getExternalDirPath. writeInternalFile returns a path built from
 * getFilesDir. Labels and directories come from the application instance reached through
 * BaseApplication and BaseAppUtil and from string resources.
 */
package com.valdeto.desktop.common_module.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.annotation.RequiresApi;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.StringUtils;
import com.valdeto.desktop.common_module.R;
import com.valdeto.desktop.common_module.common.BaseApplication;
import com.valdeto.todesk.module_utils.BaseAppUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {

    /**
     * 确保目录存在
     */
    public static String ensureDir(String dirPath) {
        // Null or empty input gives an empty string instead of a path.
        if (TextUtils.isEmpty(dirPath)) {
            return "";
        }

        File dir = new File(dirPath);
        // The path is returned unchanged whether or not mkdirs succeeds, so the result does not
        // show whether the directory was really created.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dirPath;
    }

    /**
     * Replaces every slash, colon, asterisk, question mark, double quote, angle bracket, pipe and
     * space with a hyphen, so "a b:c.png" becomes "a-b-c.png"; backslashes are not in the
     * character class and stay as they are.
     */
    public static String sanitizeFileName(String fileName) {
        return fileName.replaceAll("[\\/:*?\"<>| ]", "-");
    }

    public static Boolean isAndroidQOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }


    /**
     * A file scheme is used in place with no copy, and a content scheme is copied into the cache
     * directory under a new name; any other scheme, or a failed copy, gives null.
     */
    @RequiresApi
    public static File copyUriToCacheFile(Uri uri, Context context) {
        File file = null;
        if (uri.getScheme().equals("file")) {
            file = new File(uri.getPath());
        } else if (uri.getScheme().equals("content")) {
            // 把文件拷贝到私有目录
            ContentResolver resolver = context.getContentResolver();
            // The extension is taken from the MIME type the resolver reports, mapped through
            // MimeTypeMap.
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
            // 生成随机文件名
            String fileName = System.currentTimeMillis() + "" + Math.round((Math.random() + 1) * 1000) + "." + extension;

            // The name is the current millisecond time followed by a number from 1000 to 2000:
            // Math.random() is in [0,1), so (r+1)*1000 is in [1000,2000) and rounding can reach
            // 2000, and r = 0.4567 gives 1457.
            File cacheFile = new File(context.getCacheDir().getAbsolutePath(), fileName);
            try (InputStream is = resolver.openInputStream(uri);
                 FileOutputStream fos = new FileOutputStream(cacheFile)) {

                // The streams are closed when the block ends, even if the copy throws.
                android.os.FileUtils.copy(is, fos);
                // 拷贝成功后才返回缓存文件
                file = cacheFile;
            } catch (IOException e) {
                e.printStackTrace();
                // Removes the partly written cache file so a failed copy leaves nothing behind,
                // and file stays null.
                cacheFile.delete();
            }
        }
        // Logs the size of the file obtained, at error level, whenever there is one.
        if (file != null) {
            LogX.error("uriToFileApiQ == =" + file.length());
        }

        return file;
    }

    public static String getFileDirName(String path) {
        // A null or whitespace-only path counts as the root and gets its localized label;
        // otherwise the last name segment of the path is returned.
        if (StringUtils.isSpace(path)) {
            return BaseAppUtil.getAppContext().getString(R.string.tob_root_file_dir_name);
        } else {
            return FileUtils.getFileName(path);
        }
    }

    /**
     * 创建新文件
     */
    public static boolean createNewFile(String currentPath) {
        if (TextUtils.isEmpty(currentPath)) {
            return false;
        }

        // The base name comes from a string resource; if it is taken, "(1)", "(2)" and so on are
        // added after the whole name until a free one is found, so when the base and "(1)" both
        // exist the new file gets "(2)".
        File newFile = new File(currentPath,
                BaseAppUtil.getAppContext().getString(R.string.tob_root_create_new_file));
        if (!newFile.exists()) {
            return FileUtils.createOrExistsFile(newFile);
        } else {
            int index = 1;
            while (true) {
                newFile = new File(currentPath,
                        BaseAppUtil.getAppContext().getString(R.string.tob_root_create_new_file) + "("
                                + index + ")");
                if (!newFile.exists()) {
                    return FileUtils.createOrExistsFile(newFile);
                } else {
                    index++;
                }
            }
        }

    }

    public static Uri insertImageUri(Context context) {
        String status = Environment.getExternalStorageState();
        // Inserts an empty row into the media store: into external images when external storage is
        // mounted, into internal images otherwise.
        if (status.equals(Environment.MEDIA_MOUNTED)) { // 判断是否有SD卡
            return context.getContentResolver()
                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        } else {
            return context.getContentResolver()
                    .insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new ContentValues()); // 内存储
        }
    }

    public static File createTempFile(String prefix, String suffix) throws IOException {
        return File.createTempFile(prefix, suffix);
    }

    public static boolean deleteDir(String dirPath) {
        boolean flag = false;
        // A trailing separator is added if missing; File strips it again, so "/a/b" and "/a/b/"
        // name the same directory.
        if (!dirPath.endsWith(File.separator)) {
            dirPath = dirPath + File.separator;
        }
        File dirFile = new File(dirPath);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        // Starts as true so that an empty directory skips the loop and is still deleted.
        flag = true;
        // listFiles can return null on an I/O error, and then false is returned.
        File[] files = dirFile.listFiles();
        if (files == null) {
            return false;
        }
        // 遍历删除文件夹下的所有文件(包括子目录)
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                // 删除子文件
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag) {
                    break;
                }
            } else {
                // 删除子目录
                flag = deleteDir(files[i].getAbsolutePath());
                if (!flag) {
                    break;
                }
            }
        }
        if (!flag) {
            return false;
        }
        // 删除当前目录
        return dirFile.delete();
    }

    public static boolean deleteFile(String filePath) {
        File file = new File(filePath);
        // Only existing regular files are deleted; directories and missing paths give false.
        if (file.isFile() && file.exists()) {
            return file.delete();
        }
        return false;
    }

    public static boolean deletePath(String path) {
        // Null, empty or missing paths give false; otherwise a regular file goes to deleteFile and
        // anything else to the recursive deleteDir.
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        if (file.isFile()) {
            return deleteFile(path);
        } else {
            return deleteDir(path);
        }
    }

    public static File getFilesDir() {
        // The application's private files directory, also used as the base of the path that
        // writeInternalFile returns.
        final File file = BaseApplication.getInstance().getFilesDir();
        return file;
    }

    /**
     * 根据 Uri 获取文件路径
     */
    public static String getPathFromUri(Context context, Uri uri) {
        String filePath = null;
        if (uri == null) {
            return filePath;
        }
        String scheme = uri.getScheme();
        // A Uri with no scheme is taken as a plain path.
        if (scheme == null) {
            filePath = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(scheme)) {
            filePath = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(scheme)) {
            // Content Uris are resolved by querying the media DATA column and reading the first
            // row; the result stays null when there is no cursor, no row or no such column.
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (columnIndex > -1) {
                        filePath = cursor.getString(columnIndex);
                    }
                }
                // Closed after reading whether or not a row was found.
                cursor.close();
            }
        }
        return filePath;
    }

    /**
     * 检查外部存储是否可用（可以读写）
     */
    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts as usable; read-only and every other state give false.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }

        return false;
    }

    /**
     * 获取扩展存储路径
     */
    public static String getPackageDirPath(String path) {
        // Prefixes "/" and the package name to path, so "/image/" turns into "<external
        // root>/<package>/image/" once getExternalDirPath adds the root.
        String imagePath = "/" + BaseApplication.getInstance().getPackageName() + path;
        return getExternalDirPath(imagePath);
    }

    /**
     * 获取扩展存储路径
     */
    public static String getExternalDirPath(String dirName) {
        // Shows a toast and returns null when external storage is not mounted.
        if (!FileUtil.isExternalStorageMounted()) {
            ToastUtil.showBottomToastRes(R.string.report_unavailable_sdcard);
            return null;
        }

        String imagePath = Environment.getExternalStorageDirectory().getPath() + dirName;
        File imageDir = new File(imagePath);
        // Gives null when the directory is missing and cannot be created; an existing directory is
        // returned as it is.
        if (!imageDir.exists()) {
            boolean result = imageDir.mkdirs();
            if (!result) {
                return null;
            }
        }
        return imagePath;
    }


    public static File getImageFile(String imageName) {
        // The directory is "<external root>/<package>/image/", and the name goes through
        // sanitizeFileName first.
        String path = "/image/";
        String filePath = getPackageDirPath(path);
        return new File(filePath, sanitizeFileName(imageName));
    }

    public static String readInternalFile(String name) throws IOException {
        // Reads the named file from the private files directory into a string through StreamUtil;
        // openFileInput throws FileNotFoundException if the file is absent.
        return StreamUtil.readToString(BaseApplication.getInstance().openFileInput(name));
    }

    public static String writeInternalFile(String name, byte[] bytes, boolean append) throws IOException {
        // With append set, MODE_APPEND adds to an existing file; otherwise MODE_PRIVATE replaces
        // its contents.
        FileOutputStream fos = BaseApplication.getInstance().openFileOutput(name, append ? Context.MODE_APPEND : Context.MODE_PRIVATE);
        // The finally block closes the stream even when the write fails, and the exception still
        // propagates.
        try {
            fos.write(bytes);
        } finally {
            fos.close();
        }
        // Returns the files directory joined with the name, e.g. "<filesDir>/log.txt" for
        // "log.txt".
        return String.format("%s/%s", getFilesDir(), name);
    }


}
