/*
 * Relays right-sheet events to the remote activity. While sliding, it shifts the mouse click
 * container by a distance that follows the offset. On state changes it swaps the collapsed and
 * expanded right-sheet views. It turns the virtual mouse on in state 4 and off in state 5. It
 * shows the toolbar entry only when the bottom sheet is hidden and no game keyboard is active.
 */
package com.valdeto.desktop.host_module.activity

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.valdeto.desktop.common_module.base_view.RightSheetBehavior
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ScreenUtil
import com.valdeto.desktop.host_module.config.RemoteTouchConfig
import kotlin.math.abs

class RightSheetStateListener : RightSheetBehavior.RightSheetCallback() {
    /**
     * Must be set before the first callback, or the lateinit read throws.
     */
    lateinit var activity: RemoteActivity
    override fun onSlide(bottomSheet: View, slideOffset: Float) {

        LogX.info("SheetonSlide land== === === === ="+slideOffset.toString())

        // Only offsets strictly between -1 and 0 move the container; 0, -1 and positive offsets
        // leave it where it is.
        if(slideOffset<0&&slideOffset>-1){

            // The shift is 125 dp scaled by the remaining offset. For example, -0.4 gives 125 - 50
            // = 75 dp, converted to px and applied as a negative translation. Near 0 it approaches
            // 125 dp, and near -1 it approaches 0.
            var px=ScreenUtil.dp2px(activity,125- abs(slideOffset)*125)
            activity.setMouseTranslation(activity.binding.remote.conMouseClickContainer,-px.toFloat(),true)

        }
    }

    override fun onStateChanged(bottomSheet: View, newState: Int) {

        LogX.error("RightSheetCallback == === === === ="+"state"+newState.toString())
        when (newState) {
            // State 3 shows the expanded content and bar, hides the collapsed view and keeps the
            // toolbar entry hidden.
            3 -> {
                activity.binding.remote.rightExpandedContent.visibility = View.VISIBLE
                activity.binding.remote.rightCollapsedView.visibility = View.INVISIBLE
                activity.binding.remote.rightExpandedBar.visibility = View.VISIBLE

                activity.binding.remote.toolbarEntry.visibility=View.INVISIBLE

            }
            4 -> {

                activity.binding.remote.rightExpandedContent.visibility = View.INVISIBLE
                activity.binding.remote.rightExpandedBar.visibility = View.INVISIBLE
                activity.binding.remote.rightCollapsedView.visibility = View.VISIBLE

                activity.showTipText(null)
                activity.binding.remote.toolbarEntry.visibility=View.INVISIBLE
                // Returning to state 4 re-enables the virtual mouse and clears the tip.
                RemoteTouchConfig.instance.setVirtualMouseEnabled(true)
            }
            5 -> {
                activity.showTipText(null)
                // State 5 disables the virtual mouse before the toolbar entry is considered.
                RemoteTouchConfig.instance.setVirtualMouseEnabled(false)

                // This is the reverse of the bottom listener's check: here the entry is skipped
                // only in landscape while in pointer mode.
                if(ScreenUtil.isLandscape(activity) && activity.isPointerMode){
                }else{
                    // A null bottom sheet behavior fails this comparison, so the entry stays
                    // hidden.
                    if(activity.bottomSheetBehavior?.state==BottomSheetBehavior.STATE_HIDDEN){
                        val keyboardComp=activity.getGameKeyBoardViewComp()
                        // With no game keyboard component, or one not in game keyboard mode, the
                        // entry is shown.
                        if(keyboardComp==null || !keyboardComp.isGameKeyboardMode()){
                            activity.binding.remote.toolbarEntry.visibility=View.VISIBLE
                        }
                    }
                }
            }
        }
    }


}
