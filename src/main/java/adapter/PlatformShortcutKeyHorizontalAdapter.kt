/*
 * Binds a list of shortcut beans to rows of a horizontal list, showing only each bean's title. The
 * adapter has one view type and no click handling, and it shows the list it is given.
 */
package adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valdeto.desktop.common_module.config.ShortcutKeyBean
import com.valdeto.desktop.myprofile_module.R

class PlatformShortcutKeyHorizontalAdapter(
    private val context: Context,
    private var items: MutableList<ShortcutKeyBean>
) : RecyclerView.Adapter<PlatformShortcutKeyHorizontalAdapter.MyHolder>() {

    class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var titleView: TextView? = itemView.findViewById(R.id.tv_item_windows_shortcut_key)
            private set
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        holder?.titleView?.text = items[position].title
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        // The row is inflated with no parent, unlike the vertical adapter, which passes its parent
        // with attachToRoot false.
        val view = LayoutInflater.from(context).inflate(R.layout.item_widows_horizontal_shortcut_key, null)
        return MyHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

}
