/*
 * Lets the user add a device by typing its ID and password, choosing a group and entering an
 * alias, then submitting through DeviceVm. On creation it preselects the group found by the name
 * "我的设备", installs the ID formatter, observes DeviceVm updates and, when a "DeviceId" extra is
 * given, prefills the fields from the local database. The ID field's tag keeps the ID without
 * spaces, and the group label's tag keeps the chosen group ID. submitDevice reads both tags rather
 * than the visible text. A type-7 update ends the loading state. It then either finishes on
 * success, opens a capacity dialog for the expected error code, or shows an error.
 */
package com.valdeto.desktop.device_module.activity

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import center.Center
import com.alibaba.android.arouter.facade.annotation.Route
import com.valdeto.desktop.common_module.base_activity.BaseVMVBActivity
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.router.RouterUtils
import com.valdeto.desktop.common_module.utils.JsUtil
import com.valdeto.desktop.common_module.utils.MyBottomSheetDialog
import com.valdeto.desktop.common_module.utils.MyStringUtil
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.device_module.R
import com.valdeto.desktop.device_module.bean.GroupBean
import com.valdeto.desktop.device_module.database.MySQLiteOpenHelper
import com.valdeto.desktop.device_module.databinding.ActivityAddDeviceBinding
import com.valdeto.desktop.device_module.vm.DeviceVm
import com.valdeto.desktop.product_module.ProductHelper

/**
 *描述: 手动输入设备ID添加设备（已弃用）
 */
@Deprecated(message = "")
@Route(path = "/device_module/activity/addDevice")
class AddDeviceActivity : BaseVMVBActivity<DeviceVm, ActivityAddDeviceBinding>() {
    /**
     * Built on the first capacity prompt and reused after that, so its listeners and image are set
     * up only once.
     */
    private var dialog: Dialog? = null

    // 预期错误码
    private val expectedCode = 10060

    /**
     * Obtained through ViewModelProvider, so this activity keeps the same DeviceVm instance across
     * configuration changes.
     */
    override fun createViewModel() = ViewModelProvider(this).get(DeviceVm::class.java)
    /**
     * Looks up the last stored group whose name equals "我的设备". It may return null, and applyGroup
     * then leaves the group unset.
     */
    private fun getMyDeviceGroup(): GroupBean? {
        return MySQLiteOpenHelper.findLastGroupByName("我的设备")
    }

    override fun getStatusBarView(): ConstraintLayout {
        return binding.blockTitlebarAddDevice.root
    }

    override fun createBinding(): ActivityAddDeviceBinding {
        return ActivityAddDeviceBinding.inflate(layoutInflater)
    }

    /**
     * 加载设备信息
     */
    private fun loadDeviceInfo() {
        // The prefill runs only when the caller passed a non-empty "DeviceId". Otherwise the form
        // stays empty apart from the default group.
        val deviceId = intent.getStringExtra("DeviceId")
        if (!TextUtils.isEmpty(deviceId)) {
            val deviceBean = MySQLiteOpenHelper.findControlledDevice(deviceId)
            // applyGroup has already registered the ID watcher, so this setText also runs it and
            // stores the ID without spaces in the tag that submitDevice reads.
            binding.tvId.setText(deviceBean.id)
            binding.tvPwd.setText(deviceBean.password)
            val groupId = deviceBean.groupId
            // A blank or unknown groupId keeps whatever group applyGroup already set.
            if (!TextUtils.isEmpty(groupId)) {
                val groupBean = MySQLiteOpenHelper.findGroupById(groupId)
                if (groupBean != null) {
                    binding.tvGroup.setText(groupBean.name)
                    binding.tvGroup.tag = groupBean.groupId
                }
            }
            binding.tvAlias.setText(deviceBean.remark)
        }
    }

    /**
     * 绑定点击监听
     */
    private fun bindClickListeners() {
        // 分组选择
        binding.conGroup.setOnClickListener {
            // Passes the selected group ID to the group picker, or an empty string when no group
            // is selected.
            if (binding.tvGroup.tag != null) {
                RouterUtils.openMoveGroup(this, "" + binding.tvGroup.tag)
            } else {
                RouterUtils.openMoveGroup(this, "")
            }
        }

        // 提交按钮
        binding.tvConfirm.setOnClickListener {
            submitDevice()
        }
    }

    /**
     * 应用分组信息
     */
    private fun applyGroup(group: GroupBean?) {
        if (group != null) {
            // The group named "我的设备" is shown with a localized label instead of its stored name,
            // while the tag still holds its real group ID.
            if ("我的设备" == group.name) {
                binding.tvGroup.setText(getString(R.string.DList_tag_Device))
            } else {
                binding.tvGroup.setText(group.name)
            }
            binding.tvGroup.tag = group.groupId
        }

        binding.blockTitlebarAddDevice.tvTitle.setText(R.string.DDetails_Title_new_Device)

        // 设置输入监听
        binding.tvId.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                // The listener is detached while the text is rewritten, because setText would
                // otherwise call this callback again without end.
                binding.tvId.removeTextChangedListener(this)
                var str = s.toString()
                str = str.replace(" ", "")
                // The tag keeps the ID without spaces: typing "123 456 789" stores "123456789",
                // and only the displayed text is re-spaced by formatSpaced.
                binding.tvId.tag = str
                str = MyStringUtil.formatSpaced(str)
                binding.tvId.setText(str)
                var pos = str.length
                // The cursor goes to the end of the formatted text but never past position 11.
                if (str.length > 11) {
                    pos = 11
                }
                binding.tvId.setSelection(pos)
                binding.tvId.addTextChangedListener(this)
            }
        })
    }

    /**
     * 提交设备
     */
    private fun submitDevice() {
        // If the field was never edited, the tag is null and the ID is empty, which fails the
        // check below.
        val id = binding.tvId.tag?.toString().orEmpty()
        // IDs shorter than 9 characters are rejected. In the earlier example, "123456789" has
        // exactly 9 characters and passes.
        if (TextUtils.isEmpty(id) || id.length < 9) {
            ToastUtil.showCenterToastResId(R.string.DDetails_Text_EnterID)
            return
        }

        val pwd = binding.tvPwd.text.toString()
        // A group is required: a missing tag and an empty group ID both stop the submission with
        // the same prompt.
        if (binding.tvGroup.tag == null) {
            ToastUtil.showCenterToastResId(R.string.DDetails_Text_Select)
            return
        }

        val groupId = binding.tvGroup.tag.toString()
        if (TextUtils.isEmpty(groupId)) {
            ToastUtil.showCenterToastResId(R.string.DDetails_Text_Select)
            return
        }

        val alias = binding.tvAlias.text.toString()
        // No remote group can be chosen on this screen, so an empty value is always sent.
        val remoteGroup = ""
        saveDevice(id, pwd, alias, groupId, remoteGroup)
    }

    /**
     * 保存设备
     */
    private fun saveDevice(
        id: String,
        pwd: String,
        alias: String,
        groupId: String,
        remoteGroup: String,
    ) {
        // The loading state started here is cleared only when a type-7 update arrives in
        // observeUpdates.
        postShowLoading()
        viewModel.addDevice(id, pwd, alias, groupId, remoteGroup)
    }

    /**
     * 显示容量对话框
     */
    private fun showCapacityDialog() {
        // The dialog is shown only while UserPref.isSaveDevice() is false. Otherwise the expected
        // error code gives no visible feedback.
        if (!UserPref.isSaveDevice()) {
            if (dialog == null) {
                dialog = MyBottomSheetDialog(this, R.style.BottomSheetDialog)
                val popupView = View.inflate(this, R.layout.dialog_device_save_capacity, null)

                // 获取更多容量
                popupView.findViewById<AppCompatTextView>(R.id.btnGet).setOnClickListener {
                    JsUtil.startH5Pay(JsUtil.URL_BUY_FROM_BUTTON_MAJOR, "")
                    dialog?.dismiss()
                }

                // 取消
                popupView.findViewById<AppCompatTextView>(R.id.btnCancel).setOnClickListener {
                    dialog?.dismiss()
                }

                // 根据产品类型显示对应图片
                if (ProductHelper.isProductAvailable(Center.ProductID.PROD_FREE)) {
                    popupView.findViewById<ImageView>(R.id.image)
                        .setImageResource(R.drawable.dialog_device_save_free_capacity)
                } else {
                    popupView.findViewById<ImageView>(R.id.image)
                        .setImageResource(R.drawable.ic_device_save_capacity)
                }

                dialog?.setContentView(popupView)
            }
            dialog?.show()
        }
    }

    //监听提交设备结果
    private fun observeUpdates() {
        viewModel.getDeviceUpdates().observe(this@AddDeviceActivity,
            Observer { deviceUpdate ->
                if (deviceUpdate != null) {
                    // Only updates of type 7 are handled here, and all other types are ignored by
                    // this screen.
                    if (deviceUpdate.type == 7) {
                        dismissLoading()
                        if (deviceUpdate.result != null) {
                            if (deviceUpdate.result is Center.AddMachine) {
                                ToastUtil.showCenterToastResId(R.string.Alert_Add_Success)
                                finish()
                            } else if (deviceUpdate.result is Center.ResultMsg) {
                                // A ResultMsg carrying expectedCode opens the capacity dialog. Any
                                // other code, or a null result, goes to showErrorMessage.
                                if (expectedCode == (deviceUpdate.result as Center.ResultMsg).code) {
                                    runOnUiThread {
                                        showCapacityDialog()
                                    }
                                } else {
                                    showErrorMessage(deviceUpdate.result, 0)
                                }
                            }
                        } else {
                            showErrorMessage(null, 0)
                        }
                    }
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK result for request code 30000 updates the group, using the same "我的设备"
        // label rule as applyGroup.
        if (requestCode == 30000) {
            if (resultCode == RESULT_OK) {
                val group = data!!.getSerializableExtra("Result") as GroupBean
                if ("我的设备" == group.name) {
                    binding.tvGroup.setText(getString(R.string.DList_tag_Device))
                } else {
                    binding.tvGroup.setText(group.name)
                }
                binding.tvGroup.tag = group.groupId
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * The order matters: applyGroup installs the ID watcher before loadDeviceInfo writes the ID,
     * and the observer is attached before a submit can happen.
     */
    override fun onViewCreated(savedInstanceState: Bundle?) {
        val group = getMyDeviceGroup()
        applyGroup(group)
        observeUpdates()
        bindClickListeners()
        loadDeviceInfo()
    }
}
