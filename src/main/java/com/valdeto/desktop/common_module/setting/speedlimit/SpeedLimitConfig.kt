/*
 * Groups unit-conversion constants for speed-limit arithmetic as compile-time constants.
 */
package com.valdeto.desktop.common_module.setting.speedlimit

/**
 * @Desc :限速的相关配置
 */
class SpeedLimitConfig {
    /**
     * SECONDS_PER_DAY evaluates to 86400, and times MILLIS_PER_SECOND gives 86400000 milliseconds.
     */
    companion object{
        /**
         * 1秒拥有的毫秒单位
         */
        const val MILLIS_PER_SECOND = 1000
        /**
         * 一天拥有的秒单位
         */
        const val SECONDS_PER_DAY = 60 * 60 * 24
        /**
         * 1mb拥有的Kb单位
         */
        const val BYTES_PER_KB = 1024
    }
}
