package com.valdeto.desktop.common_module.network.net

/**
 * 标注当前方法的返回值不需要使用 [BaseResponse] 包装，服务端返回值可以直接解析成功
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class NoWrapJson
