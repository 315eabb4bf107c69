/*
 * Shows up to four toolbar buttons for a remote session. Each button is one icon, chosen by the
 * shortcut's key id and, for toggles, by its enabled flag or a value stored in rtc_config. A tap
 * on any button goes to OnMainClickListener and carries nothing about which item was tapped.
 * Event-bus messages either redraw one button after its state changes elsewhere or unsubscribe
 * this adapter from the bus. The items list must be non-null before layout, because the count, the
 * binding and the event lookups all read it directly.
 */
package com.valdeto.desktop.host_module.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.valdeto.desktop.common_module.model.ShortcutModel;
import com.valdeto.desktop.common_module.utils.LogX;
import com.valdeto.desktop.host_module.R;
import com.valdeto.desktop.module_mmkv.MmkvManager;
import com.valdeto.module_eventbus.BusProvider;
import com.valdeto.module_eventbus.IBus;

import java.util.List;

/**
 * 工具栏适配器
 */
public class RemoteGvToolbarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IBus.OnBusEventListener {

    public Context context;
    /**
     * The list is mutated in place by setItems and may hold more than four entries, but only the
     * first four are ever shown.
     */
    public List<ShortcutModel> items;

    /**
     * One callback is shared by every button; while it is null, taps do nothing.
     */
    public OnMainClickListener clickListener;

    /**
     * Copies the new entries into the existing list rather than replacing it, then redraws all
     * rows.
     */
    public void setItems(List<ShortcutModel> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }


    /**
     * The callback takes no argument, so a receiver learns only that some toolbar button was
     * pressed.
     */
    public interface OnMainClickListener {
        public void onMainClick();
    }


    private void onToolbarClick(View v) {
        if (clickListener != null) {
            clickListener.onMainClick();
        }
    }

    /**
     * The count is capped at four: with six items it returns 4 and only positions 0 to 3 are
     * bound, while three items return 3.
     */
    @Override
    public int getItemCount() {
        // 最多显示 4 个按钮
        return items.size() > 4 ? 4 : items.size();
    }

    /**
     * Dispatches on the event name. The unregister event detaches this adapter from the shared
     * bus, the change event redraws the button whose key id matches the bundle's click id, and the
     * resolution event redraws the button with key id 2020.
     */
    @Override
    public void onBusEvent(String event, @Nullable Bundle params) {
        if (event.equals("bus_remote_toolbar_adapter_unregister")) {
            LogX.infoWithTag("BUS_REMOTE_TOOLBAR_ADAPTER_UNREGISTER", "bus销毁" + RemoteGvToolbarAdapter.this.hashCode());
            // After this call the adapter receives no further bus events unless it is subscribed
            // again.
            BusProvider.getInstance().unsubscribe(RemoteGvToolbarAdapter.this);
        } else if (event.equals("bus_remote_toolbar_adapter_normal_change")) {
            if (params != null) {
                // Bundle.getInt returns 0 when the key is absent, so a missing id can only match
                // an item whose key id is 0.
                int keyId = params.getInt("bus_remote_toolbar_click_id");
                // The loop stops at the first match, so a later item with the same key id is not
                // redrawn.
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).getKeyId() == keyId) {
                        notifyItemChanged(i);
                        break;
                    }
                }
            }
        } else if (event.equals("bus_remote_screen_resolve_change")) {
            // 2020 is the key id that is bound below to the resolution-settings icon, so only that
            // button refreshes after a resolution change.
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getKeyId() == 2020) {
                    notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        LogX.error("onBindViewHolder: =====gvp" + position);
        // The listener is set again on every bind because holders are recycled, and every button
        // routes to the same onToolbarClick.
        holder.itemView.setOnClickListener(v -> onToolbarClick(v));
        int id = items.get(position).getKeyId();
        boolean isEnable = items.get(position).isEnabled();
        // Key ids map to icons. The toggles 3001, 2003, 2011, 2010 and 2013 choose between two
        // images using isEnabled, while 2009 and 2015 read the rtc_config store, so their icons
        // follow the saved setting rather than the item.
        switch (id) {
            case 2001:
                //键盘
                ((ToolbarViewHolder) holder).icon.setImageResource(R.drawable.ic_remote_keyboard);
                break;
            case 3001:
                //触摸/鼠标
                if (isEnable) {
                    ((ToolbarViewHolder) holder).icon.setImageResource(R.drawable.ic_remote_touch_checked);
                } else {
                    ((ToolbarViewHolder) holder).icon.setImageResource(R.drawable.ic_remote_touch);
                }
                break;
            case 2002:
                // 快捷命令
                ((ToolbarViewHolder) holder).icon.setImageResource(R.drawable.ic_remote_shortcut);
                break;
            case 2003:
                //鼠标光标模式
                if (isEnable) {
                    ((ToolbarViewHolder) holder).icon.setImageResource(R.drawable.ic_remote_pointer_checked);
                } else {
                    ((ToolbarViewHolder) holder).icon.setImageResource(R.drawable.ic_remote_pointer);
                }
                break;
            case 2004:
                //关闭
                ((ToolbarViewHolder) holder).icon.setImageResource(R.drawable.ic_remote_close_white);
                break;
            case 2006:
                //鼠标设置
                ((ToolbarViewHolder) holder).icon.setImageResource(R.drawable.ic_remote_mouse_setting);
                break;
            case 2008:
                ((ToolbarViewHolder) holder).icon.setImageResource(R.drawable.ic_remote_clear);
                break;
            case 2009:
                //固定帧率
                if (MmkvManager.getProcessor("rtc_config").getInt("auto_frame_rate", 0) == 1) {
                    ((ToolbarViewHolder) holder).icon.setImageResource(R.drawable.ic_remote_fixrate);
                } else {
                    ((ToolbarViewHolder) holder).icon.setImageResource(R.drawable.ic_remote_fixrate_close);
                }

                break;
            case 2011:
                //声音
                if (isEnable) {
                    ((ToolbarViewHolder) holder).icon.setImageResource(R.drawable.ic_remote_sound);
                } else {
                    ((ToolbarViewHolder) holder).icon.setImageResource(R.drawable.ic_remote_sound_off);
                }
                break;
            case 2005:
                //发送ctrl alt del
                ((ToolbarViewHolder) holder).icon.setImageResource(R.drawable.ic_remote_alter_del);
                break;
            case 2010:
                //旋转屏幕
                if (isEnable) {
                    ((ToolbarViewHolder) holder).icon.setImageResource(R.drawable.ic_remote_portrait);
                } else {
                    ((ToolbarViewHolder) holder).icon.setImageResource(R.drawable.ic_remote_landscape);
                }
                break;
            case 2016:
                //重置
                ((ToolbarViewHolder) holder).icon.setImageResource(R.drawable.ic_remote_reset);
                break;
            case 2013:
                //被控
                if (isEnable) {
                    ((ToolbarViewHolder) holder).icon.setImageResource(R.drawable.ic_remote_controlled);
                } else {
                    ((ToolbarViewHolder) holder).icon.setImageResource(R.drawable.ic_remote_controlled_off);
                }
                break;
            case 2014:
                //解码
                ((ToolbarViewHolder) holder).icon.setImageResource(R.drawable.ic_remote_decode);
                break;
            case 2017:
                //锁定桌面
                ((ToolbarViewHolder) holder).icon.setImageResource(R.drawable.ic_remote_lock_desk);
                break;
            case 2018:
                //桌面
                ((ToolbarViewHolder) holder).icon.setImageResource(R.drawable.ic_remote_desk);
                break;
            case 2015:
                //性能模式
                if (MmkvManager.getProcessor("rtc_config").getInt("cap_mode", 0) == 1) {
                    ((ToolbarViewHolder) holder).icon.setImageResource(R.drawable.ic_remote_performance);
                } else {
                    ((ToolbarViewHolder) holder).icon.setImageResource(R.drawable.ic_remote_performance_close);
                }
                break;
            case 2019:
                //带宽
                ((ToolbarViewHolder) holder).icon.setImageResource(R.drawable.ic_remote_band);
                break;
            case 2020:
                //分辨率设置
                ((ToolbarViewHolder) holder).icon.setImageResource(R.drawable.ic_remote_screen_resolution);
                break;
            case 2021:
                //帧率设置
                ((ToolbarViewHolder) holder).icon.setImageResource(R.drawable.ic_remote_rate_refresh);
                break;
            case 2022:
                //游戏面板
                ((ToolbarViewHolder) holder).icon.setImageResource(R.drawable.ic_gameboard);
                break;
            case 2023:
                //虚拟显示器
                ((ToolbarViewHolder) holder).icon.setImageResource(R.drawable.ic_remote_screen_virtual);
                break;
            case 2024:
                //文件传输
                ((ToolbarViewHolder) holder).icon.setImageResource(R.drawable.ic_remote_file_transport);
                break;
            case 2025:
                //手柄映射
                ((ToolbarViewHolder) holder).icon.setImageResource(R.drawable.ic_remote_joystick_mapping);
                break;
            case 2026:
                ((ToolbarViewHolder) holder).icon.setImageResource(R.drawable.ic_remote_pattern);
                break;
            // Unknown ids set no image, so a recycled holder keeps whatever icon it showed before.
            default:
                break;
        }

    }


    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_remote_toolbar_btn, null);
        // Every view type gets this same holder type, which is what lets onBindViewHolder cast to
        // ToolbarViewHolder.
        return new ToolbarViewHolder(view);
    }

    public class ToolbarViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;

        public ToolbarViewHolder(@NonNull View itemView) {
            super(itemView);
            // The icon view is looked up once per holder, so each bind only swaps its image.
            icon = itemView.findViewById(R.id.ic_btn);
        }
    }

}
