/*
 * Dialog offering to save this device, with a remind checkbox whose state either button stores.
 * Close only stores that state and dismisses. The save button also sets the add-device flag,
 * broadcasts Action.SAVE_DEVICE from the application context and opens the login screen before
 * dismissing.
 */
package com.valdeto.desktop.record_module.widget

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import com.valdeto.desktop.common_module.base_fragment.BaseDialogFragment
import com.valdeto.desktop.common_module.common.BaseApplication
import com.valdeto.desktop.common_module.config.Action
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.router.ToDeskRouter
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.record_module.databinding.DialogDeviceSaveBinding

class SaveDeviceDialog : BaseDialogFragment<DialogDeviceSaveBinding>() {

    override val binding by lazy {
        DialogDeviceSaveBinding.inflate(
            LayoutInflater.from(this.context!!), container, container != null
        )
    }

    override fun onViewCreatedFinish(view: View, savedInstanceState: Bundle?) {
        bindClickListeners()
    }

    fun bindClickListeners() {
        binding.close.setOnClickListener(this::onCancelClick)
        binding.login.setOnClickListener(this::onSaveClick)
    }

    private fun onCancelClick(view: View?) {
        UserPref.saveSaveDevice(binding.remindCb.isChecked)
        dismissAllowingStateLoss()
    }

    private fun onSaveClick(view: View?) {
        LogX.i("click saveDevice")
        // The checkbox value and the add-device flag are saved before the broadcast and
        // navigation, so anything reacting to either can already read them.
        UserPref.saveSaveDevice(binding.remindCb.isChecked)
        UserPref.saveKipAddDevice(true)
        BaseApplication.getInstance().sendBroadcast(Intent(Action.SAVE_DEVICE))
        ToDeskRouter.navigate("/login_module/activity/loginNew", null)
        dismissAllowingStateLoss()
    }

    companion object {
        fun newInstance(): SaveDeviceDialog {
            return SaveDeviceDialog()
        }
    }
}
