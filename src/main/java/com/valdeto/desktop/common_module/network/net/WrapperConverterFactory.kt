/*
 * Decides how Retrofit converts each endpoint's bodies. Request bodies go straight to Gson.
 * Response bodies are parsed as BaseResponse around the declared type, unless the method is marked
 * NoWrapJson, in which case the body is read as that type directly. Wrapped results then pass
 * through WrapperResponseBodyConverter.
 */
package com.valdeto.desktop.common_module.network.net

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * 当前项目默认的返回风格是 [BaseResponse] 风格，搭配此工厂使用，可以做到简化 api 代码.
 *
 * 如果需要特殊风格，可以使用两种方式定制
 * 1. api 接口中自己写 converter
 * 2. 重新写一个 mConverterFactory
 */

class WrapperConverterFactory(private val gson: Gson) : Converter.Factory() {
    private val gsonFactory = GsonConverterFactory.create(gson)

    // 将元素类型，转换为 BaseResponse<T> 泛型
    private fun getWrapperResponseBodyConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): WrapperResponseBodyConverter<*> {
        // A hand-built ParameterizedType that stands for BaseResponse<type>. For a declared
        // ToDeskUser, Gson reads the envelope fields with data decoded as ToDeskUser. The owner
        // type is null because BaseResponse is a top-level class.
        val wrappedType = object : ParameterizedType {
            override fun getActualTypeArguments(): Array<Type> {
                return arrayOf(type)
            }

            override fun getOwnerType(): Type? {
                return null
            }

            override fun getRawType(): Type {
                return BaseResponse::class.java
            }
        }
        // The unchecked cast only changes the static generic type, since the Gson converter
        // already targets the wrapped type.
        val converter =
            gsonFactory.responseBodyConverter(wrappedType, annotations, retrofit) as Converter<ResponseBody, BaseResponse<Any>>
        return WrapperResponseBodyConverter(converter)
    }

    override fun requestBodyConverter(
        type: Type?,
        parameterAnnotations: Array<Annotation>,
        methodAnnotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody>? {
        return gsonFactory.requestBodyConverter(
            type!!,
            parameterAnnotations,
            methodAnnotations,
            retrofit
        )
    }


    override fun responseBodyConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *>? {
        // The first NoWrapJson or WrapJson annotation found decides the result and other
        // annotations are passed over, so if both are present the one listed first wins.
        for (annotation in annotations) {
            if (annotation.annotationClass == NoWrapJson::class) {
                //如果有注解 不使用 BaseResponse，直接解析
                //不需要wrap，那么返回值具体对象是什么类型
                val adapter: TypeAdapter<*> = gson.getAdapter(TypeToken.get(type))
                // Uses the local converter, which also rejects content after the JSON value.
                return GsonResponseBodyConverter(gson, adapter)

            } else if (annotation.annotationClass == WrapJson::class) {
                //使用 BaseResponse
                return getWrapperResponseBodyConverter(type, annotations, retrofit)

            }
        }
        //如果不加注解 默认使用 BaseResponse，
        return getWrapperResponseBodyConverter(type, annotations, retrofit)
    }

}
