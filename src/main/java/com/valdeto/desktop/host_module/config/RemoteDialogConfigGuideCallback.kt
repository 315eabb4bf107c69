/*
 * Drives the two-page touch gesture guide banner inside a dialog and mirrors the page shown into
 * config's guide state. Every handler returns early on a repeated click, so neither the banner nor
 * the state changes twice.
 */
package com.valdeto.desktop.host_module.config

import android.app.Dialog
import com.youth.banner.Banner
import com.valdeto.desktop.common_module.utils.ClickUtil
import com.valdeto.desktop.host_module.R
import com.valdeto.desktop.host_module.adapter.TouchGestureGuideBannerAdapter

internal class GuideCallback(
    private val config: RemoteDialogConfig,
    private val dialog: Dialog
) : TouchGestureGuideBannerAdapter.OnCallback {
    override fun onDismiss() {
        if (ClickUtil.isDoubleClick()) {
            return
        }
        // The state is reset to page 0 before the guide dialog is handled with code 3.
        config.setGuideDialogState(0)
        config.handleTouchModeGuideDialog(3)
    }

    override fun onNext() {
        if (ClickUtil.isDoubleClick()) {
            return
        }
        dialog.findViewById<Banner<*, *>>(R.id.gestureGuideTouchBanner).setCurrentItem(1, true)
        config.setGuideDialogState(1)
    }

    override fun onLast() {
        if (ClickUtil.isDoubleClick()) {
            return
        }

        dialog.findViewById<Banner<*, *>>(R.id.gestureGuideTouchBanner).setCurrentItem(0, true)
        config.setGuideDialogState(0)
    }

}
