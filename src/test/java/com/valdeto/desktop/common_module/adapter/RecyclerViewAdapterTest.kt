package com.valdeto.desktop.common_module.adapter

import android.app.Application
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.valdeto.desktop.common_module.R
import com.valdeto.desktop.common_module.adapter.viewholder.RecyclerViewHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RecyclerViewAdapterTest {

    private val context = RuntimeEnvironment.getApplication()

    private fun laidOut(adapter: RecyclerView.Adapter<*>): RecyclerView {
        val rv = RecyclerView(context)
        rv.layoutManager = LinearLayoutManager(context)
        rv.adapter = adapter
        rv.measure(
            View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY)
        )
        rv.layout(0, 0, 400, 800)
        return rv
    }

    @Test
    fun rowsAreFilledByConvertAndReportClicksWithTheirItem() {
        val bound = mutableListOf<String>()
        val clicked = mutableListOf<Pair<Int, String>>()
        val adapter = object : RecyclerViewAdapter<String>(context, mutableListOf("a", "b"), R.layout.picker_dir_item) {
            override fun convert(holder: RecyclerViewHolder, item: String) {
                bound.add(item)
            }
        }
        adapter.setOnItemClickListener { holder, item -> clicked.add(holder.holderPosition to item) }
        val parent = RecyclerView(context).apply { layoutManager = LinearLayoutManager(context) }
        val holders = (0 until adapter.itemCount).map { position ->
            adapter.onCreateViewHolder(parent, adapter.getItemViewType(position)).also { adapter.onBindViewHolder(it, position) }
        }

        assertEquals(listOf("a", "b"), bound)
        holders[1].itemView.performClick()
        assertEquals(listOf(1 to "b"), clicked)
    }

    @Test
    fun draggableListPassesItsFlagAndLongClickGoesToItsListener() {
        val drags = mutableListOf<Boolean>()
        var longClicked: String? = null
        val adapter = object : RecyclerViewAdapter<String>(context, mutableListOf("x"), R.layout.picker_dir_item, true) {
            override fun convert(holder: RecyclerViewHolder, item: String) {}
            override fun convertDraggable(holder: RecyclerViewHolder, item: String, isDrag: Boolean) {
                drags.add(isDrag)
            }
        }
        adapter.setOnItemLongClickListener { _, item -> longClicked = item; true }
        val clicks = mutableListOf<Boolean>()
        adapter.setOnItemClick2Listener { _, _, isDrag -> clicks.add(isDrag) }
        val rv = laidOut(adapter)

        assertEquals(listOf(true), drags)
        assertTrue(rv.getChildAt(0).performLongClick())
        assertEquals("x", longClicked)
        rv.getChildAt(0).performClick()
        assertEquals(listOf(true), clicks)
    }

    @Test
    fun anEmptyListShowsTheEmptyViewAsItsOnlyRow() {
        val data = mutableListOf<String>()
        val adapter = object : RecyclerViewAdapter<String>(context, data, R.layout.picker_dir_item) {
            override fun convert(holder: RecyclerViewHolder, item: String) {}
        }
        val empty = TextView(context)
        adapter.setEmptyView(empty)
        val rv = laidOut(adapter)
        assertEquals(1, adapter.itemCount)
        assertSame(empty, rv.getChildAt(0))

        data.add("now one")
        adapter.notifyDataSetChanged()
        assertEquals(1, adapter.itemCount)
        laidOut(adapter).let { assertTrue(it.getChildAt(0) !== empty) }
    }
}
