/*
 * Shows a list of shortcut entries in which a row whose title equals the header string resource
 * holds a name input field, and every other row is a checkbox. getItemViewType picks the layout
 * from each title, and onBindViewHolder fills the row. Clicking a checkbox makes it the checked
 * entry, sends a rebuilt bean to the callback and redraws the whole list.
 */
package adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText

import androidx.recyclerview.widget.RecyclerView

import com.valdeto.desktop.common_module.config.ShortcutKeyBean
import com.valdeto.desktop.common_module.utils.ShortcutKeyUtil
import com.valdeto.desktop.myprofile_module.R
import com.valdeto.desktop.myprofile_module.utils.EmojiAndSpecialCharInputFilter

class DialogSystemOperationAdapter(
    private val context: Context,
    private var items: MutableList<ShortcutKeyBean>,
    private var itemCallback: OnItemCallback?
) : RecyclerView.Adapter<DialogSystemOperationAdapter.MyViewHolder>() {
    private val TAG = "DialogSystemOperationAdapter"

    private val VIEW_TYPE_ITEM = 100
    private val VIEW_TYPE_HEADER = 200

    /**
     * Null until a header row is bound; after that it points to the input field of the header
     * bound last.
     */
    var filterEditText: EditText?=null
        private set

    interface OnItemCallback {
        fun onItemSelected(itemData: ShortcutKeyBean)
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var checkBox: CheckBox? = itemView.findViewById(R.id.item_title)
            private set
        var editText: EditText? = itemView.findViewById(R.id.et_shortcut_key_name)
            private set
    }

    override fun onBindViewHolder(holder: MyViewHolder, @SuppressLint("RecyclerView") position: Int) {
        val viewType = getItemViewType(position)
        if (VIEW_TYPE_ITEM == viewType) {
            holder.checkBox?.text = items[position].title
            holder.checkBox?.isChecked = items[position].isChecked
            holder.checkBox?.setOnClickListener {
                // Every flag is cleared before the clicked one is set, so after a click only that
                // item is checked.
                items.forEach {
                    it.isChecked=false
                }
                items[position].isChecked = true
                // The callback receives a new bean whose command has been parsed and rebuilt by
                // ShortcutKeyUtil, not the stored item itself.
                itemCallback?.onItemSelected(ShortcutKeyBean(items[position].title,ShortcutKeyUtil.buildCommand(ShortcutKeyUtil.parseCommand(items[position].command))))
                notifyDataSetChanged()
            }
        } else if (VIEW_TYPE_HEADER == viewType) {
            filterEditText = holder.editText
            holder.editText?.filters =
                arrayOf(EmojiAndSpecialCharInputFilter(context, 6, true))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view: View = if (VIEW_TYPE_HEADER == viewType) {
            LayoutInflater.from(context).inflate(R.layout.item_shortcut_keyboard_header, parent, false)
        } else {
            LayoutInflater.from(context).inflate(R.layout.item_shortcut_system_operation_button, parent, false)
        }
        return MyViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // A header is detected only by its title text, so any item carrying that localized title
        // is drawn as a header.
        return if (items[position].title == context.getString(R.string.shortcut_optimize_dielog_name_header)) {
            VIEW_TYPE_HEADER
        } else VIEW_TYPE_ITEM
    }
}
