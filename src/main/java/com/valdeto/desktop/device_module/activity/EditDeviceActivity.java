/*
 * Shows one controlled device loaded from the local database by the "DeviceId" intent extra, and
 * lets the user change its password, group and remark or delete it. onViewCreated loads the bean,
 * registers a receiver for device-change broadcasts and starts observing the view model, then
 * updateViews fills the form. The receiver reloads the bean and redraws the form when the stored
 * copy differs. Save and delete requests go through DeviceVm, and their results come back through
 * the LiveData watched in observeUpdates, which closes the screen on success. The group picker
 * returns its choice through onActivityResult, and the chosen group id stays in the group view's
 * tag until save.
 */
package com.valdeto.desktop.device_module.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import center.Center;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valdeto.desktop.common_module.base_activity.BaseVMActivity;
import com.valdeto.desktop.common_module.config.Action;
import com.valdeto.desktop.common_module.config.UserPref;
import com.valdeto.desktop.common_module.core.protobean.ControlledDeviceBean;
import com.valdeto.desktop.common_module.router.RouterUtils;
import com.valdeto.desktop.common_module.utils.ClickUtil;
import com.valdeto.desktop.common_module.utils.DialogUtil;
import com.valdeto.desktop.common_module.utils.FunctionUtil;
import com.valdeto.desktop.common_module.utils.KeyboardUtil;
import com.valdeto.desktop.common_module.utils.LogX;
import com.valdeto.desktop.common_module.utils.MyStringUtil;
import com.valdeto.desktop.common_module.utils.ToastUtil;
import com.valdeto.desktop.device_module.R;
import com.valdeto.desktop.device_module.R2;
import com.valdeto.desktop.device_module.bean.DeviceUpdateBean;
import com.valdeto.desktop.device_module.bean.GroupBean;
import com.valdeto.desktop.device_module.database.MySQLiteOpenHelper;
import com.valdeto.desktop.device_module.databinding.DialogDeviceDeletePluinsBinding;
import com.valdeto.desktop.device_module.vm.DeviceVm;

import org.jetbrains.annotations.Nullable;

/**
 * 修改被控设备信息
 */
@Deprecated
public class EditDeviceActivity extends BaseVMActivity<DeviceVm> {

    public static String TAG = "EditDeviceActivity";
    @BindView(R2.id.ic_back)
    public ImageView icBack;
    @BindView(R2.id.confirm)
    public TextView confirm;
    @BindView(R2.id.block_titlebar)
    public ConstraintLayout blockTitlebar;
    @BindView(R2.id.ic_head)
    public ImageView icHead;
    @BindView(R2.id.title_id)
    public TextView titleId;
    @BindView(R2.id.id)
    public EditText id;
    @BindView(R2.id.block_id)
    public ConstraintLayout blockId;
    @BindView(R2.id.title_password)
    public TextView titlePassword;
    @BindView(R2.id.password)
    public EditText password;
    @BindView(R2.id.block_password)
    public ConstraintLayout blockPassword;
    @BindView(R2.id.block_account)
    public ConstraintLayout blockAccount;
    @BindView(R2.id.title_grouping)
    public TextView titleGrouping;
    @BindView(R2.id.group)
    public TextView group;
    @BindView(R2.id.block_group)
    public RelativeLayout blockGroup;
    @BindView(R2.id.title_remark)
    public TextView titleRemark;
    @BindView(R2.id.remark)
    public EditText remark;
    @BindView(R2.id.block_remark)
    public ConstraintLayout blockRemark;
    @BindView(R2.id.title)
    public TextView title;
    @BindView(R2.id.remark_title)
    public TextView remarkTitle;
    @BindView(R2.id.tv_os)
    public TextView deviceOS;
    @BindView(R2.id.clPage)
    public ConstraintLayout clPage;

    /**
     * Id from the launching intent. The receiver uses it to reload the device, delete requests
     * send it, and the remark title falls back to it.
     */
    public String deviceId;
    /**
     * Current stored copy of the device. updateViews reads it, and the receiver replaces it when
     * the database copy changes.
     */
    public ControlledDeviceBean deviceBean;

    /**
     * Controlled flag copied from the bean in updateViews. "0" picks the plain confirm dialog on
     * delete, and any other value, including null, picks the full-width info dialog.
     */
    public String controlled;
    /**
     * Password text captured at the last save tap. The type 22 observer case reads it to decide
     * whether to write the clear-password marker locally.
     */
    public String newPassword;

    /**
     * Created lazily on the first delete tap and reused afterwards. onDestroy dismisses it and
     * clears it.
     */
    public Dialog dialog;

    public Handler handler = new Handler();
    /**
     * Hides the loading indicator and removes its own pending post from handler.
     */
    public Runnable timeoutRunnable = new Runnable() {

        @Override
        public void run() {
            dismissLoading();
            handler.removeCallbacks(timeoutRunnable);
        }

    };

    /**
     * On any of the three device actions, reloads the device by deviceId and closes the screen if
     * the device is gone. Otherwise it redraws only when the reloaded bean differs from the
     * current one.
     */
    public BroadcastReceiver deviceReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogX.info("device id action=" + action);

            if (action.equals(Action.DEVICE_CHANGED) || action.equals(Action.DEVICE_LIST_CHANGED) || action.equals(Action.DEVICE_INFO_CHANGED)) {
                ControlledDeviceBean bean = MySQLiteOpenHelper.findControlledDevice(deviceId);
                if (bean == null) {
                    finish();
                    return;
                }
                // Comparing toString output skips redraws when nothing stored changed. A redraw
                // would otherwise overwrite the password and remark the user is typing.
                if (deviceBean.toString().equals(bean.toString())) {
                    return;
                }
                deviceBean = bean;
                updateViews();
            }
        }

    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_device;
    }

    @Override
    @NonNull
    public DeviceVm createViewModel() {
        return new ViewModelProvider(this).get(DeviceVm.class);
    }

    /**
     * Writes to every bound view from deviceBean, so it must run after ButterKnife binding and
     * with a non-null bean. Online status "1" selects the default online avatar and the *_online0
     * icons. Any other status, including null, selects the offline avatar and the *_online1 icons.
     */
    public final void updateViews() {
        title.setText(R.string.DDetails_Title_edit);
        controlled = deviceBean.getControled();
        String isOnline = deviceBean.getIsOnline();
        // When the os code matches none of the branches below (for example "7"), this stays as the
        // "other" label and the OS icon is left as it was.
        String systemName = getString(R.string.system_other);
        LogX.infoWithTag(TAG, " mBean.getHeadPortrait()=" + deviceBean.getHeadPortrait());
        if ("1".equals(isOnline)) {
            // A null, "0" or empty portrait falls back to a bundled avatar. Any other value is
            // loaded by Glide and cropped to a circle.
            if (deviceBean.getHeadPortrait() == null || "0".equals(deviceBean.getHeadPortrait()) || "".equals(deviceBean.getHeadPortrait())) {
                icHead.setImageResource(R.drawable.img_equipment_avatar);
            } else {
                Glide.with(this)
                        .load(deviceBean.getHeadPortrait())
                        .apply(RequestOptions.circleCropTransform())
                        .into(icHead);
            }
            // Both "1" and "6" map to the Windows icon and label.
            if ("1".equals(deviceBean.getOs()) || "6".equals(deviceBean.getOs())) {
                deviceOS.setCompoundDrawablesRelativeWithIntrinsicBounds(getDrawable(R.drawable.icon_windows_online0), null, null, null);
                systemName = getString(R.string.system_windows);
            } else if ("2".equals(deviceBean.getOs())) {
                deviceOS.setCompoundDrawablesRelativeWithIntrinsicBounds(getDrawable(R.drawable.icon_mac_online0), null, null, null);
                systemName = getString(R.string.system_mac);
            } else if ("3".equals(deviceBean.getOs())) {
                deviceOS.setCompoundDrawablesRelativeWithIntrinsicBounds(getDrawable(R.drawable.icon_ios_online0), null, null, null);
                systemName = getString(R.string.system_ios);
            } else if ("4".equals(deviceBean.getOs())) {
                deviceOS.setCompoundDrawablesRelativeWithIntrinsicBounds(getDrawable(R.drawable.icon_android_online0), null, null, null);
                systemName = getString(R.string.system_android);
            } else if ("5".equals(deviceBean.getOs())) {
                deviceOS.setCompoundDrawablesRelativeWithIntrinsicBounds(getDrawable(R.drawable.icon_linux_online0), null, null, null);
                systemName = getString(R.string.system_linux);
            }
        } else {
            if (deviceBean.getHeadPortrait() == null || "0".equals(deviceBean.getHeadPortrait()) || "".equals(deviceBean.getHeadPortrait())) {
                icHead.setImageResource(R.drawable.ic_head_offline);
            } else {
                Glide.with(this)
                        .load(deviceBean.getHeadPortrait())
                        .apply(RequestOptions.circleCropTransform())
                        .into(icHead);
            }
            if ("1".equals(deviceBean.getOs()) || "6".equals(deviceBean.getOs())) {
                deviceOS.setCompoundDrawablesRelativeWithIntrinsicBounds(getDrawable(R.drawable.icon_windows_online1), null, null, null);
                systemName = getString(R.string.system_windows);
            } else if ("2".equals(deviceBean.getOs())) {
                deviceOS.setCompoundDrawablesRelativeWithIntrinsicBounds(getDrawable(R.drawable.icon_mac_online1), null, null, null);
                systemName = getString(R.string.system_mac);
            } else if ("3".equals(deviceBean.getOs())) {
                deviceOS.setCompoundDrawablesRelativeWithIntrinsicBounds(getDrawable(R.drawable.icon_ios_online1), null, null, null);
                systemName = getString(R.string.system_ios);
            } else if ("4".equals(deviceBean.getOs())) {
                deviceOS.setCompoundDrawablesRelativeWithIntrinsicBounds(getDrawable(R.drawable.icon_android_online1), null, null, null);
                systemName = getString(R.string.system_android);
            } else if ("5".equals(deviceBean.getOs())) {
                deviceOS.setCompoundDrawablesRelativeWithIntrinsicBounds(getDrawable(R.drawable.icon_linux_online1), null, null, null);
                systemName = getString(R.string.system_linux);
            }
        }

        deviceOS.setText(systemName);

        // The id field is display-only. Its text is the spaced format, while its tag keeps the raw
        // id that onClick_confirm and the type 22 case read.
        id.setEnabled(false);
        id.setTag(deviceBean.getId());
        LogX.info("device id start=" + deviceBean.getId());
        String formattedId = MyStringUtil.formatSpaced(deviceBean.getId());
        id.setText(formattedId);
        LogX.info("device id end =" + formattedId);

        password.setText(deviceBean.getPassword());
        String groupId = deviceBean.getGroupId();
        // A group is shown only when the id is set and is found in the database. Otherwise the
        // group text and tag keep their previous values, and save is refused while the tag is
        // null.
        if (!TextUtils.isEmpty(groupId)) {
            GroupBean groupBean = MySQLiteOpenHelper.findGroupById(groupId);
            if (groupBean != null) {
                // A group with readOnly "1" is shown under the generic device tag label instead of
                // its own name.
                if ("1".equals(groupBean.getReadOnly())) {
                    group.setText(this.getString(R.string.DList_tag_Device));
                } else {
                    group.setText(groupBean.getName());
                }
                group.setTag(groupBean.getGroupId());
            }

        }
        remark.setText(deviceBean.getRemark());
        // Falls back to deviceId when the remark is empty.
        remarkTitle.setText(TextUtils.isEmpty(deviceBean.getRemark()) ? deviceId : deviceBean.getRemark());
        LogX.infoWithTag(TAG, "thisDeviceId = " + UserPref.getId() + "mBean.getId() = " + deviceBean.getId());
        // Password editing is turned off when the device id equals the id stored in UserPref.
        if (UserPref.getId().equals(deviceBean.getId())) {
            password.setEnabled(false);
        }


    }

    @Nullable
    @Override
    public View[] getStatusBarViews() {
        return new View[]{clPage};
    }

    /**
     * The observer is tied to this activity's lifecycle, so results are delivered only while the
     * activity is active and stop after it is destroyed.
     */
    public final void observeUpdates() {
        Observer<DeviceUpdateBean> updateObserver = new Observer<DeviceUpdateBean>() {

            @Override
            public void onChanged(DeviceUpdateBean bean) {
                if (bean == null) {
                    return;
                }
                // Only types 24, 21 and 22 are handled, and any other type is ignored. A result
                // counts as success only when it is non-null and of the expected Center type.
                switch (bean.getType()) {
                    // Type 24 with an EditMachine result only redraws from the current deviceBean.
                    // It does not reload from the database.
                    case 24:
                        if (bean.getResult() != null && (bean.getResult() instanceof Center.EditMachine)) {
                            updateViews();
                        }
                        break;
                    // Type 21 is handled as the delete result, and loading is hidden either way.
                    // Success shows a toast and closes the screen. Failure shows the error with
                    // the delete-failed message resource.
                    case 21:
                        dismissLoading();
                        if (bean.getResult() != null && (bean.getResult() instanceof Center.DelMachine)) {
                            ToastUtil.showCenterToastResId(R.string.Alert_Delete_Success);
                            finish();
                        } else {
                            showErrorMessage(bean.getResult(), R.string.Alter_Delete_Failed);
                        }
                        break;
                    // Type 22 is handled as the save result. If the password saved at the last tap
                    // was empty, success first writes the clear-password marker for the raw id to
                    // the local record, then closes. Failure passes 0 as the message resource.
                    case 22:
                        dismissLoading();
                        handler.removeCallbacks(timeoutRunnable);
                        if (bean.getResult() != null && (bean.getResult() instanceof Center.EditMachine)) {
                            if (TextUtils.isEmpty(newPassword)) {
                                MySQLiteOpenHelper.saveDevice(ControlledDeviceBean.getBeanForUpdateDeviceConnect(id.getTag().toString(), "__ClearPassword__"));
                            }
                            ToastUtil.showCenterToastResId(R.string.Alert_Update_Success);
                            finish();
                        } else {
                            showErrorMessage(bean.getResult(), 0);
                        }
                        break;
                }
            }

        };
        viewModel.getDeviceUpdates().observe(this, updateObserver);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @androidx.annotation.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogX.info("requestCode=" + requestCode + ",resultCode=" + resultCode);
        // Only request code 30000 with RESULT_OK is applied. That pair needs a result intent
        // carrying a GroupBean under "Result", because data is read without a null check. The
        // display rules match updateViews, and the tag set here is what save sends.
        if (requestCode == 30000 && resultCode == RESULT_OK) {
            GroupBean groupBean = (GroupBean) data.getSerializableExtra("Result");
            if ("1".equals(groupBean.getReadOnly())) {
                group.setText(this.getString(R.string.DList_tag_Device));
            } else {
                group.setText(groupBean.getName());
            }
            group.setTag(groupBean.getGroupId());
        }
    }

    //保存
    public void onClick_confirm(View view) {
        // Drops taps that ClickUtil reports as a double click, so one tap sends at most one edit
        // request.
        if (ClickUtil.INSTANCE.isDoubleClick()) {
            return;
        }
        // Reads the raw id from the tag, not the spaced text. Ids shorter than 9 characters, e.g.
        // "12345678", are refused.
        String inputId = id.getTag().toString();
        if (TextUtils.isEmpty(inputId) || inputId.length() < 9) {
            ToastUtil.showCenterToastResId(R.string.DDetails_Text_EnterID);
            return;
        }
        newPassword = password.getText().toString();
        // An empty password writes the clear-password marker to the local database only once the
        // save result reports success.
        if (TextUtils.isEmpty(newPassword)) {
            //清空设备密码 (done on the type 22 success result)
        } else {
            // A non-empty password needs at least 6 characters: "abc12" is refused and "abc123"
            // passes.
            if (newPassword.length() < 6) {
                ToastUtil.showCenterText(getString(R.string.Alert_Enter_Password));
                return;
            }
        }
        // Only updateViews and onActivityResult set this tag. A device whose group is unknown
        // therefore needs a group picked before it can be saved.
        Object selectGroupId = group.getTag();
        if (selectGroupId == null) {
            ToastUtil.showCenterToastResId(R.string.DDetails_Text_Select);
            return;
        } else if (TextUtils.isEmpty(selectGroupId.toString())) {
            ToastUtil.showCenterToastResId(R.string.DDetails_Text_Select);
            return;
        }

        String groupId = selectGroupId.toString();

        String content = remark.getText().toString();
        // Sends the raw id, password, remark and group id. The last argument is always an empty
        // string here.
        viewModel.editDevice(inputId, newPassword, content, groupId, "");
    }

    /**
     * Picks one of three delete flows. Devices for which FunctionUtil reports a function get the
     * plugin dialog, controlled "0" gets a plain confirm dialog, and the rest get the full-width
     * info dialog. Each confirm path ends in deleteDevice.
     */
    public void onClick_deleteDevice(View view) {
        if (deviceId != null && FunctionUtil.Companion.hasFunctionFor(deviceId)) {
            //初始化dialog
            if (dialog == null) {
                dialog = DialogUtil.createFullWidthDialog(this, R.layout.dialog_device_delete_pluins, 18, "");
            }

            // The plugin layout is inflated again on each tap and set as the dialog content, so
            // its buttons are rebound every time.
            DialogDeviceDeletePluinsBinding binding = DialogDeviceDeletePluinsBinding.inflate(dialog.getLayoutInflater());
            dialog.setContentView(binding.getRoot());
            binding.cancelButton.setOnClickListener(this::onBindingCancelClick);
            binding.deleteButton.setOnClickListener(this::onBindingConfirmClick);

            binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));

            //显示dialog
            dialog.show();
        } else {
            //普通设备删除
            if ("0".equals(controlled)) {
                Dialog confirmDialog = DialogUtil.createConfirmDialogWithResId(this,
                        getString(R.string.Alter_Device_Delete),
                        R.string.General_Button_Confirm,
                        "",
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                deleteDevice();
                            }

                        });
                confirmDialog.show();
            } else {
                if (dialog == null) {
                    dialog = DialogUtil.createFullWidthDialog(this, R.layout.device_delete_device_layout, 50, "");
                }
                // Listeners and texts are set on every tap because the dialog instance is reused.
                dialog.findViewById(R.id.iv_close).setOnClickListener(this::onCloseClick);
                dialog.findViewById(R.id.negative_btn).setOnClickListener(this::onNegativeClick);
                dialog.findViewById(R.id.positive_btn).setOnClickListener(this::onPositiveClick);

                ((TextView) dialog.findViewById(R.id.title_tv)).setText(getString(R.string.control_del_info_title));
                ((TextView) dialog.findViewById(R.id.content_tv)).setText(getString(R.string.control_del_info_content));

                Button negative_btn = dialog.findViewById(R.id.negative_btn);
                negative_btn.setText(getString(R.string.connect_not_yet));

                Button positive_btn = dialog.findViewById(R.id.positive_btn);
                positive_btn.setText(getString(R.string.DGroup__Button_Delete));
                dialog.show();
            }
        }
    }

    private void onBindingCancelClick(View view) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void onBindingConfirmClick(View view) {
        deleteDevice();
    }

    private void onCloseClick(View view) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void onNegativeClick(View view) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Dismisses the dialog first, then starts the delete, which shows loading until the type 21
     * result hides it.
     */
    private void onPositiveClick(View view) {
        if (dialog != null) {
            dialog.dismiss();
        }
        LogX.error("ChangeAndroidDeviceActivity 删除被控设备id=" + deviceId);
        deleteDevice();
    }

    /**
     * Loading is shown before the request, and the type 21 case of observeUpdates hides it. The
     * second argument is always 0.
     */
    public final void deleteDevice() {
        postShowLoading();
        viewModel.deleteDevice(deviceId, Integer.parseInt("0"));
    }

    /**
     * Passes the current group id, or an empty string when no group tag is set.
     */
    public void onClick_group(View view) {
        if (group.getTag() != null) {
            RouterUtils.openMoveGroup(this, group.getTag().toString());
        } else {
            RouterUtils.openMoveGroup(this, "");
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Covers a destroy that follows an early finish in onViewCreated. In that case the
        // receiver was never registered, so unregisterReceiver throws, and the exception is
        // swallowed here.
        try {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
            unregisterReceiver(deviceReceiver);
        } catch (Exception e) {

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        KeyboardUtil.hideKeyboard(this);
    }

    @Override
    public void onViewCreated(@androidx.annotation.Nullable Bundle savedInstanceState) {
        // Binding must come before updateViews, which writes to the bound views.
        ButterKnife.bind(this);

        deviceId = getIntent().getStringExtra("DeviceId");
        deviceBean = MySQLiteOpenHelper.findControlledDevice(deviceId);
        // With no stored device the screen closes before the receiver and observer are set up.
        if (deviceBean == null) {
            finish();
            return;
        }

        // The three actions match the ones the receiver checks before reloading.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Action.DEVICE_CHANGED);
        filter.addAction(Action.DEVICE_LIST_CHANGED);
        filter.addAction(Action.DEVICE_INFO_CHANGED);
        registerReceiver(deviceReceiver, filter);
        //监听
        observeUpdates();
        updateViews();

    }
}
