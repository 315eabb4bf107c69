package com.valdeto.desktop.common_module.utils

// Logs every frame of the current thread's stack trace
val printCallStack: () -> Unit = {
    val stackTrace = Thread.currentThread().stackTrace
    for (element in stackTrace) {
        // This includes the getStackTrace and lambda frames at the top.
        LogX.infoWithTag("PrintCallStackUtil", element.toString())
    }
}
