package com.valdeto.desktop.common_module.network.repo

import apiserver.ApiServer
import apiserver.ApiState
import com.valdeto.desktop.common_module.network.exception.ExceptionTransformer
import com.valdeto.desktop.common_module.network.repo.reqData.BindPhoneGetCodeReq
import com.valdeto.desktop.common_module.network.repo.reqData.BindUserInfo
import com.valdeto.desktop.common_module.network.repo.reqData.BindWxPhone
import com.valdeto.desktop.common_module.network.repo.reqData.GetShareInfoReq
import com.valdeto.desktop.common_module.network.repo.reqData.Machine
import com.valdeto.desktop.common_module.network.repo.reqData.User
import com.valdeto.desktop.common_module.network.repo.reqData.WxUpdater
import com.valdeto.todesk.module_utils.BaseConfig
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The app's HTTP API calls (Repo → ApiService over the shared OkHttp client) against the stand-in
 * service, reached through the app's server setting.
 */
@RunWith(RobolectricTestRunner::class)
class RepoApiTest {

    companion object {
        // One service for the process: the app builds its API client once, for the server set then.
        val server: ApiServer by lazy { ApiServer(false).start() }
    }

    private lateinit var account: ApiState.Account

    @Before
    fun setUp() {
        BaseConfig.serverAddress = server.address()
        account = server.state.account("carol@example.com") ?: server.state.addAccount("carol@example.com", "pw")
    }

    @After
    fun tearDown() {
        BaseConfig.serverAddress = null
    }

    private fun errorCode(block: suspend () -> Any?): Int {
        try {
            runBlocking { block() }
        } catch (e: Exception) {
            return ExceptionTransformer.transform(e).code
        }
        fail("expected an error")
        return 0
    }

    @Test
    fun shareLinkForAnAccountsDevice() {
        val resp = runBlocking {
            Repo().getShareInfo(GetShareInfoReq(User("carol@example.com"), Machine("123456789", "s1")))
        }
        assertTrue(resp!!.connectionUrl, resp.connectionUrl.startsWith("http://${server.address()}/connect/123456789"))
        assertEquals(ApiState.NO_ACCOUNT, errorCode {
            Repo().getShareInfo(GetShareInfoReq(User("nobody@example.com"), Machine("1", "s")))
        })
    }

    @Test
    fun bindPhoneWithTheSentCodeAndTokenChecks() {
        val repo = Repo()
        val sent = runBlocking {
            repo.sendBindPhoneCode(BindPhoneGetCodeReq(BindUserInfo("carol@example.com", account.token),
                WxUpdater("13900000000", "m1", "86", "CN")))
        }
        assertEquals(account.token, sent!!.token)
        assertEquals(ApiState.WRONG_CODE, errorCode {
            repo.bindWxPhone(account.token, BindWxPhone("000000x", "13900000000", 0, "86", "CN"))
        })
        val code = server.state.lastCode("13900000000")
        runBlocking { repo.bindWxPhone(account.token, BindWxPhone(code, "13900000000", 0, "86", "CN")) }
        assertEquals("13900000000", account.phone)

        // A scanned code is good only while its device shows it, waiting to be signed in.
        assertEquals(ApiState.WRONG_CODE, errorCode { repo.checkToken("not-a-code") })
        runBlocking { repo.checkToken(server.state.newQrCode()) }
    }
}
