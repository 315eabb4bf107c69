/*
 * Binds each SwitchCameraBean in a RecyclerView list to a row that shows its name. A checked entry
 * gets a visible check icon and blue text. An unchecked one has its icon set to GONE and gets dark
 * text. The base RecyclerViewAdapter holds the list and the row layout, and this class only fills
 * rows through convert.
 */
package com.valdeto.desktop.camera_module.client.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.valdeto.desktop.camera_module.R
import com.valdeto.desktop.camera_module.SwitchCameraBean
import com.valdeto.desktop.common_module.adapter.RecyclerViewAdapter
import com.valdeto.desktop.common_module.adapter.viewholder.RecyclerViewHolder

class CameraClientActivitySwitchCameraAdapter internal constructor(
    private val activity: CameraClientActivity,
    list: MutableList<SwitchCameraBean>?,
    layoutId: Int
) : RecyclerViewAdapter<SwitchCameraBean>(activity, list, layoutId) {
    /**
     * Both views are force-unwrapped, so the layout passed as layoutId must contain desc and
     * ic_check, or binding throws.
     */
    override fun convert(viewHolder: RecyclerViewHolder, data: SwitchCameraBean) {
        val textView = viewHolder.findView<View>(R.id.desc) as TextView?
        val ivCheck = viewHolder.findView<View>(R.id.ic_check) as ImageView?
        textView!!.text = data.name
        if (data.isChecked) {
            ivCheck!!.visibility = View.VISIBLE
            if (activity != null) textView.setTextColor(
                ContextCompat.getColor(
                    activity,
                    R.color.blue_0070F9
                )
            )
        } else {
            ivCheck!!.visibility = View.GONE
            if (activity != null) textView.setTextColor(
                ContextCompat.getColor(
                    activity,
                    R.color.ff2f2f2f
                )
            )
        }
        // Every bind sets the row fully opaque, whatever alpha the reused item view had before.
        viewHolder.itemView.alpha = 1.0f
    }
}
