/*
 * Binds one card per keyboard in a grid. A card whose id equals the no-key id becomes an
 * add-keyboard prompt with the new-keyboard title. Any other card loads that keyboard's keys from
 * the database and redraws them into its preview container at the static item size. It shows a
 * highlight border and check icon only when its id equals selectedKeyboardId. initData keeps a
 * separate copy of the list in keyboardDatas, while convert reads only the item it is given.
 */
package com.valdeto.desktop.gamekeyboard_module.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.valdeto.desktop.common_module.adapter.RecyclerViewAdapter;
import com.valdeto.desktop.common_module.adapter.viewholder.RecyclerViewHolder;
import com.valdeto.desktop.gamekeyboard_module.GameKeyConstUtil;
import com.valdeto.desktop.gamekeyboard_module.PresetKeyboardUtil;
import com.valdeto.desktop.gamekeyboard_module.R;
import com.valdeto.desktop.gamekeyboard_module.bean.GameKeyBoardData;
import com.valdeto.desktop.gamekeyboard_module.bean.GameKeyDataBean;
import com.valdeto.desktop.gamekeyboard_module.database.GameKeyBoardSQLiteHelper;

import java.util.ArrayList;
import java.util.List;

public class GameKeyboardDataAdapter extends RecyclerViewAdapter<GameKeyBoardData> {
    /**
     * Static, so the preview size passed to addKeyToLayout is shared by every instance; changing
     * it affects cards bound afterwards in all adapters.
     */
    public static float itemWidth = 72, itemHeight = 128;
    public List<GameKeyBoardData> keyboardDatas = new ArrayList<>();
    public Context context = null;
    /**
     * Compared with equals in convert, so it must not be null; until it is set, only a keyboard
     * whose id is exactly this string is highlighted.
     */
    public String selectedKeyboardId = "-2";

    public GameKeyboardDataAdapter(Context context, List<GameKeyBoardData> list, int layout
    ) {
        super(context, list, layout);
        this.initData(context, list);
    }


    /**
     * Clears before copying, so a second call replaces the stored list rather than appending to
     * it; list must not be null, since addAll would throw.
     */
    public final void initData(Context context, List<GameKeyBoardData> list) {
        this.context = context;
        keyboardDatas.clear();
        keyboardDatas.addAll(list);
    }

    @Override
    public void convert(RecyclerViewHolder holder, GameKeyBoardData gameKeyBoardData) {
        TextView addKeyboardView = (TextView) holder.findView(R.id.tv_add_keyboard);
        ConstraintLayout constraintLayout = (ConstraintLayout) holder.findView(R.id.cl_container);
        ConstraintLayout boarderContainer = (ConstraintLayout) holder.findView(R.id.cl_boarder_container);
        TextView itemTitle = (TextView) holder.findView(R.id.tv_keyboard_title);
        ImageView ivSelect = (ImageView) holder.findView(R.id.iv_select);
        // The item's keyboard id must not be null, because equals is called on it.
        if (gameKeyBoardData.getKeyBoardId().equals(GameKeyConstUtil.INSTANCE.getNoKeyId())) {
            addKeyboardView.setVisibility(View.VISIBLE);
            boarderContainer.setVisibility(View.GONE);
            itemTitle.setText(R.string.Keyboard_new_keyboard);
        } else {
            addKeyboardView.setVisibility(View.GONE);
            boarderContainer.setVisibility(View.VISIBLE);
            itemTitle.setText(gameKeyBoardData.getKeyBoardName());
            // 在此处绘制键盘上的按键
            List<GameKeyDataBean> gameKeyDataList = GameKeyBoardSQLiteHelper.queryKeyDataByKeyBoardId(gameKeyBoardData.getKeyBoardId());
            // Holders are reused, so the previous keyboard's keys are removed before drawing;
            // without this the keys of two keyboards would pile up in one preview.
            constraintLayout.removeAllViews();
            for (GameKeyDataBean gameKeyData : gameKeyDataList) {
                PresetKeyboardUtil.INSTANCE.addKeyToLayout(context, gameKeyData, itemWidth, itemHeight, constraintLayout, false);
            }
            if (selectedKeyboardId.equals(gameKeyBoardData.getKeyBoardId())) {
                constraintLayout.setBackground(context.getDrawable(R.drawable.shape_sel_r10_stroke_ff16eef9));
                ivSelect.setVisibility(View.VISIBLE);
            } else {
                // Reset explicitly because a reused holder may still carry the border and check
                // icon of a keyboard that was selected.
                constraintLayout.setBackground(null);
                ivSelect.setVisibility(View.GONE);
            }
        }

    }

    public void setSelectedKeyboardId(String selectedKeyboardId) {
        this.selectedKeyboardId = selectedKeyboardId;
    }
}
