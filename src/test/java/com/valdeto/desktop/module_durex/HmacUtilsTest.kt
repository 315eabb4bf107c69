package com.valdeto.desktop.module_durex

import com.valdeto.desktop.common_module.utils.StringUtil
import org.junit.Assert.assertEquals
import org.junit.Test

class HmacUtilsTest {

    @Test
    fun signsTheRequestPathWithHmacSha256UnderTheKey() {
        HmacUtils.key = "Jefe".toByteArray()
        try {
            // RFC 4231, test case 2
            assertEquals(
                "5bdcc146bf60754e6a042426089575c75a003f089d2739839dec58b964ec3843",
                StringUtil.toSignString(HmacUtils.encodeDurex("what do ya want for nothing?"))
            )
        } finally {
            HmacUtils.key = ByteArray(0)
        }
    }
}
