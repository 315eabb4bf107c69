package com.valdeto.module_http

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import java.util.concurrent.TimeUnit

/**
 * Builds the one OkHttpClient that the app's HTTP APIs share: the base URL interceptor that moves
 * a request to the server its URLNAME header names, and the logger of each exchange. TLS is the
 * platform's default, with its trusted certificates.
 */
class SSLHelper private constructor() {

    companion object {
        @Volatile
        private var instance: SSLHelper? = null

        @JvmStatic
        fun getInstance(): SSLHelper {
            return instance ?: synchronized(this) {
                instance ?: SSLHelper().also { instance = it }
            }
        }
    }

    val sslContext: OkHttpClient
        get() {
            val logging = HttpLoggingInterceptor(HttpLogger())
            logging.level = HttpLoggingInterceptor.Level.BODY
            return OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(MoreBaseUrlInterceptor())
                .addInterceptor(logging)
                .build()
        }
}
