/*
 * Feeds a RecyclerView one flat list built from an optional header view, the system shortcuts, a
 * single title row and the addable shortcuts, in that order. getItemViewType maps each position to
 * a type: 0 header, 1 system, 3 title, 2 addable. onCreateViewHolder inflates the matching layout,
 * and onBindViewHolder turns the position back into an index into the right list and picks an icon
 * and label from the item's key id. A system row's delete button reports to onItemClick and an
 * addable row's button to onAddClick. Both lists are kept by reference, so a caller's edits show
 * only after a RecyclerView notify call.
 */
package com.valdeto.desktop.myprofile_module.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valdeto.desktop.common_module.model.ShortcutModel;
import com.valdeto.desktop.myprofile_module.R;

import java.util.List;

public class ShortcutAdapter extends RecyclerView.Adapter<ShortcutAdapter.ViewHolder> {

    /**
     * Type 1 rows, shown with a move handle and a delete button.
     */
    public List<ShortcutModel> systemShortcuts;

    /**
     * Type 2 rows, whose delete-button view shows an add icon instead.
     */
    public List<ShortcutModel> addableShortcuts;
    public OnItemClickListener itemClickListener;
    public Activity context;
    /**
     * Null means no header. When set, it takes position 0 and shifts every other row down by one.
     */
    public View headerView;//列表的头部view

    public ShortcutAdapter(Activity context, List<ShortcutModel> shortcuts,
                           List<ShortcutModel> addableShortcuts, OnItemClickListener itemClickListener) {
        this.context = context;
        systemShortcuts = shortcuts;
        this.itemClickListener = itemClickListener;
        this.addableShortcuts = addableShortcuts;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Types 1 and 2 share the item_shortcuts layout and differ only in binding. Any other type
        // reaching the else branch, which in practice is the title type 3, gets the title layout
        // wrapped in TitleViewHolder.
        if (headerView != null && viewType == 0) {
            return new ViewHolder(headerView);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_shortcuts, parent, false);
            return new ViewHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_shortcuts, parent, false);
            return new ViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.myprofile_item_system_shortcuts, parent, false);
            TitleViewHolder viewHolder = new TitleViewHolder(view);
            return viewHolder;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With no header, 2 system and 3 addable items, positions 0–1 are type 1, position 2 is
        // the title (type 3) and positions 3–5 are type 2.
        if (position == 0 && headerView != null) {
            return 0;
        }

        // System items start right after the header, or at position 0 when there is no header.
        int offset = headerView == null ? 0 : 1;
        if (position >= offset && position < systemShortcuts.size() + offset) {
            return 1;
        }

        // The title row sits right after the system items. With 3 system items and a header it is
        // at position 4.
        if (position == systemShortcuts.size() + offset) {
            return 3;
        }

        return 2;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The header needs no binding, and its holder never looked up any child views.
        if (getItemViewType(position) == 0) {
            return;
        }
        int id = 0;
        if (getItemViewType(position) == 1) {
            // Uses the layout position minus the header. With a header, position 1 maps to system
            // index 0.
            int dataPosition = getDataPosition(holder);
            if (systemShortcuts.get(dataPosition) != null) {
                holder.moveButton.setImageResource(R.drawable.ic_move_shortcut);
                holder.moveButton.setVisibility(View.VISIBLE);
                holder.deleteButton.setVisibility(View.VISIBLE);
            }
            id = systemShortcuts.get(dataPosition).getKeyId();
            // The lambda passes on the position captured at bind time, which counts the header
            // when present.
            holder.deleteButton.setOnClickListener(view -> onItemClick(position, view));
        } else if (getItemViewType(position) == 2) {
            // With a header and 3 system items, adapter position 5 gives 5 - 3 - 1 - 1 = 0, the
            // first addable item.
            int shortcutPosition = getShortcutPosition(holder);
            id = addableShortcuts.get(shortcutPosition).getKeyId();
            if (addableShortcuts.get(shortcutPosition) != null) {
                holder.deleteButton.setImageResource(R.drawable.ic_shortcut_add);
                holder.moveButton.setVisibility(View.GONE);
            }
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onAddClick(view, position);
                }
            });
        }

        // The key id picks icon and label. The title row keeps id 0 and matches no case, and an id
        // not listed leaves both views as they already were.
        switch (id) {
            case 2001:
                holder.shortcutIcon.setImageResource(R.drawable.ic_key_board);
                holder.nameText.setText(R.string.shortcuts_keyboard);
                break;

            case 2002:
                holder.shortcutIcon.setImageResource(R.drawable.ic_shortcuts_shortcut);
                holder.nameText.setText(R.string.shortcuts_shortcut);
                break;

            case 2005:
                holder.shortcutIcon.setImageResource(R.drawable.ic_shortcut_alter);
                holder.nameText.setText(R.string.shortcuts_alt_delete);
                break;

            case 2016:
                holder.shortcutIcon.setImageResource(R.drawable.ic_shortcut_reset);
                holder.nameText.setText(R.string.shortcuts_reset);
                break;

            case 2017:
                holder.shortcutIcon.setImageResource(R.drawable.ic_shortcut_lock_desk);
                holder.nameText.setText(R.string.shortcuts_lock_desk);
                break;

            case 2018:
                holder.shortcutIcon.setImageResource(R.drawable.ic_shortcut_desk);
                holder.nameText.setText(R.string.shortcuts_show_desk);
                break;

            case 2004:
                holder.shortcutIcon.setImageResource(R.drawable.ic_shortcut_terminated);
                holder.nameText.setText(R.string.shortcuts_terminated);
                break;

            case 2011:
                holder.shortcutIcon.setImageResource(R.drawable.ic_shortcut_sound);
                holder.nameText.setText(R.string.shortcuts_sound);
                break;

            case 2013:
                holder.shortcutIcon.setImageResource(R.drawable.ic_shortcut_controled);
                holder.nameText.setText(R.string.shortcuts_controled_mouse);
                break;

            case 2010:
                holder.shortcutIcon.setImageResource(R.drawable.ic_shortcut_landscape);
                holder.nameText.setText(R.string.myprofile_horizontal_and_vertical_screen);
                break;

            case 2003:
                holder.shortcutIcon.setImageResource(R.drawable.ic_shortcut_pointer);
                holder.nameText.setText(R.string.shortcuts_pointer_touch);
                break;

            case 2006:
                holder.shortcutIcon.setImageResource(R.drawable.ic_myprofile_mouse_setting);
                holder.nameText.setText(R.string.cursor_setting);
                break;

            case 2008:
                holder.shortcutIcon.setImageResource(R.drawable.ic_shortcut_clear);
                holder.nameText.setText(R.string.remote_toolbar_item_tittle_quality_adjust);
                break;

            case 2014:
                holder.nameText.setText(R.string.decode_setting);
                holder.shortcutIcon.setImageResource(R.drawable.ic_myprofile_decode);
                break;

            case 2019:
                holder.nameText.setText(R.string.band_setting);
                holder.shortcutIcon.setImageResource(R.drawable.ic_myprofile_band);
                break;

            case 2009:
                holder.nameText.setText(R.string.fixrate_setting);
                holder.shortcutIcon.setImageResource(R.drawable.ic_myprofile_fixrate);
                break;

            case 2015:
                holder.nameText.setText(R.string.performance_setting);
                holder.shortcutIcon.setImageResource(R.drawable.ic_myprofile_performance);
                break;

            case 2020:
                holder.nameText.setText(R.string.remote_high_performance_screen_resolution);
                holder.shortcutIcon.setImageResource(R.drawable.ic_myprofile_screen_resolution);
                break;

            case 2021:
                holder.nameText.setText(R.string.remote_high_performance_rate_refresh);
                holder.shortcutIcon.setImageResource(R.drawable.ic_myprofile_rate_refresh);
                break;

            case 2022:
                holder.nameText.setText(R.string.Keyboard_game_keyboard);
                holder.shortcutIcon.setImageResource(R.drawable.ic_toolbar_game_keyboard);
                break;

            case 2023:
                holder.nameText.setText(R.string.shortcuts_screen);
                holder.shortcutIcon.setImageResource(R.drawable.ic_myprofile_screen);
                break;

            case 2024:
                holder.nameText.setText(R.string.transport_title);
                holder.shortcutIcon.setImageResource(R.drawable.ic_myprofile_transport);
                break;
            case 2025:
                holder.nameText.setText(R.string.remote_toolbar_title_joystick_profile);
                holder.shortcutIcon.setImageResource(R.drawable.ic_myprofile_joystck_mapping);
                break;
            case 2026:
                holder.nameText.setText(R.string.remote_pattern_text);
                holder.shortcutIcon.setImageResource(R.drawable.ic_myprofile_mode);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // With a header, 3 system and 2 addable items this gives 3 + 2 + 1 + 1 = 7. The last +1 is
        // the title row, so even with both lists empty the count is 1, or 2 with a header.
        int count = systemShortcuts.size() + addableShortcuts.size();
        if (headerView != null) {
            count = count + 1;
        }
        return count + 1;
    }

    public int getDataPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        // Uses the layout position, while getShortcutPosition uses the adapter position; the two
        // can differ while changes are still pending.
        return headerView == null ? position : position - 1;
    }

    private void onItemClick(int position, View view) {
        itemClickListener.onItemClick(view, position);
    }

    public final int getShortcutPosition(ViewHolder viewHolder) {
        // The header (when present) and the title row are subtracted.
        return viewHolder.getAdapterPosition() - systemShortcuts.size() - (headerView == null ? 0 : 1) - 1;
    }

    //添加headerView
    public void setHeaderView(View headerView) {
        // Announces one new row at position 0. getItemViewType and both index helpers read
        // headerView, so setting it shifts every later mapping by one.
        this.headerView = headerView;
        notifyItemInserted(0);
    }


    /**
     * One holder class serves every type. For the header every field stays null, and findViewById
     * leaves null any field whose id the inflated layout lacks.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public ImageView shortcutIcon;
        public ImageView deleteButton;
        public TextView nameText;
        public ImageView moveButton;
        public View splitLine;

        public ViewHolder(View itemView) {
            super(itemView);

            // The header is a view supplied from outside rather than an inflated item layout, so
            // the id lookups are skipped.
            if (itemView == headerView) {
                return;
            }
            deleteButton = itemView.findViewById(R.id.iv_delete);
            shortcutIcon = itemView.findViewById(R.id.iv_shortcut);
            nameText = itemView.findViewById(R.id.tv_shortcut_name);
            moveButton = itemView.findViewById(R.id.iv_move_shortcut);
            icon = itemView.findViewById(R.id.ivIcon);
            splitLine = itemView.findViewById(R.id.vsplit);
        }
    }

    /**
     * Marks the title row's holder and adds no fields of its own.
     */
    public class TitleViewHolder extends ViewHolder {
        public TitleViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Both methods receive adapter positions that still count the header and, for onAddClick, the
     * system rows and title row, so a receiver must subtract those offsets to get a list index.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onAddClick(View view, int position);
    }

}
