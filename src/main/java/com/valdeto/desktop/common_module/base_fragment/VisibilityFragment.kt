/*
 * Tracks whether a fragment is actually seen and reports each change to PrismMonitor. Resume,
 * pause, hidden changes and user-visible hints all lead to markVisible or markInvisible. Those
 * methods flip visibleFlag, call the IFragmentVisibility callbacks and pass the change down to
 * child VisibilityFragments. A fragment counts as visible only while it is resumed, not hidden and
 * hinted visible, and only while its VisibilityFragment parent, if it has one, is visible.
 */
package com.valdeto.desktop.common_module.base_fragment

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.garvilix.prism.monitor.PrismMonitor
import com.garvilix.prism.monitor.model.EventData

/***
 * fragment 可见规则：fragment当前显示并且父fragment用户可见
 */
open class VisibilityFragment constructor(@LayoutRes contentLayoutId: Int = 0) : Fragment(contentLayoutId),
    IFragmentVisibility {

    /**
     * Changes only on a real transition, so repeated pause or hide calls report just once.
     */
    private var visibleFlag = false
    /**
     * Selects the first-visible hook or the resume-visible hook; once cleared it is never set
     * again.
     */
    private var firstShow = true
    private val mPrismMonitor: PrismMonitor by lazy { PrismMonitor.getInstance() }

    private fun hideChildren() {
        childFragmentManager.fragments.forEach {
            if (it is VisibilityFragment) {
                it.markInvisible()
            }
        }
    }

    /**
     * Only VisibilityFragment children are notified, and each one still checks its own state in
     * markVisible.
     */
    private fun showChildren() {
        childFragmentManager.fragments.forEach {
            if (it is VisibilityFragment) {
                it.markVisible()
            }
        }
    }

    /**
     * 标记fragment不可见，并且上报不可见事件；
     * 同时标记子fragment不可见
     */
    private fun markInvisible() {
        if (visibleFlag) {
            visibleFlag = false
            reportInvisibleEvent()
            hideChildren()
        }
    }

    /**
     * 标记fragment可见，并且上报可见事件；
     * 不同状态触发对应方法；
     * 同时标记子fragment可见
     */
    private fun markVisible() {
        // 父fragment不可见时，子fragment也不可见
        parentFragment?.apply {
            // Returning here keeps a child invisible while its VisibilityFragment parent is not
            // visible; parents of other types are not checked.
            if (this is VisibilityFragment && !this.isUserVisible()) {
                return
            }
        }
        // Example: a pager page resumes with userVisibleHint false, so nothing happens. A later
        // setUserVisibleHint(true) passes all checks, reports visible and, the first time, calls
        // onFirstVisibleHook.
        if (isResumed && !isHidden && userVisibleHint && !visibleFlag) {
            visibleFlag = true
            reportVisibleEvent()
            if (firstShow) {
                firstShow = false
                onFirstVisibleHook()
            } else {
                onResumeVisibleHook()
            }
            // Children are shown after this fragment's flag is set, because their markVisible
            // checks isUserVisible on the parent.
            showChildren()
        }
    }

    open fun isUserVisible(): Boolean {
        return visibleFlag
    }

    open fun reportInvisibleEvent() {
        onInvisible()  // 回调用户实际的处理方法
        val eventData = EventData(16)
        activity?.let {
            // Without an attached activity, the event is reported with its eventId left unset.
            eventData.eventId = "an_&_" + it.javaClass.name + "_&_fr_&_" + this::class.java.name
        }
        mPrismMonitor.report(eventData)
    }

    open fun reportVisibleEvent() {
        // The subclass callback runs before the event is reported.
        onVisible()  // 回调用户实际的处理方法
        val eventData = EventData(15)
        activity?.let {
            eventData.eventId = "an_&_" + it.javaClass.name + "_&_fr_&_" + this::class.java.name
        }
        mPrismMonitor.report(eventData)
    }

    /**
     * 非首次变为可见时回调
     */
    open fun onResumeVisibleHook() {
        onResumeVisible()
    }

    open fun onFirstVisibleHook() {
        onFirstVisible()
    }

    /**
     * A hidden change flips visibility only while the other conditions in markVisible also hold.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            markInvisible()
        } else {
            markVisible()
        }
    }

    override fun onPause() {
        super.onPause()
        markInvisible()
    }

    override fun onResume() {
        super.onResume()
        markVisible()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            markVisible()
        } else {
            markInvisible()
        }
    }
}
