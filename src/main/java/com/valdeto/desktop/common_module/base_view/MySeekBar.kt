/*
 * A display-only progress bar that ignores touch and moves either instantly or through a linear
 * animation. Both changeProgress and setProgressWithCallback write progress, report each new value
 * to an optional PercentObserver and finish with an optional PercentAnimEnd. Only one animator is
 * held at a time: starting another, or calling cancelAnimation, cancels the running one.
 */
package com.valdeto.desktop.common_module.base_view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.core.content.ContextCompat
import com.valdeto.desktop.common_module.R

class MySeekBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AppCompatSeekBar(
    context, attrs, android.R.attr.progressBarStyleHorizontal
) {
    init {
        this.progressDrawable = ContextCompat.getDrawable(context, R.drawable.prograss_bar)
        this.thumb = ContextCompat.getDrawable(context, R.drawable.icon_common_fire)
        this.splitTrack = false
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }

    private var percentObserver: PercentObserver? = null
    private var animator: ValueAnimator? = null

    /**
     * Returning false drops every touch, so the thumb cannot be dragged and progress changes only
     * through code.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return false
    }

    fun setPercentObserver(percentObserver: PercentObserver) {
        this.percentObserver = percentObserver
    }

    /**
     * 检查目标进度比当前进度大
     */
    fun changeProgress(progress: Int, duration: Long, onEnd: PercentAnimEnd?) {
        // Cancelling an animator also fires its onAnimationEnd, so an interrupted call still
        // delivers its own onEnd.
        animator?.cancel()
        animator = null
        // A lower target returns without animating and without calling onEnd; an equal target
        // still runs for the full duration and ends normally.
        if (this.progress > progress) {
            return
        }
        // E.g. from 30 to 80 over 1000ms, the linear interpolator advances about 5 units per
        // 100ms, each value reported to the observer.
        animator = ValueAnimator.ofInt(this.progress, progress)
        animator?.let {
            it.duration = duration
            it.interpolator = LinearInterpolator()
            it.addUpdateListener { animation: ValueAnimator ->
                this.progress = animation.animatedValue as Int
                percentObserver?.onProgressChanged(this.progress)
            }
            it.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    onEnd?.onEnd()
                }
            })
            it.start()
        }
    }

    /**
     * Skips the animation and the forward-only check, so this is the way to move progress
     * backwards; a running animator is not cancelled and may overwrite the value.
     */
    fun setProgressWithCallback(progress: Int, onEnd: PercentAnimEnd?) {
        this.progress = progress
        percentObserver?.onProgressChanged(this.progress)
        onEnd?.onEnd()
    }

    fun cancelAnimation() {
        animator?.cancel()
        animator = null
    }

    interface PercentObserver {
        fun onProgressChanged(progress: Int)
    }

    interface PercentAnimEnd {
        fun onEnd()
    }
}
