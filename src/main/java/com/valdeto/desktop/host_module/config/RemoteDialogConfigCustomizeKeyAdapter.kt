/*
 * Binds CustomizeKey items to list rows by writing each item's name into the row's key_name text
 * view. The activity, data and type arguments are passed unchanged to RecyclerViewAdapter.
 */
package com.valdeto.desktop.host_module.config

import android.app.Activity
import android.widget.TextView
import com.valdeto.desktop.common_module.adapter.RecyclerViewAdapter
import com.valdeto.desktop.common_module.adapter.viewholder.RecyclerViewHolder
import com.valdeto.desktop.host_module.R
import com.valdeto.desktop.host_module.model.CustomizeKey

internal class CustomizeKeyAdapter constructor(activity: Activity?, data: List<CustomizeKey>?, type: Int) :
    RecyclerViewAdapter<CustomizeKey>(activity, data, type) {
    override fun convert(holder: RecyclerViewHolder, bean: CustomizeKey) {
        val key = holder.findView<TextView>(R.id.key_name)
        key.setText(bean.name)
    }
}
