/*
 * Shows an edit page for one controlled device, opened with a "DeviceId" extra, where the user
 * changes its alias, password and group, or deletes it. onViewCreated first subscribes to the view
 * model's device updates, then fills the form from the local database, then binds the buttons.
 * Save sends an add or an edit request, depending on the stored record. Delete goes through one of
 * three dialogs and sends a delete request. Every server answer comes back through
 * onDeviceUpdateResult, which closes the page on success or shows an error or a follow-up dialog.
 */
package com.valdeto.desktop.device_module.activity

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.InputFilter
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import center.Center
import com.alibaba.android.arouter.facade.annotation.Route
import com.valdeto.desktop.common_module.base_activity.BaseActivity
import com.valdeto.desktop.common_module.base_activity.BaseVMVBActivity
import com.valdeto.desktop.common_module.base_view.MyMaxLimitRecyclerView
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.protobean.ControlledDeviceBean
import com.valdeto.desktop.common_module.router.RouterUtils
import com.valdeto.desktop.common_module.utils.ClickUtil
import com.valdeto.desktop.common_module.utils.DialogUtil
import com.valdeto.desktop.myprofile_module.utils.EmojiAndSpecialCharInputFilter
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.MyStringUtil
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.device_module.DevicePluinAdapter
import com.valdeto.desktop.device_module.R
import com.valdeto.desktop.device_module.bean.DeviceUpdateBean
import com.valdeto.desktop.device_module.bean.GroupBean
import com.valdeto.desktop.device_module.database.MySQLiteOpenHelper
import com.valdeto.desktop.device_module.databinding.ActivityEditDeviceNew2Binding
import com.valdeto.desktop.device_module.vm.DeviceVm
import com.valdeto.desktop.product_module.ProductHelper
import com.valdeto.module_eventbus.BusProvider

@Route(path = "/device_module/activity/editDeviceNew")
class NewEditDeviceActivity : BaseVMVBActivity<DeviceVm, ActivityEditDeviceNew2Binding>() {

    /**
     * Loaded once in initDeviceInfo. Later it supplies the group shown on open, the group passed
     * to the group picker and the "controled" flag that chooses the delete dialog.
     */
    private var controlledDeviceBean: ControlledDeviceBean? = null
    /**
     * Taken from the "DeviceId" extra and sent with every add, edit and delete request made by
     * this page.
     */
    private var currentDeviceId: String? = null

    val TAG: String = "ActivityEditDeviceNewBinding"

    /**
     * A ResultMsg with this code, in answer to a delete, opens the remove-device dialog instead of
     * an error message.
     */
    private val deleteResultCode = 10126

    override fun createViewModel(): DeviceVm {
        return DeviceVm()
    }

    override fun createBinding(): ActivityEditDeviceNew2Binding {
        return ActivityEditDeviceNew2Binding.inflate(layoutInflater)
    }

    /**
     * finish() inside initDeviceInfo does not stop this method, so the click listeners are still
     * bound on a page that is closing.
     */
    override fun onViewCreated(savedInstanceState: Bundle?) {
        observeDeviceUpdate()
        initDeviceInfo()
        bindClickListeners()
    }

    /**
     * Each of the four dialogs is dismissed here because a dialog still showing when its Activity
     * is destroyed leaks its window.
     */
    override fun onDestroy() {
        super.onDestroy()
        pluginDeleteDialog?.let { dialog ->
            if (dialog.isShowing) {
                dialog.dismiss()
            }
            pluginDeleteDialog = null
        }
        deleteDeviceDialog?.let { dialog ->
            if (dialog.isShowing) {
                dialog.dismiss()
            }
            deleteDeviceDialog = null
        }
        confirmDeleteDialog?.let { dialog ->
            if (dialog.isShowing) {
                dialog.dismiss()
            }
            confirmDeleteDialog = null
        }
        removeDeviceDialog?.let { dialog ->
            if (dialog.isShowing) {
                dialog.dismiss()
            }
            removeDeviceDialog = null
        }
    }

    private fun observeDeviceUpdate() {
        viewModel.getDeviceUpdates().observe(this, Observer<DeviceUpdateBean> { result ->
            onDeviceUpdateResult(result)
        })
    }


    private fun initDeviceInfo() {
        // A null, empty or whitespace-only id (for example " ") closes the page at once.
        currentDeviceId = intent.getStringExtra("DeviceId")
        if (currentDeviceId.isNullOrBlank()) {
            LogX.errorWithTag(TAG, "deviceId is null...")
            finish()
            return
        }
        //先查询 查询不到时只有本机才新建
        controlledDeviceBean =
            MySQLiteOpenHelper.findControlledDevice(currentDeviceId)
        // Only the local device (UserPref.getId()) gets a fresh bean when the database has none. Its os
        // is set to "4", it gets the temporary password and an empty group. Any other unknown id
        // closes the page.
        if (controlledDeviceBean == null) {
            if (currentDeviceId != UserPref.getId()) {
                LogX.errorWithTag(TAG, "controlledDeviceBean is null...")
                finish()
                return
            }
            controlledDeviceBean = ControlledDeviceBean().apply {
                id = currentDeviceId
            }

            controlledDeviceBean?.os = "4"
            controlledDeviceBean?.password = UserPref.getTemporaryPassword()
            controlledDeviceBean?.groupId = ""
        }

        binding.titleBarBinding.title.text = getString(R.string.DDetails_Title_edit)
        binding.titleBarBinding.confirm.text = getString(R.string.del_button_del)
        binding.titleBarBinding.confirm.setTextColor(Color.BLACK)

        // The let block also runs for the freshly built local bean, so its temporary password
        // fills the (later hidden) password input.
        controlledDeviceBean?.let { device ->
            binding.contentDeviceIdText.text = MyStringUtil.formatSpaced(device.id)

            binding.contentPasswordInput.setText(device.password ?: "")

            binding.aliasInput.setText(device.remark)

            // A blank or unknown groupId gives no group, so the tag below stays unset and save
            // refuses until a group is picked.
            val groupBean = MySQLiteOpenHelper.findGroupById(device.groupId)
            LogX.infoWithTag(
                TAG,
                "groupId = ${device.groupId}  groupBean = $groupBean"
            )
            if (groupBean != null) {
                // A read-only group shows the generic device label instead of its own name. The
                // tag still carries its real groupId, and onSaveDeviceClick sends that id.
                if (groupBean.readOnly == "1") {
                    binding.groupText.setText(getString(R.string.DList_tag_Device))
                } else {
                    binding.groupText.setText(groupBean.name)
                }
                binding.groupText.tag = groupBean.groupId
            } else {
                // With no group found, the local device shows "-" and any other device shows the
                // remote-connect label.
                binding.groupText.setText(if (currentDeviceId == UserPref.getId()) "-" else getString(R.string.DList_tag_RConnect))
            }
        }

        // Assigning the array replaces any filters set in the layout, so this filter is the only
        // one on the alias input.
        binding.aliasInput.filters = arrayOf<InputFilter>(EmojiAndSpecialCharInputFilter(this, 30, false))
        // For the local device the password fields and the delete button are hidden. Save still
        // reads the password input's text.
        if (currentDeviceId == UserPref.getId()) {
            binding.passwordInputLayout.visibility = View.GONE
            binding.contentPasswordInput.visibility = View.GONE
            binding.titleBarBinding.confirm.visibility = View.GONE
        }
    }

    private fun bindClickListeners() {
        // 分组选择
        binding.groupLayout.setOnClickListener { onGroupClick(it) }

        // 删除按钮
        binding.titleBarBinding.confirm.setOnClickListener { onDeleteDeviceClick(it) }

        // 保存
        binding.saveDeviceText.setOnClickListener {
            onSaveDeviceClick(it)
        }
    }

    //插件断开链接的弹窗
    private var pluginDeleteDialog: Dialog? = null

    //确认删除的弹窗
    private var confirmDeleteDialog: Dialog? = null

    //删除被控设备的弹窗
    private var deleteDeviceDialog: Dialog? = null

    //删除失败后移除设备的弹窗
    private var removeDeviceDialog: Dialog? = null


    /**
     * 点击删除设备
     */
    fun onDeleteDeviceClick(view: View) {
        if (ClickUtil.isDoubleClick()) {
            return
        }
        deleteDevice()
    }

    fun onDisconnectClick(view: View) {
        deleteDeviceRecord()
    }

    fun onUnbindClick(view: View) {
        UnbindDevice()
    }

    //确认删除弹窗的确定
    fun onConfirmDeleteClick(view: View) {
        disconnectDevice()
        confirmDeleteDialog?.dismiss()
        confirmDeleteDialog = null
    }

    /**
     * 点击保存
     */
    fun onSaveDeviceClick(view: View) {
        LogX.infoWithTag(TAG, " mBinding.tvGroup.tag = ${binding.groupText.tag}")
        if (ClickUtil.isDoubleClick()) {
            return
        }

        // The tag is set only in initDeviceInfo (when a group was found) or in onActivityResult,
        // so without either the save stops here.
        if (binding.groupText.tag == null || (binding.groupText.tag.toString()).isBlank()) {
            ToastUtil.showCenterToastResId(R.string.DDetails_Text_Select)
            return
        }

        if (binding.aliasInput.text.toString().trim().isBlank()) {
            ToastUtil.showCenterToastResId(R.string.DDetails_Text_EnterRemark)
            return
        }
        val password = binding.contentPasswordInput.text.toString()
        // A blank password is not rejected, and saving goes on with an empty password; once the
        // save succeeds it is written to the database as the "__ClearPassword__" marker. A
        // non-blank password needs at least 6 characters, so "12345" stops here with a toast.
        clearPassword = password.isBlank()
        if (!clearPassword && password.length < 6) {
            ToastUtil.showCenterText(getString(R.string.Alert_Enter_Password))
            return
        }

        //先查询 查询不到的话走添加，否则按分组情况决定添加还是编辑
        val groupBean = MySQLiteOpenHelper.findControlledDevice(currentDeviceId)
        if (groupBean == null) {
            viewModel.addDevice(
                currentDeviceId,
                password.trim(),
                binding.aliasInput.text.toString().trim(),
                binding.groupText.tag.toString().trim(),
                ""
            )
        } else {
            // Both sides of isShow >= "1" are strings, so the comparison is lexicographic: "1" and
            // "2" pass, "0" fails. Example: groupId "" with isShow "0" falls to editDevice, and
            // groupId "-717" always adds.
            if (groupBean.groupId == "-717" || (groupBean.groupId.isNullOrEmpty() && groupBean.isShow >= "1")) {
                viewModel.addDevice(
                    currentDeviceId,
                    password.trim(),
                    binding.aliasInput.text.toString().trim(),
                    binding.groupText.tag.toString().trim(),
                    ""
                )
            } else {
                viewModel.editDevice(
                    currentDeviceId,
                    password.trim(),
                    binding.aliasInput.text.toString().trim(),
                    binding.groupText.tag.toString().trim(),
                    ""
                )
            }
        }
    }

    /**
     * Set by each save attempt and read only when an add (7) or edit (22) success arrives. It
     * therefore reflects the most recent save.
     */
    private var clearPassword = false

    //清空密码
    private fun clearStoredPassword() {
        if (clearPassword) {
            MySQLiteOpenHelper.saveDevice(ControlledDeviceBean.getBeanForUpdateDeviceConnect(currentDeviceId, "__ClearPassword__"))
        }
    }

    /**
     * 点击分组
     */

    fun onGroupClick(view: View) {
        // The picker is seeded with the stored record's group, not with a group picked since the
        // page opened. An unknown group passes "".
        controlledDeviceBean?.let {
            //所在的分组的id
            val groupBean = MySQLiteOpenHelper.findGroupById(it.groupId)
            if (groupBean == null) {
                RouterUtils.openMoveGroup(this, "")
            } else {
                RouterUtils.openMoveGroup(this, groupBean.groupId)
            }

        }

    }

    /**
     * 断开链接
     */

    private fun disconnectDevice() {
        // The loading shown here is dismissed by the type 21 branch of onDeviceUpdateResult.
        postShowLoading()
        viewModel.deleteDevice(currentDeviceId, 2)
    }

    private fun deleteDevice() {
        // A device with controlled plugins gets the plugin dialog. A device whose controled flag
        // is "1" gets the delete-device dialog, and any other device gets the plain confirm
        // dialog. Confirming any of the three ends in disconnectDevice (type 2).
        currentDeviceId?.let { deviceId ->
            val plugins = ProductHelper.instance.getControlledPlugin(deviceId)
            if (plugins.isNotEmpty()) {
                showDeletePluginDialog()
            } else {
                if ("1" == controlledDeviceBean?.controled) {
                    showDeleteDeviceDialog()
                } else {
                    showDeleteConfirmDialog()
                }
            }
        }
    }

    /**
     * 编辑设备去掉
     */

    private fun UnbindDevice() {
        // Sends a delete with type 0. It is reached only from the remove-device dialog, after a
        // delete failed with deleteResultCode.
        viewModel.deleteDevice(currentDeviceId, "0".toInt())
    }

    private fun deleteDeviceRecord() {
        // Sends a delete with type 3. It is reached only from the remove-device dialog.
        viewModel.deleteDevice(currentDeviceId, 3)
    }


    /**
     * A null bean does nothing. A type other than 21, 22 or 7 is ignored, and loading is left as
     * it is.
     */
    private fun onDeviceUpdateResult(bean: DeviceUpdateBean?) = bean?.let {
        // 21: 删除设备, 22: 编辑设备, 7: 添加设备
        when (it.type.toInt()) {
            21 -> {
                dismissLoading()
                // On success the deleted id is posted on the event bus under the
                // "edit_device_page_delete_success" key before the page closes. A result that is
                // neither DelMachine nor ResultMsg only dismisses loading.
                if (it.result is Center.DelMachine) {
                    ToastUtil.showCenterToastResId(R.string.Alert_Delete_Success)
                    BusProvider.getInstance()
                        .send("edit_device_page_delete_success", Bundle().apply {
                            putString(
                                "edit_device_page_delete_success",
                                currentDeviceId
                            )
                        })
                    finish()
                } else if (it.result is Center.ResultMsg) {
                    val resultMsg = it.result as Center.ResultMsg?
                    if (resultMsg?.code == deleteResultCode) {
                        // The dialog is created on the UI thread because this dialog shows views.
                        runOnUiThread {
                            showRemoveDeviceDialog()
                        }
                    } else {
                        showErrorMessage(it.result, R.string.Alter_Delete_Failed)
                    }
                }
            }

            22 -> {
                dismissLoading()
                // Cancels any pending post of dismissLoadingRunnable on the shared main handler,
                // since loading is already dismissed. Branch 7 does the same.
                BaseActivity.mainHandler.removeCallbacks(dismissLoadingRunnable)
                if (it.result is Center.EditMachine) {
                    // Runs before finish() so that a blank-password save is written to the
                    // database only once the server accepted the edit. Branch 7 does the same for
                    // an add.
                    clearStoredPassword()
                    ToastUtil.showCenterToastResId(R.string.Alert_Update_Success)
                    finish()
                } else {
                    // Passes 0 as the fallback message resource, unlike the delete branch, which
                    // passes a delete-failed string.
                    showErrorMessage(it.result, 0)
                }
            }

            7 -> {
                dismissLoading()
                BaseActivity.mainHandler.removeCallbacks(dismissLoadingRunnable)
                if (it.result is Center.AddMachine) {
                    clearStoredPassword()
                    ToastUtil.showCenterToastResId(R.string.Alert_Add_Success)
                    finish()
                } else {
                    showErrorMessage(it.result, 0)
                }
            }
        }
    }

    // 设备带有插件时的删除弹窗
    private fun showDeletePluginDialog() {
        // Any earlier instance is dismissed and dropped first, so at most one plugin dialog
        // exists. The three other show methods follow the same pattern.
        pluginDeleteDialog?.let { dialog ->
            if (dialog.isShowing) {
                dialog.dismiss()
            }
            pluginDeleteDialog = null
        }
        pluginDeleteDialog = DialogUtil.createFullWidthDialog(
            this,
            R.layout.dialog_device_delete_pluins,
            18,
            "delete_device_with_rights",
        )
        pluginDeleteDialog?.let {
            val btnCancel = it.findViewById<Button>(R.id.btn_cancel)
            btnCancel?.setOnClickListener { v -> onPluginDeleteCancelClick(v) }
        }

        pluginDeleteDialog?.let {
            val btnDel = it.findViewById<Button>(R.id.btn_del)
            btnDel?.setOnClickListener { v -> onPluginDeleteConfirmClick(v) }
        }
        val rv = pluginDeleteDialog?.findViewById<MyMaxLimitRecyclerView>(R.id.recyclerView)

        rv?.layoutManager = LinearLayoutManager(this)
        // The plugin list is fetched again for the adapter. The "" fallback is not reached through
        // deleteDevice, which calls this only when the id is non-null.
        val mAdapter = DevicePluinAdapter(
            ProductHelper.instance.getControlledPlugin(currentDeviceId ?: ""),
            null
        )
        rv?.adapter = mAdapter
        pluginDeleteDialog?.show()
    }

    fun onPluginDeleteCancelClick(view: View) {
        pluginDeleteDialog?.dismiss()
        pluginDeleteDialog = null
    }

    fun onPluginDeleteConfirmClick(view: View) {
        disconnectDevice()
        pluginDeleteDialog?.dismiss()
        pluginDeleteDialog = null
    }

    private fun showDeleteDeviceDialog() {
        deleteDeviceDialog?.let { dialog ->
            if (dialog.isShowing) {
                dialog.dismiss()
            }
            deleteDeviceDialog = null
        }

        deleteDeviceDialog = DialogUtil.createFullWidthDialog(
            this,
            R.layout.device_delete_device_layout,
            50,
            "device_android_delete_confirm"
        )
        deleteDeviceDialog?.findViewById<TextView>(R.id.title_tv)?.text =
            getString(R.string.control_del_info_title)
        deleteDeviceDialog?.findViewById<TextView>(R.id.content_tv)?.text =
            getString(R.string.control_del_info_content)
        deleteDeviceDialog?.findViewById<Button>(R.id.negative_btn)?.text =
            getString(R.string.connect_not_yet)
        deleteDeviceDialog?.findViewById<Button>(R.id.positive_btn)?.text =
            getString(R.string.DGroup__Button_Delete)

        deleteDeviceDialog?.findViewById<ImageView>(R.id.iv_close)?.setOnClickListener {
            deleteDeviceDialog?.dismiss()
            deleteDeviceDialog = null
        }

        deleteDeviceDialog?.findViewById<Button>(R.id.negative_btn)?.setOnClickListener {
            deleteDeviceDialog?.dismiss()
            deleteDeviceDialog = null
        }


        // The dialog is closed before the request starts, so the loading shown by disconnectDevice
        // is not covered by it.
        deleteDeviceDialog?.findViewById<Button>(R.id.positive_btn)?.setOnClickListener {
            deleteDeviceDialog?.dismiss()
            deleteDeviceDialog = null
            LogX.errorWithTag(
                TAG,
                "NewEditDeviceActivity 删除被控设备 currentDeviceId = $currentDeviceId"
            )
            disconnectDevice()
        }
        deleteDeviceDialog?.show()
    }

    private fun showDeleteConfirmDialog() {
        confirmDeleteDialog?.let { dialog ->
            if (dialog.isShowing) {
                dialog.dismiss()
            }
            confirmDeleteDialog = null
        }

        confirmDeleteDialog = DialogUtil.createNewConfirmDialogFull(
            this,
            getString(R.string.Device_Delete_confirm),
            getString(R.string.General_Button_Confirm),
            true,
            getString(R.string.Device_Delete_confirm_title),
            true,
            "device_delete_confirm",
            { onConfirmDeleteClick(it) },
            null
        )

        // Only the confirm button is tinted red. The dialog's other buttons keep the colours set
        // by DialogUtil.
        confirmDeleteDialog?.findViewById<Button>(R.id.positive_btn)
            ?.setTextColor(Color.parseColor("#FD4D46"))
        confirmDeleteDialog?.show()
    }

    private fun showRemoveDeviceDialog() {
        removeDeviceDialog?.let { dialog ->
            if (dialog.isShowing) {
                dialog.dismiss()
            }
            removeDeviceDialog = null
        }
        // The two callbacks lead to different delete types: onDisconnectClick sends type 3 and
        // onUnbindClick sends type 0.
        removeDeviceDialog = DialogUtil.createNewConfirmDialogFull(
            this,
            getString(R.string.Alter_device_delete_confirm),
            getString(R.string.device_remove_device__confirm_exit),
            true,
            getString(R.string.Alert_device_delete_confirm_title),
            true,
            "device_delete_device_logout",
            { onDisconnectClick(it) },
            { onUnbindClick(it) }
        )
        // The button id comes from common_module's R, not this module's R. The label overrides the
        // one passed to createNewConfirmDialogFull.
        removeDeviceDialog?.findViewById<TextView>(com.valdeto.desktop.common_module.R.id.negative_btn)
            ?.setText(getString(R.string.device_remove_device_cancel_exit))
        removeDeviceDialog?.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogX.infoWithTag(TAG, "requestCode=$requestCode,resultCode=$resultCode")
        // Only request code 30000 with RESULT_OK is handled. The picked group uses the same
        // read-only display rule as initDeviceInfo and sets the tag that save sends.
        // controlledDeviceBean.groupId is not changed, so reopening the picker still starts from
        // the stored group.
        if (requestCode == 30000 && resultCode == Activity.RESULT_OK) {
            data?.let {
                (it.getSerializableExtra("Result") as GroupBean?)?.let { groupBean ->
                    if (groupBean.readOnly == "1") {
                        binding.groupText.setText(getString(R.string.DList_tag_Device))
                    } else {
                        binding.groupText.setText(groupBean.name)
                    }
                    binding.groupText.tag = groupBean.groupId
                }
            }
        }
    }
}
