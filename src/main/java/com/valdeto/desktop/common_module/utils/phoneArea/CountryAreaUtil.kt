/*
 * Fetches a JSON list of country and code string pairs over HTTP, parses it into a CountryAreaBean
 * and stores it in the "accountPref" MMKV processor under "key_country_area", where
 * cachedCountryArea reads it back. requestPhoneArea enqueues an OkHttp call and arms a 30-second
 * timer. A network failure, a non-2xx reply or the timer firing each increments the shared
 * retryCount and calls requestPhoneArea again, until the count reaches 5. cancelRetry resets the
 * count and drops the pending timer.
 */
package com.valdeto.desktop.common_module.utils.phoneArea

import android.os.Handler

import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.module_mmkv.MmkvManager
import com.valdeto.module_http.OkHttpHelper
import com.valdeto.todesk.module_utils.BaseConfig

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

import org.json.JSONArray

object CountryAreaUtil {

    private const val TAG = "PhoneAreaUtilTag"
    /**
     * Bound to the Looper of the thread that first touches this object, so timer retries run on
     * that thread.
     */
    private val handler = Handler()
    /**
     * Shared by all retry paths and reset only by cancelRetry.
     */
    private var retryCount = 0
    private val retryRunnable = Runnable {
        retryCount++
        requestPhoneArea()
    }

    val cachedCountryArea: CountryAreaBean?
        get() = MmkvManager.getProcessor("accountPref")
            .getValue("key_country_area", CountryAreaBean::class.java)

    /**
     * Takes the first two string elements of each inner array, so [["A","1"],["B","2"]] yields two
     * Content entries; malformed JSON throws to the caller.
     */
    fun parseCountryArea(jsonString: String): CountryAreaBean {
        val jsonArray = JSONArray(jsonString)
        val dataList = mutableListOf<Content>()

        for (i in 0 until jsonArray.length()) {
            val entryArray = jsonArray.getJSONArray(i)
            val country = entryArray.getString(0)
            val code = entryArray.getString(1)
            dataList.add(Content(country, code))
        }

        return CountryAreaBean(dataList)
    }

    fun requestPhoneArea() {
        LogX.i(TAG, "reTryNum = $retryCount")
        // After five counted retries every call returns here without requesting.
        if (retryCount >= 5) {
            return
        }

        // The server setting (BaseConfig.serverAddress), where one is given, serves the list too.
        val url = BaseConfig.serverAddress?.let { "http://$it/code.php" } ?: "http://users.example/code.php"
        val request = Request.Builder().url(url).build()

        // Retry automatically if no successful response arrives within 30 seconds
        handler.postDelayed(retryRunnable, 30000L)

        OkHttpHelper.client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                LogX.d(TAG, "onFailure = $e")
                retryCount++
                requestPhoneArea()
            }

            override fun onResponse(call: Call, response: Response) {
                LogX.i(TAG, "onResponse = ${response.isSuccessful}")
                if (response.isSuccessful) {
                    // Stops the timer so a slow but successful reply does not start another
                    // request.
                    handler.removeCallbacks(retryRunnable)
                    response.body?.let {
                        try {
                            val jsonString = it.string()
                            LogX.i(TAG, "jsonStr = $jsonString")
                            val phoneAreaBean = parseCountryArea(jsonString)
                            LogX.i(TAG, "phoneAreaBean = $phoneAreaBean")
                            MmkvManager.getProcessor("accountPref")
                                .putValue("key_country_area", phoneAreaBean)
                        } catch (e: Exception) {
                            // Parse or storage errors are only logged and not retried, so the
                            // cache keeps its previous value.
                            LogX.d(TAG, "解析失败, error = $e")
                        }
                    }
                } else {
                    LogX.d(TAG, "请求失败，服务器返回false")
                    retryCount++
                    requestPhoneArea()
                }
            }
        })
    }

    fun cancelRetry() {
        retryCount = 0
        // Resetting first lets a later requestPhoneArea start again from zero attempts.
        handler.removeCallbacks(retryRunnable)
    }
}
