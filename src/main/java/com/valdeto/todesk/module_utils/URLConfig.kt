package com.valdeto.todesk.module_utils

// 不同版本需配置当前环境的正式还是测试还是灰度
// 使用方式：
// - 通过 BaseConfig 访问配置属性（BaseConfig.authHost, BaseConfig.serverIp 等）
// - BaseConfig 会自动根据环境委托到对应的配置对象（DevConfig/GrayConfig/ProConfig）
val environment : String = "pro"

// 根据环境返回对应的配置对象实例
// 这些实例在之后会委托给 BaseConfig
val config : IBaseConfig = when(environment) {
    "dev" -> DevConfig
    "gray" -> GrayConfig
    "pro" -> ProConfig
    else -> DevConfig
}
