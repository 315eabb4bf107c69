/*
 * Holds a HashMap subtype for request fields and a Gson that leaves HTML characters unescaped.
 */
package com.valdeto.desktop.common_module.network.net

import com.google.gson.Gson
import com.google.gson.GsonBuilder

object RequestParams {

    class RequestMapInfo : HashMap<String, Any>()

    val gson: Gson = GsonBuilder().disableHtmlEscaping().create()

}
