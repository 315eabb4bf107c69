/*
 * Identifies the running process by reading its command line from procfs, compares it with the
 * application package to tell whether this is the main process, and can kill the current process.
 */
package com.valdeto.desktop.common_module.utils;

import android.app.Application;

import java.io.FileInputStream;
import java.io.IOException;

public class ProcessUtil {
    //解析“/proc/self/cmdline”文件获取当前进程名
    public static String getProcessName() {
        FileInputStream in = null;
        try {
            String fileName = "/proc/self/cmdline";
            in = new FileInputStream(fileName);
            // Reads at most 256 bytes one at a time, stopping at the first zero byte or end of
            // file, so only the first NUL-separated field is kept and a longer name is cut at 256
            // bytes.
            byte[] buffer = new byte[256];
            int len = 0;
            int b;
            while ((b = in.read()) > 0 && len < buffer.length) {
                buffer[len++] = (byte) b;
            }
            // An empty read, like any Throwable, ends in null.
            if (len > 0) {
                String s = new String(buffer, 0, len, "UTF-8");
                return s;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    //判断是否为主进程
    public static boolean isMainProcess(Application context) {
        String packageName = context.getPackageName();
        String processName = getProcessName();
        // A null process name makes equals false, so a failed read counts as not the main process.
        if (packageName.equals(processName)) {
            return true;
        }
        return false;
    }

    public static void killCurrentProcess() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
