package com.valdeto.module_http

import com.valdeto.todesk.module_log.Log
import com.valdeto.todesk.module_utils.JsonUtilKt.formatJson
import com.valdeto.todesk.module_utils.JsonUtilKt.unescapeJava
import okhttp3.logging.HttpLoggingInterceptor

class HttpLogger : HttpLoggingInterceptor.Logger {

    companion object {
        val TAG = "HttpLogger"
        private val blockedUrls: List<String> = listOf("http://user-behavior-log-test")
    }

    private val buffer = StringBuffer()

    fun shouldLog(buffer: StringBuffer): Boolean {
        for (url in blockedUrls) {
            if (buffer.contains(url)) {
                return false
            }
        }
        return true
    }

    /**
     * Synchronized because all concurrent calls share one buffer.
     */
    @Synchronized
    override fun log(message: String) {
        // A request line starts a fresh buffer, so each entry holds one exchange.
        if (message.startsWith("--> POST") || message.startsWith("--> GET")) {
            buffer.setLength(0)
        }

        var loggedMessage = message
        // Bodies shaped like JSON objects or arrays are unescaped and pretty-printed first.
        if (loggedMessage.startsWith("{") && loggedMessage.endsWith("}") || loggedMessage.startsWith("[") && loggedMessage.endsWith(
                "]"
            )
        ) {
            loggedMessage = formatJson(unescapeJava(loggedMessage))
        }

        // Once a blocked URL is in the buffer, later lines of that exchange are dropped and
        // nothing is written.
        if (shouldLog(buffer)) {
            buffer.append(loggedMessage + "\n")
            // The whole exchange is written once, at its end or failure line.
            if (loggedMessage.startsWith("<-- END HTTP")
                || loggedMessage.startsWith("<-- HTTP FAILED")
            ) {
                Log.info(TAG, buffer.toString())
            }
        }
    }
}
