/*
 * Shows a small panel pinned to the top-left of the current activity, a fifth of the screen tall,
 * listing connection statistics as text rows, and moves it along as the top activity changes. show
 * builds the panel inside a full-size layer in the window's decor view, fills the list once and
 * registers for statistics changes; each change posts a message to a main-thread handler, which
 * rebuilds every row. The activity and root layout are static and reached through the single
 * instance, and dismiss removes the handler, the view and those references.
 */
package com.valdeto.desktop.debug_module.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valdeto.desktop.common_module.base_activity.TopActivityManager;
import com.valdeto.desktop.common_module.utils.ScreenUtil;
import com.valdeto.desktop.debug_module.R;
import com.valdeto.desktop.debug_module.adapter.DebugInfoAdapter;
import com.valdeto.desktop.debug_module.statistics.DataStatistics;
import com.valdeto.desktop.module_mmkv.MmkvManager;
import com.valdeto.todesk.module_log.Log;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DebugInfoFloatingView implements PropertyChangeListener, TopActivityManager.OnActivityLifecycle {

    public String tag = "DebugInfoFloatingView";

    /**
     * Created lazily by getInstance; its constructor registers it for top-activity changes.
     */
    public static DebugInfoFloatingView instance;

    /**
     * The activity the panel is attached to, or null while hidden; show compares against it to
     * avoid adding a second panel to the same activity.
     */
    public static Activity activity;

    /**
     * The panel's wrapper layout; dismiss removes it from the content layer and clears it.
     */
    public static FrameLayout rootLayout;

    /**
     * Set by show and cleared by dismiss; updateInfo does nothing while this or the adapter is
     * null.
     */
    public RecyclerView recyclerView;

    public DebugInfoAdapter adapter;

    public List<String> infoList;

    /**
     * True from show until dismiss; while set, a new top activity gets the panel rebuilt on it.
     */
    public boolean showing;

    /**
     * A new handler on each show and null after dismiss, so a statistics event while hidden posts
     * nothing.
     */
    public MainHandler handler;


    public DebugInfoFloatingView() {
        // The listener is set when the single instance is first built.
        TopActivityManager.getInstance().setListener(this);
    }

    public static DebugInfoFloatingView getInstance() {
        if (instance == null) {
            synchronized (DebugInfoFloatingView.class) {
                if (instance == null) {
                    instance = new DebugInfoFloatingView();
                }
            }
        }
        return instance;
    }

    @Override
    public void onTopActivityChanged(Activity activity) {
        // When hidden, a new top activity is ignored; when shown, show below first dismisses from
        // the old activity and then builds on the new one.
        if (showing) {
            show(activity);
        }
    }

    public void show(Activity activity) {
        // A repeat show for the same activity returns at once, so one window never gets two
        // panels.
        if (DebugInfoFloatingView.activity != null && DebugInfoFloatingView.activity == activity) {
            return;
        }
        // dismiss needs the previous activity still stored to remove the old panel, so the new
        // activity is stored only afterwards; dismiss also clears showing, which the next line
        // sets again.
        dismiss();
        showing = true;
        DebugInfoFloatingView.activity = activity;
        handler = new MainHandler(this);
        infoList = new ArrayList<>();
        // Reads the saved server mode, 0 when none is saved, from the debug panel store and copies
        // it into the statistics so the environment row reflects it.
        int env = MmkvManager.getProcessor("debug_panel").getInt("server_mode", 0);
        DataStatistics.getInstance().setEnvironmentType(env);
        try {
            rootLayout = new FrameLayout(activity);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = ScreenUtil.getStatusBarHeight(activity);
            params.gravity = Gravity.TOP | Gravity.LEFT;
            // Replaces the WRAP_CONTENT height with a fifth of the screen, e.g. 2400 px tall gives
            // 480 px; the top margin keeps the panel below the status bar.
            params.height = (int) (activity.getResources().getDisplayMetrics().heightPixels * 0.2);

            // Inflated with no parent, so the wrapper's params set above decide the size and
            // place.
            View view = LayoutInflater.from(activity).inflate(R.layout.floating_app_debug_info, null);
            rootLayout.setLayoutParams(params);
            rootLayout.addView(view);
            getContentLayout().addView(rootLayout);

            ImageView exit = view.findViewById(R.id.iv_exit);
            exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            recyclerView = view.findViewById(R.id.rv_debug_info);
            adapter = new DebugInfoAdapter();
            recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(adapter);
            // Fills the rows once now; later rebuilds come through propertyChange.
            updateInfo();
            // From here each notifying statistics setter leads to a rebuild through the handler.
            DataStatistics.getInstance().addListener(this);
        } catch (Exception e) {
            // A failure while building is only logged; the fields set above keep their values.
            Log.error(tag, "error = " + e.toString());
        }
    }

    /**
     * Each of three connect type codes selects its own label and any other value gives the unknown
     * label; the result is prefixed with the connect type caption. It reads the stored activity,
     * so it only works while shown.
     */
    public final String getConnectTypeText() {
        String type = "";
        switch (DataStatistics.getInstance().getControl().getConnectType()) {
            case 65501:
                type = activity.getString(R.string.connect_type_transfer);
                break;
            case 65502:
                type = activity.getString(R.string.connect_type_upnp);
                break;
            case 65503:
                type = activity.getString(R.string.connect_type_udx);
                break;
            default:
                type = activity.getString(R.string.unknown);
        }

        return activity.getString(R.string.connect_type) + type;
    }

    /**
     * Values 1, 2 and 3 pick the test, gray and release labels; any other value, including the
     * default 0, also shows the release label.
     */
    public final String getEnvironmentText() {
        String env = "";
        switch (DataStatistics.getInstance().getEnvironmentType()) {
            case 1:
                env = activity.getString(R.string.text_test);
                break;
            case 3:
                env = activity.getString(R.string.text_release);
                break;
            case 2:
                env = activity.getString(R.string.text_gray);
                break;
            default:
                env = activity.getString(R.string.text_release);
        }
        return activity.getString(R.string.current_environment) + env;
    }

    /**
     * Returns the full-size layer in the decor view found by its fixed id; the first call on a
     * window creates and adds it, later calls reuse it. The new layer does not clip its children
     * and takes focus when created.
     */
    public final FrameLayout getContentLayout() {
        ViewGroup window = (ViewGroup) activity.getWindow().getDecorView();
        FrameLayout contentLayout = window.findViewById(R.id.content_view);
        if (contentLayout != null) {
            return contentLayout;
        }
        contentLayout = new FrameLayout(activity);
        contentLayout.setClipChildren(false);
        contentLayout.setClipToPadding(false);
        contentLayout.setFocusable(true);
        contentLayout.setFocusableInTouchMode(true);
        contentLayout.requestFocus();
        contentLayout.setId(R.id.content_view);
        contentLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        window.addView(contentLayout);
        return contentLayout;
    }

    /**
     * Each step checks for null first, so this also works when nothing is shown. The root layout
     * is removed through getContentLayout, which reads the activity, so the activity is cleared
     * only after that.
     */
    public void dismiss() {
        showing = false;
        if (handler != null) {
            // Dropping queued refresh messages stops a rebuild from running after the views are
            // gone.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (rootLayout != null) {
            getContentLayout().removeView(rootLayout);
            rootLayout = null;
        }
        activity = null;
        recyclerView = null;
        adapter = null;
    }

    /**
     * Rebuilds every row from the current statistics and hands the list to the adapter, which
     * redraws all rows. When connected, four general rows come first, then a separator and rows
     * for the side chosen by mode; a mode other than 1 or 2 gets only the general rows. When
     * disconnected a single row is shown.
     */
    public final void updateInfo() {
        if (recyclerView == null || adapter == null) {
            return;
        }
        // The same list object is cleared and refilled; the adapter already holds this reference.
        infoList.clear();
        if (DataStatistics.getInstance().isConnected()) {
            infoList.add(activity.getString(R.string.center_server_address) + DataStatistics.getInstance().getServerAddress() + "\n");
            infoList.add(getEnvironmentText() + "\n");
            infoList.add(activity.getString(R.string.center_connect_consume_time) + DataStatistics.getInstance().getConnectConsumeTime() + "\n");
            infoList.add(activity.getString(R.string.center_disconnect_times) + DataStatistics.getInstance().getDisconnectTimes() + "\n");
            int mode = DataStatistics.getInstance().getMode();
            switch (mode) {
                case 2:
                    //被控端
                    infoList.add("-------------------------------\n");
                    infoList.add(activity.getString(R.string.this_device) + activity.getString(R.string.controlled_end) + "\n");
                    infoList.add(activity.getString(R.string.connect_server_address) + DataStatistics.getInstance().getControlled().getAddress() + "\n");
                    infoList.add(activity.getString(R.string.control_send_packets) + DataStatistics.getInstance().getControlled().getSendPackets() + "\n");
                    infoList.add(activity.getString(R.string.control_rcv_packets) + DataStatistics.getInstance().getControlled().getRcvPackets() + "\n");
                    infoList.add(activity.getString(R.string.control_network_speed) + DataStatistics.getInstance().getControlled().getNetSpeed() + "\n");
                    break;
                case 1:
                    //控制端
                    infoList.add("-------------------------------\n");
                    infoList.add(activity.getString(R.string.this_device) + activity.getString(R.string.control_end) + "\n");
                    infoList.add(activity.getString(R.string.connect_server_address) + DataStatistics.getInstance().getControl().getAddress() + "\n");
                    infoList.add(getConnectTypeText() + "\n");
                    // The platform row is left out when the platform is null or empty.
                    if (!TextUtils.isEmpty(DataStatistics.getInstance().getControl().getPlatform())) {
                        infoList.add(activity.getString(R.string.controlled_platform) + DataStatistics.getInstance().getControl().getPlatform() + "\n");
                    }
                    // With no cursor position yet, all four numbers show as zero; otherwise the
                    // format takes this side's x and y, then the controlled side's.
                    if (DataStatistics.getInstance().getControl().getCursorPosition() == null) {
                        infoList.add(String.format(activity.getString(R.string.control_mouse_coordinate), 0, 0, 0, 0) + "\n");
                    } else {
                        infoList.add(String.format(activity.getString(R.string.control_mouse_coordinate), DataStatistics.getInstance().getControl().getCursorPosition().x, DataStatistics.getInstance().getControl().getCursorPosition().y,
                                DataStatistics.getInstance().getControlled().getCursorPosition().x, DataStatistics.getInstance().getControlled().getCursorPosition().y) + "\n");
                    }
                    // With no solution point yet, both numbers show as zero.
                    if (DataStatistics.getInstance().getControl().getSolution() == null) {
                        infoList.add(String.format(activity.getString(R.string.controlled_solution), 0, 0) + "\n");
                    } else {
                        infoList.add(String.format(activity.getString(R.string.controlled_solution), DataStatistics.getInstance().getControl().getSolution().x, DataStatistics.getInstance().getControl().getSolution().y) + "\n");
                    }
                    // The three disconnect counts are passed in the order of their getters:
                    // transfer, UPnP, UDX.
                    infoList.add(String.format(activity.getString(R.string.transfer_upnp_udx_disconnect_times), DataStatistics.getInstance().getControl().getTransferDisconnectTimes(),
                            DataStatistics.getInstance().getControl().getUpnpDisconnectTimes(),
                            DataStatistics.getInstance().getControl().getUdxDisconnectTimes()) + "\n");
                    infoList.add(activity.getString(R.string.control_rcv_fps) + DataStatistics.getInstance().getControl().getRcvFrames() + "\n");
                    infoList.add(activity.getString(R.string.control_rcv_byte) + DataStatistics.getInstance().getControl().getRcvByteRate() + "\n");
                    infoList.add(activity.getString(R.string.control_send_packets) + DataStatistics.getInstance().getControl().getSendPackets() + "\n");
                    infoList.add(activity.getString(R.string.control_rcv_packets) + DataStatistics.getInstance().getControl().getRcvPackets() + "\n");
                    infoList.add(activity.getString(R.string.control_loss_pocket) + DataStatistics.getInstance().getLossPacketCount() + "\n");
                    infoList.add(activity.getString(R.string.control_network_speed) + DataStatistics.getInstance().getControl().getNetSpeed() + "\n");
                    break;
            }
        } else {
            infoList.add(activity.getString(R.string.server_disconnect));
        }
        adapter.setItems(infoList);
    }


    @Override
    public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
        if (handler != null) {
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Static with a weak reference, so queued messages do not on their own keep the panel object
     * reachable; every message, whatever its code, leads to a refresh.
     */
    public static class MainHandler extends Handler {

        public WeakReference<DebugInfoFloatingView> viewRef;

        public MainHandler(DebugInfoFloatingView view) {
            super(Looper.getMainLooper());
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // Skips the refresh when the panel object has already been collected.
            super.handleMessage(msg);
            DebugInfoFloatingView dataFloatingView = viewRef.get();
            if (dataFloatingView == null) return;
            refresh(dataFloatingView);

        }
    }

    public static void refresh(DebugInfoFloatingView view) {
        view.updateInfo();
    }

}
