package com.valdeto.desktop.host_module.view

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.valdeto.desktop.common_module.base_view.razerdp.basepopup.BasePopupWindow
import com.valdeto.desktop.common_module.databinding.TodeskToastNewTopBinding

/**
 * Wrap-content top toast with a text message, created at HIGH priority so it takes precedence over
 * lower-priority popups.
 */
class ResidentToastTop(
        context: Context,
        text: String?,
) :
        BasePopupWindow(context) {

    init {
        initContent(context, text)
        V(0)
    }

    fun initContent(
            context: Context,
            text: String?,
    ) {
        r0(ViewGroup.LayoutParams.WRAP_CONTENT)
        c0(ViewGroup.LayoutParams.WRAP_CONTENT)
        val binding: TodeskToastNewTopBinding =
                TodeskToastNewTopBinding.inflate(
                        LayoutInflater.from(context)
                )
        binding.messageText.text = text
        Z(binding.getRoot())
        q0(BasePopupWindow.Priority.HIGH)
    }
}
