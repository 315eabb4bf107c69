/*
 * Shows the devices the signed-in user is logged in on and lets the user force another device to
 * log out. onViewCreated registers two view-model LiveData observers, sets up the RecyclerView,
 * then asks the view model to load the devices. The load observer parses protobuf bytes into the
 * shared deviceList, grouped and sorted by mark, with the current device moved to the front. A
 * row's kick button opens a confirm dialog; confirming stores kickTarget and sends the kick
 * request by id. The kick observer removes that target on success and then clears kickTarget.
 */
package activity

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import center.Center

import com.alibaba.android.arouter.facade.annotation.Route
import com.google.protobuf.InvalidProtocolBufferException
import com.valdeto.desktop.common_module.adapter.RecyclerViewAdapter
import com.valdeto.desktop.common_module.adapter.viewholder.RecyclerViewHolder
import com.valdeto.desktop.common_module.base_activity.BaseVMVBActivity
import com.valdeto.desktop.common_module.common.executors.runInMain
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.net.response.CenterRes
import com.valdeto.desktop.common_module.utils.DialogUtil
import com.valdeto.desktop.common_module.utils.StringUtil
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.myprofile_module.R
import com.valdeto.desktop.myprofile_module.databinding.ActivityUserLoginedDeviceBinding

import java.util.Collections

import viewmodel.UserLoginedDevieVM

@Route(path = "/myprofile_module/activity/loginedDevice")
class UserLoginedDeviceActivity :
    BaseVMVBActivity<UserLoginedDevieVM, ActivityUserLoginedDeviceBinding>() {

    /**
     * The adapter is built on this same list instance, so every update clears or edits it in place
     * and then notifies the adapter, rather than handing over a new list.
     */
    private val deviceList: MutableList<Center.AddMachine> = ArrayList()
    /**
     * Holds at most one confirm dialog at a time; its dismiss listener resets it to null.
     */
    private var dialog: Dialog? = null
    /**
     * The device whose kick request is in flight: set when the user confirms, read by the kick
     * observer to know which row to drop, and reset after each non-null kick result.
     */
    private var kickTarget: Center.AddMachine? = null

    private val adapter: RecyclerViewAdapter<Center.AddMachine>  =
        object : RecyclerViewAdapter<Center.AddMachine>(
            this,
            deviceList,
            R.layout.item_logined_device, false
        ) {
            // Binds one row; a null item binds nothing, and each view lookup may return null,
            // hence the safe calls throughout.
            override fun convert(holder: RecyclerViewHolder?, t: Center.AddMachine?) {
                t?.let { addMachine ->
                    holder?.apply {
                        val icDeviceType = findView<ImageView>(R.id.ivDeviceType)
                        val tvDeviceName = findView<TextView>(R.id.tvDeviceName)
                        val tvThisDevice = findView<TextView>(R.id.tvThisDevice)
                        val tvDeviceSystem = findView<TextView>(R.id.tvDeviceSystem)
                        val ivSystemType = findView<ImageView>(R.id.iv_system_type)
                        val tvIpInfo = findView<TextView>(R.id.tvIpInfo)
                        val tvKick = findView<TextView>(R.id.tvKick)
                        // Client types 3 and 4 get the phone icon and every other type the PC
                        // icon, so type 1 shows a PC icon beside the Windows label.
                        if (addMachine.clienttype == "4".toInt()
                            || addMachine.clienttype == "3".toInt()
                        ) {
                            //手机
                            icDeviceType?.setImageResource(R.drawable.ic_myprofile_logined_device_phone)
                        } else {
                            //pc
                            icDeviceType?.setImageResource(R.drawable.ic_myprofile_logined_device_pc)
                        }
                        // The row whose id matches the stored user id is this device: it shows the
                        // marker and hides the kick button, so the current session cannot be
                        // kicked from this list.
                        if (addMachine.id == UserPref.getId()) {
                            tvThisDevice?.visibility = View.VISIBLE
                            tvKick?.visibility = View.GONE
                        } else {
                            tvThisDevice?.visibility = View.GONE
                            tvKick?.visibility = View.VISIBLE
                        }
                        tvDeviceName?.text = addMachine.mark
                        // Types outside 1 to 6 clear the system icon and text, so a recycled row
                        // shows nothing from its previous device.
                        when (addMachine.clienttype) {
                            "1".toInt(), "6".toInt() -> {
                                ivSystemType?.setImageResource(R.drawable.icon_login_device_type_windows)
                                tvDeviceSystem?.text = getString(R.string.system_windows)
                            }

                            "2".toInt() -> {
                                ivSystemType?.setImageResource(R.drawable.icon_login_device_type_mac)
                                tvDeviceSystem?.text = getString(R.string.system_mac)
                            }

                            "3".toInt() -> {
                                ivSystemType?.setImageResource(R.drawable.icon_login_device_type_mac)
                                tvDeviceSystem?.text = getString(R.string.system_ios)
                            }

                            "4".toInt() -> {
                                ivSystemType?.setImageResource(R.drawable.icon_login_device_type_android)
                                tvDeviceSystem?.text = getString(R.string.system_android)
                            }

                            "5".toInt() -> {
                                ivSystemType?.setImageResource(R.drawable.icon_login_device_type_linux)
                                tvDeviceSystem?.text = getString(R.string.system_linux)
                            }

                            else -> {
                                ivSystemType?.setImageDrawable(null)
                                tvDeviceSystem?.text = ""
                            }
                        }
                        // The IP and region fill the two placeholders of the formatted string
                        // resource.
                        tvIpInfo?.text = getString(
                            R.string.myprofile_login_device_ip_info,
                            addMachine.ip,
                            addMachine.region
                        )
                        // The listener is set again on every bind, so a recycled row always kicks
                        // the device it now shows.
                        tvKick?.setOnClickListener { showKickDialog(addMachine) }
                    }
                }
            }
        }

    override fun createViewModel(): UserLoginedDevieVM {
        // The provider is scoped to this activity, so the same view model instance is returned for
        // it.
        return ViewModelProvider(this).get(UserLoginedDevieVM::class.java)
    }

    override fun createBinding(): ActivityUserLoginedDeviceBinding {
        return ActivityUserLoginedDeviceBinding.inflate(layoutInflater)
    }

    /**
     * Observers are registered and the list is attached to the adapter before the load request is
     * sent.
     */
    override fun onViewCreated(savedInstanceState: Bundle?) {
        initVM()
        initView()
        loadDevices()
    }

    private fun initVM() {
        viewModel.getLoginedDeviceLiveData().observe(this) {
            it?.let {
                // A result of type 12 here carries only a service result code, which is reported
                // as an error; any other type is read as the device list payload.
                if (it.type.toInt() == 12) {
                    val msg = (it.result as CenterRes).resultMsg
                    msg?.let { msg ->
                        ToastUtil.reportServiceError(msg.code)
                    }
                } else {
                    // A payload that fails to parse leaves the current list and display as they
                    // were.
                    try {
                        val res = (it.result as CenterRes)
                        val deviceMsg = Center.GetUserLoginDeviceList.parseFrom(res.data)
                        if (deviceMsg == null) {
                            throw InvalidProtocolBufferException("result is null")
                        }
                        // A missing or empty device list keeps the previous rows instead of
                        // clearing them.
                        if (deviceMsg.deviceListList != null && deviceMsg.deviceListList.isNotEmpty()) {
                            deviceList.clear()
                            val tempList = ArrayList<Center.AddMachine>()
                            tempList.addAll(deviceMsg.deviceListList)
                            // Grouping and sorting happen on a copy, and only the ordered copy is
                            // copied into the shown list.
                            groupAndSortByMark(tempList)
                            //当前设备放在第一个
                            for (item in tempList) {
                                // The current device is inserted at index 0 while the others are
                                // appended in sorted order; for sorted [A, B(current), C], the
                                // list builds as [A], then [B, A], then [B, A, C].
                                if (item.id == UserPref.getId()) {
                                    deviceList.add(0, item)
                                } else {
                                    deviceList.add(item)
                                }
                            }
                            // The adapter refresh is run on the main thread.
                            runInMain { adapter.notifyDataSetChanged() }
                        }
                    } catch (e: InvalidProtocolBufferException) {
                    }
                }
            }
        }
        viewModel.getKickOutDeviceLiveData().observe(this) {
            it?.let {
                // For kicks, type 12 carries a result code where 0 means the device was logged
                // out; -28 is also handled as a successful kick.
                when (it.type.toInt()) {
                    12 -> {
                        val msg = (it.result as CenterRes).resultMsg
                        msg?.let { msg ->
                            // The kicked device is removed only when the server reports success.
                            if (msg.code == 0) {
                                ToastUtil.showCenterToastDefault(getString(R.string.myprofile_login_device_kick_login_success))
                                // Removal matches the stored target object against the list
                                // entries.
                                kickTarget?.let { deviceList.remove(it) }
                                runInMain { adapter.notifyDataSetChanged() }
                            } else {
                                ToastUtil.reportServiceError(msg.code)
                            }
                        }
                    }

                    -28 -> {
                        kickTarget?.let { deviceList.remove(it) }
                        runInMain { adapter.notifyDataSetChanged() }
                        ToastUtil.showCenterToastDefault(getString(R.string.myprofile_login_device_kick_login_success))
                    }
                }
                // Cleared after every result, handled or not, so a later result cannot remove a
                // row from an earlier request.
                kickTarget = null
            }
        }
    }

    private fun initView() {
        //设置标题
        binding.loginedDeviceTitle.tvTitle.setText(getString(R.string.myprofile_login_device_title))
        binding.recyclerView.layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        binding.recyclerView.adapter = adapter
        // The custom divider drawable replaces the default only if the resource resolves.
        val itemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        val drawable = ContextCompat.getDrawable(this, R.drawable.divider)
        drawable?.let { itemDecoration.setDrawable(it) }
        binding.recyclerView.addItemDecoration(itemDecoration)
    }

    private fun loadDevices() {
        viewModel.loadLoginedDevices()
    }

    /**
     * Any dialog still open is dismissed first, so only one confirm dialog exists at a time.
     */
    private fun showKickDialog(addMachine: Center.AddMachine) {
        if (null != dialog && dialog != null) {
            dialog!!.dismiss()
        }
        dialog = DialogUtil.createConfirmDialog(
            this,
            getString(R.string.myprofile_login_device_kick_out_confirm),
            getString(R.string.logout_dialog_quit),
            ""
        ) {
            dialog?.dismiss()
            // The target is recorded before the request is sent, because the kick observer gets no
            // device from the result and removes whatever this field holds.
            kickTarget = addMachine
            viewModel.kickOutDevice(addMachine.id)
        }
        // The positive button is recolored and the title hidden after creation, so both lookups
        // depend on the dialog layout containing these ids.
        dialog?.findViewById<TextView>(R.id.positive_btn)?.setTextColor(Color.parseColor("#f3352b"))
        dialog?.findViewById<TextView>(R.id.title_tv)?.visibility = View.GONE
        // Whichever way the dialog closes, the field is reset, so the next showKickDialog builds a
        // fresh one.
        dialog?.setOnDismissListener {
            dialog?.dismiss()
            dialog = null
        }
        dialog?.show()
    }

    /**
     * Partitions the list by StringUtil.getFirstCharType of each mark into types 1, 2 and 3, sorts
     * each group on its own, then rewrites the given list in place with group 1 first, then 2,
     * then 3.
     */
    private fun groupAndSortByMark(
        deviceList: MutableList<Center.AddMachine>
    ) {
        val firstList: MutableList<Center.AddMachine> = ArrayList()
        val secondList: MutableList<Center.AddMachine> = ArrayList()
        val finalList: MutableList<Center.AddMachine> = ArrayList()

        //将设备列表分组到新的列表中
        for (i in deviceList.indices) {
            if (1 == StringUtil.getFirstCharType(deviceList[i].mark)) {
                firstList.add(deviceList[i])
            } else if (2 == StringUtil.getFirstCharType(deviceList[i].mark)) {
                secondList.add(deviceList[i])
            } else if (3 == StringUtil.getFirstCharType(deviceList[i].mark)) {
                finalList.add(deviceList[i])
            }
        }

        //给每组分别排序
        sortDevice(firstList)
        sortDevice(secondList)
        sortDevice(finalList)

        //重新组合
        deviceList.clear()
        deviceList.addAll(firstList)
        deviceList.addAll(secondList)
        deviceList.addAll(finalList)
    }

    /**
     * Orders by the StringUtil.getAsciiSort key of each mark; Collections.sort is stable, so
     * devices with equal keys keep their relative order from the server.
     */
    private fun sortDevice(list: MutableList<Center.AddMachine>) {
        Collections.sort(list) { o1, o2 ->
            val fl1 = StringUtil.getAsciiSort(o1.mark)
            val fl2 = StringUtil.getAsciiSort(o2.mark)
            fl1.compareTo(fl2)
        }
    }
}
