/*
 * Lets the user arrange toolbar shortcuts into an in-use list, kept between four and eight
 * entries, and an unused list, and choose two direction settings. Setup runs in
 * onViewCreatedFinish: the arguments decide whether the lists come from a list the caller passed
 * in (remote mode) or from the stored ToolSettingModel with built-in defaults. The adapter, drag
 * helper and header rows are then built. Taps, the add button and drags edit inUseList and
 * unusedList in place and notify ShortcutAdapter, whose position 0 is the header and whose
 * positions 1 to inUseList.size() are the in-use rows. The header rows open a bottom dialog that
 * sets the locked or visible flag on toolSetting. Local mode saves toolSetting in onStop, while
 * saveResultAndFinish saves it and returns the lists to the calling activity.
 */
package com.valdeto.desktop.myprofile_module.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.valdeto.desktop.common_module.adapter.RecyclerViewAdapter;
import com.valdeto.desktop.common_module.adapter.viewholder.RecyclerViewHolder;
import com.valdeto.desktop.common_module.base_fragment.BaseVMFragment;
import com.valdeto.desktop.common_module.base_view.MineItemView;
import com.valdeto.desktop.common_module.model.ShortcutModel;
import com.valdeto.desktop.common_module.model.ToolSettingModel;
import com.valdeto.desktop.common_module.network.viewmodel.BaseViewModel;
import com.valdeto.desktop.common_module.utils.DialogUtil;
import com.valdeto.desktop.common_module.utils.InterActiveUtil;
import com.valdeto.desktop.common_module.utils.ScreenUtil;
import com.valdeto.desktop.common_module.utils.ToastUtil;
import com.valdeto.desktop.myprofile_module.R;
import com.valdeto.desktop.myprofile_module.adapter.ShortcutAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * desc : 工具栏设置内容区
 */
@Route(path = "/myprofile_module/activity/toolbarSetting")
public class ToolbarSettingFragment extends BaseVMFragment<BaseViewModel> implements ShortcutAdapter.OnItemClickListener {
    /**
     * Loaded in initModels; its locked and visible flags back the two header rows, and its
     * shortcut lists are set from inUseList and unusedList.
     */
    public ToolSettingModel toolSetting;

    /**
     * Built in setupDragSorting. Long-press dragging is turned off, so a drag begins only where
     * startDrag is called on this helper.
     */
    public ItemTouchHelper itemTouchHelper;
    /**
     * In-use shortcuts in display order; list index i is shown at adapter position i + 1 because
     * the header takes position 0.
     */
    public List<ShortcutModel> inUseList = new ArrayList<>();
    /**
     * Shortcuts not in use; onItemClick re-sorts it by key id after each addition, and onAddClick
     * takes entries from it by index.
     */
    public List<ShortcutModel> unusedList = new ArrayList<>();
    public ShortcutAdapter shortcutAdapter;
    /**
     * Adapter positions from the last onMove call; they are written even when that move is then
     * refused.
     */
    public int dragFrom;
    public int dragTo;
    public MineItemView landItemView;
    public MineItemView portItemView;
    public SwipeRecyclerView shortcutList;
    public final int maxInUseCount = 8; //进行中最多8个
    public final int minInUseCount = 4; //进行中最少4个
    /**
     * Only view holders of this type get drag or swipe directions; all other rows get none.
     */
    public final int draggableItemType = 1; //可拖动视图类型
    public final int initialPosition = 0; //初始位置索引
    /**
     * Used by onItemClick to post a full adapter refresh after the partial change notifications.
     */
    public final int scrollDelayMs = 300; //延迟时间
    public Activity activity;

    //数据
    public List<ShortcutModel> savedInUseList;
    /**
     * Together with savedInUseList, these are the lists read from toolSetting in local mode; a
     * non-empty one becomes the working list object itself rather than a copy.
     */
    public List<ShortcutModel> savedUnusedList;

    //远程
    public int remoteMode;
    /**
     * Number of leading entries of remoteDataList that are in use; it is read only when remoteMode
     * is 1.
     */
    public int inUseEndIndex;
    /**
     * The caller's combined list with in-use entries first; saveResultAndFinish refills it in the
     * same layout.
     */
    public ArrayList<ShortcutModel> remoteDataList;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_toolbar_setting;
    }

    @Override
    public void onViewCreatedFinish(View view, Bundle savedInstanceState) {
        shortcutList = view.findViewById(R.id.rv_shortcut_list);
        activity = getActivity();
        // Arguments must be read first because initModels picks its source from remoteMode.
        // initModels must run before setupDragSorting, which inflates the header into the adapter
        // it creates. updateDirectionLabels needs the header rows that step finds.
        readRemoteArguments(getArguments());
        initModels();
        setupDragSorting();
        updateDirectionLabels();
    }

    private void refreshAdapter() {
        shortcutAdapter.notifyDataSetChanged();
    }

    /**
     * The row's tag chooses the picker: showDirectionPicker and onDirectionSelected compare it
     * with landItemView's tag.
     */
    private void onLandDirectionClick(View view) {
        String dialogTag = landItemView.getTag().toString();
        String orientationLabel = dialogTag;
        String labelText = landItemView.getLeftTextString();
        showDirectionPicker(orientationLabel, labelText);
    }

    private void onPortDirectionClick(View view) {
        String dialogTag = portItemView.getTag().toString();
        String orientationLabel = dialogTag;
        String labelText = portItemView.getLeftTextString();
        showDirectionPicker(orientationLabel, labelText);
    }

    /**
     * Handles a pick in the direction dialog. Row 0 sets locked (for landItemView) or visible (for
     * portItemView) to true, and row 1 sets it to false. The change stays in toolSetting until
     * onStop or saveResultAndFinish saves it.
     */
    private void onDirectionSelected(String tag, RecyclerViewAdapter adapter, Dialog dialog, RecyclerViewHolder holder, Object item) {
        boolean isLand = landItemView.getTag().equals(tag);
        if (isLand) {
            landItemView.setRightTextString(item.toString());
            toolSetting.setLocked(holder.getAdapterPosition() == 0);
        } else {
            portItemView.setRightTextString(item.toString());
            toolSetting.setVisible(holder.getAdapterPosition() == 0);
        }
        adapter.notifyDataSetChanged();
        dialog.dismiss();
    }

    /**
     * Returns in-use entries followed by unused ones, with the in-use count, the split
     * readRemoteArguments expects. For example, 5 in use and 12 unused give a 17-entry dataList
     * and inUseEndIndex 5. When no list was passed in, dataList is null but the count is still
     * sent.
     */
    public void saveResultAndFinish() {
        if (remoteDataList != null) {
            remoteDataList.clear();
            remoteDataList.addAll(inUseList);
            remoteDataList.addAll(unusedList);
        }
        // Saves toolSetting in every mode, unlike onStop, which saves only when remoteMode is 0.
        persistShortcutState();
        Bundle bundle = new Bundle();
        bundle.putInt("inUseEndIndex", inUseList.size());
        bundle.putParcelableArrayList("dataList", remoteDataList);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        activity.setResult(Activity.RESULT_OK,intent);
        activity.finish();
    }

    public final void readRemoteArguments(Bundle arguments) {
        if (arguments != null) {
            remoteMode = arguments.getInt("isRemote");
            // Only the value 1 turns on remote mode; with no arguments remoteMode stays 0 and the
            // stored settings are used.
            if (remoteMode == 1) {
                inUseEndIndex = arguments.getInt("inUseEndIndex");
                remoteDataList = arguments.getParcelableArrayList("dataList");
            }
        }
    }

    /**
     * Visible true maps to the first portItemView option and locked true to the first landItemView
     * option, the same order in which showDirectionPicker lists them.
     */
    public final void updateDirectionLabels() {
        if (toolSetting.isVisible()) {
            portItemView.setRightTextString(getString(R.string.state_left_right));
        } else {
            portItemView.setRightTextString(getString(R.string.state_right_left));
        }

        if (toolSetting.isLocked()) {
            landItemView.setRightTextString(getString(R.string.state_up_down));
        } else {
            landItemView.setRightTextString(getString(R.string.state_down_up));
        }
    }

    public final void setupDragSorting() {
        // Drags go up or down and swipes go only left; getDragDirs and getSwipeDirs limit both to
        // draggable rows.
        ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.LEFT) {

            @Override
            public void onSwiped(@NonNull @NotNull RecyclerView.ViewHolder viewHolder, int swipeDir) {
                // A swipe changes neither list; the swiped row is only rebound.
                shortcutAdapter.notifyItemChanged(viewHolder.getAdapterPosition());
            }

            @Override
            public int getSwipeDirs(@NonNull RecyclerView parent, @NonNull RecyclerView.ViewHolder viewHolder) {
                if (viewHolder.getItemViewType() != draggableItemType) {
                    return 0; // 拒绝拖动操作
                } else {
                    return super.getSwipeDirs(parent, viewHolder);
                }
            }

            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                return super.getMovementFlags(recyclerView, viewHolder);
            }

            @Override
            public boolean isItemViewSwipeEnabled() {
                return super.isItemViewSwipeEnabled();
            }

            @Override
            public int getDragDirs(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                if (viewHolder.getItemViewType() != draggableItemType) {
                    return 0; // 拒绝拖动操作
                } else {
                    return super.getDragDirs(recyclerView, viewHolder);
                }
            }

            @Override
            public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                // Once the drag ends the rows are rebound (posted, as this may run inside a layout),
                // so their click listeners take their new positions.
                recyclerView.post(() -> refreshAdapter());
            }

            @Override
            public boolean isLongPressDragEnabled() {
                // Dragging never starts from a long press; it has to be begun by calling startDrag
                // on itemTouchHelper.
                return false;
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                //获取拖拽的起始和结束位置
                dragFrom = viewHolder.getAdapterPosition();
                dragTo = target.getAdapterPosition();
                // Moves are accepted only between positions 1 and inUseList.size(), the in-use
                // rows; the header at 0 and any later rows refuse the move.
                if (viewHolder.getItemViewType() != draggableItemType) {
                    return false; // 拒绝拖动操作
                }
                // 检查拖动的起始和目标位置都在使用中区域内
                if (dragFrom > 0 && dragFrom <= inUseList.size() && dragTo > 0 && dragTo <= inUseList.size()) {
                    // 判断拖动方向，逐个交换列表元素
                    if (dragFrom < dragTo) {
                        // 向下拖动
                        for (int i = dragFrom - 1; i < dragTo - 1; i++) {
                            // Adjacent swaps carry the item from list index dragFrom - 1 to dragTo
                            // - 1. Dragging position 1 to 3 swaps indices 0 and 1, then 1 and 2,
                            // so the first item ends at index 2 and the other two each move up
                            // one.
                            Collections.swap(inUseList, i, i + 1);
                        }
                    } else {
                        // 向上拖动
                        for (int i = dragFrom - 1; i > dragTo - 1; i--) {
                            // Mirror of the downward case: dragging position 4 to 2 swaps indices
                            // 3 and 2, then 2 and 1.
                            Collections.swap(inUseList, i, i - 1);
                        }
                    }
                    // Only the move is notified, so the dragged row is not rebound during the
                    // drag.
                    // 滑动动画
                    shortcutAdapter.notifyItemMoved(dragFrom, dragTo);
                    return true;
                }
                return false;
            }
        };

        itemTouchHelper = new ItemTouchHelper(simpleCallback);
        itemTouchHelper.attachToRecyclerView(shortcutList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        shortcutList.setLayoutManager(layoutManager);
        // The header is set on the adapter built in initModels, and the click handlers need the
        // header rows it finds, so these two calls keep this order.
        initHeaderView();
        bindHeaderClicks();
        shortcutList.setAdapter(shortcutAdapter);
    }

    @Override
    public BaseViewModel createViewModel() {
        return new BaseViewModel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Moves the tapped in-use row to unusedList. With four or fewer in use, it only shows a hint,
     * so the list never drops below minInUseCount. Position 0 and positions past the in-use rows
     * are ignored.
     */
    @Override
    public void onItemClick(View view, int position) {
        if (inUseList.size() <= minInUseCount) {
            ToastUtil.showCenterText(getResources().getString(R.string.toolbar_setting_remove_hint));
        }
        if (inUseList.size() > minInUseCount) {
            if (position > inUseList.size()) {
                //不在使用中区域内，不处理
            } else if (position > 0) {
                //移除到未使用，再刷新适当的范围内
                unusedList.add(inUseList.get(position-1));
                //由小到大排序ID
                Collections.sort(unusedList, new Comparator<ShortcutModel>() {
                    @Override
                    public int compare(ShortcutModel o1, ShortcutModel o2) {
                        // Orders by ascending key id; equal ids compare as -1, never 0.
                        return o1.getKeyId() > o2.getKeyId()? 1 : -1;
                    }
                });

                //刷新数据
                inUseList.remove(position-1);

                // The partial notifications update the affected rows; scrollDelayMs later, a full
                // refresh rebinds every row so positions match the new lists.
                shortcutAdapter.notifyItemChanged(position);
                shortcutAdapter.notifyItemRangeChanged(inUseList.size(), unusedList.size());
                shortcutList.postDelayed(() -> refreshAdapter(), scrollDelayMs);
            }
        }
    }

    /**
     * Appends an unused shortcut to inUseList. Unused entries start two positions after the last
     * in-use row, so with 4 in use, position 7 maps to unusedList index 7 - 4 - 2 = 1. Lower
     * positions are ignored, and at maxInUseCount only a hint is shown.
     */
    @Override
    public void onAddClick(View view, int position) {
        if (position > (inUseList.size() + 1)) {
            int itemPos = position - inUseList.size() - 1 - 1;
            if (inUseList.size() < maxInUseCount) {
                inUseList.add(unusedList.get(itemPos));
                unusedList.remove(itemPos);

                shortcutAdapter.notifyDataSetChanged();
            } else {
                ToastUtil.showCenterText(getResources().getString(R.string.toolbar_setting_add_hint));
            }
        }
    }

    /**
     * Inflated with the list as parent for layout params but not attached; the adapter takes it as
     * its header view.
     */
    public void initHeaderView() {
        View headerView = LayoutInflater.from(activity).inflate(R.layout.layout_rv_header, shortcutList, false);
        landItemView = headerView.findViewById(R.id.mvLand);
        portItemView = headerView.findViewById(R.id.mvPort);
        portItemView.setBackground(null);
        landItemView.setBackground(null);
        shortcutAdapter.setHeaderView(headerView);
    }

    /**
     * Fills inUseList and unusedList and then creates the adapter over them. Remote mode splits
     * the caller's list at inUseEndIndex; 10 entries with index 4 give 4 in use and 6 unused.
     * Otherwise stored lists are used when non-empty, and empty or missing ones are replaced by
     * the built-in defaults and written back to toolSetting.
     */
    public final void initModels() {
        toolSetting = InterActiveUtil.Companion.prepareToolModel();
        //从远程获取数据
        if (remoteMode == 1 && remoteDataList != null && remoteDataList.size() > 0) {
            // addAll copies the subList elements into the working lists, so later edits leave
            // remoteDataList unchanged. inUseEndIndex must lie between 0 and the list size, or
            // subList throws.
            inUseList.addAll(remoteDataList.subList(0, inUseEndIndex));
            unusedList.addAll(remoteDataList.subList(inUseEndIndex, remoteDataList.size()));
            //去除ID为3001的图标
            removeHiddenShortcuts();
            toolSetting.setShortcutList(inUseList);
            toolSetting.setPendingShortcuts(unusedList);
        } else {
            //read from the local storage
            ShortcutModel[] shortCutList = {
                    new ShortcutModel(2001),
                    new ShortcutModel(2002),
                    new ShortcutModel(2003, true),
                    new ShortcutModel(2004),
            };
            ShortcutModel[] unusedCutList = {
                    new ShortcutModel(2005),
                    new ShortcutModel(2006),
                    new ShortcutModel(2008),
                    new ShortcutModel(2009),
                    new ShortcutModel(2010),
                    new ShortcutModel(2011),
                    new ShortcutModel(2013),
                    new ShortcutModel(2014),
                    new ShortcutModel(2016),
                    new ShortcutModel(2017),
                    new ShortcutModel(2018),
                    new ShortcutModel(2019),
                    new ShortcutModel(2020),
                    new ShortcutModel(2023),
                    new ShortcutModel(2021),
                    new ShortcutModel(2022),
                    new ShortcutModel(2024),
                    new ShortcutModel(2025),
                    new ShortcutModel(2026),
            };
            if(toolSetting != null){
                savedInUseList = toolSetting.getShortcutList();
                savedUnusedList = toolSetting.getPendingShortcuts();
                if(savedInUseList != null && savedInUseList.size() > 0){
                    // The list returned by toolSetting becomes the working list itself; the
                    // adapter is created afterwards, so it receives this object.
                    inUseList = savedInUseList;
                }else {
                    inUseList.addAll(Arrays.asList(shortCutList));
                    toolSetting.setShortcutList(inUseList);
                }
                if(savedUnusedList != null && savedUnusedList.size() > 0){
                    unusedList = savedUnusedList;
                }else {
                    unusedList.addAll(Arrays.asList(unusedCutList));
                    toolSetting.setPendingShortcuts(unusedList);
                }
            } else {
                inUseList.addAll(Arrays.asList(shortCutList));
                unusedList.addAll(Arrays.asList(unusedCutList));
                if (toolSetting != null) {
                    toolSetting.setShortcutList(inUseList);
                    toolSetting.setPendingShortcuts(unusedList);
                }
            }
        }
        //创建adapter
        shortcutAdapter = new ShortcutAdapter(activity, inUseList, unusedList, this);
    }

    /**
     * 确保 inUse/unused 中的keyShow 都处于false 状态，并保存设置
     */
    public final void persistShortcutState() {
        // Flagged models are replaced by new ones with the flag false rather than changed in
        // place, and unflagged ones are kept as they are.
        for (int j = 0; j < inUseList.size(); j++) {
            ShortcutModel model = inUseList.get(j);
            if (model.isEnabled()) {
                model = new ShortcutModel(model.getKeyId(), false);
                inUseList.set(j, model);
            }
        }

        for (int j = 0; j < unusedList.size(); j++) {
            ShortcutModel model = unusedList.get(j);
            if (model.isEnabled()) {
                model = new ShortcutModel(model.getKeyId(), false);
                unusedList.set(j, model);
            }
        }

        InterActiveUtil.Companion.updateToolModel(toolSetting);
    }

    public final void removeHiddenShortcuts() {
        // Iterator remove drops entries while walking each list, and every entry with that id
        // goes, not only the first.
        for (Iterator<ShortcutModel> it = inUseList.iterator(); it.hasNext();) {
            ShortcutModel item = it.next();
            if (item.getKeyId() == 3001) {
                it.remove(); // 安全删除当前元素
            }
        }
        for (Iterator<ShortcutModel> it = unusedList.iterator(); it.hasNext();) {
            ShortcutModel item = it.next();
            if (item.getKeyId() == 3001) {
                it.remove(); // 安全删除当前元素
            }
        }
    }

    public final void bindHeaderClicks() {
        // The handlers ignore the clicked view and read the row fields directly.
        landItemView.setOnClickListener(this::onLandDirectionClick);

        portItemView.setOnClickListener(this::onPortDirectionClick);
    }

    /**
     * Shows a bottom dialog with two options: the up/down pair when the tag matches landItemView,
     * otherwise the left/right pair. The option matching the current flag is drawn in the
     * highlight color with the check icon, and a tap goes to onDirectionSelected.
     */
    public final void showDirectionPicker(String tag, String currentLabel) {
        List<String> descList = new ArrayList<>();
        if (landItemView.getTag().equals(tag)) {
            descList.add(getString(R.string.state_up_down));
            descList.add(getString(R.string.state_down_up));
        } else {
            descList.add(getString(R.string.state_left_right));
            descList.add(getString(R.string.state_right_left));
        }

        Dialog dialog = DialogUtil.createFullWidthDialog(getActivity(), R.layout.remote_band_width_dialog, 15, "");
        ScreenUtil.fitDialogToScreen(dialog);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.findViewById(R.id.cancel).setOnClickListener(v -> dialog.dismiss());
        dialog.setCanceledOnTouchOutside(true);
        RecyclerView recyclerView = dialog.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        RecyclerViewAdapter adapter = new RecyclerViewAdapter<String>(getActivity(), descList, R.layout.remote_item_pick_band_width) {
            @Override
            public void convert(RecyclerViewHolder holder, String item) {
                TextView textView = (TextView) holder.findView(R.id.desc);
                ImageView icSelect = (ImageView) holder.findView(R.id.ic_check);
                // The divider shows only on the first row.
                holder.findView(R.id.vLine).setVisibility(holder.getAdapterPosition() == 0 ? View.VISIBLE : View.GONE);
                textView.setText(item);
                if (landItemView.getTag().equals(tag)) {
                    if (0 == holder.getAdapterPosition()) {
                        // Row 0 counts as selected when the flag is true and row 1 when it is
                        // false, the same mapping onDirectionSelected writes.
                        textView.setTextColor(ContextCompat.getColor(getActivity(), toolSetting.isLocked() ? R.color.ff0175ff : R.color.black_de));
                        icSelect.setVisibility(toolSetting.isLocked() ? View.VISIBLE : View.GONE);
                    } else {
                        textView.setTextColor(ContextCompat.getColor(getActivity(), toolSetting.isLocked() ? R.color.black_de : R.color.ff0175ff));
                        icSelect.setVisibility(toolSetting.isLocked() ? View.GONE : View.VISIBLE);
                    }
                } else {
                    if (0 == holder.getAdapterPosition()) {
                        textView.setTextColor(ContextCompat.getColor(getActivity(), toolSetting.isVisible() ? R.color.ff0175ff : R.color.black_de));
                        icSelect.setVisibility(toolSetting.isVisible() ? View.VISIBLE : View.GONE);
                    } else {
                        textView.setTextColor(ContextCompat.getColor(getActivity(), toolSetting.isVisible() ? R.color.black_de : R.color.ff0175ff));
                        icSelect.setVisibility(toolSetting.isVisible() ? View.GONE : View.VISIBLE);
                    }
                }
            }
        };
        adapter.setOnItemClickListener((holder, item) -> onDirectionSelected(tag, adapter, dialog, holder, item));
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        dialog.show();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Local mode saves on every stop, while remote mode saves only through
        // saveResultAndFinish.
        if (remoteMode == 0) {
            InterActiveUtil.Companion.updateToolModel(toolSetting);
        }
    }
}
