package com.valdeto.desktop.common_module.setting

import android.os.Looper
import apiserver.ApiServer
import com.bun.miitmdid.core.JLibrary
import com.valdeto.desktop.common_module.upload.LogUploadManager
import com.valdeto.desktop.module_mmkv.MmkvManager
import com.valdeto.todesk.module_utils.BaseConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration
import java.util.Date

/**
 * The settings sync and the log uploads, as the app sends them, against the stand-in service
 * reached through the app's server setting.
 */
@RunWith(RobolectricTestRunner::class)
class SettingSyncTest {

    private val server = ApiServer(false).start()

    @After
    fun tearDown() {
        BaseConfig.serverAddress = null
        server.stop()
    }

    private fun waitFor(cond: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 20000
        while (!cond() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            Thread.sleep(100)
        }
        return cond()
    }

    private fun todaysLog(name: String) = File(JLibrary.context.getExternalFilesDir(null).toString() + "/xlog", name)
        .apply { parentFile!!.mkdirs(); writeText("log lines") }

    @Test
    fun syncedSettingsAreStoredAndTheLogTheyAskForIsUploaded() {
        val log = todaysLog("sync_test.xlog")
        val today = LogUploadManager.formatDate(Date()).split(" ")[0]
        server.state.settings["museReportIntervalSecond"] = "7"
        server.state.settings["client_log_upload"] =
            """{"platform":"ANDROID","stillneed":true,"count":2,"datetime":[{"date":"$today"}]}"""
        MmkvManager.getProcessor("StatCache").putLong("lastUploadTime", 0L)
        BaseConfig.serverAddress = server.address()

        fetchSettingsFromServer()
        assertEquals(true, waitFor { getMuseReportIntervalSecond() == 7 })
        // Once stored, the settings' follow-up uploads the asked-for log to the log server.
        assertEquals(true, waitFor { MmkvManager.getProcessor("StatCache").getInt(log.name) == 1 })
        assertEquals(true, server.http.uploads.isNotEmpty())
    }

    @Test
    fun theUserUploadsTheLogsFromTheProfileScreen() {
        val log = todaysLog("click_test.xlog")
        BaseConfig.serverAddress = server.address()
        LogUploadManager.clickUploadLog(false)
        // An uploaded log is deleted.
        assertEquals(true, waitFor { !log.exists() })
        assertEquals(true, server.http.uploads.isNotEmpty())
    }
}
