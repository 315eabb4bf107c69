/*
 * Unwraps a BaseResponse envelope, parsed by the inner converter, and returns only its data when
 * isOK holds.
 */
package com.valdeto.desktop.common_module.network.net

import com.valdeto.desktop.common_module.network.exception.ServerException
import java.io.IOException
import okhttp3.ResponseBody
import retrofit2.Converter

/**
 * 自定义解析处理, 统一处理服务器返回的错误信息
 *
 */
class WrapperResponseBodyConverter<T>(@JvmField val converter: Converter<ResponseBody, BaseResponse<T>>) : Converter<ResponseBody, T> {
    @Throws(IOException::class)
    override fun convert(responseBody: ResponseBody): T? {
        val response = converter.convert(responseBody)
        // Otherwise a ServerException carries the response code and errorMessage, or an empty
        // message when errorMessage is null.
        if (response != null && response.isOK) {
            return response.data
        }
        // 业务错误, 服务器处理异常
        throw ServerException(response!!.code, response.errorMessage ?: "")
    }
}
