// Stand-in for com.wang.avi.AVLoadingIndicatorView (com.wang.avi:library, JCenter era; not served by
// any registry here): a loading spinner. It is a platform indeterminate ProgressBar; the indicator
// name only records which style the caller asked for, as this stand-in draws one style.
package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class AVLoadingIndicatorView extends ProgressBar {
    private String indicatorName;

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }

    /** Selects the indicator style by name. */
    public void setIndicator(String indicatorName) {
        this.indicatorName = indicatorName;
        invalidate();
    }

    public String getIndicatorName() {
        return indicatorName;
    }
}
