package com.valdeto.desktop.product_module

import com.valdeto.deskin.until
import activity.H5PayActivity
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import apiserver.ApiServer
import center.Center
import com.valdeto.deskin.AppStart
import com.valdeto.deskin.endCenterLink
import com.valdeto.deskin.texts
import com.valdeto.deskin.rowViews
import com.valdeto.deskin.startSignedIn
import com.valdeto.desktop.common_module.utils.JsUtil
import com.valdeto.desktop.login_module.tapWhereItShows
import com.valdeto.desktop.product_module.adapter.DevicePluginListAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The account's plan as the stand-in center holds it, shown by the Mine tab's plan card and the plugin list. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class PlanFromCenterTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: ApiServer

    @Before
    fun setUp() {
        server = ApiServer(true).start()
    }

    @After
    fun tearDown() = endCenterLink(server)

    /** Each row of the list as it draws it. */
    private fun rows(list: RecyclerView): List<String> = rowViews(list).map { texts(it).joinToString(" ") }

    @Test
    fun signedInTheMineTabAndThePluginListShowTheAccountsPlan() {
        val expires = System.currentTimeMillis() / 1000 + 30 * 24 * 3600
        server.state.addAccount("ann@example.com", "secret1").products.apply {
            add(Center.Product.newBuilder().setProdId(Center.ProductID.PROD_VIP_NORMAL).setProdType(1)
                .setProdSource(Center.ProductSource.PRD_SRC_BUY).setProdStatus(2).setProdExpireTime(expires).build())
            add(Center.Product.newBuilder().setProdId(Center.ProductID.PROD_HIGH_PERF).setProdType(2).setProdExtInfo(2)
                .setProdSource(Center.ProductSource.PRD_SRC_BUY).setProdStatus(2).setProdExpireTime(expires).build())
        }
        val main = startSignedIn(server, "ann@example.com", "secret1").get()
        until { ProductHelper.isProductAvailable(Center.ProductID.PROD_HIGH_PERF) }
        main.findViewById<RadioButton>(com.valdeto.deskin.R.id.my).performClick() // signed in, the main screen shows the devices
        AppStart.idle()

        assertEquals(app.getString(R.string.vip_standard), main.findViewById<TextView>(R.id.iv_level_text).text.toString())
        assertEquals(app.getString(R.string.pluin_extend_now), main.findViewById<TextView>(R.id.tv_purchase).text.toString())
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.clPlugin).visibility)
        AppStart.screenshot(main, File("target/screens/h37-mine-plan.png"))

        val cards = main.findViewById<RecyclerView>(R.id.rvPlugin).let { row -> (0 until row.childCount).map { row.getChildAt(it) } }
        assertTrue(cards.size > 1 && cards.all { it.findViewById<ImageView>(R.id.iv_pluin).drawable != null }) // the plugins' icons side by side
        assertTrue(cards.zipWithNext().all { (a, b) -> a.right <= b.left && a.top == b.top })
        cards[0].tapWhereItShows() // a touch on the row opens the plugin list
        AppStart.idle()
        val plugins = AppStart.follow(shadowOf(app).nextStartedActivity, false).get()
        AppStart.idle()
        val shown = rows(plugins.findViewById(R.id.recyclerView))
        assertEquals(app.getString(R.string.common_plugin_has_buy_concurrence), shown[0])
        assertTrue(shown[1], shown[1].startsWith(app.getString(R.string.pluin_high_performance)))
        assertEquals(app.getString(R.string.common_plugin_not_buy_concurrence), shown[2])
        AppStart.screenshot(plugins, File("target/screens/h37-plugin-list.png"))

        // each plugin row: its name, its tip beneath, its worded button at the end, apart and on the screen
        val list = plugins.findViewById<RecyclerView>(R.id.recyclerView)
        val laid = (0 until list.childCount).map { list.getChildAt(it) }.filter { it.findViewById<View>(R.id.tv_pluin_name) != null }
        val box = { v: View -> IntArray(2).also { v.getLocationInWindow(it) }.let { Rect(it[0], it[1], it[0] + v.width, it[1] + v.height) } }
        assertTrue(laid.size > 1)
        for (row in laid) {
            val (name, tip) = row.findViewById<TextView>(R.id.tv_pluin_name) to row.findViewById<TextView>(R.id.tv_pluin_tip)
            val button = listOf(R.id.btn_buy_pluin, R.id.btn_extend_pluin).map { row.findViewById<TextView>(it) }.single { it.isShown }
            assertTrue(name.text.isNotEmpty() && tip.text.isNotEmpty() && button.text.isNotEmpty())
            assertTrue(box(name).bottom <= box(tip).top && maxOf(box(name).right, box(tip).right) <= box(button).left && box(button).right <= list.width)
            assertTrue(button.paint.measureText(button.text.toString()) <= button.width - button.totalPaddingLeft - button.totalPaddingRight)
        }
        // a plugin's Buy leads to its order page
        val row = laid.first { it.findViewById<TextView>(R.id.btn_buy_pluin).run { isShown && text == app.getString(R.string.pluin_buy) } }
        val plugin = (list.adapter as DevicePluginListAdapter).data[list.getChildAdapterPosition(row)]
        row.findViewById<View>(R.id.btn_buy_pluin).tapWhereItShows()
        until { AppStart.idle(); shadowOf(app).peekNextStartedActivity()?.component?.className == H5PayActivity::class.java.name }
        assertEquals(String.format(JsUtil.URL_PLUGIN_CONCURRENT_COMMON_URL, plugin.productID.number, 0, "1"),
            shadowOf(app).nextStartedActivity.getStringExtra(JsUtil.KEY_TO_H5_CLIENT_URI))
    }
}
