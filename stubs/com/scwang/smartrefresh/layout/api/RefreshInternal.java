// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh:SmartRefreshLayout, JCenter era; not
// served by any registry here): the part shared by refresh headers and footers:
// the view they show and the calls the layout makes on them.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshInternal {
    /** The view the layout places above (header) or below (footer) its content. */
    @NonNull
    View getView();

    /** Colors the layout was given: the first is the background, the second the foreground. */
    void setPrimaryColors(int... colors);

    /** The user let go far enough to start; height is this view's height. */
    void onReleased(@NonNull RefreshLayout layout, int height, int maxDragHeight);

    /** The refresh or load has started and its animation begins. */
    void onStartAnimator(@NonNull RefreshLayout layout, int height, int maxDragHeight);

    /** The work has finished; returns how many milliseconds the layout waits before closing. */
    int onFinish(@NonNull RefreshLayout layout, boolean success);

    /** The layout moved from oldState to newState. */
    void onStateChanged(@NonNull RefreshLayout layout, @NonNull RefreshState oldState, @NonNull RefreshState newState);
}
