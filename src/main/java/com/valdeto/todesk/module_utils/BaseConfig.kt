package com.valdeto.todesk.module_utils

/**
 * 基础配置类，统一管理环境配置的访问
 * 
 * 说明：
 * - 使用委托模式，自动根据环境委托到对应的配置对象（DevConfig/GrayConfig/ProConfig）
 */
object BaseConfig : ConfigImpl(config)
