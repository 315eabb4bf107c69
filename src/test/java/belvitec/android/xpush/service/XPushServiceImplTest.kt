package belvitec.android.xpush.service

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import belvitec.android.xpush.activity.HotAdvertsActivity
import androidx.recyclerview.widget.RecyclerView
import belvitec.android.xpush.R
import com.valdeto.deskin.AppStart
import com.valdeto.deskin.waitFor
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.push.AdDatabaseMessage
import com.valdeto.desktop.common_module.push.StationMessage
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.router.service.IXPushService
import com.valdeto.desktop.common_module.router.service.QueryStationDateListCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import com.valdeto.desktop.common_module.utils.MyAesUtil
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

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun theHotAdvertsScreenShowsTheStoredAdvertsOfTheUserJustStartedFirst() {
        MyAesUtil.initDefaults() // the keys a new process sets up when it first loads the class (saved prefs are encrypted)
        UserPref.saveIdentify("u-ad")
        val now = (System.currentTimeMillis() / 1000).toInt()
        val stored = RouteServiceManager.getService(IXPushService::class.java, "/xpush_module/service/stationMessage")!!
        listOf(Triple("old", now - 900_000, 2L), Triple("new", now - 60, 1L), Triple("other", now, 3L)).forEach { (id, start, received) ->
            stored.saveAdMessage(app, AdDatabaseMessage().apply {
                msgId = id; adId = id; adTitle = "advert $id"; position = "hottip"; visibleType = 2
                userId = if (id == "other") "u-other" else "u-ad"
                startTimestamp = start; expireTimestamp = start + 1000; localReceiveTime = received
            })
        }

        val screen = AppStart.open("/xpush_module/activity/hotAdverts", null) as HotAdvertsActivity
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor(10_000) { list.adapter!!.itemCount >= 2 }
        @Suppress("UNCHECKED_CAST") val rows = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        val shown = (0 until rows.itemCount).flatMap { i ->
            texts(rows.onCreateViewHolder(list, rows.getItemViewType(i)).also { rows.onBindViewHolder(it, i) }.itemView)
        }
        assertEquals(listOf("advert new", "advert old"), shown.filter { it.startsWith("advert") })
    }

    @Test
    fun theStationMessageScreenListsTheStoredMessagesOfTheUserNewestFirst() {
        MyAesUtil.initDefaults()
        UserPref.saveIdentify("u-st")
        listOf(message("s1", "u-st", 100), message("s2", "u-st", 200), message("s3", "u-other", 300)).forEach { service.saveStationMessage(app, it) }
        page("u-st") // the saves are done

        val screen = AppStart.open("/xpush_module/activity/stationMessage", null)
        val list = screen.findViewById<RecyclerView>(R.id.msgRecyclerView)
        waitFor(10_000) { list.adapter!!.itemCount >= 2 }
        @Suppress("UNCHECKED_CAST") val rows = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        val shown = (0 until rows.itemCount).flatMap { i ->
            texts(rows.onCreateViewHolder(list, 0).also { rows.onBindViewHolder(it, i) }.itemView)
        }
        assertEquals(listOf("title s2", "title s1"), shown.filter { it.startsWith("title ") })
        assertEquals(View.GONE, screen.findViewById<View>(R.id.llNoMessage).visibility)
    }
}
