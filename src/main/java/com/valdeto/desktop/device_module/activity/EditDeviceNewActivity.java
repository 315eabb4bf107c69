/*
 * Edits a controlled device record that is stored locally. It loads the device named by the
 * "DeviceId" extra, fills the password, name and group fields, and on the finish button sends
 * either an add or an edit request through DeviceVm. Replies come back as DeviceUpdateBean values
 * from the view model's LiveData and are dispatched by type code. A broadcast receiver re-reads
 * the record when the device list or login state changes, and closes the screen if the record is
 * gone. Deletion goes through a bottom sheet, which lists plugins when ProductHelper reports any.
 * A second confirmation dialog may follow, depending on the reply code; all delete paths share one
 * bottomSheetDialog field.
 */
package com.valdeto.desktop.device_module.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.ButterKnife;

import center.Center;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.valdeto.desktop.common_module.base_activity.BaseVMVBActivity;
import com.valdeto.desktop.common_module.config.Action;
import com.valdeto.desktop.common_module.config.UserPref;
import com.valdeto.desktop.common_module.core.protobean.ControlledDeviceBean;
import com.valdeto.desktop.common_module.router.RouterUtils;
import com.valdeto.desktop.common_module.utils.DialogUtil;
import com.valdeto.desktop.common_module.utils.EditTextUtil;
import com.valdeto.desktop.common_module.utils.KeyboardUtil;
import com.valdeto.desktop.common_module.utils.LogX;
import com.valdeto.desktop.common_module.utils.MyBottomSheetDialog;
import com.valdeto.desktop.common_module.utils.ToastUtil;
import com.valdeto.desktop.device_module.DevicePluinAdapter;
import com.valdeto.desktop.device_module.R;
import com.valdeto.desktop.device_module.bean.DeviceUpdateBean;
import com.valdeto.desktop.device_module.bean.GroupBean;
import com.valdeto.desktop.device_module.database.MySQLiteOpenHelper;
import com.valdeto.desktop.device_module.databinding.ActivityEditDeviceNewBinding;
import com.valdeto.desktop.device_module.databinding.DialogDeviceDeletePluinsBinding;
import com.valdeto.desktop.device_module.vm.DeviceVm;
import com.valdeto.desktop.product_module.ProductHelper;
import com.valdeto.todesk.module_utils.ThreadUtils;

import java.util.Objects;

/**
 * 编辑设备
 */
@Deprecated
@Route(path = "/device_module/activity/editDevice")
public class EditDeviceNewActivity extends BaseVMVBActivity<DeviceVm, ActivityEditDeviceNewBinding> {


    /**
     * Shared by every delete path: createDeleteDialog, the plugin list and the plain delete sheet
     * all put their content into this one dialog. Whichever path set the content last decides what
     * the next show() displays.
     */
    public BottomSheetDialog bottomSheetDialog;
    public static String TAG = "EditDeviceNewActivity";

    public String deviceId;
    public String password;
    /**
     * Compared only with "0" in onClick_deleteDevice. A value of "0" shows the prebuilt dialog as
     * is; any other value, including null, inflates a fresh delete layout.
     */
    public String removeType;
    public ControlledDeviceBean deviceBean;
    /**
     * Server reply code that makes a delete reply show the exit or cancel confirmation dialog
     * instead of an error message.
     */
    public int deleteSuccessCode = 10126;
    /**
     * Holds the confirmation dialog from showDeleteConfirmDialog, so that a second call can
     * dismiss the earlier one before building a new one.
     */
    public String pendingMessage = null;
    public Dialog dialog = null;
    /**
     * Created without an explicit Looper, so it posts to the looper of the thread that builds the
     * activity.
     */
    public Handler handler = new Handler();
    /**
     * Runs 5 seconds after onClick_confirm when no add or edit reply has cancelled it. Handling a
     * type 22 or type 7 reply removes it first.
     */
    public Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            ToastUtil.showCenterText(getString(R.string.device_edit_timeout));
            dismissLoading();
            // Removes any other pending post of this runnable. Each tap on confirm posts one, so
            // after two quick taps the first firing cancels the second and the toast shows once.
            handler.removeCallbacks(timeoutRunnable);
        }
    };

    @Override
    public @NonNull
    DeviceVm createViewModel() {
        return new ViewModelProvider(this).get(DeviceVm.class);
    }

    @Override
    public @Nullable
    View getStatusBarView() {
        return getBinding().titlebar.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a pending timeout from touching the UI of a destroyed activity.
        handler.removeCallbacks(timeoutRunnable);
        // The try also covers the early finish in onViewCreated, where the receiver was never
        // registered. unregisterReceiver then throws IllegalArgumentException, and the empty catch
        // absorbs it.
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
            if (bottomSheetDialog != null) {
                bottomSheetDialog.dismiss();
                bottomSheetDialog = null;
            }
            unregisterReceiver(deviceReceiver);
        } catch (Exception e) {
        }

    }

    @Override
    public @NonNull
    ActivityEditDeviceNewBinding createBinding() {
        return ActivityEditDeviceNewBinding.inflate(getLayoutInflater());
    }

    @Override
    public void onPause() {
        super.onPause();
        KeyboardUtil.hideKeyboard(EditDeviceNewActivity.this);
    }

    /**
     * 监听设备变动的通知
     */
    public BroadcastReceiver deviceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String value = intent.getAction();
            LogX.info("device id action=" + value);
            if (value.equals(Action.DEVICE_LIST_CHANGED) || value.equals(Action.LOGIN_STATE_CHANGED) || value.equals(Action.FINISH_ACTIVITY)) {
                // Change detection compares the toString() output of the stored and the shown
                // bean. A difference that does not appear in toString() leaves the screen as it
                // is.
                ControlledDeviceBean storedDeviceBean = MySQLiteOpenHelper.findControlledDevice(deviceId);
                if (storedDeviceBean == null) {
                    // The record was removed from the local database, for example by a deletion
                    // made elsewhere, so the screen closes.
                    finish();
                } else {
                    //设备信息有变化时刷新界面
                    if (!deviceBean.toString().equals(storedDeviceBean.toString())) {
                        deviceBean = storedDeviceBean;
                        bindDeviceDetails();
                    }
                }
            }
        }
    };

    @Override
    public void onViewCreated(@Nullable Bundle savedInstanceState) {
        ButterKnife.bind(this);
        // The device id arrives only through this extra. A missing extra gives null, which makes
        // the lookup below return whatever the helper returns for null.
        deviceId = getIntent().getStringExtra("DeviceId");
        deviceBean = MySQLiteOpenHelper.findControlledDevice(deviceId);
        // Returns before the receiver is registered or any field is bound. Every later use of
        // deviceBean relies on it being non-null from here on.
        if (deviceBean == null) {
            finish();
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Action.DEVICE_LIST_CHANGED);
        intentFilter.addAction(Action.LOGIN_STATE_CHANGED);
        intentFilter.addAction(Action.FINISH_ACTIVITY);
        registerReceiver(deviceReceiver, intentFilter);
        // The observer is attached before the first bind, so a reply is never dispatched before
        // the fields exist.
        observeDeviceUpdates();
        bindDeviceDetails();

        // Deletion is hidden when the device id equals UserPref.getId().
        if (deviceId != null && deviceId.equals(UserPref.getId())) {
            getBinding().deleteView.setVisibility(View.GONE);
        }
    }

    /**
     * 监听设备变动的通知
     */
    public final void observeDeviceUpdates() {
        // Bound to this activity's lifecycle, so replies are delivered only while the activity is
        // at least started.
        Observer<DeviceUpdateBean> tempObserver = deviceUpdateBean -> handleDeviceUpdate(deviceUpdateBean);
        viewModel.getDeviceUpdates().observe(this, tempObserver);
    }

    private void handleDeviceUpdate(DeviceUpdateBean deviceUpdateBean) {
        // Every case checks the result's concrete Center type with instanceof. The type code picks
        // the branch, and the result class decides between success and error.
        if (deviceUpdateBean == null) return;
        switch (deviceUpdateBean.getType()) {
            // Reply to editDevice: on success it clears a stored password when the field was
            // empty, then closes the screen.
            case 22:
                //设备编辑回调
                dismissLoading();
                handler.removeCallbacks(timeoutRunnable);
                if (deviceUpdateBean.getResult() != null && deviceUpdateBean.getResult() instanceof Center.EditMachine) {
                    clearStoredPassword();
                    ToastUtil.showCenterToastResId(R.string.Alert_Update_Success);
                    finish();
                } else {
                    // Passing 0 as the second argument means no fallback string resource is given
                    // to showErrorMessage.
                    showErrorMessage(deviceUpdateBean.getResult(), 0);
                }
                break;
            // Reply to any delete request, whether mode 2, 3 or 0. The timeout is not touched
            // here, because deleteDevice never posts it.
            case 21:
                //设备删除回调
                dismissLoading();
                //这里处理删除回调
                if (deviceUpdateBean.getResult() != null && deviceUpdateBean.getResult() instanceof Center.DelMachine) {
                    ToastUtil.showCenterToastResId(R.string.Alert_Delete_Success);
                    finish();
                } else if (deviceUpdateBean.getResult() != null && deviceUpdateBean.getResult() instanceof Center.ResultMsg) {
                    //返回此错误码时，弹出删除确认对话框
                    if (((Center.ResultMsg) deviceUpdateBean.getResult()).getCode() == deleteSuccessCode) {
                        // The dialog is posted to the main thread because it creates and shows
                        // views.
                        ThreadUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                showDeleteConfirmDialog();
                            }
                        });
                    } else {
                        showErrorMessage(deviceUpdateBean.getResult(), R.string.Alter_Delete_Failed);
                    }
                }
                break;
            // Reply to addDevice, used for new records and for records in group "-717". Its
            // handling mirrors the edit reply.
            case 7:
                //设备添加回调
                dismissLoading();
                handler.removeCallbacks(timeoutRunnable);
                if (deviceUpdateBean.getResult() != null && deviceUpdateBean.getResult() instanceof Center.AddMachine) {
                    clearStoredPassword();
                    ToastUtil.showCenterToastResId(R.string.Alert_Add_Success);
                    finish();
                } else {
                    showErrorMessage(deviceUpdateBean.getResult(), 0);
                }
                break;
            // Rebinds from the current deviceBean without re-reading the database. A changed
            // record is picked up here only if deviceBean was already replaced, for example by the
            // receiver.
            case 24:
                //修改回调
                if (deviceUpdateBean.getResult() != null && deviceUpdateBean.getResult() instanceof Center.EditMachine) {
                    bindDeviceDetails();
                }
                break;
            default:
                break;
        }
    }

    // An empty password is saved as the "__ClearPassword__" marker once the save has succeeded.
    private void clearStoredPassword() {
        // Reads the password field captured by the last onClick_confirm, not the current contents
        // of the edit box.
        if (TextUtils.isEmpty(password)) {
            MySQLiteOpenHelper.saveDevice(ControlledDeviceBean.getBeanForUpdateDeviceConnect(deviceBean.getId(), "__ClearPassword__"));
        }
    }

    public final void showDeleteConfirmDialog() {
        // Only one confirmation dialog is kept. A repeat of the 10126 reply replaces the visible
        // one instead of stacking another.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = DialogUtil.createNewConfirmDialogFull(this, getString(R.string.Alter_device_delete_confirm), getString(R.string.device_remove_device__confirm_exit), true,
                getString(R.string.Alert_device_delete_confirm_title), true,
                "device_delete_device_logout", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendExitRequest();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendCancelRequest();
                    }
                });
        // Relabels the negative button after creation. This relies on the dialog layout from
        // DialogUtil containing common_module's negative_btn id.
        TextView text = dialog.findViewById(com.valdeto.desktop.common_module.R.id.negative_btn);
        text.setText(getString(R.string.device_remove_device_cancel_exit));
        dialog.show();
    }

    public final void sendCancelRequest() {
        // Integer.parseInt("0") yields 0, the delete mode sent when the user cancels in the
        // confirmation dialog.
        viewModel.deleteDevice(deviceId, Integer.parseInt("0"));
    }

    public final void sendExitRequest() {
        // Mode 3 is sent from the confirming button of the 10126 dialog. No loading indicator is
        // shown for this follow-up request.
        viewModel.deleteDevice(deviceId, 3);
    }

    public final void deleteDevice() {
        // Mode 2 is the first delete request. Its reply can be a DelMachine on success or a
        // ResultMsg asking for confirmation.
        postShowLoading();
        viewModel.deleteDevice(deviceId, 2);
    }

    /**
     * 删除dialog的确认按钮
     */
    private void onDeleteDialogConfirm(View v) {
        // The request goes out before the sheet is dismissed. Both happen in the same click, so
        // the order is not visible to the user.
        deleteDevice();
        bottomSheetDialog.dismiss();
    }

    /*
        删除设备的Dialog创建
     */
    public final void createDeleteDialog() {
        // Uses MyBottomSheetDialog, while onClick_deleteDevice creates a plain BottomSheetDialog
        // when the field is null. Either one can end up in the field.
        bottomSheetDialog = new MyBottomSheetDialog(this, R.style.BottomSheetDialog);
        View view = getLayoutInflater().inflate(R.layout.dialog_del_device, null);
        TextView tvContent = view.findViewById(R.id.tv_content);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        TextView tvConfirm = view.findViewById(R.id.tv_confirm);


        //标题
        tvContent.setText(getString(R.string.control_del_info_title));
        tvCancel.setText(getString(R.string.General_Button_Cancel));
        tvConfirm.setText(getString(R.string.DGroup__Button_Delete));

        tvCancel.setOnClickListener(v -> hideDeleteDialog(v));

        tvConfirm.setOnClickListener(v -> onDeleteDialogConfirm(v));

        // The content view is set here, but show() is called only from onClick_deleteDevice.
        bottomSheetDialog.setContentView(view);
    }

    //隐藏删除设备的Dialog
    private void hideDeleteDialog(View v) {
        // Assumes createDeleteDialog already filled the field, which bindDeviceDetails does on
        // every call while the sheet is hidden.
        bottomSheetDialog.dismiss();
    }

    public final void bindDeviceDetails() {
        //绑定设备的一些信息
        getBinding().titlebar.title.setText(R.string.DDetails_Title_edit);
        getBinding().titlebar.confirm.setText(getString(R.string.General_Button_Finish));
        // Overwrites whatever the user typed, because a receiver-triggered rebind refills every
        // field from deviceBean.
        getBinding().pwdEdit.setText(deviceBean.getPassword());
        String groupId = deviceBean.getGroupId();
        LogX.infoWithTag(TAG, "groupId = " + groupId);
        if (!TextUtils.isEmpty(groupId)) {
            GroupBean groupBean = MySQLiteOpenHelper.findGroupById(groupId);
            LogX.infoWithTag(TAG, "groupBean = " + groupBean);
            if (groupBean != null) {
                // Example: a group whose stored name is "我的设备" shows the localized
                // DList_tag_Device text. Any other name is shown as stored, and the tag always
                // carries the group id.
                if ("我的设备".equals(groupBean.getName())) {
                    getBinding().groupTextView.setText(getString(R.string.DList_tag_Device));
                } else {
                    getBinding().groupTextView.setText(groupBean.getName());
                }
                getBinding().groupTextView.setTag(groupBean.getGroupId());
            } else if ("-717".equals(groupId)) {
                getBinding().groupTextView.setText(getString(R.string.DList_tag_RConnect));
            }
        }
        if (TextUtils.isEmpty(deviceBean.getRemark())) {
            // An empty remark falls back to the device id, so the name field is never left blank
            // by binding.
            getBinding().nameEdit.setText(deviceBean.getId());
        } else {
            getBinding().nameEdit.setText(deviceBean.getRemark());
        }
        // The 30-character limit is set after the text, so a longer remark already bound stays in
        // full until it is edited.
        EditTextUtil.setMaxLength(30, getBinding().nameEdit);
        // Every rebind replaces the bottom-sheet dialog with a new MyBottomSheetDialog unless one
        // is showing, so the delete dialog reflects the latest binding.
        if (bottomSheetDialog == null || !bottomSheetDialog.isShowing()) {
            createDeleteDialog();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogX.info("requestCode=" + requestCode + ",resultCode=" + resultCode);
        // Only request 30000 with RESULT_OK is handled. The chosen GroupBean under the "Result"
        // extra updates both the label and the tag that onClick_confirm reads.
        if (requestCode == 30000 && resultCode == RESULT_OK) {
            GroupBean groupBean = (GroupBean) data.getSerializableExtra("Result");
            // Same name mapping as bindDeviceDetails, so a picked "我的设备" group shows the localized
            // label.
            if ("我的设备".equals(groupBean.getName())) {
                getBinding().groupTextView.setText(getString(R.string.DList_tag_Device));
            } else {
                getBinding().groupTextView.setText(groupBean.getName());
            }
            getBinding().groupTextView.setTag(groupBean.getGroupId());
        }
    }

    public void onClick_confirm(View view) {
        //确定按钮
        password = getBinding().pwdEdit.getText().toString();
        // Password rule: an empty value passes; otherwise at least 6 characters are needed. For
        // example, "12345" is rejected, while "" and "123456" go through.
        if (TextUtils.isEmpty(password)) {
            // An empty password is not rejected: the server request is sent with an empty password,
            // and the stored record gets the "__ClearPassword__" marker once the save succeeds.
        } else if (password.length() < 6) {
            //最小6位
            ToastUtil.showCenterText(getString(R.string.Alert_Enter_Password));
            return;
        }
        // The group id comes from the view tag set during binding or after picking a group, not
        // from the displayed text.
        Object groupId = getBinding().groupTextView.getTag();
        if (groupId == null) {
            ToastUtil.showCenterToastResId(R.string.DDetails_Text_Select);
            return;
        }
        String groupIdStr = groupId.toString();
        if (TextUtils.isEmpty(groupIdStr)) {
            ToastUtil.showCenterToastResId(R.string.DDetails_Text_Select);
            return;
        }
        String name = getBinding().nameEdit.getText().toString();

        // Posted before the request is sent. A reply that arrives before the 5 seconds are up
        // removes it in handleDeviceUpdate.
        handler.postDelayed(timeoutRunnable, 5000L);

        // Re-reads the database instead of using deviceBean, so a record removed meanwhile is
        // added again rather than edited.
        ControlledDeviceBean dbBean = MySQLiteOpenHelper.findControlledDevice(deviceId);
        if (dbBean == null) {//本地没有，直接添加
            viewModel.addDevice(deviceId, password, name, groupIdStr, "");
        } else {//本地有，判断类型
            // Records stored in group "-717" are sent as an add, not an edit, even though they
            // exist locally.
            if (Objects.equals(dbBean.getGroupId(), "-717")) {
                //远程连接，执行添加
                viewModel.addDevice(deviceId, password, name, groupIdStr, "");
            } else {
                viewModel.editDevice(deviceId, password, name, groupIdStr, "");
            }
        }

    }

    /**
     * 删除设备按钮
     */
    public void onClick_deleteDevice(View view) {
        String id = deviceId;
        if (id != null) {
            ProductHelper helper = ProductHelper.INSTANCE;
            //如果存在插件，则执行此操作
            if (!helper.getControlledPlugin(id).isEmpty()) {

                //创建Dialog
                if (bottomSheetDialog == null) {
                    bottomSheetDialog = new BottomSheetDialog(this, R.style.BottomSheetDialog);
                    View view1 = getLayoutInflater().inflate(R.layout.dialog_device_delete_pluins, null);
                    bottomSheetDialog.setContentView(view1);
                }
                DialogDeviceDeletePluinsBinding bindnig = DialogDeviceDeletePluinsBinding.inflate(bottomSheetDialog.getLayoutInflater());
                // Replaces whatever content the shared sheet held, so this plugin list stays in it
                // until a rebind or the plain delete path sets new content.
                bottomSheetDialog.setContentView(bindnig.getRoot());
                bindnig.cancelButton.setOnClickListener(this::hidePluginDialog);
                // Deleting from the plugin list calls deleteDevice without dismissing the sheet,
                // unlike the plain delete path.
                bindnig.deleteButton.setOnClickListener(this::deletePluginDevice);

                bindnig.recyclerView.setLayoutManager(new LinearLayoutManager(this));
                // deviceId was already checked non-null above, so the empty-string fallback never
                // applies on this path.
                DevicePluinAdapter adapter = new DevicePluinAdapter(helper.getControlledPlugin(TextUtils.isEmpty(deviceId) ? "" : deviceId), null);
                bindnig.recyclerView.setAdapter(adapter);

                // Expands the sheet fully on show, so the whole plugin list is visible without
                // dragging.
                bottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        bottomSheetDialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
                    }
                });

                bottomSheetDialog.show();
                // Returning here skips the plain delete sheet, so a device with plugins never
                // reaches the removeType check.
                return;
            }
        }
        if ("0".equals(removeType)) {
            // Shows the sheet exactly as last configured, which may be the plugin list if that
            // path ran last without a rebind in between.
            if (bottomSheetDialog != null) {
                bottomSheetDialog.show();
            }
        } else {
            if (bottomSheetDialog == null) {
                bottomSheetDialog = new BottomSheetDialog(this, R.style.BottomSheetDialog);
            }
            // Inflates a fresh dialog_del_device view each time, so its button handlers are
            // attached anew on every tap.
            View view1 = getLayoutInflater().inflate(R.layout.dialog_del_device, null);
            bottomSheetDialog.setContentView(view1);
            view1.findViewById(R.id.tv_cancel).setOnClickListener(v -> hideDeleteDialogSafely(v));
            view1.findViewById(R.id.tv_confirm).setOnClickListener(v -> onDeleteDeviceConfirmed(v));

            bottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    //这里先将behavior的state设置为展开，这样在dialog出现的时候，就是展开的状态
                    bottomSheetDialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            });
            bottomSheetDialog.show();
        }
    }

    /* ************************************************************** 删除设备显示的绑定的函数 ***************************************************************** */
    //隐藏删除设备的Dialog
    private void hideDeleteDialogSafely(View v) {
        // Null-checked, unlike hideDeleteDialog, because this path may have created the dialog
        // itself.
        if (bottomSheetDialog != null) {
            bottomSheetDialog.dismiss();
        }
    }

    //删除按钮
    private void onDeleteDeviceConfirmed(View v) {
        // Dismisses before deleting, so the loading indicator from deleteDevice is not covered by
        // the sheet.
        if (bottomSheetDialog != null) {
            bottomSheetDialog.dismiss();
        }
        LogX.error("ChangeAndroidDeviceActivity 删除被控设备id=" + deviceId);
        deleteDevice();
    }

    /* ************************************************************** 删除插件 ***************************************************************** */

    //隐藏删除插件的dialog
    private void hidePluginDialog(View view) {
        // Closes the plugin sheet without sending any request.
        if (bottomSheetDialog != null) {
            bottomSheetDialog.dismiss();
        }

    }

    //删除插件
    private void deletePluginDevice(View view) {
        deleteDevice();
    }

    public void onClick_group(View view) {
        // Passes the current group id, or an empty string when no group is tagged, to the group
        // picker. The picked group comes back through onActivityResult.
        if (getBinding().groupTextView.getTag() != null)
            RouterUtils.openMoveGroup(this, getBinding().groupTextView.getTag().toString());
        else
            RouterUtils.openMoveGroup(this, "");
    }
}
