/*
 * Installs itself as the default handler for uncaught exceptions when the singleton is first
 * created, remembering whichever handler was set before. When a crash happens, it writes one log
 * entry holding the crash time, the package version, every readable static field of Build, and the
 * stack traces of the exception and its causes. It then closes the log and passes the crash on to
 * the previous handler.
 */
package com.valdeto.desktop.common_module.common

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import com.valdeto.desktop.common_module.utils.LogX
import java.io.PrintWriter
import java.io.StringWriter
import java.io.Writer
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 崩溃处理类
 */
class CrashHandler private constructor(private val context: Context?) : Thread.UncaughtExceptionHandler {
    /**
     * This is the handler that was the default before this one, or null if there was none, and
     * crashes are forwarded to it after logging.
     */
    private var mDefaultHandler: Thread.UncaughtExceptionHandler?

    /**
     * 收集异常设备信息
     *
     * @param ctx
     * @param ex
     * @return void
     */
    @SuppressLint("SimpleDateFormat")
    private fun collectInfo(ctx: Context, ex: Throwable) {
        // The whole report is built up here, so it goes out as one log entry.
        val infoBuilder = StringBuffer()

        // 崩溃基本信息
        val startTime = "crashTime=" + SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss"
        ).format(Date())
        infoBuilder.append(startTime + "\n")

        // 设备信息
        try {
            val pm = ctx.packageManager
            // If the package lookup fails, the version lines are left out and the report carries
            // on.
            val pi = pm.getPackageInfo(ctx.packageName, PackageManager.GET_ACTIVITIES)
            if (pi != null) {
                infoBuilder.append(
                    "packageName=" + ctx.packageName + "\n" +
                            "versionName=" + pi.versionName + "\n" +
                            "versionCode=" + pi.versionCode + "\n"
                )
            }
        } catch (e: PackageManager.NameNotFoundException) {
            LogX.d(TAG, e.message)
        }
        val fields = Build::class.java.declaredFields
        for (field in fields) {
            try {
                field.isAccessible = true
                // Passing null to field[] reads the static value, and a field that cannot be read
                // is logged and skipped.
                infoBuilder.append(field.name).append("=").append(field[null]).append("\n")
            } catch (e: Exception) {
                LogX.d(TAG, e.toString())
            }
        }
        infoBuilder.append("\n\n")

        // 错误堆栈信息
        val writer: Writer = StringWriter()
        val printWriter = PrintWriter(writer)
        ex.printStackTrace(printWriter)
        var cause = ex.cause
        while (cause != null) {
            cause.printStackTrace(printWriter)
            cause = cause.cause
        }
        // Closing the PrintWriter flushes it, so the StringWriter holds the full text before it is
        // read.
        printWriter.close()
        infoBuilder.append(writer.toString())

        LogX.d(TAG, infoBuilder.toString())
    }

    /**
     * 处理异常：收集并记录崩溃信息，然后关闭日志
     *
     * @param context  上下文
     * @param throwable Throwable
     */
    private fun handleException(context: Context?, throwable: Throwable?) {
        // If the throwable or context is null, nothing is logged, but the crash is still forwarded
        // when both thread and throwable are non-null.
        throwable ?: return
        context ?: return
        LogX.i(TAG, "CrashHandler handleException ")
        collectInfo(context, throwable)
        LogX.close()
    }

    /**
     * 异常处理类
     *
     * @param thread    线程
     * @param throwable Throwable
     */
    override fun uncaughtException(thread: Thread?, throwable: Throwable?) {
        handleException(context, throwable)
        if (thread == null || throwable == null) return
        mDefaultHandler?.uncaughtException(thread, throwable)
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: CrashHandler? = null
        private const val TAG = "CrashHandler"

        /**
         * 创建单例
         *
         * @param context 上下文
         * @return 异常处理类
         */
        fun getInstance(context: Context?): CrashHandler {
            // This is double-checked locking on a volatile field, and only the first caller's
            // context is kept while later contexts are ignored.
            var temp = instance
            if (temp == null) {
                synchronized(this) {
                    temp = instance
                    if (temp == null) {
                        temp = CrashHandler(context)
                        instance = temp
                    }
                }
            }
            return temp!!
        }
    }

    /**
     * 保存原默认异常处理器，并注册自身
     */
    init {
        LogX.i(TAG, "CrashHandler init ")
        // The old handler must be read before this object registers itself, or it would capture
        // itself and forward to itself.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        // 设置默认的异常处理为自己的实现
        Thread.setDefaultUncaughtExceptionHandler(this)
    }
}
