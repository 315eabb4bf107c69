package belvitec.android.xpush.widget

import android.app.Activity
import android.view.View
import android.widget.TextView
import belvitec.android.xpush.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NotifyMsgRefreshHeaderTest {

    @Test
    fun pullingShowsLoadingAndFinishingHidesTheIndicatorsAfterTheDelay() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val layout = SmartRefreshLayout(activity)
        val header = NotifyMsgRefreshHeader(activity)

        header.onStateChanged(layout, RefreshState.None, RefreshState.Refreshing)
        assertEquals(activity.getString(R.string.loading), header.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals(View.VISIBLE, header.findViewById<View>(R.id.iv_progress).visibility)

        assertEquals(200, header.onFinish(layout, true))
        assertEquals(View.GONE, header.findViewById<View>(R.id.iv_progress).visibility)
        assertEquals(View.GONE, header.findViewById<View>(R.id.iv_arrow).visibility)
    }
}
