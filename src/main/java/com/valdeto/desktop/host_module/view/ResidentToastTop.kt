/*
 * Shows a popup toast with a single line of message text, sized to wrap its content, built from an
 * inflated layout and given high priority. `init` builds the content first and then sets the
 * background color to 0.
 */
package com.valdeto.desktop.host_module.view

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.valdeto.desktop.common_module.base_view.razerdp.basepopup.BasePopupWindow
import com.valdeto.desktop.common_module.databinding.TodeskToastNewTopBinding

class ResidentToastTop(
        context: Context,
        text: String?,
) :
        BasePopupWindow(context) {

    init {
        initContent(context, text)
        setBackgroundColor(0)
    }

    fun initContent(
            context: Context,
            text: String?,
    ) {
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        val binding: TodeskToastNewTopBinding =
                TodeskToastNewTopBinding.inflate(
                        LayoutInflater.from(context)
                )
        // A null `text` leaves the message view empty.
        binding.messageText.text = text
        setContentView(binding.getRoot())
        setPriority(BasePopupWindow.Priority.HIGH)
    }
}
