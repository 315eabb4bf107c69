/*
 * Pull-down header for the device list in a SmartRefresh layout. The constructors inflate a layout
 * holding an arrow, a progress bar and a title, and the refresh layout's state callbacks switch
 * these views between a loading look and a success message. onMeasure pads the header on its first
 * pass and records the tallest child as contentHeight. On later passes it uses that height to set
 * vertical padding from the height spec. onFinish hides the indicators, stamps lastUpdateTime and
 * asks for a short pause before the header retracts.
 */
package com.valdeto.desktop.device_module.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.valdeto.desktop.device_module.R;
import com.valdeto.desktop.module_mmkv.MmkvManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DeviceListRefreshHeader extends InternalAbstract implements RefreshHeader {
    public TextView titleText;
    public ImageView arrowImage;
    public RelativeLayout headerContainer;
    public ProgressBar progressBar;
    public Context context;
    /**
     * Placeholders only; the first onMeasure replaces both with the view's own padding, or with
     * 10dp where that padding is zero.
     */
    public int paddingTop = 2;
    public int paddingBottom = 2;

    /**
     * Zero until the first measure pass ends; it then holds the tallest child's measured height
     * and marks the one-time setup in onMeasure as done.
     */
    public int contentHeight = 0;
    /**
     * onFinish writes the current time here, and each getLastTime method overwrites it with the
     * stored device-list update time.
     */
    public long lastUpdateTime;

    /**
     * These are built from a pattern only, so they format in the default locale and time zone.
     */
    public SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    public DeviceListRefreshHeader(Context context) {
        this(context, null);
    }

    public DeviceListRefreshHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeviceListRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Must run here, because every callback below dereferences the views this looks up and
        // would throw before it has run.
        initView();
    }

    /**
     * Reads the stored update time, which is 0 when none is stored, and renders only hours and
     * minutes; the two methods below do the same with the date and with both.
     */
    private String getLastTimeWithHM() {
        lastUpdateTime = MmkvManager.getProcessor("ToDesk").getLong("device_list_update_time", 0L);
        Date date = new Date(lastUpdateTime);
        return timeFormat.format(date);
    }

    private String getLastTimeWithYMD() {
        lastUpdateTime = MmkvManager.getProcessor("ToDesk").getLong("device_list_update_time", 0L);
        Date date = new Date(lastUpdateTime);
        return dateFormat.format(date);
    }

    private String getLastTimeWithYMDHM() {
        lastUpdateTime = MmkvManager.getProcessor("ToDesk").getLong("device_list_update_time", 0L);
        Date date = new Date(lastUpdateTime);
        return dateTimeFormat.format(date);
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout layout, int height, int maxDragHeight) {
        super.onStartAnimator(layout, height, maxDragHeight);
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout layout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        switch (newState) {
            case Refreshing:
            case PullDownToRefresh:
                // Pulling and refreshing share this look: a fixed light background, the spinner in
                // place of the arrow, and the loading text.
                headerContainer.setBackgroundColor(Color.parseColor("#FFF5F6FA"));
                arrowImage.setVisibility(INVISIBLE);
                progressBar.setVisibility(VISIBLE);
                titleText.setText(context.getString(R.string.loading));
                break;
            case RefreshFinish:
                // The spinner stays visible alongside the success text; onFinish is what hides it.
                progressBar.setVisibility(VISIBLE);
                titleText.setText(context.getString(R.string.update_success));
                break;
            default:
                break;
        }
    }

    @SuppressLint("ResourceType")
    public final void initView() {
        // Attaching with this as root puts the inflated views inside the header, so the lookups
        // below can find them.
        View.inflate(context, R.layout.layout_device_list_header_toc, this);
        arrowImage = findViewById(R.id.iv_arrow);
        progressBar = findViewById(R.id.iv_progress);
        titleText = findViewById(R.id.tv_title);
        headerContainer = findViewById(R.id.rlContainer);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // View.animate() exists from API 14 on; cancelling stops an arrow animation from running
        // on after detach.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            arrowImage.animate().cancel();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // First pass only: a missing top or bottom padding becomes 10dp, so padding 0/6 turns into
        // 10dp/6. Clipping is turned off so children may draw into the padding.
        if (contentHeight == 0) {
            paddingTop = getPaddingTop();
            paddingBottom = getPaddingBottom();
            if (paddingTop == 0 || paddingBottom == 0) {
                int left = getPaddingLeft();
                int right = getPaddingRight();
                paddingTop = paddingTop == 0 ? DensityUtil.dp2px(10) : paddingTop;
                paddingBottom = paddingBottom == 0 ? DensityUtil.dp2px(10) : paddingBottom;
                setPadding(left, paddingTop, right, paddingBottom);
            }
            setClipToPadding(false);
        }
        // A fixed height smaller than the content gives negative padding that splits the
        // shortfall: 40 tall with contentHeight 60 gives -10 top and bottom. An exact height that
        // fits drops the padding, and any other mode restores the saved padding. On the first pass
        // contentHeight is 0, so this first branch cannot match.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY && MeasureSpec.getSize(heightMeasureSpec) < contentHeight) {
            int p = (MeasureSpec.getSize(heightMeasureSpec) - contentHeight) / 2;
            setPadding(getPaddingLeft(), p, getPaddingRight(), p);
        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            setPadding(getPaddingLeft(), 0, getPaddingRight(), 0);
        } else {
            setPadding(getPaddingLeft(), paddingTop, getPaddingRight(), paddingBottom);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measured once, after the padding is applied, taking the maximum height over all
        // children.
        if (contentHeight == 0) {
            for (int i = 0, len = getChildCount(); i < len; i++) {
                int h = getChildAt(i).getMeasuredHeight();
                if (contentHeight < h) {
                    contentHeight = h;
                }
            }
        }
    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int extendHeight) {
        // Forwards to onStartAnimator(...) so both initialisation callbacks behave the same.
        onStartAnimator(refreshLayout,height,extendHeight);
    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        // Both indicators are hidden before the base class finishes, so the header retracts with
        // neither showing.
        arrowImage.setVisibility(GONE);
        progressBar.setVisibility(GONE);
        lastUpdateTime = System.currentTimeMillis();
        super.onFinish(layout, success);
        // In SmartRefresh this is the delay in milliseconds before the header is pulled back,
        // which leaves the success text on screen for that long.
        return 200;
    }
}
