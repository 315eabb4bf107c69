/*
 * Supplies the third tutorial step's view to a Guide; its placement values match the second step,
 * and its layout's OK button closes the guide.
 */
package com.valdeto.desktop.record_module.widget.beginnerTutorial

import android.view.LayoutInflater
import android.view.View

import com.valdeto.desktop.common_module.base_view.guideview.Component
import com.valdeto.desktop.common_module.base_view.guideview.Guide
import com.valdeto.desktop.record_module.databinding.LayoutComponetBeginnerTutoralThirdBinding

/**
 * 新手引导第3步
 */
class ComponentBeginnerTutorialThird : Component {

    var guide: Guide? = null

    var dismissCallback: (() -> Unit)? = null

    // 点击后关闭引导并通知回调
    private fun onNextClicked(v: View) {
        guide?.dismiss()
        dismissCallback?.invoke()
    }

    override fun getView(inflater: LayoutInflater): View {
        val binding = LayoutComponetBeginnerTutoralThirdBinding.inflate(inflater).apply {
            // Each getView call inflates a fresh binding and registers the same handler, so
            // repeated calls produce separate views.
            btnBeginnerThirdOk.setOnClickListener(::onNextClicked)
        }
        return binding.root
    }

    override fun getAnchor(): Int = 4
    override fun getFitPosition(): Int = 32
    override fun getXOffset(): Int = 0
    override fun getYOffset(): Int = 20
}
