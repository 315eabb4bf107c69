/*
 * Relays bottom-sheet events to the remote activity. Each slide offset moves the mouse controls
 * and the shortcut container. Each state change swaps the collapsed and expanded sheet views and
 * decides whether the toolbar entry shows. Only the expanded, collapsed and hidden states are
 * handled; any other state is only logged.
 */
package com.valdeto.desktop.host_module.activity

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ScreenUtil

class BottomSheetStateListener : BottomSheetBehavior.BottomSheetCallback() {
    /**
     * Must be assigned before the behavior delivers its first callback, since reading an unset
     * lateinit property throws.
     */
    lateinit var activity:RemoteActivity
    override fun onSlide(bottomSheet: View, slideOffset: Float) {

        LogX.info("SheetonSlide == === === === ="+slideOffset.toString())
        // The raw offset goes to both helpers unchanged, so the mouse controls and the shortcut
        // container track the same sheet position.
        activity.moveMouseControls(slideOffset)
        activity.updateShortcutContainerOffset(slideOffset)
    }

    override fun onStateChanged(bottomSheet: View, newState: Int) {

        LogX.error("BottomSheetCallback == === === === ="+"state"+newState.toString())
        when (newState) {
            // Expanded shows the expanded content and bar over the collapsed view, and the toolbar
            // entry stays hidden.
            BottomSheetBehavior.STATE_EXPANDED -> {
                activity.binding.remote.bottomExpandedContent.visibility = View.VISIBLE
                activity.binding.remote.bottomCollapsedView.visibility = View.INVISIBLE
                activity.binding.remote.bottomExpandedBar.visibility = View.VISIBLE

                activity.binding.remote.toolbarEntry.visibility=View.INVISIBLE
            }
            BottomSheetBehavior.STATE_COLLAPSED -> {

                activity.binding.remote.bottomExpandedContent.visibility = View.INVISIBLE
                activity.binding.remote.bottomExpandedBar.visibility = View.INVISIBLE
                activity.binding.remote.bottomCollapsedView.visibility = View.VISIBLE

                // Collapsing clears any tip text.
                activity.showTipText(null)
                activity.binding.remote.toolbarEntry.visibility=View.INVISIBLE
            }
            BottomSheetBehavior.STATE_HIDDEN -> {
                activity.showTipText(null)
                // The toolbar entry is only considered in landscape or outside pointer mode.
                if(!ScreenUtil.isLandscape(activity) && activity.isPointerMode){
                }else{
                    // A null right sheet behavior never equals 5, so the entry then stays as it
                    // was.
                    if(activity.rightSheetBehavior?.state==5){
                        activity.binding.remote.toolbarEntry.visibility=View.VISIBLE
                    }
                }
                // Resets the shortcut layout's Y translation to 0 so it returns to its resting
                // position once the sheet is hidden.
                val shortcutContainer = activity.binding.remote.shortcutContainer
                var shortcutLayout=shortcutContainer.root
                activity.setViewTranslationY(shortcutLayout,0f)
            }
        }
    }


}
