package com.valdeto.desktop.device_module.activity

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.valdeto.desktop.common_module.adapter.RecyclerViewAdapter
import com.valdeto.desktop.common_module.adapter.viewholder.RecyclerViewHolder
import com.valdeto.desktop.common_module.base_activity.BaseVMVBActivity
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.protobean.ControlledDeviceBean
import com.valdeto.desktop.common_module.router.ToDeskRouter
import com.valdeto.desktop.common_module.utils.AccessibilityServiceHelper
import com.valdeto.desktop.common_module.utils.PermissionUtil
import com.valdeto.desktop.device_module.R
import com.valdeto.desktop.device_module.database.MySQLiteOpenHelper
import com.valdeto.desktop.device_module.databinding.ActivityChangeAndroidDeviceBinding
import com.valdeto.desktop.device_module.vm.DeviceVm

/**
 * Android control: the account's Android devices split into the controlled ones ("controled" is
 * "1") and the others; tapping another device asks the center to make it controlled (answer 112).
 * Also shows whether this phone's accessibility service and battery exemption are on.
 */
@Route(path = "/device_moudle/activity/changeAndroid")
class ChangeAndroidDeviceActivity : BaseVMVBActivity<DeviceVm, ActivityChangeAndroidDeviceBinding>() {

    private val controlDevices = mutableListOf<ControlledDeviceBean>()
    private val otherDevices = mutableListOf<ControlledDeviceBean>()

    override fun createViewModel(): DeviceVm = ViewModelProvider(this)[DeviceVm::class.java]

    override fun createBinding(): ActivityChangeAndroidDeviceBinding = ActivityChangeAndroidDeviceBinding.inflate(layoutInflater)

    override fun onViewCreated(savedInstanceState: Bundle?) {
        binding.rlvControl.layoutManager = LinearLayoutManager(this)
        binding.rlvControl.adapter = deviceAdapter(controlDevices)
        binding.rlvOther.layoutManager = LinearLayoutManager(this)
        binding.rlvOther.adapter = deviceAdapter(otherDevices).setOnItemClickListener { _, device ->
            viewModel.handleDeviceEvent(device.id)
        }
        binding.btnLogin.setOnClickListener { ToDeskRouter.navigate("/login_module/activity/loginNew") }
        binding.tvOpen.setOnClickListener { startActivity(Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)) }
        binding.tvOpenEle.setOnClickListener { PermissionUtil.requestIgnoreBatteryOptimizations(this) }
        // 112 (a device made controlled) and 113 (a controlled device replaced) change the lists.
        viewModel.getDeviceUpdates().observe(this) {
            if (it.type == 112 || it.type == 113) loadDevices()
        }
        viewModel.registerCallbacks()
    }

    override fun onResume() {
        super.onResume()
        loadDevices()
    }

    private fun loadDevices() {
        val loggedIn = UserPref.isUiLoggedIn()
        binding.llLoginEmpty.isVisible = !loggedIn
        binding.nvContent.isVisible = loggedIn
        val androidDevices = if (loggedIn) MySQLiteOpenHelper.queryAllControlledDevices().filter { "4" == it.os } else emptyList()
        controlDevices.clear()
        controlDevices.addAll(androidDevices.filter { "1" == it.controled })
        otherDevices.clear()
        otherDevices.addAll(androidDevices.filter { "1" != it.controled })
        binding.llEmpty.isVisible = loggedIn && androidDevices.isEmpty()
        binding.tvCurrent.isVisible = controlDevices.isNotEmpty()
        binding.tvOther.isVisible = otherDevices.isNotEmpty()
        binding.rlvControl.adapter?.notifyDataSetChanged()
        binding.rlvOther.adapter?.notifyDataSetChanged()
        val accessibilityOn = AccessibilityServiceHelper.isAccessibilityServiceEnabled(
            this, "com.valdeto.desktop.controlled_module.ToDeskService"
        )
        binding.tvAccess.isSelected = accessibilityOn
        binding.tvOpen.isVisible = !accessibilityOn
        val batteryExempt = PermissionUtil.isIgnoringBatteryOptimizations(this)
        binding.tvEle.isSelected = batteryExempt
        binding.tvOpenEle.isVisible = !batteryExempt
    }

    private fun deviceAdapter(list: MutableList<ControlledDeviceBean>) =
        object : RecyclerViewAdapter<ControlledDeviceBean>(this@ChangeAndroidDeviceActivity, list, R.layout.change_android_item) {
            override fun convert(holder: RecyclerViewHolder, item: ControlledDeviceBean) {
                holder.findView<TextView>(R.id.tvName).text = if (item.remark.isNullOrBlank()) item.id else item.remark
            }
        }
}
