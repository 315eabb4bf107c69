package com.valdeto.desktop.host_module.adapter

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.valdeto.desktop.host_module.newtoolbar.bean.CommonStateBean
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ToolbarCommonStateAdapterTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    private val beans = listOf(
        CommonStateBean(500, "compatibility", isChecked = true),
        CommonStateBean(501, "office"),
        CommonStateBean(502, "game", isEnabled = false, rightImageSource = android.R.drawable.star_on)
    )

    /** Binds every row, clicks it, and returns the ids the listener got. */
    private fun clickAll(adapter: ToolbarCommonStateAdapter): Pair<List<Int>, List<ToolbarCommonStateAdapter.MyViewHolder>> {
        val parent = RecyclerView(context).apply { layoutManager = LinearLayoutManager(context) }
        val holders = beans.indices.map { i ->
            adapter.createViewHolder(parent, 0).also { adapter.bindViewHolder(it, i) }
        }
        holders.forEach { it.itemView.performClick() }
        return Pair(clicked.toList(), holders)
    }

    private val clicked = mutableListOf<Int>()
    private val listener = object : ToolbarCommonStateAdapter.OnCallback {
        override fun onItemClick(item: CommonStateBean) {
            clicked += item.id
        }
    }

    @Test
    fun onlyAnUncheckedEnabledRowReportsItsClick() {
        val (ids, holders) = clickAll(ToolbarCommonStateAdapter(beans, listener))
        assertEquals(listOf(501), ids)
        // the current choice shows its check mark, a disabled row never does
        assertEquals(View.VISIBLE, holders[0].viewBinding.checkImage.visibility)
        assertEquals(View.GONE, holders[2].viewBinding.checkImage.visibility)
        assertEquals(0.5f, holders[2].viewBinding.rightImage.alpha)
        assertEquals(View.GONE, holders[0].viewBinding.divider.visibility)
    }

    @Test
    fun disabledRowsReportClicksWhenTheOwnerHandlesThem() {
        val (ids, _) = clickAll(ToolbarCommonStateAdapter(beans, listener, disableItemCallback = true))
        assertEquals(listOf(501, 502), ids)
    }
}
