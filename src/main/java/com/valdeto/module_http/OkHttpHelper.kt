/*
 * Holds one process-wide OkHttpClient, created once from SSLHelper's instance when the object is
 * first used.
 */
package com.valdeto.module_http

import okhttp3.OkHttpClient

object OkHttpHelper {

   @JvmStatic
   @get:JvmName("client")
   var client: OkHttpClient = createClient()
       private set

   @JvmStatic
   fun getClient(): OkHttpClient = client

    fun createClient(): OkHttpClient{
        return SSLHelper.getInstance().sslContext
    }
}
