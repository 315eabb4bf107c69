/*
 * Binds ShortcutKey items to list rows, setting key_name from keyCode and showing key_desc only
 * when a modifier is present.
 */
package com.valdeto.desktop.host_module.config

import android.view.View
import android.widget.TextView
import com.valdeto.desktop.common_module.adapter.RecyclerViewAdapter
import com.valdeto.desktop.common_module.adapter.viewholder.RecyclerViewHolder
import com.valdeto.desktop.host_module.R
import com.valdeto.desktop.host_module.model.ShortcutKey

/**
 * 快捷键设置
 */
private class ShortcutAdapter(): RecyclerViewAdapter<ShortcutKey>(null, null, 0) {
    override fun convert(holder: RecyclerViewHolder, bean: ShortcutKey) {
        val name = holder.findView<TextView>(R.id.key_name)
        name.setText(bean.keyCode)
        val desc = holder.findView<TextView>(R.id.key_desc)
        // A modifier of -1 means there is none. Both branches set visibility explicitly so that a
        // recycled row never keeps a stale description.
        if (bean.modifier != -1) {
            desc.setText(bean.modifier)
            desc.visibility = View.VISIBLE
        } else {
            desc.visibility = View.GONE
        }
    }
}
