/*
 * A screen for picking a device group, which hands the chosen group back to the caller as the
 * "Result" extra with RESULT_OK. On creation it reads an optional "GroupId" extra, subscribes to
 * the view model's device updates, builds the list and the add-group bottom sheet, loads the
 * groups from MySQLiteOpenHelper and registers a receiver that reloads them on
 * Action.GROUP_CHANGE. The adapter's bind callback and the click handler share selectedGroup.
 * Binding marks the preselected row, and a tap replaces the choice and finishes at once. A group
 * name typed in the sheet goes to DeviceVm.addGroup behind a loading indicator, which the type-17
 * update handler closes.
 */
package com.valdeto.desktop.device_module.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import center.Center;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.android.material.textfield.TextInputLayout;
import com.valdeto.desktop.common_module.adapter.RecyclerViewAdapter;
import com.valdeto.desktop.common_module.adapter.viewholder.RecyclerViewHolder;
import com.valdeto.desktop.common_module.base_activity.BaseVMVBActivity;
import com.valdeto.desktop.common_module.config.Action;
import com.valdeto.desktop.common_module.utils.CustomTextWatcher;
import com.valdeto.desktop.common_module.utils.EditTextUtil;
import com.valdeto.desktop.common_module.utils.LogX;
import com.valdeto.desktop.common_module.utils.MyBottomSheetDialog;
import com.valdeto.desktop.common_module.utils.ToastUtil;
import com.valdeto.desktop.device_module.R;
import com.valdeto.desktop.device_module.bean.DeviceUpdateBean;
import com.valdeto.desktop.device_module.bean.GroupBean;
import com.valdeto.desktop.device_module.database.MySQLiteOpenHelper;
import com.valdeto.desktop.device_module.databinding.ActivityMoveGroupBinding;
import com.valdeto.desktop.device_module.vm.DeviceVm;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/device_module/activity/moveGroup")
public class MoveGroupActivity extends BaseVMVBActivity<DeviceVm, ActivityMoveGroupBinding> {

    /**
     * Checked row. Both binding and clicks set it, every reload clears it, and finishWithResult
     * returns it only when it is non-null.
     */
    public GroupBean selectedGroup;
    /**
     * Id from the "GroupId" extra. An empty string means none was passed, so binding falls back to
     * the first row.
     */
    public String groupId = "";
    public List<GroupBean> groupList = new ArrayList<>();
    public RecyclerViewAdapter groupAdapter;
    public MyBottomSheetDialog addGroupDialog;

    @NonNull
    @Override
    public DeviceVm createViewModel() {
        return new ViewModelProvider(this).get(DeviceVm.class);
    }

    @NonNull
    @Override
    public ActivityMoveGroupBinding createBinding() {
        return ActivityMoveGroupBinding.inflate(this.getLayoutInflater());
    }

    /**
     * Builds the sheet once from initView. The name field is capped at 30 characters, and the
     * input layout's error icon is removed before it is handed to CustomTextWatcher.
     */
    public final void setupAddGroupDialog() {
        addGroupDialog = new MyBottomSheetDialog(this, R.style.BottomSheetDialog);
        View inflate = this.getLayoutInflater().inflate(R.layout.dialog_add_group, null);
        TextInputLayout text_input_name = inflate.findViewById(R.id.text_input_name);
        AppCompatAutoCompleteTextView tv_name = inflate.findViewById(R.id.tv_name);
        text_input_name.setErrorIconDrawable(null);
        EditTextUtil.setMaxLength(30, tv_name);
        tv_name.addTextChangedListener(new CustomTextWatcher(text_input_name));
        inflate.findViewById(R.id.tv_cancel).setOnClickListener(this::dismissDialog);
        inflate.findViewById(R.id.tv_confirm).setOnClickListener(v -> onConfirmAddGroup(tv_name, text_input_name, v));
        addGroupDialog.setContentView(inflate);
    }

    /**
     * An empty name keeps the sheet open and shows an error on the input layout. A name of only
     * spaces is not empty and passes. Otherwise the name goes to addGroup, and the field is
     * cleared so the next opening starts blank.
     */
    private void onConfirmAddGroup(AppCompatAutoCompleteTextView tv_name, TextInputLayout text_input_name, View v) {
        String nameStr = tv_name.getText().toString();
        if (TextUtils.isEmpty(nameStr)) {
            text_input_name.setError(this.getResources().getString(R.string.Alter_Enter_Groupname));
        } else {
            addGroup(tv_name.getText().toString());
            tv_name.setText("");
            addGroupDialog.dismiss();
        }
    }

    private void dismissDialog(View v) {
        addGroupDialog.dismiss();
    }

    public final void initView() {
        getBinding().titlebar.tvTitle.setText(R.string.DDetails_Text_Select);
        getBinding().groupList.setLayoutManager(new LinearLayoutManager(this));
        // Rows are recycled, so every branch below sets both the check icon and the background,
        // except rows other than position 0 in the first branch.
        groupAdapter = new RecyclerViewAdapter<GroupBean>(this, groupList, R.layout.item_pick_group) {
            @Override
            public void convert(RecyclerViewHolder holder, GroupBean groupBean) {
                TextView tvGroup = (TextView) holder.findView(R.id.group_name);
                tvGroup.setTag(groupBean.getGroupId());
                ///////set group name////////////////
                if ("我的设备".equals(groupBean.getName())) {
                    // This literal is the name fromEditGroup writes for read-only groups, and it
                    // is shown through a localized string instead of as stored.
                    tvGroup.setText(getString(R.string.DList_tag_Device));
                } else {
                    tvGroup.setText(groupBean.getName());
                }

                ImageView ic_check = (ImageView) holder.findView(R.id.ic_check);
                ConstraintLayout conGroup = (ConstraintLayout) holder.findView(R.id.con_group);

                // With no choice and no passed id, row 0 is checked and stored. Every later bind
                // then takes the id-matching branch against that row.
                if (null == selectedGroup && TextUtils.isEmpty(groupId)) {//初始为我的设备分组
                    if (holder.getHolderPosition() == 0) {
                        ic_check.setImageResource(R.drawable.icon_md_checked_blue);
                        conGroup.setBackground(getResources().getDrawable(R.drawable.shape_solid_1a31a0fd_r8));
                        selectedGroup = groupBean;
                    }
                } else if (!TextUtils.isEmpty(groupId) && groupId.equals(groupBean.getGroupId())
                        || null != selectedGroup && selectedGroup.getGroupId().equals(groupBean.getGroupId())) {
                    // A row matches on the passed groupId or on the current selection's id.
                    // Example: groupId "5" with rows "1" and "5" leaves "1" plain and checks "5".
                    // Reassigning here keeps selectedGroup pointing at an object from the current
                    // list after a reload.
                    selectedGroup = groupBean;
                    ic_check.setImageResource(R.drawable.icon_md_checked_blue);
                    conGroup.setBackground(getResources().getDrawable(R.drawable.shape_solid_1a31a0fd_r8));
                } else {
                    // Resource id 0 clears the check icon left on a recycled view.
                    ic_check.setImageResource(0);
                    conGroup.setBackground(getResources().getDrawable(R.drawable.shape_solid_08000000_r8));
                }
            }
        };
        groupAdapter.setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener<GroupBean>() {
            @Override
            public void onItemClick(RecyclerViewHolder holder, GroupBean groupBean) {
                // There is no confirm step: a tap stores the group, redraws the rows and returns
                // the result immediately.
                selectedGroup = groupBean;
                groupAdapter.notifyDataSetChanged();
                finishWithResult();
            }
        });
        getBinding().groupList.setAdapter(groupAdapter);
        setupAddGroupDialog();
    }

    @Nullable
    @Override
    public View getStatusBarView() {
        return getBinding().titlebar.getRoot();
    }

    /**
     * With no selection, no result is set, so the caller receives Android's default
     * RESULT_CANCELED.
     */
    public final void finishWithResult() {
        if (null != selectedGroup) {
            Intent intent = new Intent();
            intent.putExtra("Result", selectedGroup);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    public final void observeDeviceUpdate() {
        Observer<DeviceUpdateBean> observer = new Observer<DeviceUpdateBean>() {
            @Override
            public void onChanged(@Nullable DeviceUpdateBean deviceUpBean) {
                if (null != deviceUpBean) {
                    // Only type 17 is handled here. Other types are ignored and leave any loading
                    // indicator showing.
                    if (deviceUpBean.getType() == 17) {
                        // A Center.AddGroup result counts as success. Anything else, including
                        // null, goes to showErrorMessage. The loading started in addGroup is
                        // dismissed in both cases.
                        if (deviceUpBean.getResult() != null && deviceUpBean.getResult() instanceof Center.AddGroup) {
                            ToastUtil.showCenterToastResId(R.string.Alert_Add_Success);
                        } else {
                            // 错误信息打印
                            showErrorMessage(deviceUpBean.getResult(), 0);
                        }
                        dismissLoading();
                    }
                }
            }
        };
        viewModel.getDeviceUpdates().observe(this, observer);
    }

    /**
     * Active between registration in onViewCreated and onDestroy, and reloads the list for each
     * GROUP_CHANGE broadcast.
     */
    public BroadcastReceiver groupChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Action.GROUP_CHANGE)) {
                loadGroups();
            }
        }
    };

    public final void loadGroups() {
        // Clearing the choice makes binding derive it again from groupId or from row 0, instead of
        // keeping an object from the old list. groupAdapter must already exist, which initView
        // ensures.
        selectedGroup = null;
        groupList.clear();
        List<GroupBean> groups = MySQLiteOpenHelper.queryAllGroups();
        groupList.addAll(groups);
        groupAdapter.notifyDataSetChanged();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws if the receiver is not registered. The exception is caught
            // so teardown goes on.
            unregisterReceiver(groupChangeReceiver);
        } catch (Exception e) {

        }
    }

    @Override
    public void onViewCreated(@Nullable Bundle savedInstanceState) {
        // Order matters here: groupId must be read before loadGroups triggers binding, and
        // initView must create the adapter before loadGroups notifies it.
        Intent intent = getIntent();
        if (null != intent) {
            Bundle bundle = intent.getExtras();
            if (null != bundle) {
                groupId = bundle.getString("GroupId", "");
            }
        }
        LogX.debug("groupId=" + groupId);
        observeDeviceUpdate();
        initView();
        loadGroups();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Action.GROUP_CHANGE);
        registerReceiver(groupChangeReceiver, intentFilter);
    }


    public void onClick_addGroup(View view) {
        // addGroupDialog stays null until initView has run.
        if (null != addGroupDialog) {
            addGroupDialog.show();
        }
    }

    /**
     * 添加组
     */
    public final void addGroup(String groupName) {
        // The indicator shown here is dismissed only by the type-17 branch in observeDeviceUpdate.
        postShowLoading();
        viewModel.addGroup(groupName);
    }
}
