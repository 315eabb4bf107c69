/*
 * Holds SDK configuration, where workMode is an Int that defaults to 0.
 */
package com.valdeto.desktop.todesk_api.config

data class ValdetoSDKConfig(
    val workMode: Int = 0
)
