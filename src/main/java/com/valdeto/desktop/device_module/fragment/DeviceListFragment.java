/*
 * Shows controlled devices from the local MySQLiteOpenHelper store as a list of expandable groups,
 * each holding a nested device list, along with a search list, an add menu, group dialogs and an
 * unlock flow. System broadcasts, bus events and view-model updates all lead back to
 * rebuildGroupList or to adapter redraws, and groupList and searchResultList are the shared
 * backing lists that the two adapters read. Pull-to-refresh and the title text follow the center
 * server connection through timeoutHandler: message 1 ends a refresh that waited 5 s without a
 * connection, message 2 restores the title after 10 s of "connecting", and a CENTER_LOGIN_SUCCESS
 * bus event cancels both. Setup must run in the order used by onViewCreatedFinish, because the
 * list methods notify adapters that initViews creates. Teardown is split between onDestroyView
 * (views, view-model callbacks) and onDestroy (bus, receiver, dialogs, handler).
 */
package com.valdeto.desktop.device_module.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import center.Center;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.valdeto.desktop.common_module.adapter.RecyclerViewAdapter;
import com.valdeto.desktop.common_module.adapter.viewholder.RecyclerViewHolder;
import com.valdeto.desktop.common_module.base_fragment.BaseVMFragment;
import com.valdeto.desktop.common_module.base_view.BaseInputDialog;
import com.valdeto.desktop.common_module.base_view.recyclerview.manager.NoScrollLinearLayoutManager;
import com.valdeto.desktop.common_module.common.BaseApplication;
import com.valdeto.desktop.common_module.config.Action;
import com.valdeto.desktop.common_module.config.UserPref;
import com.valdeto.desktop.common_module.core.CenterServerRetryStatus;
import com.valdeto.desktop.common_module.core.protobean.ControlledDeviceBean;
import com.valdeto.desktop.common_module.net.util.ScreenUtils;
import com.valdeto.desktop.common_module.router.RouterUtils;
import com.valdeto.desktop.common_module.router.service.IDeviceService;
import com.valdeto.desktop.common_module.utils.CustomTextWatcher;
import com.valdeto.desktop.common_module.utils.DialogUtil;
import com.valdeto.desktop.common_module.utils.EditTextUtil;
import com.valdeto.desktop.common_module.utils.JsUtil;
import com.valdeto.desktop.common_module.utils.KeyboardUtil;
import com.valdeto.desktop.common_module.utils.LogX;
import com.valdeto.desktop.common_module.utils.MyBottomSheetDialog;
import com.valdeto.desktop.common_module.utils.MyStringUtil;
import com.valdeto.desktop.common_module.utils.NetUtils;
import com.valdeto.desktop.common_module.utils.ScreenUtil;
import com.valdeto.desktop.common_module.utils.ToastUtil;
import com.valdeto.desktop.device_module.R;
import com.valdeto.desktop.device_module.R2;
import com.valdeto.desktop.device_module.bean.ControlledDeviceGroupBean;
import com.valdeto.desktop.device_module.bean.DeviceUpdateBean;
import com.valdeto.desktop.device_module.bean.GroupBean;
import com.valdeto.desktop.device_module.database.MySQLiteOpenHelper;
import com.valdeto.desktop.device_module.database.SortUtil;
import com.valdeto.desktop.device_module.vm.DeviceVm;
import com.valdeto.desktop.device_module.widget.DeviceListRefreshHeader;
import com.valdeto.desktop.net_service_module.center.core.CenterConnector;
import com.valdeto.desktop.product_module.ProductHelper;
import com.valdeto.desktop.product_module.model.ProductInfoModel;
import com.valdeto.desktop.product_module.utils.PluginDialogUtil;
import com.valdeto.module_eventbus.BusProvider;
import com.valdeto.module_eventbus.IBus;
import com.valdeto.todesk.module_utils.BaseAppUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * ARouter registers this fragment under the path, so it can be created by path lookup; as an IBus
 * listener it receives the events subscribed in onViewCreatedFinish through onBusEvent.
 */
@Route(path = "/device_module/fragment/deviceList")
@Deprecated
public class DeviceListFragment extends BaseVMFragment<DeviceVm> implements IBus.OnBusEventListener{
    /**
     * Tag for every LogX call in this class.
     */
    private static final String TAG ="FRAGMENT_DEVICE_LIST";

    @BindView(R2.id.block_titlebar)
    LinearLayout blockTitlebar;
    @BindView(R2.id.block_topbar)
    ConstraintLayout block_topbar;
    @BindView(R2.id.block_search_bar)
    LinearLayout blockSearchBar;
    @BindView(R2.id.search)
    ConstraintLayout search;
    @BindView(R2.id.ic_clear)
    ImageView icClear;
    @BindView(R2.id.ic_searching)
    ImageView icSearching;
    @BindView(R2.id.ic_search)
    ImageView icSearch;
    @BindView(R2.id.add)
    ImageView add;

    /**
     * Every text change here runs afterTextChanged, which re-queries the database through
     * updateSearchResults.
     */
    @BindView(R2.id.search_content)
    EditText searchContent;
    @BindView(R2.id.cancel_search)
    TextView cancelSearch;
    /**
     * Shows groupList; the search handler hides mSmartRefreshLayout while searchResultRv is
     * visible.
     */
    @BindView(R2.id.group_rv)
    RecyclerView groupRv;
    @BindView(R2.id.search_result_rv)
    RecyclerView searchResultRv;

    /**
     * Read only by onHiddenChanged to decide whether to skip a rebuild.
     */
    @BindView(R2.id.cl_login)
    RelativeLayout clLogin;
    @BindView(R2.id.tv_login)
    TextView tvLogin;
    /**
     * Error view: shown when the pull-refresh wait times out (handler message 1), hidden on center
     * login success or on a login event.
     */
    @BindView(R2.id.rl_err)
    RelativeLayout rlErr;
    private Unbinder unbinder;

    /**
     * Built once in showSaveCapacityDialog and reused; it is shown when confirmUnlock finds no
     * unlock slots left.
     */
    private BottomSheetDialog saveCapacityDialog;   //处理采购弹窗

    //展开分组
    private List<ControlledDeviceGroupBean> unfoldedGroups = new ArrayList<ControlledDeviceGroupBean>();
    //设备分组列表
    private List<ControlledDeviceGroupBean> groupList = new ArrayList<ControlledDeviceGroupBean>();
    //搜索结果
    private List<ControlledDeviceGroupBean> searchResultList = new ArrayList<ControlledDeviceGroupBean>();

    /**
     * Built on first use by showGroupManagerDialog and reused after that; onDestroy dismisses it.
     */
    private MyBottomSheetDialog groupManagerDialog;
    /**
     * Created in initGroupRecycler and initSearchRecycler, which initViews calls before any list
     * method runs.
     */
    private RecyclerViewAdapter groupAdapter, searchAdapter;
    /**
     * A new PopupWindow is created on each tap of the add button; this field holds only the latest
     * one.
     */
    private PopupWindow popupWindow;
    /**
     * Built once per view by initAddGroupDialog and set to null in onDestroyView, after which
     * openAddGroupDialog does nothing.
     */
    private MyBottomSheetDialog addGroupDialog;
    /**
     * Set by confirmUnlock and read when a CENTER_LOGIN_SUCCESS broadcast arrives, to open that
     * device's detail page.
     */
    private String selectedDeviceId = "";

    private WeakReference<BaseInputDialog> addGroupDialogRef = null;
    private IDeviceService deviceService = null;                    // 设备service
    /**
     * Static, so group-list and search-list taps share one debounce clock across every instance of
     * this fragment.
     */
    public static long lastClickTime;                               // 记录上一次点击时间
    private boolean isShowing = false;                              // 页面是否显示

    @BindView(R2.id.tv_device_tittle)
    TextView tvDeviceTittle;
    @BindView(R2.id.top_layout)
    ConstraintLayout mTopLayout;
    @BindView(R2.id.title_search)
    TextView titleSearch;

    @BindView(R2.id.smart_refresh_layout)
    SmartRefreshLayout mSmartRefreshLayout;

    /**
     * Header built and installed in initViews.
     */
    private DeviceListRefreshHeader refreshHeader = null;

    /**
     * Set true when a pull refresh starts without a center connection; cleared by the timeout
     * message or by center login success.
     */
    private boolean waitingForConnect = false;

    /**
     * 处理网络变化，登录状态变化
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {   // 网络改变的广播
        // Registered on the activity in onViewCreatedFinish for four actions and unregistered in
        // onDestroy.
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            // 登录状态改变
            if (action.equals(Action.DEVICE_LIST_CHANGED) || action.equals(Action.LOGIN_STATE_CHANGED)) {
                // The stored device or login data changed, so the groups are reloaded from the
                // database, not just redrawn.
                rebuildGroupList();
            } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // Only a redraw is needed: bindDeviceItem reads network availability on each bind
                // to pick the icon for this phone's own Android entry.
                notifyGroupAdapterChanged();

                //连接到远程设备
            } else if (action.equals(Action.CENTER_LOGIN_SUCCESS)) {
                // Hides the loading state first, then opens the detail page of the device last
                // chosen in confirmUnlock.
                showLoading(false);

                RouterUtils.openDeviceDetail(selectedDeviceId);
            }
        }

    };

    /**
     * Runs on the main looper so handlers can touch views. Message 1 comes from onPullRefresh
     * after 5000 ms; message 2 comes from showConnectingState or the connect-start bus event after
     * 10000 ms.
     */
    private Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                // Gives up waiting for the center: stops the spinner, shows the error view, drops
                // the top margin and turns pull refresh off until the CENTER_LOGIN_SUCCESS bus
                // event turns it back on.
                case 1:                 // 刷新结束
                    waitingForConnect = false;
                    mSmartRefreshLayout.finishRefresh();
                    rlErr.setVisibility(View.VISIBLE);
                    DeviceListFragment.this.setRefreshMargin(false);
                    mSmartRefreshLayout.setEnableRefresh(false);
                    break;
                case 2:                 //  超时兜底
                    LogX.i(TAG,"超时兜底，将文本改会设备列表， getTryCnt = " +
                            CenterServerRetryStatus.Companion.getTryCnt());
                    // Message 2 survives onDestroyView, which removes only message 1, so the bound
                    // title may already be null here.
                    if(tvDeviceTittle != null){
                        tvDeviceTittle.setText(R.string.Menu_Button_DeviceList);
                    }
                    break;
            }
        }

    };


    //最后一次点击事件,判断重复点击
    private static boolean checkClickDebounce() {
        // Returns true only when at least 1000 ms have passed since the previous tap, but the
        // stamp is updated on every call, so each rejected tap restarts the window. With taps at
        // 0, 600 and 1200 ms, the first passes, the second is rejected and moves the stamp to 600,
        // and the third is only 600 ms later and is rejected too.
        long time = System.currentTimeMillis();
        if (time - lastClickTime >= 1000) {
            lastClickTime = time;
            return true;
        }
        lastClickTime = time;
        return false;
    }


    /**
     * With a center connection (or a reconnect in progress), the list is rebuilt at once and the
     * spinner ends. Without one, the spinner keeps running and message 1 is posted for 5 s later;
     * a CENTER_LOGIN_SUCCESS bus event in that time removes it and ends the refresh.
     */
    private void onPullRefresh(RefreshLayout refreshLayout) {
        if (CenterConnector.isCenterLoggedInOrReconnect()) {
            rebuildGroupList();
            mSmartRefreshLayout.finishRefresh();
        } else {
            waitingForConnect = true;
            timeoutHandler.sendEmptyMessageDelayed(1, 5000);
        }
    }

    private void onGroupManageClick(View view) {
        RouterUtils.openGroupManage();
        groupManagerDialog.dismiss();

    }

    private void onGroupManageCancel(View view) {
        groupManagerDialog.dismiss();
    }

    private void onSaveCapacityBuyClick(View view) {
        JsUtil.Companion.startH5Pay(JsUtil.URL_BUY_FROM_BUTTON_MAJOR,"");
        if (saveCapacityDialog != null) {
            saveCapacityDialog.dismiss();
        }
    }

    private void onSaveCapacityCancel(View view) {
        if (saveCapacityDialog != null) {
            saveCapacityDialog.dismiss();
        }
    }

    /**
     * Runs from the confirm button of the unlock dialog, so the remaining count is computed again
     * at confirm time, not taken from the number the dialog showed. With no slots left the
     * purchase dialog opens instead. With slots left and the network up, the id is kept in
     * selectedDeviceId and passed to viewModel.removeRecentDevice.
     */
    private void confirmUnlock(ControlledDeviceBean device, View view) {
        int unlockingDeviceNum = getUnlockableDeviceCount();
        if (unlockingDeviceNum > 0) {
            if (checkNetwork()) {
                selectedDeviceId = device.getId();
                viewModel.removeRecentDevice(selectedDeviceId);
            }

        } else {
            showSaveCapacityDialog();
        }
    }

    private void onAddGroupCancel(View view) {
        if (addGroupDialog != null) {
            addGroupDialog.dismiss();
        }
    }

    /**
     * An empty name puts an error on the input layout and leaves the dialog open. Otherwise
     * createGroup runs, the field is cleared so the next opening starts empty, and the dialog
     * closes before the server replies; the reply comes back as update type 17.
     */
    private void onAddGroupConfirm(AppCompatAutoCompleteTextView tvName, TextInputLayout layout1, View view) {
        String name = tvName.getText().toString();
        if (TextUtils.isEmpty(name)) {
            layout1.setError(getContext().getResources().getString(R.string.Alter_Enter_Groupname));
            return;
        }
        createGroup(tvName.getText().toString());
        tvName.setText("");
        if (addGroupDialog != null) {
            addGroupDialog.dismiss();
        }
    }

    /**
     * Screen width minus a fixed 121 minus 22 per character of the online-count text; index is
     * that character count, not a list position. A width of 1080 with a 4-character count text
     * gives 1080 - 121 - 88 = 871. requireNonNull throws if the fragment has no context.
     */
    private int computeGroupNameMaxWidth(int index) {

        return ScreenUtils.getScreenWidth(Objects.requireNonNull(getContext())) - 121 - index * 22;
    }

    /**
     * Order matters: views are bound first, initViews creates both adapters before
     * rebuildGroupList and updateSearchResults call notifyDataSetChanged on them, and observers
     * are attached last, to the view lifecycle. The view-model callbacks registered here are
     * unregistered in onDestroyView.
     */
    @Override
    public void onViewCreatedFinish(@NonNull View view, @Nullable Bundle saveInstanceState) {
        LogX.i(TAG,"-->>onViewCreatedFinish()");
        unbinder = ButterKnife.bind(this, view);

        viewModel.registerCallbacks();

        initViews();
        rebuildGroupList();

        // Starts the search list empty, matching the empty search box.
        updateSearchResults(false);

        IntentFilter filter = new IntentFilter();
        filter.addAction(Action.DEVICE_LIST_CHANGED);
        filter.addAction(Action.LOGIN_STATE_CHANGED);
        filter.addAction(Action.CENTER_LOGIN_SUCCESS);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered on the activity, not the view, so it stays active until onDestroy rather than
        // onDestroyView.
        getActivity().registerReceiver(connectivityReceiver, filter);

        // Six events are subscribed here and handled in onBusEvent; onDestroy removes the
        // subscription.
        BusProvider.getInstance().subscribe(this,Action.LOGIN_STATE_CHANGED,Action.REFRESH_STATE,Action.CENTER_LOGIN_SUCCESS,
                "bus_device_notify_android_controlled_limit",
                "bus_device_add_overseas_device",
                "bus_start_connect_center_server"
        );

        initObservers();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_device_list;
    }

    /**
     * Gives the base fragment the top layout to treat as the custom title bar.
     */
    @Nullable
    @Override
    public View getCustomTitleBar() {
        return mTopLayout;
    }


    /**
     * Each group row gets a fresh inner layout manager and device adapter on every bind, built
     * over that group's own device list. Inner scrolling is turned off so that only the outer list
     * scrolls.
     */
    private void initGroupRecycler() {
        groupRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        (groupAdapter = new RecyclerViewAdapter<ControlledDeviceGroupBean>(getActivity(), groupList, R.layout.item_group2) {
            @Override
            public void convert(RecyclerViewHolder holder, ControlledDeviceGroupBean device) {
                RecyclerView recyclerView = holder.findView(R.id.device_recyclerview);
                NoScrollLinearLayoutManager layoutManager = new NoScrollLinearLayoutManager(getActivity());
                layoutManager.setScrollEnabled(false);
                recyclerView.setLayoutManager(layoutManager);

                // The last constructor argument is true only for the group whose id is "-717".
                // Rows are drawn through convertDraggable, and convert is left empty.
                RecyclerViewAdapter deviceAdapter = new RecyclerViewAdapter<ControlledDeviceBean>(getActivity(), device.getDeviceBeans(),
                        R.layout.item_device2, device.getGroupBean().getGroupId().equals("-717")) {
                    @Override
                    public void convertDraggable(RecyclerViewHolder holder, ControlledDeviceBean draggable, boolean isDrag) {
                        bindDeviceItem(holder, draggable, isDrag);
                    }

                    @Override
                    public void convert(RecyclerViewHolder holder, ControlledDeviceBean device) {
                    }
                };

                // Debounced tap: a device with state "0", the same state for which bindDeviceItem
                // shows the lock icon, goes to the unlock confirmation; any other state opens the
                // device detail.
                deviceAdapter.setOnItemClick2Listener(new RecyclerViewAdapter.OnItemClick2Listener<ControlledDeviceBean>() {
                    @Override
                    public void onItemClick(RecyclerViewHolder holder, ControlledDeviceBean data, boolean isDrag) {
                        if (checkClickDebounce()) {
                            if ("0".equals(data.getState())) {
                                unlockDevice(data);
                            } else {
                                RouterUtils.openDeviceDetail(data.getId());
                            }
                        }
                    }
                });
                recyclerView.setAdapter(deviceAdapter);

                // The fold icon and the inner list's visibility both follow the group's unfold
                // flag, which the header tap toggles and rebuildGroupList carries across reloads.
                ImageView img = holder.findView(R.id.fold_status);
                if (device.isUnfold()) {
                    img.setImageResource(R.drawable.ic_unfold2);
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    img.setImageResource(R.drawable.ic_fold2);
                    recyclerView.setVisibility(View.GONE);
                }

                TextView nameView = holder.findView(R.id.group_name);
                TextView tvOnline = holder.findView(R.id.group_online);
                GroupBean group = device.getGroupBean();

                tvOnline.setText(getString(R.string.group_name_format1,
                        device.getOnlineDeviceCount(), device.getTotalDeviceCount()));
                // Set after the online text so that its length, which determines the name's width
                // limit, is current.
                nameView.setMaxWidth(computeGroupNameMaxWidth(tvOnline.getText().toString().length()));
                nameView.setText(group.getName());
                nameView.setTag(group.getGroupId());

            }

        }).setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener<ControlledDeviceGroupBean>() {
            @Override
            public void onItemClick(RecyclerViewHolder holder, ControlledDeviceGroupBean data) {

                // Toggling the flag and redrawing the whole list rebinds every group row,
                // rebuilding each inner device adapter.
                data.setUnfold(!data.isUnfold());
                groupAdapter.notifyDataSetChanged();

            }
        });

        // A long press on any group opens the same management dialog; the pressed group is not
        // passed on.
        groupAdapter.setOnItemLongClickListener(new RecyclerViewAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(RecyclerViewHolder holder, Object data) {

                showGroupManagerDialog();
                return true;
            }
        });

        groupRv.setAdapter(groupAdapter);
    }

    /**
     * Built on first call and reused; both buttons close it.
     */
    private void showGroupManagerDialog() {
        if (groupManagerDialog == null) {
            groupManagerDialog = new MyBottomSheetDialog(getContext(), R.style.BottomSheetDialog);
            View view2 = getLayoutInflater().inflate(R.layout.block_manager_group, null);
            View managerGroup = view2.findViewById(R.id.group_manager);
            managerGroup.setOnClickListener(this::onGroupManageClick);

            View cancel = view2.findViewById(R.id.cancel);
            cancel.setOnClickListener(this::onGroupManageCancel);

            groupManagerDialog.setContentView(view2);
        }
        groupManagerDialog.show();
    }

    /**
     * Same row layout as the group list but backed by searchResultList. Device adapters get no
     * draggable flag, and taps follow different rules: there is no unlock branch for state "0".
     */
    private void initSearchRecycler() {
        searchResultRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        (searchAdapter =
                new RecyclerViewAdapter<ControlledDeviceGroupBean>(getActivity(), searchResultList, R.layout.item_group2) {
                    @Override
                    public void convert(RecyclerViewHolder holder, ControlledDeviceGroupBean device) {
                        RecyclerView recyclerView = holder.findView(R.id.device_recyclerview);
                        NoScrollLinearLayoutManager layoutManager = new NoScrollLinearLayoutManager(getActivity());
                        layoutManager.setScrollEnabled(false);
                        recyclerView.setLayoutManager(layoutManager);
                        RecyclerViewAdapter deviceAdapter = new RecyclerViewAdapter<ControlledDeviceBean>(getActivity(), device.getDeviceBeans(),
                                R.layout.item_device2) {
                            @Override
                            public void convertDraggable(RecyclerViewHolder holder, ControlledDeviceBean draggable, boolean isDrag) {
                                bindDeviceItem(holder, draggable, isDrag);
                            }

                            @Override
                            public void convert(RecyclerViewHolder holder, ControlledDeviceBean device) {

                            }
                        };
                        deviceAdapter.setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener<ControlledDeviceBean>() {

                            @Override
                            public void onItemClick(RecyclerViewHolder holder, ControlledDeviceBean data) {

                                // A device with no group id goes to the add-device page with its
                                // id, without debouncing; grouped devices open the detail page
                                // after the debounce check.
                                if (TextUtils.isEmpty(data.getGroupId())) {
                                    RouterUtils.openAddDeviceWithId(data.getId());
                                } else if (checkClickDebounce()) {
                                    RouterUtils.openDeviceDetail(data.getId());
                                }
                            }
                        });
                        recyclerView.setAdapter(deviceAdapter);
                        ImageView img = (ImageView) holder.findView(R.id.fold_status);
                        if (device.isUnfold()) {
                            img.setImageResource(R.drawable.ic_unfold2);
                            recyclerView.setVisibility(View.VISIBLE);
                        } else {
                            img.setImageResource(R.drawable.ic_fold2);
                            recyclerView.setVisibility(View.GONE);
                        }

                        TextView nameView = holder.findView(R.id.group_name);
                        TextView tvOnline = holder.findView(R.id.group_online);
                        GroupBean group = device.getGroupBean();

                        nameView.setText(group.getName());
                        tvOnline.setText(getString(R.string.group_name_format1, device.getOnlineDeviceCount(), device.getTotalDeviceCount()));
                        nameView.setTag(group.getGroupId());
                        nameView.setMaxWidth(computeGroupNameMaxWidth(tvOnline.getText().toString().length()));
                    }

                }).setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener<ControlledDeviceGroupBean>() {

                    @Override
                    public void onItemClick(RecyclerViewHolder holder, ControlledDeviceGroupBean data) {

                        data.setUnfold(!data.isUnfold());
                        searchAdapter.notifyDataSetChanged();
                    }
                });

        searchAdapter.setOnItemLongClickListener(new RecyclerViewAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(RecyclerViewHolder holder, Object data) {

                showGroupManagerDialog();
                return true;
            }
        });

        // Inflated against searchResultRv without attaching, so it gets that parent's layout
        // params; the adapter shows it when searchResultList is empty.
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.empty_view_tab, searchResultRv, false);
        searchAdapter.setEmptyView(emptyView);

        searchResultRv.setAdapter(searchAdapter);
    }

    
    /**
     * Wires the add and search controls, the search text handling and the pull-refresh header,
     * sets the title, then creates both list adapters and the add-group dialog that later calls
     * depend on.
     */
    private void initViews() {

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddPopupWindow();
            }
        });

        // Opening search swaps the title bar for the search bar, then focuses the box and brings
        // up the keyboard.
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                blockSearchBar.setVisibility(View.VISIBLE);
                searchContent.requestFocus();   //让一个view获得焦点
                KeyboardUtil.showKeyboard(getActivity(), searchContent);
                blockTitlebar.setVisibility(View.GONE);
            }
        });

        // Clearing the text first triggers afterTextChanged's empty branch, which empties the
        // results and shows the main list again; then the bars swap back and the keyboard hides.
        cancelSearch.setOnClickListener(new View.OnClickListener() {   // 取消按钮
            @Override
            public void onClick(View v) {
                searchContent.setText("");
                blockSearchBar.setVisibility(View.GONE);
                blockTitlebar.setVisibility(View.VISIBLE);
                KeyboardUtil.hideKeyboardForView(searchContent);
            }
        });

        // Clears the query but keeps the search bar open.
        icClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchContent.setText("");

            }
        });

        searchContent.addTextChangedListener(new TextWatcher() {  // 搜索框
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Empty text hides the search list and the clear icon, empties the results and
                // shows the main list. Any other text shows the search list, queries the database
                // with the full current text, and hides the main list.
                if (TextUtils.isEmpty(s.toString())) {
                searchResultRv.setVisibility(View.GONE);
                updateSearchResults(false);
                icClear.setVisibility(View.GONE);

                mSmartRefreshLayout.setVisibility(View.VISIBLE);

                } else {
                    searchResultRv.setVisibility(View.VISIBLE);
                    icClear.setVisibility(View.VISIBLE);
                    updateSearchResults(true);

                    mSmartRefreshLayout.setVisibility(View.GONE);
                }

            }
        });

        mSmartRefreshLayout.setPrimaryColorsId(R.color.transparent, R.color.color_refresh_down);
        refreshHeader = new DeviceListRefreshHeader(getActivity());
        mSmartRefreshLayout.setRefreshHeader(refreshHeader);
        mSmartRefreshLayout.setOnRefreshListener(this::onPullRefresh);


        tvDeviceTittle.setText(R.string.Menu_Button_DeviceList);
        // If the center is not connected, this may set the title to "connecting" and post the 10 s
        // fallback message.
        showConnectingState();

        initGroupRecycler();
        initSearchRecycler();

        // The add-group dialog is built once here per view and then reused by openAddGroupDialog.
        initAddGroupDialog();


    }

    /**
     * A new popup is inflated on each tap and dropped below the add button, aligned to its end
     * edge with a -10 vertical offset; touching outside closes it. The add-group entry closes the
     * popup before opening its dialog.
     */
    private void showAddPopupWindow() {
        View popView = LayoutInflater.from(getContext()).inflate(R.layout.popuplayout, null);

        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView pop_add_device = popView.findViewById(R.id.pop_add_device);
        TextView pop_add_group = popView.findViewById(R.id.pop_add_group);

        pop_add_device.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RouterUtils.openAddDevice();
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });

        pop_add_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                openAddGroupDialog();
            }
        });

        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(add, 0, -10, Gravity.END);
    }


    /**
     * Does nothing after onDestroyView has set the dialog to null.
     */
    private void openAddGroupDialog() {   //添加分组弹框

        if (addGroupDialog != null) {
            addGroupDialog.show();
        }
    }


    /**
     * The unlock always goes through the confirmation dialog first.
     */
    private void unlockDevice(ControlledDeviceBean device) {
        showUnlockConfirmDialog(device);
    }

    /**
     * Built on first call and reused; the buy button starts the H5 purchase page and closes the
     * dialog.
     */
    private void showSaveCapacityDialog() {
        if (saveCapacityDialog == null) {
            saveCapacityDialog = new MyBottomSheetDialog(getContext(), R.style.BottomSheetDialog);
            View view1 = View.inflate(getContext(), R.layout.dialog_device_save_capacity, null);

            View btnGet = view1.findViewById(R.id.btnGet);   //到账号中心采购
            btnGet.setOnClickListener(this::onSaveCapacityBuyClick);
            View btnCancel = view1.findViewById(R.id.btnCancel);
            btnCancel.setOnClickListener(this::onSaveCapacityCancel);

            saveCapacityDialog.setContentView(view1);
        }

        saveCapacityDialog.show();
    }


    /**
     * The name is limited to 30 characters, and the error icon is removed so only the message text
     * appears. The confirm handler gets the name field and its layout so it can show an error
     * without closing the dialog.
     */
    private void initAddGroupDialog() {
        addGroupDialog = new MyBottomSheetDialog(getContext(), R.style.BottomSheetDialog);
        View view2 = getLayoutInflater().inflate(R.layout.dialog_add_group, null);
        TextInputLayout layout = view2.findViewById(R.id.text_input_name);
        AppCompatAutoCompleteTextView name = view2.findViewById(R.id.tv_name);
        layout.setErrorIconDrawable(null);
        EditTextUtil.setMaxLength(30, name);
        name.addTextChangedListener(new CustomTextWatcher(layout));

        View cancel = view2.findViewById(R.id.tv_cancel);
        cancel.setOnClickListener(this::onAddGroupCancel);

        View confirm = view2.findViewById(R.id.tv_confirm);
        confirm.setOnClickListener(view -> onAddGroupConfirm(name, layout, view));

        addGroupDialog.setContentView(view2);
    }

    /**
     * ViewModelProvider(this) scopes the view model to this fragment, so every lookup during the
     * fragment's life returns the same instance.
     */
    @NonNull
    @Override
    public DeviceVm createViewModel() {
        return new ViewModelProvider(this).get(DeviceVm.class);
    }


    /**
     * Observed with the view's lifecycle owner, so updates stop once the view is destroyed.
     */
    private void observeDeviceUpdates() {
        Observer<DeviceUpdateBean> deviceUpdateBeanObserver = new Observer<DeviceUpdateBean>() {
            @Override
            public void onChanged(DeviceUpdateBean deviceUpdateBean) {
                // Null updates and types other than 17, 21, 112 and 113 are ignored; within a
                // type, the runtime class of getResult decides between the success path and the
                // error path.
                if (deviceUpdateBean != null) {
                    switch (deviceUpdateBean.getType()) {
                        case 17:                     //增加组
                            handleAddGroupResult(deviceUpdateBean);
                            break;
                        case 21:                   //删除设备
                            // A ResultMsg is a failure: the server code picks the toast, with a
                            // generic delete-failed text as fallback. A DelMachine result counts
                            // as success.
                            if (deviceUpdateBean.getResult() instanceof Center.ResultMsg) {
                                Center.ResultMsg resultMsg = (Center.ResultMsg) deviceUpdateBean.getResult();
                                ToastUtil.showServiceErrorOrFallback(resultMsg.getCode(), getString(R.string.Alter_Delete_Failed));
                            } else if (deviceUpdateBean.getResult() instanceof Center.DelMachine) {
                                ToastUtil.showCenterToastResId(R.string.Alert_Delete_Success);
                            }
                            break;
                        // Handled only when the result is an EditControlledMachine.
                        case 113:
                            if (deviceUpdateBean.getResult() instanceof Center.EditControlledMachine) {
                                handleEditMachine((Center.EditControlledMachine) deviceUpdateBean.getResult());
                            }
                            break;
                        // Handled only when the result is an AddConnectDevice.
                        case 112:
                            if (deviceUpdateBean.getResult() != null && deviceUpdateBean.getResult() instanceof Center.AddConnectDevice) {
                                handleAddConnectDevice((Center.AddConnectDevice) deviceUpdateBean.getResult());
                            }
                            break;
                    }
                }
            }
        };
        viewModel.getDeviceUpdates().observe(getViewLifecycleOwner(), deviceUpdateBeanObserver);
    }

    //处理添加设备
    private void handleAddConnectDevice(Center.AddConnectDevice result) {
        // Marks the device stored under the result's macid as controlled ("1"), which makes
        // bindDeviceItem show the control label and icon, saves it, and broadcasts
        // DEVICE_LIST_CHANGED. This fragment's own receiver then rebuilds the list. An unknown
        // macid changes nothing and sends no broadcast.
        LogX.error("DeviceListFragment 获取添加的设备数据 = $result");
        ControlledDeviceBean device = MySQLiteOpenHelper.findControlledDevice(result.getMacid());
        if (device != null) {
            LogX.error("DeviceListFragment 添加剂爱 = " + device.getControled() + ":::" + "1");
            device.setControled("1");
            MySQLiteOpenHelper.saveDevice(device);
            Intent intent = new Intent(Action.DEVICE_LIST_CHANGED);  // notify登陆状态改变
            BaseApplication.getInstance().sendBroadcast(intent);
        }
    }

    //处理修改设备
    private void handleEditMachine(Center.EditControlledMachine result) {
        // Moves the controlled flag from the device with the past id ("0") to the one with the
        // replacement id ("1"). Each side is updated only if found, but the DEVICE_LIST_CHANGED
        // broadcast is sent every time.
        LogX.error("DeviceListFragment 获取编辑的设备数据 = " + result.toString());

        ControlledDeviceBean deviceBean = MySQLiteOpenHelper.findControlledDevice(result.getPastid());

        if (deviceBean != null) {
            LogX.error("DeviceListFragment 修改 = " + deviceBean.getControled() + ":::" + "0");
            deviceBean.setControled("0");
            MySQLiteOpenHelper.saveDevice(deviceBean);
        }

        ControlledDeviceBean device = MySQLiteOpenHelper.findControlledDevice(result.getReplaceid());

        if (device != null) {
            LogX.error("DeviceListFragment 修改 = " + device.getControled() + ":::" + "1");
            device.setControled("1");
            MySQLiteOpenHelper.saveDevice(device);
        }

        Intent intent = new Intent(Action.DEVICE_LIST_CHANGED);  // notify登陆状态改变
        BaseApplication.getInstance().sendBroadcast(intent);
    }

    //处理添加设备组结果
    private void handleAddGroupResult(DeviceUpdateBean deviceUpdateBean) {
        // Loading ends first because createGroup turned it on, whatever the outcome. A null result
        // does nothing more. An AddGroup result shows a success toast. A ResultMsg shows the
        // server error, falling back to the server's own message text.
        showLoading(false);
        if (deviceUpdateBean.getResult() != null) {
            if (deviceUpdateBean.getResult() instanceof Center.AddGroup) {
                ToastUtil.showCenterToastResId(R.string.Alert_Add_Success);
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (addGroupDialogRef != null && addGroupDialogRef.get() != null) {
                                addGroupDialogRef.get().dismissAllowingStateLoss();
                            }
                        }
                    });
                }
            } else if (deviceUpdateBean.getResult() instanceof Center.ResultMsg) {
                Center.ResultMsg resultMsg = (Center.ResultMsg) deviceUpdateBean.getResult();
                ToastUtil.showServiceErrorOrFallback(resultMsg.getCode(), resultMsg.getMsg());
            }

        }
    }

    /**
     * The device-update observer is the only observer attached here.
     */
    private void initObservers() {
        observeDeviceUpdates();
    }

    /**
     * Fills one device row. The lock icon appears for state "0", the control label and icon for
     * controlled "1", and this phone's own entry, matched against UserPref's local id, gets its
     * name and picture views. Visibility is only ever set to VISIBLE in this method.
     */
    private void bindDeviceItem(RecyclerViewHolder holder, ControlledDeviceBean device, boolean isDrag) {

        ImageView ic_online_status = holder.findView(R.id.ic_online_status);
        ImageView ic_os = holder.findView(R.id.ic_os);
        ImageView ic_lock = holder.findView(R.id.ic_lock);
        TextView deviceName = holder.findView(R.id.device);
        ImageView deviceIv = holder.findView(R.id.device_iv);            // 设备头像
        TextView tvControl = holder.findView(R.id.tvControl);
        ImageView ivControl = holder.findView(R.id.ivControl);
        TextView remarkView = holder.findView(R.id.id);
        ConstraintLayout constraintLayout = holder.findView(R.id.devices_list_parent_layout);

        if("0".equals(device.getState())){
            ic_lock.setVisibility(View.VISIBLE);
        }

        if("1".equals(device.getControled())){
            tvControl.setVisibility(View.VISIBLE);
            ivControl.setVisibility(View.VISIBLE);
        }

        boolean isOwnDevice = false;

        String deviceId = UserPref.getLocalDeviceId();
        if (device.getId().equals(deviceId)) { //是否是自己的设备
            isOwnDevice = true;
            deviceName.setVisibility(View.VISIBLE);
            deviceIv.setVisibility(View.VISIBLE);
        }

        // Read on every bind, which is why a connectivity broadcast only needs a redraw.
        boolean isNetValid = NetUtils.isNetworkAvailable();

        LogX.i(TAG,"====>>  getRemark = " + device.getRemark() + "   getIsOnline = " + device.getIsOnline() + ",state=" + device.getState());
        remarkView.setPadding(0, 0, 0, 0);
        // The OS code picks the icon for each online state: "1" and "6" give Windows, then "2"
        // Mac, "3" iOS, "4" Android and "5" Linux, and any other code gives the unknown icon. An
        // online value that is neither "1" nor "0" also gives the unknown online icon.
        if ("1".equals(device.getIsOnline())) {

            if ("1".equals(device.getOs()) || "6".equals(device.getOs())) {
                ic_os.setImageResource(R.drawable.icon_windows_online);
            } else if ("2".equals(device.getOs())) {
                ic_os.setImageResource(R.drawable.icon_mac_online);
            } else if ("3".equals(device.getOs())) {
                ic_os.setImageResource(R.drawable.icon_ios_online);
            } else if ("4".equals(device.getOs())) {
                // For this phone's own Android entry, the online icon is shown only while the
                // local network is available, even if the stored state says online.
                if (!isOwnDevice || isNetValid) {
                    ic_os.setImageResource(R.drawable.icon_android_online);
                } else {
                    ic_os.setImageResource(R.drawable.icon_android_offline);
                }
            } else if ("5".equals(device.getOs())) {
                ic_os.setImageResource(R.drawable.icon_linux_online);
            } else {
                ic_os.setImageResource(R.drawable.device_module_device_list_icon_unknown_online);
            }

        } else if ("0".equals(device.getIsOnline())) {

            if ("1".equals(device.getOs()) || "6".equals(device.getOs())) {
                ic_os.setImageResource(R.drawable.icon_windows_offline);
            } else if ("2".equals(device.getOs())) {
                ic_os.setImageResource(R.drawable.icon_mac_offline);
            } else if ("3".equals(device.getOs())) {
                ic_os.setImageResource(R.drawable.icon_ios_offline);
            } else if ("4".equals(device.getOs())) {
                ic_os.setImageResource(R.drawable.icon_android_offline);
            } else if ("5".equals(device.getOs())) {
                ic_os.setImageResource(R.drawable.icon_linux_offline);
            } else {
                ic_os.setImageResource(R.drawable.device_module_device_list_icon_unknown_offline);
            }

        } else {
            ic_os.setImageResource(R.drawable.device_module_device_list_icon_unknown_online);

        }

        // A null or empty remark falls back to the device id formatted by
        // MyStringUtil.formatSpaced.
        if (device.getRemark() == null || "".equals(device.getRemark())) {
            remarkView.setText(MyStringUtil.formatSpaced(device.getId()));
        } else {
            remarkView.setText(device.getRemark());
        }
        // getWidth is 0 before the icon is laid out, so on a first bind the limit is just screen
        // width minus 120.
        remarkView.setMaxWidth(ScreenUtils.getScreenWidth(Objects.requireNonNull(getContext())) -
                ic_os.getWidth() - 120);

    }


    /**
     * Reloads groups from the database while keeping which groups were open. Open groups are first
     * copied into unfoldedGroups, and their flags are later copied onto reloaded groups with the
     * same id; the scratch list is then cleared. Expects the query to return at least one group,
     * and the first one always stays first. Groups with readOnly "1" are renamed to the device
     * tag, and the last one found is pinned second. For example, [R, A(read-only), C, B] becomes
     * [R, A, then C and B as sorted by SortUtil].
     */
    private synchronized void rebuildGroupList() {
        for (int i = 0; i < groupList.size(); i++) {     //记录先前展开的groups
            if (groupList.get(i) != null && groupList.get(i).isUnfold()) {
                unfoldedGroups.add(groupList.get(i));
            }
        }

        groupList.clear();
        List<ControlledDeviceGroupBean> groups = MySQLiteOpenHelper.queryDeviceGroups();

        ControlledDeviceGroupBean mRC = groups.get(0);  // Recommend Connection   // 推荐连接
        groups.remove(0);

        ControlledDeviceGroupBean mDdl = null;
        for (int i = 0; i < groups.size(); i++) {
            // If several groups are read-only, each is renamed but only the last one is pinned;
            // the others are sorted with the rest.
            if ("1".equals(groups.get(i).getGroupBean().getReadOnly())) {
                groups.get(i).getGroupBean().setGroupName(BaseAppUtil.getAppContext().getString(R.string.DList_tag_Device));
                mDdl = groups.get(i);
            }
        }
        if (mDdl != null) {
            groups.remove(mDdl);
        }


        groupList.add(0, mRC);
        if (mDdl != null) {
            groupList.add(1, mDdl);
        }

        groupList.addAll(SortUtil.sortGroupsByNamePriority(groups));

        for (int i = 0; i < unfoldedGroups.size(); i++) {
            ControlledDeviceGroupBean unfoldedGroup = unfoldedGroups.get(i);
            for (int j = 0; j < groupList.size(); j++) {
                ControlledDeviceGroupBean currentGroup = groupList.get(j);
                if (unfoldedGroup.getGroupBean().getGroupId().equals(currentGroup.getGroupBean().getGroupId())) {
                    currentGroup.setUnfold(unfoldedGroup.isUnfold());
                }
            }
        }
        unfoldedGroups.clear();
        // The list is changed in place, so the adapter, which holds the same list object, sees the
        // new contents.
        groupAdapter.notifyDataSetChanged();
    }

    /**
     * Redraws without reloading, for changes that affect only how rows are drawn.
     */
    private void notifyGroupAdapterChanged() {
        groupAdapter.notifyDataSetChanged();
    }

    /**
     * false just empties the results. true queries the database with the current box text: if the
     * first result's name equals the recommended-connection tag string, it stays first and the
     * rest are sorted; otherwise all results are sorted. No matches leave the list empty, so the
     * adapter's empty view shows.
     */
    private synchronized void updateSearchResults(boolean exp) {

        if (!exp) {
            searchResultList.clear();
            searchResultRv.removeAllViews();
            searchAdapter.notifyDataSetChanged();

        } else {
            searchResultList.clear();
            List<ControlledDeviceGroupBean> searchedGroup = MySQLiteOpenHelper.searchDeviceGroups(searchContent.getText().toString());
            if (searchedGroup.size() > 0) {
                if (searchedGroup.get(0).getGroupBean().getName().equals(getString(R.string.DList_tag_RConnect))) {
                    ControlledDeviceGroupBean mRC = searchedGroup.get(0);  // Recommend Connection   // 推荐连接
                    searchedGroup.remove(0);
                    searchResultList.add(0, mRC);
                    searchResultList.addAll(SortUtil.sortGroupsByNamePriority(searchedGroup));
                } else {

                    searchResultList.addAll(SortUtil.sortGroupsByNamePriority(searchedGroup));
                }
            }

            searchResultRv.removeAllViews();
            searchAdapter.notifyDataSetChanged();

        }

    }

    /**
     * A group already stored under this name stops the request with an error toast. Otherwise
     * loading is shown and the view model sends the request, whose reply comes back as update type
     * 17.
     */
    private void createGroup(String groupName) {
        GroupBean group = MySQLiteOpenHelper.findLastGroupByName(groupName);
        if (group != null) {
            ToastUtil.showErrorToastRes(R.string.service_10029);
        } else {
            showLoading(true);

            viewModel.addGroup(groupName);
        }
    }

    /**
     * LOGIN_STATE_CHANGED rebuilds the list when logged in, and REFRESH_STATE does nothing.
     * CENTER_LOGIN_SUCCESS undoes the timeout state: refresh ends, the error view hides, the
     * margin returns, messages 1 and 2 are removed, refresh is re-enabled and the title is
     * restored. The isAdded and null checks cover events that arrive while no view is bound.
     */
    @Override
    public void onBusEvent(String event, @Nullable Bundle bundle) {
        LogX.i(TAG,"--->>  event = " + event);
        if (Action.LOGIN_STATE_CHANGED.equals(event)) {                        //是否登陆状态改变
                LogX.i(TAG,"size = " + groupList.size() + "   isLogined = " + UserPref.isUiLoggedIn());
                onLoginStateChanged(UserPref.isUiLoggedIn());
                if (UserPref.isUiLoggedIn()) {
                    rebuildGroupList();
                    if (isAdded()) {
                        rlErr.setVisibility(View.GONE);
                    }
                }

        } else if (Action.REFRESH_STATE.equals(event)) {  //是否为网络改变

        } else if (Action.CENTER_LOGIN_SUCCESS.equals(event)) {  //是否为中心连接上

            if (isAdded()) {
                if(mSmartRefreshLayout != null){
                    mSmartRefreshLayout.finishRefresh();
                    waitingForConnect = false;
                    rlErr.setVisibility(View.GONE);   // 错误页
                    setRefreshMargin(true);
                    timeoutHandler.removeMessages(1);
                    mSmartRefreshLayout.setEnableRefresh(true);
                    timeoutHandler.removeMessages(2);
                    tvDeviceTittle.setText(R.string.Menu_Button_DeviceList);      // 改设备列表文本
                }
            }

        }else if("bus_device_notify_android_controlled_limit".equals(event)){      // 显示连接数目已满的弹窗
            // The limit dialog is shown only while resumed; otherwise it is deferred through
            // pendingLimitDialog until onResume.
            LogX.i(TAG,"BUS_DEVICE_NOTIFY_ANDROID_CONTROLLED_LIMIT,  isResume = " + isResume);
            if(isResume){
                showAndroidControlledLimitDialog();
            }else{
                pendingLimitDialog = true;
            }

        }else if("bus_device_add_overseas_device".equals(event)){
            // A missing key gives an empty id; a null bundle keeps the previous globalDeviceId.
            if(bundle != null){
                globalDeviceId = bundle.getString("globalDeviceId","");
            }
            LogX.i(TAG,"BUS_DEVICE_ADD_OVERSEAS_DEVICE,  isResume = " + isResume + "addGlobalDeviceId=" + globalDeviceId);
            if(isResume){
                showOverseasDeviceDialog();
            }else{
                pendingOverseasDialog = true;
            }

        }else if("bus_start_connect_center_server".equals(event)){  // 正在与中心服务器建立连接的时候 , 就会出现提示正在连接中
            // Removing message 2 before posting it again keeps one 10 s fallback pending, counted
            // from the latest connect attempt.
            if(!CenterConnector.isCenterLoggedIn()){  // 未成功连接到中心服务器
                if(isAdded()){
                    LogX.i(TAG,"中心服务器未连接成功，正在连接中...");
                    tvDeviceTittle.setText(R.string.device_connecting);
                    timeoutHandler.removeMessages(2);
                    timeoutHandler.sendEmptyMessageDelayed(2, 10000);
                }
            }
        }
    }

    private void onLoginStateChanged(boolean isLogin) {
        // 当前不做任何处理
    }

    /**
     * Runs only on show or hide transactions. When the fragment is shown again while logged in,
     * the list is rebuilt unless the login view is visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            return;
        }
        if (UserPref.isUiLoggedIn() && clLogin.getVisibility() == View.VISIBLE) {
            return;
        }

        onLoginStateChanged(UserPref.isUiLoggedIn());

        if (UserPref.isUiLoggedIn()) {

           rebuildGroupList();
        }
    }

    /**
     * After unbind the bound views are null. Only message 1 is removed here; message 2 relies on
     * its handler's null check. addGroupDialog is set to null so openAddGroupDialog does nothing
     * until initViews builds a new one.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        addGroupDialogRef = null;
        timeoutHandler.removeMessages(1);
        popupWindow = null;
        addGroupDialog = null;
        viewModel.unregisterCallbacks();

    }

    /**
     * Bus dialogs arriving while paused are deferred through the pending flags.
     */
    @Override
    public void onPause() {
        super.onPause();
        LogX.i(TAG,"---->>onPause()");
        isResume = false;
    }

    /**
     * Shows at most one deferred dialog per resume, the limit dialog first; if both are pending,
     * the overseas dialog waits for the next resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        isShowing = true;
        isResume = true;
        LogX.i(TAG,"-->>onResume() isShowing=" + isShowing);
        LogX.i(TAG,"---->>onResume()  isShowAndroidControlledDialog = " + pendingLimitDialog);

        if(pendingLimitDialog){
            pendingLimitDialog = false;
            showAndroidControlledLimitDialog();
        }else if(pendingOverseasDialog){
            pendingOverseasDialog = false;
            showOverseasDeviceDialog();
        }
   }

   /**
    * Set in onResume and onPause; onBusEvent uses it to choose between showing a dialog now and
    * deferring it.
    */
   private boolean isResume = false;
    private boolean pendingLimitDialog = false;
    private boolean pendingOverseasDialog = false;
    //海外入网的设备ID
    private String globalDeviceId = "";

    /**
     * With product status 2, the flags come from the product source: TRY sets isTry, while BUY or
     * SUB sets isBuy, so SUB gives isTry false and isBuy true. With no product info or any other
     * status, the dialog is built as try=true, buy=false. The helper may return null, and then
     * nothing is shown.
     */
    private void showAndroidControlledLimitDialog() {  // 显示Android被控制超限弹窗
        ProductInfoModel productInfo =  ProductHelper.INSTANCE.productInfo(Center.ProductID.PROD_CONTROL_ANDROID);
        Dialog dialog;
        if(productInfo  != null && productInfo.getProductStatus() == 2){
            boolean isTry = productInfo.getProductSource() == Center.ProductSource.PRD_SRC_TRY;
            boolean isBuy = (!isTry && productInfo.getProductSource() == Center.ProductSource.PRD_SRC_BUY) || productInfo.getProductSource() == Center.ProductSource.PRD_SRC_SUB;
            dialog = PluginDialogUtil.INSTANCE.showAndroidControlledDialog(getActivity(),isTry,isBuy);
        }else{
            dialog = PluginDialogUtil.INSTANCE.showAndroidControlledDialog(getActivity(),true,false);
        }
        if(dialog != null){
            dialog.show();
        }
    }

    /**
     * Looks up the function for the device id from the last overseas event; the try flag comes
     * from the product source and is true when no product info is found.
     */
    private void showOverseasDeviceDialog(){
        ProductInfoModel productInfo =  ProductHelper.INSTANCE.getAvailableFunction(Center.FunctionID.FUNC_GLOBAL_TRANS,globalDeviceId);
        Dialog dialog;
        if(productInfo != null){
            dialog = PluginDialogUtil.INSTANCE.showGlobalNodeDialog(getActivity(),productInfo.getProductSource() == Center.ProductSource.PRD_SRC_TRY);
        }else{
            dialog = PluginDialogUtil.INSTANCE.showGlobalNodeDialog(getActivity(),true);
        }
        if(dialog != null){
            dialog.show();
        }
    }



    /**
     * Runs only when the center is neither logged in nor reconnecting. It ends any refresh, sets
     * the "connecting" title and posts the 10 s fallback that restores it.
     */
    private void showConnectingState() {
        if(!CenterConnector.isCenterLoggedInOrReconnect()){
            if(mSmartRefreshLayout != null){
                mSmartRefreshLayout.finishRefresh();
            }
            if(tvDeviceTittle != null){
                tvDeviceTittle.setText(R.string.device_connecting);
            }
            if(timeoutHandler != null){
                timeoutHandler.sendEmptyMessageDelayed(2, 10000);
            }
        }
    }

    // 中心连接上时列表顶部留出间距
    private void setRefreshMargin(boolean isConnected){
        // Connected gives a 9 dp top margin, converted to pixels by dp2px; disconnected gives no
        // margin. The margins are changed on the existing layout params object.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mSmartRefreshLayout.getLayoutParams();
        if(isConnected){
            params.setMargins(0, ScreenUtil.dp2px(getActivity(),9.0F), 0, 0);
        }else{
            params.setMargins(0, 0, 0, 0);
        }
    }


    /**
     * The bus subscription is removed first so no events arrive during teardown. Any exception
     * from the dismissals or from unregistering the receiver, such as IllegalArgumentException for
     * a receiver that is not registered, is caught and ignored. All pending handler messages are
     * then cleared.
     */
    @Override
    public void onDestroy() {
        BusProvider.getInstance().unsubscribe(this);
        super.onDestroy();
        LogX.i(TAG,"-->>onDestroy()");
        try {
            if (groupManagerDialog != null) {
                groupManagerDialog.dismiss();
            }

            if(saveCapacityDialog != null){
                saveCapacityDialog.dismiss();
            }
            getActivity().unregisterReceiver(connectivityReceiver);
        } catch (Exception e) {
        }
        if (timeoutHandler != null) {
            timeoutHandler.removeMessages(1);
            timeoutHandler.removeMessages(2);
            timeoutHandler.removeCallbacksAndMessages(null);
        }
   }

   /**
    * Shows a toast and returns false when no network is available.
    */
   private  boolean checkNetwork(){

        if(!NetUtils.isNetworkAvailable()){
            ToastUtil.showCenterToastResId(R.string.Alter_Check_Network);
            return false;
        }
        return true;
   }

   /**
    * Allowed total from ProductHelper minus the stored devices whose state is "1", clamped at
    * zero. A total of 5 with 3 unlocked gives 2; a total of 2 with 3 unlocked gives -1, which
    * becomes 0. It reads every stored device on each call and runs twice per unlock: once for the
    * dialog text and once on confirm.
    */
   private int getUnlockableDeviceCount() {  // 还可以解锁几台设备
       List<ControlledDeviceBean> devices = MySQLiteOpenHelper.queryAllControlledDevices();

       int alreadyUnlockNum = 0;
       for (ControlledDeviceBean d : devices) {
           if ("1".equals(d.getState())) {
               ++alreadyUnlockNum;
           }
       }

       ProductHelper productHelper = ProductHelper.INSTANCE;
       int ret = productHelper.getDeviceTotalNum() - alreadyUnlockNum;
       LogX.i(TAG,"getUnlockingDeviceNum(),   ret = " + ret + "  getDeviceTotalNum = " + productHelper.getDeviceTotalNum()
               + "  alreadyUnlockNum = " + alreadyUnlockNum + "  getMachinesCount = " + UserPref.getMachinesCount());


       if (ret < 0) {
           ret = 0;

       }

       return ret;

   }

   /**
    * The remaining count is turned into a string for the message, the fourth text argument is
    * empty, and the confirm button runs confirmUnlock for this device.
    */
   private void showUnlockConfirmDialog(ControlledDeviceBean model) { // 显示解锁确定的弹框
      DialogUtil.createSimpleConfirmDialog(getActivity(), getString(R.string.DList_alter_unlock), getString(R.string.DDetails_Remain_Unlock,
              getUnlockableDeviceCount() + ""), getString(R.string.General_Button_Confirm),
              "", view -> confirmUnlock(model, view)).show();

   }



}
