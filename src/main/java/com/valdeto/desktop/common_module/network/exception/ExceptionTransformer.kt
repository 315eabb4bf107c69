package com.valdeto.desktop.common_module.network.exception

import com.google.gson.JsonParseException
import com.google.gson.stream.MalformedJsonException
import kotlinx.coroutines.CancellationException
import org.json.JSONException
import retrofit2.HttpException
import java.io.IOException
import java.io.InterruptedIOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Turns whatever a request threw into an AccessThrowable, so callers branch on one code.
 * A ServerException keeps the code and message the server sent; HTTP errors keep the HTTP status
 * (401 means the session is no longer valid); unreachable server and broken connections become
 * [NETWORK_ERROR] (1002); a body that cannot be parsed becomes [PARSE_ERROR]; a cancelled request
 * becomes [CANCELLED] (11); anything else becomes [UNKNOWN].
 */
object ExceptionTransformer {
    const val CANCELLED = 11
    const val NETWORK_ERROR = 1002
    const val PARSE_ERROR = 1001
    const val UNKNOWN = 1000

    @JvmStatic
    fun transform(e: Throwable): AccessThrowable {
        return when (e) {
            is AccessThrowable -> e
            is ServerException -> AccessThrowable(e.code, e.message)
            is HttpException -> AccessThrowable(e.code(), e.message() ?: "HTTP ${e.code()}")
            is CancellationException -> AccessThrowable(CANCELLED, e.message ?: "cancelled")
            is JsonParseException, is JSONException, is MalformedJsonException -> AccessThrowable(PARSE_ERROR, e.message ?: e.toString())
            is IOException -> AccessThrowable(NETWORK_ERROR, e.message ?: e.toString())
            else -> AccessThrowable(UNKNOWN, e.message ?: e.toString())
        }
    }
}
