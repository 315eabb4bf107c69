/*
 * Shows a popup of three tappable rows, each of which calls one callback method and then closes
 * the popup, along with an icon and label for the device list's view type. The layout is set and
 * the callback stored at construction. When the content view is created, the rows are bound and
 * the view type saved for the current phone number is read and applied. Callers can use
 * applyGroupType later to refresh the icon and label.
 */
package com.valdeto.desktop.device_module.widget

import android.content.Context
import android.graphics.Color
import android.view.View
import com.valdeto.desktop.common_module.base_view.razerdp.basepopup.BasePopupWindow
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.device_module.R
import com.valdeto.desktop.device_module.bean.ControlledDeviceGroupBean
import com.valdeto.desktop.device_module.databinding.PopuplayoutBinding
import com.valdeto.desktop.module_mmkv.MmkvManager

class DeviceListMoreOptionWindow(context: Context?, callback: OnCallback?) : BasePopupWindow(context) {

    /**
     * The click listeners read this when a row is tapped, so a later reassignment also takes
     * effect.
     */
    var callback: OnCallback?=null
    private var binding: PopuplayoutBinding ? = null

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        binding = PopuplayoutBinding.bind(contentView)
        // Rows map to callbacks as follows: add-device calls onThirdOption, add-group calls
        // onFirstOption and manage-group calls onSecondOption, and each then dismisses.
        binding?.addDevicePopLayout?.setOnClickListener {
            callback?.onThirdOption()
            dismiss()
        }

        binding?.addGroupPopLayout?.setOnClickListener {
            callback?.onFirstOption()
            dismiss()
        }

        binding?.managerGroupPopLayout?.setOnClickListener {
            callback?.onSecondOption()
            dismiss()
        }

        // A result of -1 means no choice is saved for this phone number; for example, with 3
        // machines the fallback below picks card.
        var viewType = MmkvManager.getProcessor("accountPref")
            .getInt("device_view_type_" + UserPref.getPhone(), -1)
        if (viewType < 0) {
            // With four or more machines the list view is the default
            viewType =
                if (UserPref.getMachinesCount() >= 4) {
                    ControlledDeviceGroupBean.viewTypeList
                } else {
                    ControlledDeviceGroupBean.viewTypeCard
                }
        }
        applyGroupType(viewType)
    }

    init {
        setContentView(R.layout.popuplayout)
        setBackgroundColor(Color.parseColor("#1A000000"))
        this.callback = callback
    }

    /**
     * Any value other than viewTypeList, unknown values included, gets the card icon and text, and
     * nothing changes while binding is still null.
     */
    fun applyGroupType(viewType:Int){
        if(ControlledDeviceGroupBean.viewTypeList== viewType){
            binding?.optionViewTypeIcon?.setImageResource(R.drawable.ic_device_list_option_list)
            binding?.addGroupText?.setText(context.getString(R.string.device_list_switch_group_type_list))
        }else{
            binding?.optionViewTypeIcon?.setImageResource(R.drawable.ic_device_list_option_card)
            binding?.addGroupText?.setText(context.getString(R.string.device_list_switch_group_type_card))
        }
    }

    interface OnCallback{
        fun onFirstOption()
        fun onSecondOption()
        fun onThirdOption()
    }
}
