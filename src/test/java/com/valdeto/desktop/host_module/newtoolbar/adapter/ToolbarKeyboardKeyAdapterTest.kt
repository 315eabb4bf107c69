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
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ToolbarKeyboardKeyAdapterTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun checkedKeysAndTheTypedLetterMakeTheNameAndAFourthKeyIsRefused() {
        val keys = listOf("<Ctrl>", "<Shift>", "<Alt>", "<Win>").map { ShortcutKeyBean(it.trim('<', '>'), arrayOf(it)) }
        val letter = ShortcutKeyBean(context.getString(R.string.shortcut_optimize_input_letter_or_number), arrayOf())
        val list = keys + letter
        val selected = mutableListOf<ShortcutKeyBean>()
        val adapter = ToolbarKeyboardKeyAdapter(context, list, Configuration.ORIENTATION_PORTRAIT,
            object : ToolbarKeyboardKeyAdapter.OnItemCallback {
                override fun onShortcutSelected(shortcutKey: ShortcutKeyBean) {
                    selected += shortcutKey
                }
                override fun onConfirm() {}
            })
        val parent = RecyclerView(context).apply { layoutManager = LinearLayoutManager(context) }
        val holders = list.indices.map { i ->
            adapter.createViewHolder(parent, adapter.getItemViewType(i)).also { adapter.bindViewHolder(it, i) }
        }

        holders[0].checkBox!!.performClick()
        holders[1].checkBox!!.performClick()
        holders[4].titleEdit!!.setText("a")
        assertEquals("Ctrl+Shift+a", selected.last().title)

        // Ctrl, Shift and the letter already make three: Alt is unchecked again and not reported.
        val reported = selected.size
        holders[2].checkBox!!.performClick()
        assertFalse(list[2].isChecked)
        assertFalse(holders[2].checkBox!!.isChecked)
        assertEquals(reported, selected.size)

        // Only one character is kept.
        holders[4].titleEdit!!.setText("bc")
        assertEquals("b", holders[4].titleEdit!!.text.toString())
    }
}
