package belvitec.android.xpush.service

import com.valdeto.desktop.common_module.push.StationMessage
import com.valdeto.desktop.common_module.router.service.QueryStationDateListCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class XPushServiceImplTest {

    private val app = RuntimeEnvironment.getApplication()
    private val service = XPushServiceImpl()

    private fun message(id: String, user: String, time: Int) = StationMessage().apply {
        msgId = id
        userId = user
        visibleType = 2
        pushTimeStamp = time
        msgTitle = "title $id"
    }

    private fun page(user: String): List<StationMessage>? {
        val latch = CountDownLatch(1)
        var result: List<StationMessage>? = null
        service.queryStationMessages(app, user, 0, 10, object : QueryStationDateListCallback {
            override fun onStationListResult(list: List<StationMessage>?) {
                result = list
                latch.countDown()
            }
        })
        assertTrue(latch.await(10, TimeUnit.SECONDS))
        return result
    }

    @Test
    fun savedStationMessagesAreListedNewestFirstForTheirUserAndSavingAgainUpdates() {
        service.saveStationMessage(app, message("a", "u1", 1))
        service.saveStationMessage(app, message("b", "u1", 2))
        service.saveStationMessage(app, message("c", "u2", 3))
        service.saveStationMessage(app, message("a", "u1", 1).apply { msgTitle = "changed" })

        val list = page("u1")!!
        assertEquals(listOf("b", "a"), list.map { it.msgId })
        assertEquals("changed", list.last().msgTitle)
    }
}
