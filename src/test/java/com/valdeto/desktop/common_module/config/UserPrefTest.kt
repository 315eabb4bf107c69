package com.valdeto.desktop.common_module.config

import android.app.Application
import com.valdeto.desktop.module_mmkv.MmkvManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UserPrefTest {

    @Before
    fun setUp() {
        MmkvManager.init(RuntimeEnvironment.getApplication())
    }

    @Test
    fun accountValuesAreStoredEncryptedAndReadBackPlain() {
        assertTrue(UserPref.saveToken("token-123"))
        UserPref.setPhone("13812345678")

        assertEquals("token-123", UserPref.getToken())
        assertEquals("13812345678", UserPref.getPhone())
        // The store itself holds the cipher text, not the value.
        val stored = MmkvManager.getProcessor("accountPref").getString("token", "")
        assertNotEquals("token-123", stored)
        assertTrue(stored!!.isNotEmpty())
        // Saving "" clears the entry: the reader's default comes back.
        UserPref.setPhone("")
        assertEquals("", UserPref.getPhone())
    }

    @Test
    fun boundPhoneIsCheckedByTheAreaCodesRule() {
        assertFalse(UserPref.hasBindPhone())

        UserPref.setPhoneAreaCode("86")
        UserPref.setPhone("5551234")
        assertFalse(UserPref.hasBindPhone())
        UserPref.setPhone("13812345678")
        assertTrue(UserPref.hasBindPhone())

        UserPref.setPhoneAreaCode("1")
        UserPref.setPhone("5551234")
        assertTrue(UserPref.hasBindPhone())
        UserPref.setPhone("")
        UserPref.setEmail("user@mail.example")
        assertTrue(UserPref.hasBindPhone())
    }
}
