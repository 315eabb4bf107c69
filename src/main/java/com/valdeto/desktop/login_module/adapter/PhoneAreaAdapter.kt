/*
 * Shows phone area codes and country names in a RecyclerView list with single selection. Each
 * row's text color follows its bean's isChecked flag. A tap clears the flag on every bean in the
 * shared list, sets it on the tapped one and passes that bean to the listener given to
 * setItemClickListener.
 */
package com.valdeto.desktop.login_module.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.valdeto.desktop.common_module.R
import com.valdeto.desktop.common_module.extension.visibleOrGone
import com.valdeto.desktop.common_module.utils.ViewUtil
import com.valdeto.desktop.login_module.bean.PhoneAreaBean
import com.valdeto.desktop.login_module.databinding.ItemPhoneAreaBinding

class PhoneAreaAdapter(
    private val context: Context,
    private val dataList: MutableList<PhoneAreaBean>
) : RecyclerView.Adapter<PhoneAreaAdapter.MyViewHolder>() {
    /**
     * Null until setItemClickListener is called; taps still update isChecked but notify no one.
     */
    private var itemClickListener: ((PhoneAreaBean) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val bind = ItemPhoneAreaBinding.inflate(ViewUtil.getInflater(parent), parent, false)
        return MyViewHolder(bind)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // Guards against a position past the end of the list; nothing is bound then.
        if (position >= dataList.size) return
        val bean = dataList[position]
        holder.viewBinding.let {
            // The separator line is toggled on position == 0, so only the first row differs from
            // the rest.
            it.line.visibleOrGone(position == 0)
            it.tvArea.text = bean.area
            it.tvCountry.text = bean.country
            it.tvArea.setTextColor(ContextCompat.getColor(context, if (bean.isChecked) R.color.ff32a2ff else R.color.black))
            it.tvCountry.setTextColor(ContextCompat.getColor(context, if (bean.isChecked) R.color.ff32a2ff else R.color.black))
            // The click only changes isChecked flags; the row colors are redrawn from them the
            // next time rows are bound.
            it.root.setOnClickListener { _ ->
                dataList.forEach{data->  data.isChecked = false }
                bean.isChecked = true
                itemClickListener?.invoke(bean)
            }
        }
    }


    fun setItemClickListener(listener: ((PhoneAreaBean) -> Unit)?) {
        this.itemClickListener = listener
    }

    class MyViewHolder(val viewBinding: ItemPhoneAreaBinding) :
        RecyclerView.ViewHolder(viewBinding.root)

}
