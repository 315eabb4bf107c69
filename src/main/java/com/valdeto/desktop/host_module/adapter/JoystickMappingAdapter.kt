/*
 * Displays joystick beans as rows with a name and one mapping button whose text, colors,
 * background and enabled flag are picked from the bean's integer mappingState. Taps on the button
 * are routed by that same state: state 0 asks the callback to start mapping, state 2 to cancel it,
 * state 5 shows a toast, and any other state does nothing. The list given to setItems is kept by
 * reference, and each bind reads from it by position.
 */
package com.valdeto.desktop.host_module.adapter

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.common_module.utils.ViewUtil
import com.valdeto.desktop.host_module.R
import com.valdeto.desktop.host_module.databinding.ItemJoystickMappingBinding
import com.valdeto.desktop.host_module.model.JoystickMappingBean

class JoystickMappingAdapter(
    val context: Context,
    val listener: OnCallback
) : RecyclerView.Adapter<JoystickMappingAdapter.MyViewHolder>() {
    private val tag = "JoystickMappingAdapter"
    /**
     * Null until setItems runs; getItemCount then reports zero rows.
     */
    private var items: List<JoystickMappingBean>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val binding = ItemJoystickMappingBinding.inflate(ViewUtil.getInflater(parent), parent, false)
        return MyViewHolder(binding)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.bind(position)
    }

    fun setItems(data: List<JoystickMappingBean>) {
        // Stores the caller's list itself, so later edits to it appear only after another notify
        // call.
        this.items = data
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    inner class MyViewHolder : RecyclerView.ViewHolder {
        private val binding: ItemJoystickMappingBinding
        constructor(
            binding: ItemJoystickMappingBinding,
        ) : super(binding.root) {
            this.binding = binding
        }

        fun bind(position: Int) {
            // Returns without touching the row when no list has been set.
            if (items == null) return
            val itemData = items?.get(position)
            bindJoyStickData(itemData)
        }

        /**
         * 绑定joystick数据
         */
        private fun bindJoyStickData(
            itemData: JoystickMappingBean?
        ) {
            // Logs every bind, including a null bean, before the null check.
            LogX.i(tag, "bean = $itemData")
            if (itemData == null) return
            binding.joystickNameText.text = itemData.joystickName
            // States 1 and 3 disable the button, state 2 switches to the cancel text with its own
            // color and stroked background, state 4 uses a different background, and 0 and 5 share
            // the enabled default look; any other value leaves the button as the recycled row last
            // had it.
            when(itemData.mappingState) {
                0 -> {
                    binding.mappingButton.text = context.getString(R.string.remote_mapping)
                    binding.mappingButton.setTextColor(ContextCompat.getColor(context, R.color.white))
                    binding.mappingButton.setBackgroundResource(R.drawable.shape_toolbar_joystick_status)
                    binding.mappingButton.isEnabled = true
                }
                1 -> {
                    binding.mappingButton.text = context.getString(R.string.remote_mapping)
                    binding.mappingButton.setTextColor(ContextCompat.getColor(context, R.color.white))
                    binding.mappingButton.setBackgroundResource(R.drawable.shape_toolbar_joystick_status)
                    binding.mappingButton.isEnabled = false
                }
                2 -> {
                    binding.mappingButton.text = context.getString(R.string.remote_cancel_mapping)
                    binding.mappingButton.setTextColor(Color.parseColor("#2A94EE"))
                    binding.mappingButton.setBackgroundResource(R.drawable.button_channel_restriction_gray_stroke_style)
                    binding.mappingButton.isEnabled = true
                }
                4 -> {
                    binding.mappingButton.text = context.getString(R.string.remote_mapping)
                    binding.mappingButton.setTextColor(ContextCompat.getColor(context, R.color.white))
                    binding.mappingButton.setBackgroundResource(R.drawable.shape_bg70f9_radius23)
                    binding.mappingButton.isEnabled = true
                }
                3 -> {
                    binding.mappingButton.text = context.getString(R.string.remote_mapping)
                    binding.mappingButton.setTextColor(ContextCompat.getColor(context, R.color.white))
                    binding.mappingButton.setBackgroundResource(R.drawable.shape_toolbar_joystick_status)
                    binding.mappingButton.isEnabled = false
                }
                5 -> {
                    binding.mappingButton.text = context.getString(R.string.remote_mapping)
                    binding.mappingButton.setTextColor(ContextCompat.getColor(context, R.color.white))
                    binding.mappingButton.setBackgroundResource(R.drawable.shape_toolbar_joystick_status)
                    binding.mappingButton.isEnabled = true
                }
            }
            // Reads mappingState when tapped, not when bound, so a bean whose state changed
            // without a rebind is routed by its new state while still showing the old look. States
            // 1 and 3 get no clicks because the button is disabled; state 4 is enabled but has no
            // action.
            binding.mappingButton.setOnClickListener {
                when(itemData.mappingState) {
                    0 -> listener.onStartMapping(itemData)
                    2 -> listener.onCancelMapping(itemData)
                    5 -> ToastUtil.showCenterToastDefault(context.getString(R.string.remote_limited_numbe_mapping_devices))
                }
            }
        }
    }

    /**
     * Receives the tapped bean; the adapter never changes mappingState itself, so the caller has
     * to update it and trigger a rebind for the button to change.
     */
    interface OnCallback {
        fun onStartMapping(bean: JoystickMappingBean)
        fun onCancelMapping(bean: JoystickMappingBean)
    }
}
