/*
 * Supplies the second tutorial step's view to a Guide, built like the first step but with a
 * different layout, anchor value and a positive Y offset.
 */
package com.valdeto.desktop.record_module.widget.beginnerTutorial

import android.view.LayoutInflater
import android.view.View

import com.valdeto.desktop.common_module.base_view.guideview.Component
import com.valdeto.desktop.common_module.base_view.guideview.Guide
import com.valdeto.desktop.record_module.databinding.LayoutComponetBeginnerTutoralSecondBinding

/**
 * 新手引导第2步
 */
class ComponentBeginnerTutorialSecond : Component {

    var guide: Guide? = null

    var dismissCallback: (() -> Unit)? = null

    // 点击后关闭引导并通知回调
    private fun onNextClicked(v: View) {
        // dismiss() is called before the callback is invoked; a null guide or callback is simply
        // skipped.
        guide?.dismiss()
        dismissCallback?.invoke()
    }

    override fun getView(inflater: LayoutInflater): View {
        val binding = LayoutComponetBeginnerTutoralSecondBinding.inflate(inflater).apply {
            btnBeginnerSecondNext.setOnClickListener(::onNextClicked)
        }
        return binding.root
    }

    override fun getAnchor(): Int = 4
    override fun getFitPosition(): Int = 32
    override fun getXOffset(): Int = 0
    override fun getYOffset(): Int = 20
}
