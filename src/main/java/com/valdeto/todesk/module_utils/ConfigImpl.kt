package com.valdeto.todesk.module_utils

/**
 * 配置实现类，使用委托模式自动委托到具体配置对象
 */
open class ConfigImpl(config: IBaseConfig) : IBaseConfig by config
