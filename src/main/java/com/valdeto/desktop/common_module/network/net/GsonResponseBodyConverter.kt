/*
 * Reads a whole response body into T with a Gson adapter, closes the body afterwards and rejects
 * anything after the first JSON value.
 */
package com.valdeto.desktop.common_module.network.net

import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import okhttp3.ResponseBody
import retrofit2.Converter
import java.io.IOException

class GsonResponseBodyConverter<T>(private val gson: Gson, private val adapter: TypeAdapter<T>) : Converter<ResponseBody, T> {
    @Throws(IOException::class)
    override fun convert(value: ResponseBody): T {
        value.use({ value ->
            val jsonReader: JsonReader = gson.newJsonReader(value.charStream())
            val result: T = adapter.read(jsonReader)
            // For a body such as {"a":1}{}, the first object is parsed, and then the extra content
            // makes the conversion throw instead of returning a partial result.
            if (jsonReader.peek() != JsonToken.END_DOCUMENT) {
                throw JsonIOException("JSON document was not fully consumed.")
            }
            return result
        })
    }
}
