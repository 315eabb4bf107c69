/*
 * Tracks the toolbar frame seek bar: while the thumb moves, the progress becomes the activity's
 * key-mouse frame rate, auto-adjust is switched on, and the mouse controller resizes the mouse
 * from that value; nothing happens without a setting model.
 */
package com.valdeto.desktop.host_module.activity

import com.valdeto.desktop.common_module.base_view.tickseekbar.OnSeekChangeListener
import com.valdeto.desktop.common_module.base_view.tickseekbar.SeekParams
import com.valdeto.desktop.common_module.base_view.tickseekbar.TickSeekBar

class ToolBarFrameSeekListener : OnSeekChangeListener{
    lateinit var activity: RemoteActivity
    override fun onSeeking(params: SeekParams?) {
        activity.kmSettingModel?.apply {
            // Params must be non-null here, or the non-null assertion throws.
            this.frameRate = params?.progress!!
            this.isAutoAdjust = true

            activity.mouseController?.adjustMouseSize(activity, this.frameRate)
        }
    }

    override fun onStartTrackingTouch(seekBar: TickSeekBar?) {

    }

    override fun onStopTrackingTouch(seekBar: TickSeekBar?) {

    }
}
