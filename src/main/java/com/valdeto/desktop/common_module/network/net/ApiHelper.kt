/*
 * Lazily builds one ApiService from the shared OkHttp client, a default Gson and the configured
 * entry URL, then reuses it for every later call.
 */
package com.valdeto.desktop.common_module.network.net

import com.google.gson.GsonBuilder
import com.valdeto.desktop.common_module.network.api.ApiService
import com.valdeto.module_http.OkHttpHelper
import com.valdeto.todesk.module_utils.BaseConfig

class ApiHelper {
    companion object {
        private var service: ApiService? = null

        /**
         * Synchronized on the companion so concurrent first calls build a single service. The !!
         * holds because the builder always assigns a service before returning.
         */
        @Synchronized
        fun getService(): ApiService {
            return createServiceIfAbsent()!!
        }

        // Builds the Retrofit service on first use and returns the cached instance afterwards
        fun createServiceIfAbsent(): ApiService? {
            if (service == null) {
                val gson = GsonBuilder().create()
                service = RetrofitFactory.createRetrofit(
                    gson,
                    OkHttpHelper.client,
                    BaseConfig.instance.entryUrl
                ).create(ApiService::class.java)
            }
            return service
        }
    }
}
