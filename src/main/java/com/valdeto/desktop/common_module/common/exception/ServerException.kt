package com.valdeto.desktop.common_module.common.exception

/**
 * 服务器错误
 */
data class ServerException(
    val code: Int,
    override val message: String
) : RuntimeException(message)
