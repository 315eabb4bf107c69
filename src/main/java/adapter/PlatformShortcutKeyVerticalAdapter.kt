/*
 * Binds a list of shortcut beans to rows of a vertical list, with each row showing one bean's
 * title in a TextView and no click handling.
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

class PlatformShortcutKeyVerticalAdapter(
    private val context: Context,
    private var items: MutableList<ShortcutKeyBean>
) : RecyclerView.Adapter<PlatformShortcutKeyVerticalAdapter.MyHolder>() {

    class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var titleView: TextView? = itemView.findViewById(R.id.tv_item_windows_shortcut_key)
            private set
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        holder?.titleView?.text = items[position].title
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        // Passing the parent with attachToRoot false applies the layout root's parameters for that
        // parent and leaves attaching the view to the RecyclerView.
        val view = LayoutInflater.from(context).inflate(R.layout.item_widows_vertical_shortcut_key, parent, false)
        return MyHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

}
