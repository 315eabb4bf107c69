package com.valdeto.desktop.common_module.network.net

/**
 * 标注当前方法的返回值需要使用 [BaseResponse] 包装，服务端返回值是个具体对象
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class WrapJson
