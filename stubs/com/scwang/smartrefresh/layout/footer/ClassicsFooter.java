// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh:SmartRefreshLayout, JCenter era; not
// served by any registry here): the plain footer: a small spinner and a line of text
// that follows the load-more state.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;
import com.scwang.smartrefresh.layout.util.DensityUtil;

public class ClassicsFooter extends InternalAbstract implements RefreshFooter {
    protected final TextView titleText;
    protected final ProgressBar progressView;

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        progressView = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressView.setVisibility(View.GONE);
        titleText = new TextView(context);
        titleText.setText("Pull up to load more");
        titleText.setPadding(DensityUtil.dp2px(8), 0, 0, 0);
        row.addView(progressView);
        row.addView(titleText);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(row, lp);
        int pad = DensityUtil.dp2px(12);
        setPadding(0, pad, 0, pad);
    }

    /** Text size of the title, in sp. */
    public ClassicsFooter setTextSizeTitle(float size) {
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        return this;
    }

    /** First color: background; second color: text. */
    @Override
    public void setPrimaryColors(int... colors) {
        super.setPrimaryColors(colors);
        if (colors != null && colors.length > 1) {
            titleText.setTextColor(colors[1]);
        }
    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        progressView.setVisibility(View.GONE);
        titleText.setText(success ? "Load completed" : "Load failed");
        return 300;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout layout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        switch (newState) {
            case None:
            case PullUpToLoad:
                progressView.setVisibility(View.GONE);
                titleText.setText("Pull up to load more");
                break;
            case ReleaseToLoad:
                titleText.setText("Release to load more");
                break;
            case Loading:
                progressView.setVisibility(View.VISIBLE);
                titleText.setText("Loading...");
                break;
            default:
                break;
        }
    }
}
