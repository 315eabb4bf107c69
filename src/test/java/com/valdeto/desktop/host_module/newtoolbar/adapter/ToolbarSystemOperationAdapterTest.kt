package com.valdeto.desktop.host_module.newtoolbar.adapter

import android.content.Context
import android.content.res.Configuration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.valdeto.desktop.common_module.config.ShortcutKeyBean
import com.valdeto.desktop.host_module.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ToolbarSystemOperationAdapterTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun oneFunctionIsChosenAndATypedNameReplacesItsTitle() {
        val header = ShortcutKeyBean(context.getString(R.string.shortcut_optimize_dielog_name_header), arrayOf())
        val lock = ShortcutKeyBean("Lock", arrayOf("<Win>", "l"))
        val desk = ShortcutKeyBean("Desktop", arrayOf("<Win>", "d"))
        val list = listOf(header, lock, desk)
        val selected = mutableListOf<ShortcutKeyBean>()
        val adapter = ToolbarSystemOperationAdapter(context, list, Configuration.ORIENTATION_PORTRAIT,
            object : ToolbarSystemOperationAdapter.OnItemCallback {
                override fun onItemSelected(shortcutKey: ShortcutKeyBean) {
                    selected += shortcutKey
                }
                override fun onConfirm() {}
            })
        val parent = RecyclerView(context).apply { layoutManager = LinearLayoutManager(context) }
        val holders = list.indices.map { i ->
            adapter.createViewHolder(parent, adapter.getItemViewType(i)).also { adapter.bindViewHolder(it, i) }
        }

        holders[1].checkBox!!.performClick()
        holders[2].checkBox!!.performClick()
        assertFalse(lock.isChecked)
        assertTrue(desk.isChecked)
        assertEquals("Desktop", selected.last().title)
        assertTrue(selected.last().command.contentEquals(arrayOf("<Win>", "d")))

        // The name keeps six characters.
        adapter.editText!!.setText("Show desk")
        assertEquals("Show d", selected.last().title)
        assertTrue(selected.last().command.contentEquals(arrayOf("<Win>", "d")))
    }
}
