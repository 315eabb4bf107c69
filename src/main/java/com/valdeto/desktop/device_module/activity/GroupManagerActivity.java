/*
 * Shows the user's device groups from the local database and lets the user add, rename or delete
 * them through two bottom-sheet dialogs. Requests go through DeviceVm, and replies arrive on its
 * deviceUpdates LiveData, where the numeric type picks a handler that shows a toast and hides the
 * loading indicator. The list itself is reloaded from MySQLiteOpenHelper only when a GROUP_CHANGED
 * bus event arrives. Row click listeners set actionType, editingGroup and deletingGroup, and the
 * dialog buttons read them later. initRecyclerView has to run before loadGroups, because
 * loadGroups notifies groupAdapter.
 */
package com.valdeto.desktop.device_module.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import center.Center;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.android.material.textfield.TextInputLayout;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;
import com.valdeto.desktop.common_module.adapter.RecyclerViewAdapter;
import com.valdeto.desktop.common_module.adapter.viewholder.RecyclerViewHolder;
import com.valdeto.desktop.common_module.base_activity.BaseVMVBActivity;
import com.valdeto.desktop.common_module.base_view.ConfirmDialog;
import com.valdeto.desktop.common_module.config.Action;
import com.valdeto.desktop.common_module.utils.EditTextUtil;
import com.valdeto.desktop.common_module.utils.MyBottomSheetDialog;
import com.valdeto.desktop.common_module.utils.ScreenUtil;
import com.valdeto.desktop.common_module.utils.ToastUtil;
import com.valdeto.desktop.device_module.R;
import com.valdeto.desktop.device_module.bean.DeviceUpdateBean;
import com.valdeto.desktop.device_module.bean.GroupBean;
import com.valdeto.desktop.device_module.database.MySQLiteOpenHelper;
import com.valdeto.desktop.device_module.databinding.ActivityGroupManagerBinding;
import com.valdeto.desktop.device_module.vm.DeviceVm;
import com.valdeto.desktop.device_module.widget.SwipeItemLayout;
import com.valdeto.module_eventbus.BusProvider;
import com.valdeto.module_eventbus.IBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Route(path = "/device_moudle/activity/groupManage")
public class GroupManagerActivity extends BaseVMVBActivity<DeviceVm, ActivityGroupManagerBinding> implements IBus.OnBusEventListener {

    public RecyclerViewAdapter groupAdapter;
    public MyBottomSheetDialog addGroupDialog;
    public MyBottomSheetDialog deleteGroupDialog;
    /**
     * Backing list handed to groupAdapter; loadGroups refills this same list in place before it
     * notifies the adapter.
     */
    public List<GroupBean> groups = new ArrayList<>();
    public WeakReference<ConfirmDialog> confirmDialogRef = null;
    public WeakReference<Dialog> dialogRef = null;
    /**
     * Kept in a field so the delete and edit failure handlers can close whichever row is swiped
     * open.
     */
    public SwipeItemLayout.OnSwipeItemTouchListener swipeListener = null;
    public AppCompatAutoCompleteTextView nameInput;
    public int actionType = 0; // 1编辑 0添加
    public GroupBean editingGroup = null;
    /**
     * Set when a row's delete button is tapped and read by confirmDelete; it stays null until the
     * first delete tap.
     */
    public GroupBean deletingGroup = null;

    @NonNull
    @Override
    public DeviceVm createViewModel() {
        return new ViewModelProvider(this).get(DeviceVm.class);
    }


    @NonNull
    @Override
    public ActivityGroupManagerBinding createBinding() {
        return ActivityGroupManagerBinding.inflate(getLayoutInflater());
    }

    @Nullable
    @Override
    public View getStatusBarView() {
        return getBinding().titlebar.getRoot();
    }

    @Override
    public void onViewCreated(@Nullable Bundle savedInstanceState) {
        // Order matters: the observer is attached first, then initRecyclerView creates
        // groupAdapter and the dialogs, which loadGroups needs, and only then does the bus
        // subscription start delivering GROUP_CHANGED.
        observeDeviceUpdates();
        initRecyclerView();
        loadGroups();
        BusProvider.getInstance().subscribe(this, Action.GROUP_CHANGED);
    }

    public final void observeDeviceUpdates() {
        Observer<DeviceUpdateBean> observer = new Observer<DeviceUpdateBean>() {
            @Override
            public void onChanged(DeviceUpdateBean deviceUpdateBean) {
                if (deviceUpdateBean != null) {
                    // Only types 17, 18 and 19 are handled (add, delete and edit replies
                    // respectively); any other type is ignored and leaves the loading state as it
                    // is.
                    switch (deviceUpdateBean.getType()) {
                        case 17:
                            handleAddResult(deviceUpdateBean);
                            break;
                        case 18://删除用户分组结果
                            handleDeleteResult(deviceUpdateBean);
                            break;
                        case 19:
                            handleEditResult(deviceUpdateBean);
                            break;

                    }
                }
            }
        };
        // Observing with this activity as owner ties delivery to its lifecycle, so replies are not
        // handled after it is destroyed.
        viewModel.getDeviceUpdates().observe(this, observer);
    }

    public final void handleAddResult(DeviceUpdateBean deviceUpdateBean) {
        // A null result shows the unknown-error toast; an AddGroup shows success; a ResultMsg
        // shows the server code and message; any other result type shows no toast at all.
        if (deviceUpdateBean.getResult() != null) {
            if (deviceUpdateBean.getResult() instanceof Center.AddGroup) {
                ToastUtil.showCenterToastResId(R.string.Alert_Add_Success);
            } else if (deviceUpdateBean.getResult() instanceof Center.ResultMsg) {
                Center.ResultMsg msg = (Center.ResultMsg) deviceUpdateBean.getResult();
                ToastUtil.showServiceErrorOrFallback(msg.getCode(), msg.getMsg());
            }
        } else {
            ToastUtil.showCenterToastResId(R.string.Alter_Message_Unknown);
        }
        // Runs for every outcome, so the loading shown by addGroup is always hidden once a reply
        // arrives.
        dismissLoading();
    }

    public final void handleDeleteResult(DeviceUpdateBean deviceUpdateBean) {
        // Anything other than a DelGroup, including null, counts as failure and is passed as-is to
        // showErrorMessage.
        if (deviceUpdateBean.getResult() != null && deviceUpdateBean.getResult() instanceof Center.DelGroup) {
            ToastUtil.showCenterToastResId(R.string.Alert_Delete_Success);
        } else {
            // Closes the row that was swiped open to reach the delete button, so it does not stay
            // open after a failed delete.
            if (swipeListener != null) swipeListener.closeOpenedItem();
            showErrorMessage(deviceUpdateBean.getResult(), 0);
        }
        dismissLoading();
    }

    public final void handleEditResult(DeviceUpdateBean deviceUpdateBean) {
        // Like the delete handler, anything other than an EditGroup, including null, is treated as
        // a failed edit.
        if (deviceUpdateBean.getResult() != null && deviceUpdateBean.getResult() instanceof Center.EditGroup) {
            ToastUtil.showCenterToastResId(R.string.Alter_Edit_Success);
        } else {
            if (swipeListener != null) swipeListener.closeOpenedItem();
            showErrorMessage(deviceUpdateBean.getResult(), 0);
        }
        dismissLoading();
    }

    public final void initRecyclerView() {
        getBinding().titlebar.tvTitle.setText(R.string.DDetails_Button_MyGroup);
        getBinding().groupList.setLayoutManager(new LinearLayoutManager(this));

        DefaultItemDecoration divider = new DefaultItemDecoration(getResources().getColor(R.color.transparent), -1,
                ScreenUtil.dpToPx(this, 10.0F));
        // One listener instance is shared by the whole list and is also used later to close an
        // open row.
        swipeListener = new SwipeItemLayout.OnSwipeItemTouchListener(this);

        getBinding().groupList.addItemDecoration(divider);
        getBinding().groupList.addOnItemTouchListener(swipeListener);

        groupAdapter = new RecyclerViewAdapter<GroupBean>(this, groups, R.layout.item_group_menu) {
            @Override
            public void convert(RecyclerViewHolder holder, GroupBean model) {
                // The click listeners below capture this row's model, so each tap acts on the
                // group bound to that row at bind time.
                TextView tv_name = holder.findView(R.id.group_name);
                holder.findView(R.id.con_edit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Edit mode is set before show(), because the show listener chooses the
                        // dialog title from actionType.
                        editingGroup = model;
                        actionType = 1;
                        // addGroupDialog and nameInput are created by initDialogs at the end of
                        // initRecyclerView and are set to null in onDestroy.
                        if (addGroupDialog != null) {
                            // "我的设备"分组显示本地化名称
                            if ("\u6211\u7684\u8bbe\u5907".equals(model.getName())) {
                                nameInput.setText(getString(R.string.DList_tag_Device));
                            } else {
                                nameInput.setText(model.getName());
                            }
                            // Puts the cursor after the pre-filled name, so typing appends to it.
                            nameInput.setSelection(nameInput.getText().toString().length());
                            addGroupDialog.show();
                        }
                    }
                });

                // 删除分组
                holder.findView(R.id.con_del).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deletingGroup = model;
                        // Only shows the confirmation; the delete request is sent from
                        // confirmDelete.
                        if (deleteGroupDialog != null) {
                            deleteGroupDialog.show();
                        }
                    }
                });

                // The group id is kept on the name view as its tag; nothing in this class reads it
                // back.
                tv_name.setTag(model.getGroupId());
                // "我的设备"分组显示本地化名称
                if ("\u6211\u7684\u8bbe\u5907".equals(model.getName())) {
                    tv_name.setText(getString(R.string.DList_tag_Device));
                } else {
                    tv_name.setText(model.getName());
                }
            }
        };
        getBinding().groupList.setAdapter(groupAdapter);
        initDialogs();
    }

    public final void initDialogs() {
        // 添加分组
        addGroupDialog = new MyBottomSheetDialog(this, R.style.BottomSheetDialog);
        // Inflated with no parent because setContentView attaches the layout to the dialog
        // afterwards.
        View addLayout = getLayoutInflater().inflate(R.layout.dialog_add_group, null);

        TextInputLayout editText = addLayout.findViewById(R.id.text_input_name);
        TextView tv_title = addLayout.findViewById(R.id.tv_title);
        nameInput = addLayout.findViewById(R.id.tv_name);
        // Removes the error icon, so only the error text appears when confirming with an empty
        // name.
        editText.setErrorIconDrawable(null);
        // Caps the name field at 30 characters.
        EditTextUtil.setMaxLength(30, nameInput);
        ImageView clearIcon = addLayout.findViewById(R.id.tv_TextClear);
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // If any character of the current text falls in these ranges, the whole field is
                // cleared, not just that character.
                Pattern pattern = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
                Matcher matcher = pattern.matcher(s);
                if (matcher.find()) {
                    // Clearing fires this watcher again with empty text, which does not match, so
                    // it does not loop; afterTextChanged then hides the clear icon.
                    nameInput.setText("");
                    nameInput.setSelection(0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is shown only while the field has text.
                if (TextUtils.isEmpty(s.toString())) {
                    clearIcon.setVisibility(View.GONE);
                } else {
                    clearIcon.setVisibility(View.VISIBLE);
                }
            }
        });

        int cancel = R.id.tv_cancel;
        int confirm = R.id.tv_confirm;
        addLayout.findViewById(cancel).setOnClickListener(this::dismissAddDialog);
        clearIcon.setOnClickListener(this::clearName);
        // The same confirm button handles both adding and renaming; actionType decides which
        // request is sent.
        addLayout.findViewById(confirm).setOnClickListener(v -> confirmAddOrEdit(editText, v));

        addGroupDialog.setContentView(addLayout);

        // The title is chosen each time the dialog opens, so it follows the actionType set just
        // before show().
        addGroupDialog.setOnShowListener(dialog -> updateAddDialogTitle(tv_title, dialog));

        // 删除分组
        deleteGroupDialog = new MyBottomSheetDialog(this, R.style.BottomSheetDialog);
        View deleteLayout = getLayoutInflater().inflate(R.layout.dialog_del_group, null);
        deleteLayout.findViewById(cancel).setOnClickListener(this::dismissDeleteDialog);
        // The delete dialog shares the cancel and confirm ids with the add dialog, but in its own
        // layout.
        deleteLayout.findViewById(confirm).setOnClickListener(this::confirmDelete);
        deleteGroupDialog.setContentView(deleteLayout);
    }

    public void onClick_addGroup(View view) {
        // This resets to add mode, so a dialog opened after an edit does not keep editing
        // editingGroup. The name field is cleared here, so text left by a cancelled edit does not
        // stay.
        actionType = 0;
        if (addGroupDialog != null) {
            nameInput.setText("");
            addGroupDialog.show();
        }
    }

    public void onClick_confirm(View view) {
        finish();
    }

    private void dismissAddDialog(View v) {
        addGroupDialog.dismiss();
    }

    private void clearName(View v) {
        nameInput.setText("");
    }

    private void confirmAddOrEdit(TextInputLayout edittext, View v) {
        // With an empty name, the error is shown on the TextInputLayout and the dialog stays open
        // for correction.
        if (TextUtils.isEmpty(nameInput.getText().toString())) {
            edittext.setError(getResources().getString(R.string.Alter_Enter_Groupname));
            return;
        }
        if (actionType == 0) {
            addGroup(nameInput.getText().toString());
        } else {
            // In edit mode with no editingGroup, it returns without clearing the field or closing
            // the dialog.
            if (editingGroup == null) return;
            editGroup(editingGroup.getGroupId(), nameInput.getText().toString());
        }
        // The field is cleared and the dialog closed right after sending, without waiting for the
        // reply, which is reported later through a toast.
        nameInput.setText("");
        addGroupDialog.dismiss();
    }

    private void updateAddDialogTitle(TextView tv_title, DialogInterface dialog) {
        if (tv_title != null) {
            // actionType 0 gives the add title, and any other value gives the edit title.
            tv_title.setText(getString((actionType == 0) ? R.string.add_new_group_device : R.string.Group_Title_EditGroup));
        }
    }

    private void dismissDeleteDialog(View v) {
        deleteGroupDialog.dismiss();
    }

    private void confirmDelete(View v) {
        // If no group has been chosen, deleteGroup returns early, but the dialog is still
        // dismissed.
        deleteGroup(deletingGroup);
        deleteGroupDialog.dismiss();
    }

    public final void addGroup(String name) {
        // A name that already exists in the local database is rejected with an error toast, and no
        // request or loading indicator is started.
        GroupBean groupBean = MySQLiteOpenHelper.findLastGroupByName(name);
        if (groupBean != null) {
            ToastUtil.showErrorToastRes(R.string.service_10029);
            return;
        }
        // Loading is shown before the request, and the type 17 handler hides it again.
        postShowLoading();
        viewModel.addGroup(name);
    }

    public final void deleteGroup(GroupBean groupBean) {
        // A null group sends nothing and shows no loading.
        if (groupBean == null) return;
        postShowLoading();
        viewModel.deleteGroup(groupBean.getGroupId());
    }

    public final void editGroup(String groupId, String name) {
        // Uses the same duplicate-name check against the local database as addGroup before sending
        // the rename.
        GroupBean groupBean = MySQLiteOpenHelper.findLastGroupByName(name);
        if (groupBean != null) {
            ToastUtil.showErrorToastRes(R.string.service_10029);
            return;
        }
        postShowLoading();
        viewModel.editGroup(groupId, name);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialogs are dismissed here so that neither stays attached to the window of a
        // destroyed activity.
        if (addGroupDialog != null) addGroupDialog.dismiss();
        if (deleteGroupDialog != null) deleteGroupDialog.dismiss();
        addGroupDialog = null;
        nameInput = null;
        // This stops GROUP_CHANGED events from reaching the destroyed activity, which subscribed
        // in onViewCreated.
        BusProvider.getInstance().unsubscribe(this);
    }


    public final void loadGroups() {
        // Clearing and refilling the list keeps the object groupAdapter was built with; an empty
        // query leaves the list empty.
        groups.clear();
        List<GroupBean> groupBeans = MySQLiteOpenHelper.queryAllGroups();
        groups.addAll(groupBeans);
        groupAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBusEvent(String type, @Nullable Bundle bundle) {
        if (Action.GROUP_CHANGED.equals(type)) {
            // After a GROUP_CHANGED event, the list is rebuilt from the local database, not from
            // the add, delete or edit replies.
            loadGroups();
        }
    }
}
