/*
 * Builds a Retrofit on the given client and base URL, converting bodies through
 * WrapperConverterFactory. Retrofit rejects a base URL whose path lacks a trailing slash.
 */
package com.valdeto.desktop.common_module.network.net

import android.util.Log
import com.google.gson.Gson
import okhttp3.OkHttpClient
import retrofit2.Retrofit

/**
 * 所有业务的 gson 都应保持一致
 */

object RetrofitFactory {
    fun createRetrofit(
        gson: Gson,
        okHttpClient: OkHttpClient,
        baseUrl: String
    ): Retrofit {
        Log.e("debug","baseUrl=$baseUrl")
        return Retrofit.Builder()
            .addConverterFactory(WrapperConverterFactory(gson))
            .baseUrl(baseUrl)
            .client(okHttpClient)
            .build()
    }
}
