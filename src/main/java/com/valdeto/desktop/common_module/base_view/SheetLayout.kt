/*
 * Slides this FrameLayout along one axis between a shown position and a collapsed position where
 * only collapsedSize pixels remain, following the user's drag and then snapping into place with a
 * ValueAnimator. Position is kept as progress from 0 (collapsed) to 1 (fully shown) and turned
 * into a drag translation. That translation is added on top of any translation set from outside,
 * which the overridden setTranslationX and setTranslationY store separately. Touch events from
 * both onInterceptTouchEvent and onTouchEvent go to TouchToDragListener: a down records the start
 * point and isReversed, moves call dragHorizontal or dragVertical, and an up becomes a click, a
 * collapse or a snap animation. Each progress change is reported to OnProgressListener, and a
 * collapse reports -1.
 */
package com.valdeto.desktop.common_module.base_view

import android.content.Context
import android.util.AttributeSet
import android.animation.ValueAnimator
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ScreenUtil

class SheetLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    //是否竖直拖拽
    private var isVerticalDrag = false

    //是否水平拖拽
    private var isHorizontalDrag = false

    //展开的状态 -1收起
    private var toolbarState = -1

    //是否固定
    private var isFixed = false

    //动画执行时长
    private var animationDuration: Long = 0

    //外部设置的水平位移
    private var baseTranslationX = 0f

    //外部设置的竖直位移
    private var baseTranslationY = 0f

    //竖直滑动的位移
    private var verticalTranslation = 0f

    //水平滑动的位移
    private var horizontalTranslation = 0f

    //点击事件
    private var onClickListener: OnClickListener? = null

    //拖拽的进度
    private var progress = 0f

    //收缩的像素
    private var collapsedSize = 0

    //收缩的方向
    private var orientation = 0

    //按下时进度小于0.5为 true
    private var isReversed = false

    //动画
    private lateinit var valueAnimator: ValueAnimator

    //拖拽progress变换
    private var onProgressListener: OnProgressListener? = null
    fun getAnimationDuration(): Long {
        return animationDuration
    }

    /**
     * Set from progress.toInt() by the animation-progress setters, so it is 1 only at progress
     * exactly 1 and 0 for anything below (0.99 gives 0); collapse() sets -1.
     */
    fun getToolbarState(): Int {
        return toolbarState
    }

    //触摸事件
    private val touchListener = TouchToDragListener()

    /**
     * 收起
     */
    fun collapse() {
        // Any orientation other than LinearLayout.VERTICAL takes the horizontal path, which moves
        // the view by its full width instead of leaving collapsedSize visible.
        if (orientation == LinearLayout.VERTICAL) {
            collapseVertical()
        } else {
            hideHorizontal()
        }

        toolbarState = -1
    }

    //收缩的大小
    fun setCollapsedHeightOrWidth(heightorwidth: Int) {
        // Also raises the minimum height or width so the view is not measured smaller than the
        // strip that stays visible; this call only ever raises the minimum.
        collapsedSize = heightorwidth
        if (orientation == LinearLayout.VERTICAL) {
            minimumHeight = Math.max(minimumHeight, collapsedSize)
        }
        if (orientation == LinearLayout.HORIZONTAL) {
            minimumWidth = Math.max(minimumWidth, collapsedSize)
        }
    }

    //是否固定
    fun setIsFixed(isFixed: Boolean) {
        this.isFixed = isFixed
    }

    fun setHorizontalAnimationProgress(progress: Float) {
        this.progress = progress
        toolbarState = progress.toInt()
        // With width 400, collapsedSize 40 and progress 0.25 the offset is 360 × 0.75 = 270 px;
        // progress 1 gives 0, and progress 0 leaves 40 px on screen.
        horizontalTranslation = (width - collapsedSize) * (1 - progress)
        LogX.errorWithTag("horizontalAnimate", "x==" + horizontalTranslation)
        super.setTranslationX(horizontalTranslation + baseTranslationX)
        if (onProgressListener != null) {
            onProgressListener?.onProgress(progress)
        }
    }

    /**
     * The listener is stored rather than passed to View, so clicks fire only from the tap
     * detection in TouchToDragListener.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        onClickListener = l
    }

    // 分发事件
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // Each event is fed to the drag listener even when a child would handle it; returning true
        // (a dominant horizontal move) takes the rest of the gesture from the children.
        return ev?.let { touchListener.onTouch(this, it) } ?: false
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return (event?.let { touchListener.onTouch(this, it) } ?: false) || super.onTouchEvent(event)
    }

    //隐藏横向动画
    fun hideHorizontal() {
        // Shifts the view by its whole width, so the collapsedSize strip is off screen too; the
        // base translation is not added, and progress keeps its value.
        horizontalTranslation = width * 1.0f
        super.setTranslationX(horizontalTranslation)
        if (onProgressListener != null) {
            onProgressListener?.onProgress(-1f)
        }
    }

    //移动起始手势
    fun dragHorizontal(downX: Float, rawX: Float) {
        //倒转
        val rev = downX > rawX
        //总共需要滑动的距离
        val width = this.width - collapsedSize
        //移动的距离
        val distance = rawX - downX
        // The result depends only on the finger's offset from the down point, not on progress at
        // down. Not reversed: dragging right 90 px with width 400 and collapsedSize 40 gives 1 −
        // 90/360 = 0.75. Reversed: dragging left 180 px gives 180/360 = 0.5.
        var newProgress = progress
        if (!isReversed) {//普通情况
            // isHorizontalDrag mirrors isReversed and later picks the snap threshold in
            // animateToHorizontalTarget.
            isHorizontalDrag = false
            //默认的方向
            newProgress = Math.max(0f, 1 - distance / width)
        } else if (isReversed) {
            isHorizontalDrag = true
            newProgress = Math.min(1f, -distance / width)
        }
        // Keeps progress in 0..1 when the finger overshoots; for example, a reversed drag to the
        // right yields a negative value, which becomes 0.
        newProgress = Math.max(0f, Math.min(1f, newProgress))
        // A fixed sheet moves with the same formula the animation uses; a free sheet uses
        // applyHorizontalDrag, whose base depends on drag direction.
        if (isFixed) {
            setHorizontalAnimationProgress(newProgress)
        } else {
            applyHorizontalDrag(newProgress, rev)
        }
    }

    /**
     * 水平拖拽时更新位移
     */
    private fun applyHorizontalDrag(progress: Float, reverse: Boolean) {
        this.progress = progress
        // Dragging left uses width − collapsedSize, while dragging right uses the full width; with
        // width 400, collapsedSize 40 and progress 0.5 that is 180 px versus 200 px.
        val base = if (reverse) width - collapsedSize else width
        horizontalTranslation = base * (1 - progress)
        super.setTranslationX(horizontalTranslation + baseTranslationX)
        if (onProgressListener != null) {
            onProgressListener?.onProgress(progress)
        }
    }

    /**
     * 回弹到指定位置
     * 最终收缩或者展开的动画
     */
    private fun animateToHorizontalTarget() {
        // Cancelling first stops an earlier snap from still writing progress while the new one
        // runs.
        if (::valueAnimator.isInitialized && valueAnimator.isRunning) {
            valueAnimator.cancel()
        }
        // A drag that began below half only has to pass 0.2 to open fully, while one that began at
        // or above half must stay above 0.8 or it closes. isHorizontalDrag keeps its value from
        // the last move, so a release with no move reuses that threshold.
        val threshold = if (isHorizontalDrag) 0.2f else 0.8f //回弹到展开状态的阈值
        var duration: Long
        if (progress > threshold) {
            // Duration is proportional to the distance left: with animationDuration 300, snapping
            // from 0.5 takes 150 ms, and snapping from 0.9 to 1 takes 30 ms.
            duration = (animationDuration * (1 - progress)).toLong()
            valueAnimator = ValueAnimator.ofFloat(progress, 1f)
        } else {
            duration = (animationDuration * progress).toLong()
            valueAnimator = ValueAnimator.ofFloat(progress, 0f)
        }
        valueAnimator.addUpdateListener { valueAnimator: ValueAnimator -> setHorizontalAnimationProgress(valueAnimator.animatedValue as Float) }
        //执行回弹动画的时长
        valueAnimator.duration = duration
        valueAnimator.start()
    }

    //设置动画执行时长
    fun setAnimationDuration(animationDuration: Long) {
        this.animationDuration = animationDuration
    }

    //是否展开
    var isExpanded = false
        private set

    //设置水平滑动的位移
    override fun setTranslationX(translationX: Float) {
        // The external value is stored apart from the drag offset, so a later drag or animation
        // frame adds both instead of one overwriting the other.
        baseTranslationX = translationX
        super.setTranslationX(baseTranslationX + horizontalTranslation)
    }

    //设置竖直方向的位移
    override fun setTranslationY(translationY: Float) {
        baseTranslationY = translationY
        super.setTranslationY(verticalTranslation + translationY)
    }

    fun setVerticalAnimationProgress(progress: Float) {
        this.progress = progress
        toolbarState = progress.toInt()
        // Same mapping as horizontal on height: height 600, collapsedSize 100 and progress 0.5
        // give 250 px.
        verticalTranslation = (height - collapsedSize) * (1 - progress)
        super.setTranslationY(verticalTranslation + baseTranslationY)
        if (onProgressListener != null) {
            onProgressListener?.onProgress(progress)
        }
    }

    fun collapseVertical() {
        // Leaves collapsedSize visible on top of the base offset and reports -1 to the listener.
        verticalTranslation = (height - collapsedSize) * 1f
        super.setTranslationY(verticalTranslation + baseTranslationY)
        if (onProgressListener != null) {
            onProgressListener?.onProgress(-1f)
        }
    }

    //竖直拖拽时更新位移
    fun applyVerticalDrag(progress: Float) {
        this.progress = progress
        // Uses the full height as base, so at progress 0 the whole view is shifted out, whereas
        // setVerticalAnimationProgress leaves collapsedSize showing.
        verticalTranslation = height * (1 - progress)
        super.setTranslationY(verticalTranslation + baseTranslationY)
        if (onProgressListener != null) {
            onProgressListener?.onProgress(progress)
        }
    }

    /**
     * 拖拽 显示起来
     */
    fun dragVertical(downY: Float, rawY: Float) {
        // Same rules as dragHorizontal on Y: not reversed, dragging down 125 px with height 600
        // and collapsedSize 100 gives 1 − 125/500 = 0.75; reversed, dragging up 250 px gives 0.5.
        val height = this.height - collapsedSize
        var newProgress = progress
        if (!isReversed) {
            isVerticalDrag = false
            newProgress = Math.max(0f, 1 - (rawY - downY) / height)
        } else if (isReversed) {
            isVerticalDrag = true
            newProgress = Math.min(1f, -(rawY - downY) / height)
        }
        newProgress = Math.max(0f, Math.min(1f, newProgress))
        if (isFixed) {
            setVerticalAnimationProgress(newProgress)
        } else {
            applyVerticalDrag(newProgress)
        }
    }

    /**
     * 回弹到指定位置
     * 最终收缩或者展开的动画
     */
    private fun animateToVerticalTarget() {
        if (::valueAnimator.isInitialized && valueAnimator.isRunning) {
            valueAnimator.cancel()
        }
        // Thresholds match the horizontal snap: 0.2 when the gesture started below half, otherwise
        // 0.8.
        val threshold = if (isVerticalDrag) 0.2f else 0.8f //回弹到展开状态的阈值
        var duration: Long
        if (progress > threshold) {
            duration = (animationDuration * (1 - progress)).toLong()
            valueAnimator = ValueAnimator.ofFloat(progress, 1f)
        } else {
            duration = (animationDuration * progress).toLong()
            valueAnimator = ValueAnimator.ofFloat(progress, 0f)
        }
        valueAnimator.addUpdateListener { valueAnimator: ValueAnimator ->
            setVerticalAnimationProgress(
                valueAnimator.animatedValue as Float
            )
        }
        //执行回弹动画的时长
        valueAnimator.duration = duration
        valueAnimator.start()
    }

    fun setOnProgressListener(l: OnProgressListener?) {
        onProgressListener = l
    }

    /**
     * Wraps the lambda in an OnProgressListener, replacing any earlier listener.
     */
    fun setOnProgressListener(l: (status: Float) -> Unit) {
        onProgressListener = object : OnProgressListener {
            override fun onProgress(progress: Float) {
                l(progress)
            }
        }
    }

    interface OnProgressListener {
        fun onProgress(progress: Float)
    }

    //touch事件分发
    inner class TouchToDragListener : OnTouchListener {
        //手指按下x
        private var downX = 0f

        //手指按下y
        private var downY = 0f

        //点击的时间
        private var downTime = 0.0

        //点击事件最小的距离
        private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

        //拖拽方向 0水平 1竖直
        private var direction = 0
        /**
         * A tap means the finger moved no more than the system touch slop on either axis and was
         * lifted within 400 ms of the down.
         */
        private fun isTap(x1: Float, x2: Float, y1: Float, y2: Float, time: Long): Boolean {
            return (Math.abs(x1 - x2) <= touchSlop
                    && Math.abs(y1 - y2) <= touchSlop && Math.abs(
                downTime - time
            ) <= 400)
        }

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    if (event.pointerCount == 1) {
                        downX = event.rawX
                        downY = event.rawY
                        downTime = System.currentTimeMillis().toDouble()
                        // Fixed for the whole gesture; it picks which formula dragHorizontal and
                        // dragVertical apply.
                        isReversed = progress < 0.5
                    }
                }
                MotionEvent.ACTION_UP -> {
                    val rawTempX = event.rawX
                    val rawTempY = event.rawY
                    // A tap calls the click listener and returns false, so no snap animation runs.
                    if (isTap(downX, rawTempX, downY, rawTempY, System.currentTimeMillis())) { //处于点击事件，直接返回
                        onClickListener?.onClick(v)
                        return false
                    }
                    if (!isFixed) {
                        if (LinearLayout.VERTICAL == direction && rawTempY > downY) {
                            // On a free sheet, a downward drag collapses at once when progress is
                            // below 0.2, or when the finger travelled more than screen height −
                            // collapsedSize − top; for example, a screen height of 2000,
                            // collapsedSize 100 and top 1200 give 700 px.
                            if (progress < 0.2f || rawTempY - downY > ScreenUtil.getScreenHeight(
                                    context
                                ) - collapsedSize - top
                            ) { //目前是收缩状态 OR 下滑到了内容view的底部
                                collapse()
                                return true
                            }
                        }
                        // The horizontal case works the same way for a drag to the right, using
                        // screen width and left.
                        if (LinearLayout.HORIZONTAL == direction && rawTempX > downX) {
                            if (progress < 0.2f || rawTempX - downX > ScreenUtil.getScreenWidth(
                                    context
                                ) - collapsedSize - left
                            ) {
                                collapse()
                                return true
                            }
                        }
                    }
                    if (LinearLayout.VERTICAL == direction) animateToVerticalTarget() else animateToHorizontalTarget()
                }
                MotionEvent.ACTION_MOVE -> {
                    val rawTempY = event.rawY
                    val rawTempX = event.rawX
                    if (LinearLayout.HORIZONTAL == direction) {
                        // A horizontal sheet follows the finger only while horizontal motion
                        // dominates, and returning true lets onInterceptTouchEvent take the
                        // gesture; a mostly vertical move returns false.
                        if (Math.abs(rawTempX - downX) > Math.abs(rawTempY - downY)) {
                            dragHorizontal(downX, rawTempX)
                            invalidate()
                            return true
                        }
                    } else if (LinearLayout.VERTICAL == direction) {
                        // A vertical sheet follows every move with no dominance check and still
                        // returns false.
                        dragVertical(downY, rawTempY)
                        invalidate()
                    }
                }
                else -> {
                }
            }
            return false
        }
    }
}
