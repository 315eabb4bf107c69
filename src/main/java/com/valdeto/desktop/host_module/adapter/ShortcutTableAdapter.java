/*
 * Turns a list of ShortcutModel entries into toolbar tiles, choosing each tile's label, icon,
 * dimmed or full colour, settings marker and new badge from the model's key id, its enabled flag,
 * and session and stored settings read at bind time. A tap on a tile posts
 * "bus_remote_toolbar_click" with that key id on the event bus, while a touch listener only dims
 * the icon during a press on tiles that are currently usable. The constructor subscribes the
 * adapter to three bus events: one rebinds the tile whose id arrives in the bundle, one rebinds
 * the 2020 tile, and one unsubscribes the adapter. Because every look is worked out during
 * binding, a tile only changes appearance after a rebind, through one of those events or
 * replaceItems.
 */
package com.valdeto.desktop.host_module.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valdeto.desktop.common_module.config.RemoteModuleConstant;
import com.valdeto.desktop.common_module.config.UserPref;
import com.valdeto.desktop.common_module.mmkv.RemoteProcessor;
import com.valdeto.desktop.common_module.model.ShortcutModel;
import com.valdeto.desktop.common_module.utils.LogX;
import com.valdeto.desktop.common_module.utils.remote.RemoteDataFound;
import com.valdeto.desktop.host_module.R;
import com.valdeto.desktop.host_module.config.RemotePageConfig;
import com.valdeto.desktop.module_mmkv.MmkvManager;
import com.valdeto.module_eventbus.BusProvider;
import com.valdeto.module_eventbus.IBus;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import belvitec.android.todesk.proto.Session;

/**
 * Acts as both the RecyclerView adapter and a bus listener; it subscribes in its constructor and
 * the only unsubscribe in this class is the "bus_remote_toolbar_adapter_unregister" branch of
 * onBusEvent.
 */
public class ShortcutTableAdapter extends RecyclerView.Adapter<ShortcutTableAdapter.ViewHolder> implements IBus.OnBusEventListener {

    /**
     * Used for string, colour and layout lookups while binding and inflating.
     */
    public Context context;
    /**
     * The adapter's own list: the constructor and replaceItems copy entries into it, so later
     * edits to the caller's list are not seen until replaceItems is called again. Indexes here are
     * the adapter positions used by binding, clicks and the bus lookups.
     */
    public List<ShortcutModel> models = new ArrayList<>();
    /**
     * Chooses the 2010 tile's pair: true gives the portrait label and icon, false the landscape
     * pair; it is read only at bind time.
     */
    public boolean portrait = false;

    public boolean compact = false;

    public Handler handler = new Handler();

    /**
     * Copies the given models, stores both flags, then subscribes to the bus, so bus events can
     * reach this instance as soon as it exists.
     */
    public ShortcutTableAdapter(Context context, List<ShortcutModel> models, boolean portrait, boolean compact){
        this.context = context;
        this.models.clear();
        this.models.addAll(models);
        this.portrait = portrait;
        this.compact = compact;
        registerBus();
    }

    /**
     * Reads the holder's current adapter position at click time rather than one captured at bind
     * time, so after inserts or removals the id sent still belongs to the tapped tile; NO_POSITION
     * (holder being removed or layout pending) sends nothing.
     */
    private void sendToolbarClick(ViewHolder holder, View view){
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) return;
        // The receiver gets only the key id, under "bus_remote_toolbar_click_id"; the
        // normal_change branch of onBusEvent reads the same bundle key back.
        Bundle param = new Bundle();
        param.putInt("bus_remote_toolbar_click_id", models.get(position).getKeyId());
        BusProvider.getInstance().send("bus_remote_toolbar_click", param);
    }

    /**
     * Looks up the tile's child views once when the holder is created; holders are recycled across
     * positions, so each bind has to set visibility, alpha and colour again instead of relying on
     * layout defaults.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView nameView;
        public ImageView secondaryPageIcon;
        public View secondaryPageBg;
        //扩展图片
        public View iconBg;

        //小红点
        public ImageView newBadge;

        public ConstraintLayout itemLayout;

        public ViewHolder(@NonNull @NotNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_shortcut_icon);
            itemLayout = itemView.findViewById(R.id.cl_item);
            nameView = itemView.findViewById(R.id.shortcutName);
            secondaryPageBg = itemView.findViewById(R.id.icSecondaryPageBg);
            secondaryPageIcon = itemView.findViewById(R.id.ivSecondaryPageBg);
            iconBg = itemView.findViewById(R.id.icBg);
            newBadge = itemView.findViewById(R.id.iv_new);
        }
    }

    /**
     * Restores the usable look: white name and full icon alpha. Cases that can grey a tile call it
     * first and then overwrite with 0.5 alpha and ff999999 text; 2005 and 2018 skip it and set
     * both values in each branch themselves.
     */
    public final void highlightItem(ViewHolder viewHolder) {
        viewHolder.nameView.setTextColor(ContextCompat.getColor(context, R.color.white));
        viewHolder.iconView.setAlpha(1.0f);
    }

    /**
     * Hides the marker's background and icon together; each listed case calls it except the
     * enabled branches of 3001 and 2003, so a holder recycled from one of those loses the marker.
     */
    public final void hideSecondaryPage(ViewHolder holder) {
        holder.secondaryPageBg.setVisibility(View.GONE);
        holder.secondaryPageIcon.setVisibility(View.GONE);
    }

    /**
     * Used only by the enabled 3001 and 2003 branches, after their marker icon has been set.
     */
    public final void showSecondaryPage(ViewHolder holder) {
        holder.secondaryPageBg.setVisibility(View.VISIBLE);
        holder.secondaryPageIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the model at the holder's adapter position, styles the tile by key id, then installs
     * fresh touch and click listeners on the item layout.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        if(models != null){

            LogX.debug( "ShortcutTableAdapter" + models.get(viewHolder.getAdapterPosition()).toString());
            // keyId and openFunction are captured by the listeners below, so a tile's touch rules
            // follow the values from its latest bind.
            int keyId = models.get(viewHolder.getAdapterPosition()).getKeyId();
            final boolean openFunction = models.get(viewHolder.getAdapterPosition()).isEnabled();
            // A recycled holder may still show another item's new badge; only the items below that
            // set it show one.
            viewHolder.newBadge.setVisibility(View.GONE);

            // "Greyed" below means the pair 0.5 icon alpha and ff999999 name colour; "usable"
            // means alpha 1 and white.
            switch (keyId){
                case 3001:
                    highlightItem(viewHolder);
                    viewHolder.nameView.setText(context.getString(R.string.RC_Button_Touch));;
                    // openFunction (the model's isEnabled) picks the checked icon and shows the
                    // settings marker; false hides the marker and uses the plain icon.
                    if (openFunction) {
                        viewHolder.secondaryPageIcon.setImageResource(R.drawable.ic_remote_secondary_page_setting_touch);
                        showSecondaryPage(viewHolder);
                        viewHolder.iconView.setImageResource(R.drawable.ic_remote_touch_checked);
                    } else {
                        hideSecondaryPage(viewHolder);
                        viewHolder.iconView.setImageResource(R.drawable.ic_remote_touch);
                    }
                    break;
                case 2003:
                    highlightItem(viewHolder);
                    viewHolder.nameView.setText(context.getString(R.string.RC_Button_Cursor));
                    if (openFunction) {
                        viewHolder.secondaryPageIcon.setImageResource(R.drawable.ic_remote_secondary_page_setting_touch);
                        showSecondaryPage(viewHolder);
                        viewHolder.iconView.setImageResource(R.drawable.ic_remote_pointer_checked);
                    } else {
                        hideSecondaryPage(viewHolder);
                        viewHolder.iconView.setImageResource(R.drawable.ic_remote_pointer);
                    }
                    break;
                case 2001:
                    hideSecondaryPage(viewHolder);
                    highlightItem(viewHolder);
                    viewHolder.nameView.setText(R.string.shortcuts_keyboard);
                    viewHolder.iconView.setImageResource(R.drawable.ic_remote_keyboard);
                    break;
                case 2002:
                    hideSecondaryPage(viewHolder);
                    highlightItem(viewHolder);
                    viewHolder.nameView.setText(R.string.shortcuts_shortcut);
                    viewHolder.iconView.setImageResource(R.drawable.ic_remote_shortcut);
                    break;
                case 2010:
                    hideSecondaryPage(viewHolder);
                    highlightItem(viewHolder);
                    if(portrait){
                        viewHolder.nameView.setText(R.string.shortcuts_portrait);
                        viewHolder.iconView.setImageResource(R.drawable.ic_remote_portrait);
                    }else {
                        viewHolder.nameView.setText(R.string.shortcuts_landscape);
                        viewHolder.iconView.setImageResource(R.drawable.ic_remote_landscape);
                    }
                    break;
                case 2004:
                    hideSecondaryPage(viewHolder);
                    highlightItem(viewHolder);
                    viewHolder.nameView.setText(R.string.shortcuts_terminated);
                    viewHolder.iconView.setImageResource(R.drawable.ic_remote_close);
                    break;
                case 2005:
                    hideSecondaryPage(viewHolder);
                    viewHolder.nameView.setText(R.string.shortcuts_alt_delete);
                    viewHolder.iconView.setImageResource(R.drawable.ic_remote_alter_del);
                    // Greyed when UserPref.getControlledCount() equals Dev_Mac's number or
                    // RemotePageConfig reports a Linux device; the touch listener skips press
                    // dimming under the same two conditions.
                    if (Session.DevType.Dev_Mac.getNumber() == UserPref.getControlledCount() || RemotePageConfig.Companion.getInstance().isLinuxDevice()) {
                        viewHolder.iconView.setAlpha(0.5f);
                        viewHolder.nameView.setTextColor(ContextCompat.getColor(context, R.color.ff999999));
                    } else {
                        viewHolder.iconView.setAlpha(1f);
                        viewHolder.nameView.setTextColor(ContextCompat.getColor(context, R.color.white));
                    }
                    break;
                case 2011:
                    hideSecondaryPage(viewHolder);
                    highlightItem(viewHolder);
                    viewHolder.nameView.setText(R.string.shortcuts_sound);

                    // With the session flag set the tile is greyed and shows the off icon whatever
                    // openFunction says; otherwise openFunction picks the sound or sound-off icon.
                    if(RemotePageConfig.Companion.getInstance().isSessionFlagSet()) {
                        viewHolder.iconView.setImageResource(R.drawable.ic_remote_sound_off);
                        viewHolder.iconView.setAlpha(0.5f);
                        viewHolder.nameView.setTextColor(ContextCompat.getColor(context, R.color.ff999999));
                    }else {
                        viewHolder.iconView.setAlpha(1f);
                        viewHolder.nameView.setTextColor(ContextCompat.getColor(context, R.color.white));

                        if (openFunction) {
                            viewHolder.iconView.setImageResource(R.drawable.ic_remote_sound);
                        } else {
                            viewHolder.iconView.setImageResource(R.drawable.ic_remote_sound_off);
                        }
                    }
                    break;
                case 2018:

                    hideSecondaryPage(viewHolder);

                    viewHolder.nameView.setText(R.string.shortcuts_show_desk);
                    viewHolder.iconView.setImageResource(R.drawable.ic_remote_desk);

                    // Greyed only for Dev_Mac; a Linux device keeps it usable. The icon is set
                    // once before the check and not changed by it.
                    if (Session.DevType.Dev_Mac.getNumber() == UserPref.getControlledCount()) {
                        viewHolder.iconView.setAlpha(0.5f);
                        viewHolder.nameView.setTextColor(ContextCompat.getColor(context, R.color.ff999999));
                    }else {
                        viewHolder.iconView.setAlpha(1f);
                        viewHolder.nameView.setTextColor(ContextCompat.getColor(context, R.color.white));
                    }

                    break;
                case 2017:
                    hideSecondaryPage(viewHolder);
                    highlightItem(viewHolder);
                    viewHolder.nameView.setText(R.string.shortcuts_lock_desk);
                    viewHolder.iconView.setImageResource(R.drawable.ic_remote_lock_desk);
                    break;
                case 2016:
                    hideSecondaryPage(viewHolder);
                    highlightItem(viewHolder);
                    viewHolder.nameView.setText(R.string.shortcuts_reset);
                    viewHolder.iconView.setImageResource(R.drawable.ic_remote_reset);
                    break;
                case 2023:
                    hideSecondaryPage(viewHolder);
                    highlightItem(viewHolder);
                    viewHolder.nameView.setText(R.string.shortcuts_screen);
                    viewHolder.iconView.setImageResource(R.drawable.ic_remote_screen_virtual);

                    // Greyed while the session flag is set; 2023 is also on the touch listener's
                    // list of ids that get no dimming while that flag is set.
                    if (RemotePageConfig.Companion.getInstance().isSessionFlagSet()) {
                        viewHolder.iconView.setAlpha(0.5f);
                        viewHolder.nameView.setTextColor(ContextCompat.getColor(context, R.color.ff999999));

                    }else {
                        viewHolder.iconView.setAlpha(1f);
                        viewHolder.nameView.setTextColor(ContextCompat.getColor(context, R.color.white));

                        // The new badge stays until "has_clicked" is stored as true in
                        // "screen_mmkv"; with no stored value it defaults to showing. The greyed
                        // branch leaves it hidden.
                        if (!MmkvManager.getProcessor("screen_mmkv").getBoolean("has_clicked", false)) {
                            viewHolder.newBadge.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.newBadge.setVisibility(View.GONE);
                        }
                    }
                    break;
                case 2019:
                    hideSecondaryPage(viewHolder);
                    highlightItem(viewHolder);
                    viewHolder.nameView.setText(R.string.band_setting);
                    viewHolder.iconView.setImageResource(R.drawable.ic_remote_band);
                    // Same session-flag rule as 2023 without a badge; 2019 is on the same touch
                    // list.
                    if (RemotePageConfig.Companion.getInstance().isSessionFlagSet()) {
                        viewHolder.iconView.setAlpha(0.5f);
                        viewHolder.nameView.setTextColor(ContextCompat.getColor(context, R.color.ff999999));
                    }else {
                        viewHolder.iconView.setAlpha(1f);
                        viewHolder.nameView.setTextColor(ContextCompat.getColor(context, R.color.white));
                    }
                    break;
                // Highlighted but never greyed here; its touch feedback is always suppressed in
                // the touch listener, and "bus_remote_screen_resolve_change" rebinds only this
                // item.
                case 2020:
                    hideSecondaryPage(viewHolder);
                    highlightItem(viewHolder);

                    viewHolder.iconView.setImageResource(R.drawable.ic_remote_screen_resolution);
                    viewHolder.nameView.setText(R.string.remote_high_performance_screen_resolution);
                    break;
                case 2021:
                    hideSecondaryPage(viewHolder);
                    highlightItem(viewHolder);
                    viewHolder.iconView.setImageResource(R.drawable.ic_remote_rate_refresh);
                    viewHolder.nameView.setText(R.string.remote_high_performance_rate_refresh);
                    break;
                case 2014:
                    hideSecondaryPage(viewHolder);
                    highlightItem(viewHolder);
                    viewHolder.nameView.setText(R.string.decode_setting);
                    viewHolder.iconView.setImageResource(R.drawable.ic_remote_decode);
                    if(RemotePageConfig.Companion.getInstance().isSessionFlagSet()) {
                        viewHolder.iconView.setAlpha(0.5f);
                        viewHolder.nameView.setTextColor(ContextCompat.getColor(context, R.color.ff999999));
                    }else {
                        viewHolder.iconView.setAlpha(1f);
                        viewHolder.nameView.setTextColor(ContextCompat.getColor(context, R.color.white));
                    }
                    break;
                case 2009:
                    hideSecondaryPage(viewHolder);
                    highlightItem(viewHolder);
                    viewHolder.nameView.setText(R.string.fixrate_setting);
                    // The closed icon is set first so the greyed branch keeps it; only the usable
                    // branch may swap in the open icon.
                    viewHolder.iconView.setImageResource(R.drawable.ic_remote_fixrate_close);

                    // patternValue 0 and a false isRtcEnabled each grey the tile below; the touch
                    // listener reads both again at touch time.
                    int patternValue = RemoteDataFound.INSTANCE.getControlledInt("remote",
                            RemoteProcessor.remotePatternKey);
                    boolean isEable = RemotePageConfig.Companion.getInstance().isRtcEnabled();

                    // Any one of five conditions greys the tile: controlled value not Dev_Win,
                    // session flag set, LiCode off in the room join info, patternValue 0, or RTC
                    // off. Example: Dev_Win, flag clear, LiCode on, patternValue 1 and RTC on is
                    // usable and reaches the auto_frame_rate check.
                    if (Session.DevType.Dev_Win.getNumber() != UserPref.getControlledCount() || RemotePageConfig.Companion.getInstance().isSessionFlagSet() || !UserPref.getRoomJoinInfo().isEnableLiCode() || patternValue == 0 || !isEable) {
                        viewHolder.iconView.setAlpha(0.5f);
                        viewHolder.nameView.setTextColor(ContextCompat.getColor(context, R.color.ff999999));
                    }else {
                        viewHolder.iconView.setAlpha(1f);
                        viewHolder.nameView.setTextColor(ContextCompat.getColor(context, R.color.white));

                        // auto_frame_rate equal to 1 in "rtc_config" shows the open icon; a
                        // missing key reads as 0 and keeps the closed one. Both branches set the
                        // same label.
                        if (MmkvManager.getProcessor("rtc_config").getInt("auto_frame_rate", 0) == 1) {
                            viewHolder.nameView.setText(R.string.fixrate_setting);
                            viewHolder.iconView.setImageResource(R.drawable.ic_remote_fixrate);
                        } else {
                            viewHolder.nameView.setText(R.string.fixrate_setting);
                            viewHolder.iconView.setImageResource(R.drawable.ic_remote_fixrate_close);
                        }
                    }
                    break;
                case 2015:
                    hideSecondaryPage(viewHolder);
                    highlightItem(viewHolder);
                    viewHolder.nameView.setText(R.string.performance_setting);

                    // Greyed with the closed icon when the session flag is set or LiCode is off;
                    // otherwise cap_mode 1 in "rtc_config" picks the open icon, and any other
                    // value, including a missing key read as 0, the closed one.
                    if (RemotePageConfig.Companion.getInstance().isSessionFlagSet() || !UserPref.getRoomJoinInfo().isEnableLiCode()) {
                        viewHolder.iconView.setImageResource(R.drawable.ic_remote_performance_close);
                        viewHolder.iconView.setAlpha(0.5f);
                        viewHolder.nameView.setTextColor(ContextCompat.getColor(context, R.color.ff999999));
                    } else {
                        viewHolder.iconView.setAlpha(1f);
                        viewHolder.nameView.setTextColor(ContextCompat.getColor(context, R.color.white));

                        if (MmkvManager.getProcessor("rtc_config").getInt("cap_mode", 0) == 1) {
                            viewHolder.iconView.setImageResource(R.drawable.ic_remote_performance);
                        } else {
                            viewHolder.iconView.setImageResource(R.drawable.ic_remote_performance_close);
                        }
                    }
                    break;
                case 2006:
                    hideSecondaryPage(viewHolder);
                    highlightItem(viewHolder);
                    viewHolder.nameView.setText(R.string.remote_mouse_setting);
                    viewHolder.iconView.setImageResource(R.drawable.ic_remote_mouse_setting);
                    break;
                case 2008:
                    hideSecondaryPage(viewHolder);
                    highlightItem(viewHolder);
                    viewHolder.nameView.setText(R.string.remote_toolbar_item_tittle_quality_adjust);
                    viewHolder.iconView.setImageResource(R.drawable.ic_remote_clear);
                    break;
                // Highlighted, so text colour and alpha left by a previous bind of this holder
                // are reset.
                case 2022:
                    hideSecondaryPage(viewHolder);
                    highlightItem(viewHolder);
                    viewHolder.nameView.setText(R.string.Keyboard_game_keyboard);
                    viewHolder.iconView.setImageResource(R.drawable.ic_gameboard);
                    // The badge shows until "has_clicked" in "game_keyboard" is true; a missing
                    // key reads as false, so a fresh install shows it.
                    if (!MmkvManager.getProcessor("game_keyboard").getBoolean("has_clicked", false)) {
                        viewHolder.newBadge.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.newBadge.setVisibility(View.GONE);
                    }
                    break;
                case 2025:
                    hideSecondaryPage(viewHolder);
                    highlightItem(viewHolder);
                    viewHolder.nameView.setText(R.string.remote_toolbar_title_joystick_mapping);
                    viewHolder.iconView.setImageResource(R.drawable.ic_remote_joystick_mapping);

                    boolean isSupport = RemoteModuleConstant.getInstance().isControlledSupport(
                            Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_Gamepad2.getNumber());
                    LogX.infoWithTag("ShortcutTableAdapter", "TOOLBAR_JOYSTICK_MAPPING   isSupport = " + isSupport);

                    // Greyed for Dev_Mac or Dev_Linux, for Dev_Win while getSessionStatus() is
                    // below 3, or when isSupport is false and getSessionFlag() is not negative.
                    // Example: Dev_Win, status 3, isSupport false, flag 0 is greyed by the last
                    // clause; the same with flag -1 is usable. The touch listener has no rule for
                    // 2025, so it dims on press even when greyed.
                    if (Session.DevType.Dev_Mac.getNumber() == UserPref.getControlledCount() ||
                            Session.DevType.Dev_Linux.getNumber() == UserPref.getControlledCount() ||
                            (Session.DevType.Dev_Win.getNumber() == UserPref.getControlledCount() && UserPref.getSessionStatus() < 3)
                            || !(isSupport || UserPref.getSessionFlag() < 0)) {
                        viewHolder.iconView.setAlpha(0.5f);
                        viewHolder.nameView.setTextColor(ContextCompat.getColor(context, com.valdeto.desktop.host_module.R.color.ff999999));
                    } else {

                        viewHolder.iconView.setAlpha(1f);
                        viewHolder.nameView.setTextColor(ContextCompat.getColor(context, com.valdeto.desktop.host_module.R.color.white));
                    }

                    // The badge check runs after and outside the greying check, so a greyed tile
                    // can still show it; it clears once clickJoystickMappingKey is true in
                    // "remote".
                    if (!MmkvManager.getProcessor("remote").getBoolean(RemoteProcessor.clickJoystickMappingKey, false)) {
                        viewHolder.newBadge.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.newBadge.setVisibility(View.GONE);
                    }
                    break;
                case 2024:
                    hideSecondaryPage(viewHolder);
                    highlightItem(viewHolder);
                    viewHolder.nameView.setText(R.string.transport_title);
                    viewHolder.iconView.setImageResource(R.drawable.ic_remote_file_transport);

                    if (!MmkvManager.getProcessor("file_transport_mmkv").getBoolean("has_clicked", false)) {
                        viewHolder.newBadge.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.newBadge.setVisibility(View.GONE);
                    }
                    break;
                case 2013:
                    LogX.error(  "TOOLBAR_SETTING_CONTROL_KM  open == "+openFunction);
                    hideSecondaryPage(viewHolder);
                    highlightItem(viewHolder);

                    // openFunction picks the enabled or disabled label and icon pair; this tile
                    // has no greyed state.
                    if (openFunction) {
                        viewHolder.nameView.setText(R.string.shortcuts_controled_mouse_enable);
                        viewHolder.iconView.setImageResource(R.drawable.ic_remote_controlled);
                    } else {
                        viewHolder.nameView.setText(R.string.shortcuts_controled_mouse_disable);
                        viewHolder.iconView.setImageResource(R.drawable.ic_remote_controlled_off);
                    }
                    break;
                case 2026:
                    hideSecondaryPage(viewHolder);
                    highlightItem(viewHolder);

                    viewHolder.nameView.setText(R.string.remote_pattern_text);
                    viewHolder.iconView.setImageResource(R.drawable.ic_remote_pattern);

                    // Follows the session-flag rule and sits on the touch listener's flag list;
                    // its badge is set outside that check, so it can show while greyed.
                    if (RemotePageConfig.Companion.getInstance().isSessionFlagSet()) {
                        viewHolder.iconView.setAlpha(0.5f);
                        viewHolder.nameView.setTextColor(ContextCompat.getColor(context, R.color.ff999999));
                    }else{
                        viewHolder.iconView.setAlpha(1f);
                        viewHolder.nameView.setTextColor(ContextCompat.getColor(context, R.color.white));
                    }

                    if (!MmkvManager.getProcessor("remote").getBoolean(RemoteProcessor.clickPatternKey, false)) {
                        viewHolder.newBadge.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.newBadge.setVisibility(View.GONE);
                    }
                    break;
                // Unknown key ids leave the label, icon, colours and marker as an earlier bind of
                // this holder set them; only the badge was reset above.
                default:
                    break;

            }

            //item点击事件，选中和取消色值变化，其次发出对应点击事件指令
            final float[] restAlpha = {1f};
            // A new listener replaces the old one on each bind. restAlpha is a one-element array
            // so the lambda can write it; it holds the alpha from before the press, for example
            // 0.5 on a greyed 2025 tile, which is restored on release.
            viewHolder.itemLayout.setOnTouchListener((v, event) -> {
                // Tiles that never dim: 2020 always, 2005 and 2018 when the controlled value
                // equals Dev_Mac's number, and 2005 on a Linux device. && binds tighter than ||,
                // so the 2020 test stands on its own.
                if ((Session.DevType.Dev_Mac.getNumber() == UserPref.getControlledCount() && (keyId == 2005 || keyId == 2018) || keyId == 2020)
                        || (RemotePageConfig.Companion.getInstance().isLinuxDevice() && keyId == 2005)) {
                    return false;
                }

                // Re-read at touch time, so a change after the last bind already affects dimming
                // of 2009.
                int patternValue = RemoteDataFound.INSTANCE.getControlledInt("remote",
                        RemoteProcessor.remotePatternKey);
                boolean isEable = RemotePageConfig.Companion.getInstance().isRtcEnabled();

                // 2009 gets no dimming if the controlled value is not Dev_Win, patternValue is 0
                // or RTC is off. The else-if then skips dimming only when the session flag is set
                // and the key is 2011, 2015, 2023, 2009, 2019, 2014, 2026 or 2017. Example: flag
                // set, key 2008 still dims; key 2014 does not.
                if ((Session.DevType.Dev_Win.getNumber() != UserPref.getControlledCount() || patternValue == 0 || !isEable) && keyId == 2009) {
                    return false;

                } else if (!RemotePageConfig.Companion.getInstance().isSessionFlagSet() || !(keyId == 2011 || keyId == 2015 || keyId == 2023 || keyId == 2009
                || keyId == 2019 || keyId == 2014 || keyId == 2026 || keyId == 2017)) {
                    // With LiCode off, 2009 and 2015 stay undimmed, matching their greyed bind
                    // state.
                    if (!UserPref.getRoomJoinInfo().isEnableLiCode() && (keyId == 2009 || keyId == 2015)) {
                        return false;
                    }
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Dims the icon while pressed; UP and CANCEL both restore the alpha
                            // from before the press so an intercepted gesture does not leave it dimmed.
                            restAlpha[0] = viewHolder.iconView.getAlpha();
                            viewHolder.iconView.setAlpha(0.7f);
                            break;
                        case MotionEvent.ACTION_UP:                                                                      // 手指松开.
                        case MotionEvent.ACTION_CANCEL:                                            // 事件被拦截.
                            viewHolder.iconView.setAlpha(restAlpha[0]);
                            break;
                        default:
                            break;
                    }
                }
                // Every path returns false, so the touch is never consumed; the view's own
                // handling still runs and the click listener below fires for greyed tiles as well.
                return false;
            });

            //item点击事件，选中和取消色值变化，其次发出对应点击事件指令
            viewHolder.itemLayout.setOnClickListener(v -> {
                sendToolbarClick(viewHolder, v);
            });
        }
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the layout_ attributes of the item's root, so both
        // dimensions are set to WRAP_CONTENT here instead.
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_shortcut_table,null);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        inflate.setLayoutParams(lp);
        return new ViewHolder(inflate);
    }

    /**
     * 注册事件
     */
    public final void registerBus() {
        // These names are exactly the ones onBusEvent handles; adding a name here needs a matching
        // branch there.
        String[] keys = {"bus_remote_toolbar_adapter_unregister", "bus_remote_toolbar_adapter_normal_change", "bus_remote_screen_resolve_change"};
        BusProvider.getInstance().subscribe(this, keys);
        LogX.infoWithTag("BUS_REMOTE_TOOLBAR_ADAPTER_UNREGISTER", "bus创建" + this.hashCode());
    }

    public interface OnItemClickListener {
    }

    /**
     * Replaces every entry and rebinds all tiles; newItems must not be null, as ArrayList.addAll
     * throws on null.
     */
    public void replaceItems(List<ShortcutModel> newItems) {
        models.clear();
        models.addAll(newItems);
        notifyDataSetChanged();
    }
    /**
     * Events are matched by exact name; any other name is ignored.
     */
    @Override
    public void onBusEvent(String event, @Nullable Bundle bundle) {
        if (event.equals("bus_remote_toolbar_adapter_unregister")) {
            LogX.infoWithTag("BUS_REMOTE_TOOLBAR_ADAPTER_UNREGISTER", "bus销毁" + this.hashCode());
            // From here on this adapter gets no bus events unless registerBus is called again; the
            // list and the bound tiles stay as they are.
            BusProvider.getInstance().unsubscribe(this);

        } else if (event.equals("bus_remote_toolbar_adapter_normal_change")) {
            // Rebinds only the first model whose key id equals "bus_remote_toolbar_click_id",
            // rerunning its bind case so it picks up changed settings; a missing key reads as 0
            // and then matches only a model with id 0.
            if (bundle == null) return;
            int id = bundle.getInt("bus_remote_toolbar_click_id");
            for (int i = 0; i < models.size(); i++) {
                if (models.get(i).getKeyId()  == id) {
                    LogX.infoWithTag("BUS_REMOTE_TOOLBAR_ADAPTER_UNREGISTER", "bus找到了相同id元素改变状态"+this.hashCode());
                    notifyItemChanged(i);
                    return;
                }
            }
        }else if (event.equals("bus_remote_screen_resolve_change")) {
            // Rebinds only the first 2020 tile; the bundle is not read.
            for (int i = 0; i < models.size(); i++) {
                if (models.get(i).getKeyId() == 2020) {
                    notifyItemChanged(i);
                    return;
                }
            }
        }
    }
}
