package com.valdeto.desktop.common_module.utils

import android.util.Base64

/**
 * 备用域名 TXT 记录解析：记录正文（去掉两端引号）为 Base64 编码的 "ip|ip|..." 列表
 */
object DnsTxtUtil {

    /**
     * Throws IllegalArgumentException when the text is not Base64; ParseDnsUtil logs it and keeps
     * the backup list it had.
     */
    fun decrypt(txt: String): ByteArray {
        return Base64.decode(txt.trim().removeSurrounding("\""), Base64.DEFAULT)
    }
}
