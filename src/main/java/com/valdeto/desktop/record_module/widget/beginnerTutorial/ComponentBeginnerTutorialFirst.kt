/*
 * Supplies the first tutorial step's view to a Guide: getView inflates the layout and wires its
 * next button, and the four getters return fixed placement values.
 */
package com.valdeto.desktop.record_module.widget.beginnerTutorial

import android.view.LayoutInflater
import android.view.View

import com.valdeto.desktop.common_module.base_view.guideview.Component
import com.valdeto.desktop.common_module.base_view.guideview.Guide
import com.valdeto.desktop.record_module.databinding.LayoutComponetBeginnerTutoralFirstBinding

/**
 * 新手引导第1步
 */
class ComponentBeginnerTutorialFirst : Component {
    /**
     * Set guide before the button is clicked; if it is null, a click skips dismissal but still
     * runs dismissCallback.
     */
    var guide: Guide? = null
    var dismissCallback: (() -> Unit)? = null

    // 点击后关闭引导并通知回调
    private fun onNextClicked(v: View) {
        guide?.dismiss()
        dismissCallback?.invoke()
    }

    override fun getView(inflater: LayoutInflater): View {
        val binding = LayoutComponetBeginnerTutoralFirstBinding.inflate(inflater).apply {
            btnBeginnerFirstNext.setOnClickListener(::onNextClicked)
        }

        return binding.root
    }

    override fun getAnchor(): Int = 2
    override fun getFitPosition(): Int = 32
    override fun getXOffset(): Int = 0
    override fun getYOffset(): Int = -20
}
