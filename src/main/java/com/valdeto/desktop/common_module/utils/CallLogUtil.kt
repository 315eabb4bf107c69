package com.valdeto.desktop.common_module.utils

/**
 * Whether the phone's call log may be sent to the controlling side during the current session,
 * as the server said when the session was set up. A session's end clears it.
 */
object CallLogUtil {
    @Volatile
    var isUploadCallLog: Boolean = false
        private set

    @JvmStatic
    fun setIsUploadCallLog(upload: Boolean) {
        isUploadCallLog = upload
    }

    @JvmStatic
    fun setUploadCallLog(upload: Boolean) {
        setIsUploadCallLog(upload)
    }

    /** Session over: nothing more is sent until the next session allows it. */
    @JvmStatic
    fun stopUploadCallLogTask() {
        isUploadCallLog = false
    }
}
