/*
 * Rewrites outgoing OkHttp requests by base address. A request with the URLNAME header loses that
 * header and gets the scheme, host and port of one of three configured bases. A request whose URL
 * contains entryUrl is pointed at entryUrl and gets machineId and sessionid query parameters. All
 * other requests pass through unchanged.
 */
package com.valdeto.module_http

import android.text.TextUtils
import com.valdeto.desktop.module_mmkv.MmkvManager
import com.valdeto.todesk.module_log.Log
import com.valdeto.todesk.module_utils.AesUtil
import com.valdeto.todesk.module_utils.BaseConfig
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Response

class MoreBaseUrlInterceptor : Interceptor {

    companion object {
        @Volatile
        private var cachedAesKey: String = ""
    }

    val machineId: String
        get() {
            val id = MmkvManager.getProcessor("accountPref").getString("id", "")
            if (TextUtils.isEmpty(id)) {
                return ""
            }
            var decodeId: String = ""
            // Decrypts the stored id as AES/CBC/PKCS5Padding with a fixed IV and aesKey; an empty
            // stored id skips this step and returns empty.
            try {
                val iv = "0102030405060708"
                decodeId = AesUtil.decrypt(
                    iv.toByteArray(),
                    aesKey.toByteArray(),
                    "AES/CBC/PKCS5Padding",
                    id
                )
            } catch (e: Exception) {
                // Failures are logged and swallowed, so the getter returns an empty id instead of
                // throwing.
                Log.error("MoreBaseUrlInterceptor", e.toString())
            }
            return decodeId
        }

    val aesKey: String
        get() {
            val current = cachedAesKey
            // The key is derived once from the stored install_time, then served from the cache.
            if (current.isNullOrBlank()) {
                var key =
                    MmkvManager.getProcessor("accountPref").getLong("install_time", 0).toString()
                if (TextUtils.isEmpty(key)) {
                    key = "4321235654331545"
                }
                // Forces exactly 16 characters: a 13-digit install_time gets 16 - 13 % 16 = 3
                // trailing zeros, and longer values keep only their first 16.
                if (key.length < 16) {
                    val forNumber = 16 - key.length % 16
                    repeat(forNumber) {
                        key += "0"
                    }
                } else {
                    key = key.substring(0, 16)
                }
                cachedAesKey = key
                return key
            }
            return current
        }

    override fun intercept(chain: Interceptor.Chain): Response {

        val request = chain.request()
        //当前的url
        val oldUrl = request.url

        val requestBuilder = request.newBuilder()
        //通过header的值来判断是否需要使用用户地址来替换
        val headerValues = request.headers("URLNAME")
        var oldHost: HttpUrl? = null;
        // The header only marks routing, so it is removed before sending and only its first value
        // is used.
        if (headerValues.isNotEmpty()) {
            //删除header信息
            requestBuilder.removeHeader("URLNAME")
            //获取到当前的标头值
            val urlName = headerValues[0]

            // URLSECOND picks placeholder, URLPAY picks userUrl, and any other name picks
            // entryUrl.
            if ("URLSECOND" == urlName) {
                oldHost = BaseConfig.instance.placeholder?.toHttpUrlOrNull()
            } else if ("URLPAY" == urlName) {
                oldHost = BaseConfig.instance.userUrl?.toHttpUrlOrNull()
            } else {
                oldHost = BaseConfig.instance.entryUrl.toHttpUrlOrNull()
            }
            Log.error(
                "MoreBaseUrlInterceptor",
                "PayOrderSSSSS 获取url = " + oldHost + " 获取的urlname = " + urlName
            )
            // Building from the old URL keeps the path and query; only scheme, host and port
            // change.
            val newHttpUrl = oldUrl.newBuilder()

            //将scheme、host、port换成目标地址的
            val build = requestBuilder.url(
                newHttpUrl.scheme(oldHost!!.scheme)
                    .host(oldHost.host)
                    .port(oldHost.port)
                    .build()
            ).build()
            return chain.proceed(build)
        } else {
            if (oldUrl.toString().contains(BaseConfig.instance.entryUrl)) {
                Log.error("MoreBaseUrlInterceptor", "addQueryParameter")
                oldHost = BaseConfig.instance.entryUrl.toHttpUrlOrNull()
                // addQueryParameter appends, so existing machineId or sessionid values would
                // repeat; a missing session_id is sent as an empty value.
                val build =
                    requestBuilder
                        .url(
                            oldUrl.newBuilder()
                                .scheme(oldHost!!.scheme)
                                .host(oldHost.host)
                                .port(oldHost.port)
                                .addQueryParameter("machineId", machineId)
                                .addQueryParameter("sessionid", MmkvManager.getProcessor("accountPref").getString("session_id", ""))
                                .build()
                        )
                        .build()
                return chain.proceed(build)
            } else {
                return chain.proceed(request)
            }
        }
    }
}
