package belvitec.android.xpush

import com.valdeto.deskin.until
import com.valdeto.deskin.texts
import com.valdeto.deskin.rowViews
import com.valdeto.desktop.login_module.tapWhereItShows
import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import apiserver.ApiServer
import belvitec.android.xpush.database.StationMessageDatabase
import belvitec.android.xpush.receiver.xm.XmMessageReceiver
import center.Center
import com.valdeto.deskin.AppStart
import com.valdeto.deskin.endCenterLink
import com.valdeto.deskin.startSignedIn
import com.valdeto.desktop.common_module.config.UserPref
import com.xiaomi.mipush.sdk.MiPushMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.util.ReflectionHelpers
import java.io.File

/** Pushed messages, signed in against the stand-in center: the station message list and hot adverts. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class PushJobsTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: ApiServer
    private val now = (System.currentTimeMillis() / 1000).toInt()

    @Before
    fun setUp() {
        UserPref.setUiLoggedIn(false)
        server = ApiServer(true).start()
    }

    @After
    fun tearDown() = endCenterLink(server)

    /** The rows of the open station message screen: title to whether its unread dot shows. */
    private fun stationRows(screen: Activity): Map<String, Boolean> = rowViews(screen.findViewById(R.id.msgRecyclerView)).associate { row ->
        row.findViewById<TextView>(R.id.tvTitle).text.toString() to (row.findViewById<View>(R.id.circleView).visibility == View.VISIBLE)
    }

    private fun openStationMessages(main: Activity): Activity {
        main.findViewById<View>(R.id.ivNotifyMsg).performClick()
        AppStart.idle()
        return AppStart.follow(shadowOf(app).nextStartedActivity, false).get().also { AppStart.idle() }
    }

    @Test
    fun aVendorPushAndACenterPushAreListedAsStationMessagesAndKeepTheirReadState() {
        val ann = server.state.addAccount("ann@example.com", "secret1")
        ann.notices.add(Center.NotifyMessage.newBuilder().setMsgid("c1").setTitle("Plan renewed")
            .setContent("Your plan runs another month").setType(1).setVisibleType(1).setRefurl("https://example.com/plan").build())
        val main = startSignedIn(server, "ann@example.com", "secret1").get()

        // the push SDK hands its notification to the app's receiver; the center pushes the account's messages
        XmMessageReceiver().onNotificationMessageArrived(app, MiPushMessage().apply { messageId = "x1"; title = "Update ready"; content = "Version 2 is out" })
        server.center.pushMessages(ann)
        until { ann.notices.isEmpty() } // the app acknowledged the center's push
        main.findViewById<RadioButton>(com.valdeto.deskin.R.id.device_list).performClick()
        AppStart.idle()
        until { main.findViewById<View>(R.id.ivRedDot).visibility == View.VISIBLE }

        var screen = openStationMessages(main)
        until { stationRows(screen).size == 2 }
        assertEquals(mapOf("Plan renewed" to true, "Update ready" to true), stationRows(screen))
        AppStart.screenshot(screen, File("target/screens/h37-station-messages.png"))

        // a finger on the message's row, where it shows on the screen
        val list = screen.findViewById<RecyclerView>(R.id.msgRecyclerView)
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.tvTitle).text == "Plan renewed" }
        row.findViewById<View>(R.id.tvContent).tapWhereItShows()
        until("the message's page opens") { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals("https://example.com/plan", shadowOf(app).nextStartedActivity.getStringExtra("URL"))
        screen.finish()
        AppStart.idle()

        screen = openStationMessages(main)
        until { stationRows(screen).size == 2 }
        assertEquals(mapOf("Plan renewed" to false, "Update ready" to true), stationRows(screen))
        AppStart.screenshot(screen, File("target/screens/h37-station-messages-read.png"))
    }

    @Test
    fun aMessageForThisAccountIsListedAndOneForAnotherAccountIsNot() {
        val ann = server.state.addAccount("ann@example.com", "secret1")
        val bob = server.state.addAccount("bob@example.com", "secret2")
        fun notice(id: String, title: String, userId: String) = Center.NotifyMessage.newBuilder().setMsgid(id).setTitle(title)
            .setContent("For one account only").setType(1).setVisibleType(2).setUserid(userId).build()
        ann.notices.add(notice("a1", "Your plan ends soon", ann.userId))
        ann.notices.add(notice("b1", "Bob's invoice", bob.userId)) // another account's, as kept on a shared device
        val main = startSignedIn(server, "ann@example.com", "secret1").get()
        server.center.pushMessages(ann)
        until { ann.notices.isEmpty() }

        val screen = openStationMessages(main)
        until { stationRows(screen).isNotEmpty() }
        assertEquals(mapOf("Your plan ends soon" to true), stationRows(screen))
        AppStart.screenshot(screen, File("target/screens/h39-account-station-message.png"))
    }

    /**
     * Deletes the shown row of [list] whose [titleId] reads [title] as a finger does: slid left, Delete, then Confirm in
     * its place; PNGs named [shots].
     */
    private fun deleteBySlide(screen: Activity, list: RecyclerView, titleId: Int, title: String, shots: String) {
        val slide = (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(titleId)?.text == title }
            .findViewById<View>(R.id.lsView)
        val at = IntArray(2).also { slide.getLocationInWindow(it) }
        val start = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to slide.width - 20f, MotionEvent.ACTION_MOVE to slide.width - 80f, MotionEvent.ACTION_MOVE to 20f,
            MotionEvent.ACTION_UP to 20f).forEachIndexed { i, (action, x) ->
            slide.rootView.dispatchTouchEvent(MotionEvent.obtain(start, start + 50L * i, action, at[0] + x, at[1] + slide.height / 2f, 0))
        }
        AppStart.idle()
        // each shot draws a frame, as the phone's next one would: the row's slide settles in it
        AppStart.screenshot(screen, File("target/screens/$shots-delete.png"))
        slide.findViewById<View>(R.id.tvDelete).tapWhereItShows()
        AppStart.screenshot(screen, File("target/screens/$shots-confirm.png"))
        slide.findViewById<View>(R.id.tvDelete).tapWhereItShows()
        until { rowViews(list).none { it.findViewById<TextView>(titleId)?.text == title } }
    }

    @Test
    fun stationMessagesDeletedOneByOneStayDeletedWhenTheListOpensAgainAndAfterANewStart() {
        val ann = server.state.addAccount("ann@example.com", "secret1")
        fun notice(id: String, title: String, visibleType: Int) = Center.NotifyMessage.newBuilder().setMsgid(id).setTitle(title)
            .setContent("A word from the center").setType(1).setVisibleType(visibleType).setUserid(ann.userId).build()
        ann.notices.add(notice("c1", "Plan renewed", 1))
        ann.notices.add(notice("c2", "Your plan ends soon", 2)) // for this account only
        ann.notices.add(notice("c3", "Maintenance tonight", 1))
        val main = startSignedIn(server, "ann@example.com", "secret1").get()
        server.center.pushMessages(ann)
        until { ann.notices.isEmpty() }

        var screen = openStationMessages(main)
        until { stationRows(screen).size == 3 }
        for (title in listOf("Plan renewed", "Your plan ends soon")) {
            deleteBySlide(screen, screen.findViewById(R.id.msgRecyclerView), R.id.tvTitle, title, "i65-station-message")
        }
        AppStart.screenshot(screen, File("target/screens/i65-station-messages-deleted.png"))
        screen.finish()
        AppStart.idle()
        screen = openStationMessages(main)
        until { stationRows(screen).isNotEmpty() }
        assertEquals(mapOf("Maintenance tonight" to true), stationRows(screen))

        // a new start: the app ends (its database with it) and the launcher opens it again
        screen.finish()
        main.finish()
        AppStart.idle()
        StationMessageDatabase.getDatabase(app)!!.close()
        ReflectionHelpers.setStaticField(StationMessageDatabase::class.java, "instance", null)
        val again = AppStart.follow(app.packageManager.getLaunchIntentForPackage(app.packageName), false).get()
        screen = openStationMessages(again)
        until { stationRows(screen).isNotEmpty() }
        assertEquals(mapOf("Maintenance tonight" to true), stationRows(screen))
    }

    @Test
    fun hotAdvertsShowTheAdvertsTheCenterPushesAndDeletedOnesStayDeleted() {
        val ann = server.state.addAccount("ann@example.com", "secret1")
        fun advert(id: String, title: String, start: Int, userId: String = "") = Center.AdMessage.newBuilder().setMsgid("m-$id")
            .setUserid(userId).addAdInfo(Center.AdInfo.newBuilder().setAdid(id).setPosition("hottip").setTitle(title)
                .setStartTimestamp(start).setExpireTimestamp(start + 30 * 86400)).build()
        ann.adverts.add(advert("ad1", "Spring sale", now - 60))
        ann.adverts.add(advert("ad2", "Game week", now - 10 * 86400))
        ann.adverts.add(advert("ad3", "Last day free", now - 29 * 86400, ann.userId)) // for this account only
        startSignedIn(server, "ann@example.com", "secret1").get()
        server.center.pushMessages(ann)
        until { ann.adverts.isEmpty() }

        var screen = AppStart.open("/xpush_module/activity/hotAdverts", null)
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        until { list.adapter!!.itemCount == 3 }
        val titles = listOf("Spring sale", "Last day free", "Game week")
        assertEquals(titles, rowViews(list).map { texts(it).first { t -> t in titles } })
        AppStart.screenshot(screen, File("target/screens/h37-hot-adverts.png"))

        // two deleted one by one stay deleted when the screen opens again
        for (title in listOf("Last day free", "Game week")) deleteBySlide(screen, list, R.id.tvHotContent, title, "i65-hot-advert")
        screen.finish()
        AppStart.idle()
        screen = AppStart.open("/xpush_module/activity/hotAdverts", null)
        val hot = { rowViews(screen.findViewById(R.id.recyclerView)).mapNotNull { it.findViewById<TextView>(R.id.tvHotContent)?.text?.toString() } }
        until { hot().isNotEmpty() }
        assertEquals(listOf("Spring sale"), hot())
    }
}
