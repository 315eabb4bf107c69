package com.valdeto.desktop.module_durex

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Signs API request paths: HMAC-SHA256 of the text under the shared signing key. The key is the
 * one the API server checks with; it is set at start-up (empty until then).
 */
object HmacUtils {
    @JvmStatic
    var key: ByteArray = ByteArray(0)

    @JvmStatic
    fun encodeDurex(data: String): ByteArray {
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(if (key.isEmpty()) ByteArray(1) else key, "HmacSHA256"))
        return mac.doFinal(data.toByteArray(Charsets.UTF_8))
    }
}
