/*
 * Pull-to-refresh header for SmartRefreshLayout. It inflates a layout holding an arrow, a spinner,
 * a title and a container, then changes their visibility and text as the library reports state
 * changes. For the pull-down and refreshing states it shows the loading text. For the finished
 * state it shows the success text. onFinish hides both indicators and asks the library for a 200
 * ms hold, and onReleased only delegates to onStartAnimator. onMeasure sets default vertical
 * padding and records the tallest child on the first pass, then adjusts the padding on later
 * passes to fit an exact height.
 */
package belvitec.android.xpush.widget;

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
import com.valdeto.desktop.module_mmkv.MmkvManager;

import java.text.SimpleDateFormat;
import java.util.Date;

import belvitec.android.xpush.R;

/**
 *  通用的刷新头部
 */
public class NotifyMsgRefreshHeader extends InternalAbstract implements RefreshHeader {

    public RelativeLayout container;
    public ImageView arrowView;
    public ProgressBar progressBar;
    public TextView titleView;

    /**
     * Vertical padding restored on non-exact measures. The first measure replaces it with the
     * view's own padding, or 10 dp where that padding is zero.
     */
    public int paddingTop = 2;
    public int paddingBottom = 2;
    /**
     * Tallest child's measured height from the first measure. A value of 0 means no measure has
     * happened yet, and it gates the first-pass setup in onMeasure.
     */
    public int contentHeight = 0;
    public Context context;
    public long lastUpdateTime;
    public SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");


    public NotifyMsgRefreshHeader(Context context) {
        this(context, null);
    }

    public NotifyMsgRefreshHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NotifyMsgRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * Each time helper re-reads the stored timestamp and overwrites lastUpdateTime. It falls back
     * to 0, the epoch, when nothing has been saved.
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
    public void onReleased(@NonNull RefreshLayout layout, int headerHeight, int extendHeight) {
        onStartAnimator(layout, headerHeight, extendHeight);
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout layout, int headerHeight, int extendHeight) {
        super.onStartAnimator(layout, headerHeight, extendHeight);
    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        arrowView.setVisibility(GONE);
        progressBar.setVisibility(GONE);
        // Kept in memory only. It is not written to the store the time helpers read.
        lastUpdateTime = System.currentTimeMillis();
        super.onFinish(layout, success);
        // The returned value is the delay in milliseconds before the library collapses the header,
        // so the finished text stays visible for 200 ms.
        return 200;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // Any state not listed leaves the views as they were.
        switch (newState) {
            case PullDownToRefresh:
            case Refreshing:
                // The background is set only here, so it stays in place after the refresh ends.
                container.setBackgroundColor(Color.parseColor("#FFF5F6FA"));
                arrowView.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);

                titleView.setText(context.getString(R.string.loading));
                break;
            case RefreshFinish:
                progressBar.setVisibility(View.VISIBLE);
                titleView.setText(context.getString(R.string.update_success));
                break;
        }
    }

    @SuppressLint("ResourceType")
    public final void initViews() {
        // Inflates with this view as the parent. The lookups below must follow the inflate, and
        // they return null if the layout lacks those ids.
        View.inflate(context, R.layout.layout_msg_list_header, this);
        arrowView = findViewById(R.id.iv_arrow);
        progressBar = findViewById(R.id.iv_progress);
        titleView = findViewById(R.id.tv_title);
        container = findViewById(R.id.rlContainer);
    }



    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // animate() exists from API 14 onward. Cancelling stops any arrow animation still running
        // when the header leaves the window.
        if (Build.VERSION.SDK_INT >= 14) {
            arrowView.animate().cancel();
        }
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // First pass only. Any zero top or bottom padding becomes 10 dp, so padding of 0 top and 6
        // px bottom becomes dp2px(10) top and 6 px bottom. The result is stored for later passes.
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
            // Lets children draw into the padding area, which matters when the padding goes
            // negative below.
            setClipToPadding(false);
        }

        int widthSpec = widthMeasureSpec;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            int height = MeasureSpec.getSize(heightMeasureSpec);
            if (height < contentHeight) {//如果当前高度小于内容高度，就强制重新设置PaddingTop和PaddingBottom值
                // An exact height shorter than the content makes the padding negative. For
                // example, height 80 and contentHeight 100 give -10 top and bottom. Because
                // contentHeight is still 0 on the first pass, that pass always takes the
                // zero-padding branch.
                int padding = (height - contentHeight) / 2;
                setPadding(getPaddingLeft(), padding, getPaddingRight(), padding);
            } else {
                setPadding(getPaddingLeft(), 0, getPaddingRight(), 0);
            }
        } else {
            // Heights that are not exact get the stored padding back, which undoes any change made
            // by an earlier exact pass.
            setPadding(getPaddingLeft(), paddingTop, getPaddingRight(), paddingBottom);
        }

        super.onMeasure(widthSpec, heightMeasureSpec);

        //首次测量后记录内容高度
        if (contentHeight == 0) {
            // Runs after super.onMeasure so the child heights reflect this pass.
            for (int i = 0, len = getChildCount(); i < len; i++) {
                View child = getChildAt(i);
                int measuredHeight = child.getMeasuredHeight();
                if (contentHeight < measuredHeight) { //取子布局的最大高度,作为内容高度
                    contentHeight = measuredHeight;
                }
            }
        }

    }


}
