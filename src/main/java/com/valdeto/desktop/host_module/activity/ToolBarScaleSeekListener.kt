/*
 * Tracks the toolbar scale seek bar: each seek step writes its progress as the setting model's
 * scale level and forces the cursor to shown.
 */
package com.valdeto.desktop.host_module.activity

import com.valdeto.desktop.common_module.base_view.tickseekbar.OnSeekChangeListener
import com.valdeto.desktop.common_module.base_view.tickseekbar.SeekParams
import com.valdeto.desktop.common_module.base_view.tickseekbar.TickSeekBar

class ToolBarScaleSeekListener : OnSeekChangeListener{
    lateinit var activity: RemoteActivity
    override fun onSeeking(params: SeekParams?) {
        activity.kmSettingModel?.apply {
            // Params must be non-null here, since the non-null assertion throws otherwise; a
            // missing setting model skips the update.
            this.scaleLevel = params?.progress!!
            this.isCursorShown = true
        }
    }

    override fun onStartTrackingTouch(seekBar: TickSeekBar?) {

    }

    override fun onStopTrackingTouch(seekBar: TickSeekBar?) {

    }
}
