/*
 * Downloads a zipped preset-dialog file, unpacks it into the app's files folder, and records the
 * md5 and unpacked path in the MMKV store "preset_dlg_mmkv". downloadPresetFile enqueues a
 * Retrofit call, and its response is handled on an AsyncTask. That task writes the bytes, skips
 * all further work when the stored md5 already matches, and otherwise calls unzipFile. The md5 and
 * path are stored only after unzipFile returns a path, so a failed unzip leaves the old md5 in
 * place and the next call with the same md5 tries again.
 */
package com.valdeto.desktop.common_module.presetDlg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.valdeto.desktop.common_module.network.repo.Repo;
import com.valdeto.desktop.common_module.utils.FileUtil;
import com.valdeto.desktop.common_module.utils.LogX;
import com.valdeto.desktop.module_mmkv.MmkvManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HttpDownloadUtils {

    /**
     * Returns before the download ends. The outcome is only logged and is never handed back to the
     * caller.
     */
    public static void downloadPresetFile(String fileUrl, final String fileName, final String md5, final Context context) {
        if (TextUtils.isEmpty(fileUrl) || TextUtils.isEmpty(md5)) {
            LogX.errorWithTag("PresetDialog", "DownloadFile fileUrl 为空 fileUrl=" + fileUrl + ",md5=" + md5);
            return;
        }

        final Repo repo = new Repo();

        Call<ResponseBody> call = repo.downloadBody(fileUrl);

        // Network errors land in onFailure, while any HTTP response, including an error status,
        // goes to onResponse.
        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogX.errorWithTag("PresetDialog", "DownloadFileFailure: " + t.toString());
            }

            @Override
            public void onResponse(final Call<ResponseBody> call, final Response<ResponseBody> response) {
                // Result codes: "1" means failed, "2" means unpacked and stored, and "3" means the
                // md5 was already stored, so nothing was written.
                AsyncTask<Void, Long, String> task = new AsyncTask<Void, Long, String>() {
                    @SuppressLint("StaticFieldLeak")
                    @Override
                    public String doInBackground(Void... voids) {
                        LogX.debugWithTag("PresetDialog", "DownloadFileSuccess: " + response.toString());

                        try {
                            // For an unsuccessful HTTP status Retrofit's body() is null, so this
                            // line throws and the task returns "1". The whole body is held in
                            // memory at once.
                            byte[] bt = response.body().bytes();
                            FileUtil fileUtil = new FileUtil();
                            File destinationFolder = fileUtil.getFilesDir();
                            File langFile = new File(destinationFolder.toString(), fileName);
                            boolean isExistFile = langFile.exists();
                            String oldMd5 = MmkvManager.getProcessor("preset_dlg_mmkv").getString("preset_file_md5", "");
                            LogX.infoWithTag("PresetDialog", "langFile=" + ((langFile.toString())) + ",path=" + langFile.getPath());
                            LogX.infoWithTag("PresetDialog", "md5=" + md5 + ",oldMd5=" + oldMd5 + ",fileExist=" + isExistFile);
                            //md5与已保存的一致，就不用再处理了
                            if (md5 != null && md5.equals(oldMd5)) {
                                return "3";
                            }
                            if (isExistFile) {
                                FileUtil.deleteFile(langFile.getPath());
                            }

                            FileUtil.writeInternalFile(fileName, bt,
                                    false);
                            LogX.debugWithTag("PresetDialog", "langFile: " + langFile);
                            // unzipFile reads langFile from destinationFolder. An empty return
                            // means nothing was unpacked, and the task then falls through to "1".
                            String unZipFile = unzipFile(langFile.toString(), destinationFolder.toString());
                            LogX.infoWithTag("PresetDialog", "unzipFile=" + unZipFile + "md5=" + md5);
                            if (!TextUtils.isEmpty(unZipFile)) {
                                //解析成功后再写入
                                MmkvManager.getProcessor("preset_dlg_mmkv").putString("preset_file_md5", md5);
                                MmkvManager.getProcessor("preset_dlg_mmkv").putString("preset_file", unZipFile);
                                return "2";
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogX.errorWithTag("PresetDialog", "下载失败 exception=" + e.toString());
                            return "1";
                        }
                        return "1";
                    }

                    @Override
                    public void onPostExecute(String result) {
                        super.onPostExecute(result);
                        if ("1".equals(result)) {
                            LogX.errorWithTag("PresetDialog", "下载失败");
                        } else if ("2".equals(result)) {
                            LogX.errorWithTag("PresetDialog", "下载成功");
                        } else if ("3".equals(result)) {
                            LogX.errorWithTag("PresetDialog", "此文件已完成下载");
                        }
                    }
                };

                task.execute();
            }
        });
    }

    /**
     * 解压zip文件
     *
     * @param fileName：源文件路径（包括文件名）
     * @param typeFilePath：目标文件存放目录路径
     */
    public static String unzipFile(String fileName, String typeFilePath) {

        // Returns the path of the last regular file written. It returns "" when the archive holds
        // no file or when any exception occurs, and files written before the exception stay on
        // disk. Example: entries dir/, dir/a.txt and b.txt under target T create T/dir, write
        // T/dir/a.txt and T/b.txt, and return T/b.txt.
        String realFileString = "";
        ZipFile zipFile = null;
        ZipEntry entry = null;
        FileOutputStream fo = null;
        BufferedOutputStream dest = null;
        InputStream is = null;
        File f = null;
        byte[] buffer = new byte[1024 * 1024 * 1];
        int count = 0;
        try {
            zipFile = new ZipFile(fileName);
            Enumeration<?> e = zipFile.entries();
            while (e.hasMoreElements()) {
                entry = (ZipEntry) e.nextElement();
                // Directory entries only become folders under typeFilePath and never set the
                // return value.
                if (entry.isDirectory()) {
                    String name = typeFilePath + File.separator + entry.getName();
                    name.trim();
                    File fDir = new File(name);
                    fDir.mkdirs();
                    continue;
                }
                f = new File(typeFilePath, entry.getName());
                //跳过解压到目标目录之外的条目
                if (!f.getCanonicalPath().startsWith(new File(typeFilePath).getCanonicalPath() + File.separator)) {
                    continue;
                }
                // Parent folders are created here because an entry such as x/y.txt can arrive
                // before its x/ directory entry, or with none at all.
                f.getParentFile().mkdirs();
                f.createNewFile();
                fo = new FileOutputStream(f);
                dest = new BufferedOutputStream(fo);
                is = new BufferedInputStream(zipFile.getInputStream(entry));
                // Copies the entry in reads of at most 1024 bytes until the entry stream returns
                // -1.
                while ((count = is.read(buffer, 0, 1024)) != -1) {
                    LogX.infoWithTag("PresetDialog", "unzipFile: write=" + buffer);
                    dest.write(buffer, 0, count);
                }
                dest.flush();
                dest.close();
                is.close();
                // Overwritten for each entry, so only the last file's path survives.
                realFileString = f.toString();
                LogX.infoWithTag("PresetDialog", "unzipFile: 写文件,realFile=" + f);
            }
            LogX.infoWithTag("PresetDialog", "unzipFile: 解压成功 zipFile=" + fileName);
        } catch (Exception ex) {
            LogX.errorWithTag("PresetDialog", "unzipFile 解压失败: " + ex.toString());
            realFileString = "";
        } finally {

            // Each entry's streams are closed after it is written; this also closes the streams of
            // an entry whose write was interrupted.
            if (fo != null) {
                try {
                    fo.close();
                } catch (Exception ex) {
                }
            }

            if (is != null) {
                try {
                    is.close();
                } catch (Exception ex) {
                }
            }

            if (dest != null) {
                try {
                    dest.close();
                } catch (Exception ex) {
                }
            }
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (Exception ex) {
                }
            }
        }
        return realFileString;
    }
}
