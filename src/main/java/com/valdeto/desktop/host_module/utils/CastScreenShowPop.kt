/*
 * Backs a popup whose content view is bound to RemoteCastScreenPopBinding, forwarding taps on its
 * exit view to a caller-supplied ICastScreenShowPopFunc.
 */
package com.valdeto.desktop.host_module.utils

import android.annotation.SuppressLint
import android.view.View

import com.valdeto.desktop.common_module.base_view.razerdp.basepopup.BasePopupWindow
import com.valdeto.desktop.host_module.databinding.RemoteCastScreenPopBinding

class CastScreenShowPop protected constructor() : BasePopupWindow(null, 0, 0, 0) {
    var binding: RemoteCastScreenPopBinding? = null
    private var callback: ICastScreenShowPopFunc? = null

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun onViewCreated(contentView: View) {
        val binding = RemoteCastScreenPopBinding.bind(contentView)
        // Kept in a public field so the popup's views stay reachable after creation.
        this.binding = binding
        binding?.tvExit?.setOnClickListener {
            // Nothing happens on click until a callback is set through setCallback.
            callback?.onCastScreenClick()
        }
    }

    fun setCallback(callback: ICastScreenShowPopFunc?) {
        this.callback = callback
    }

    /**
     * onCastScreenClick runs once per exit tap, on whichever object was last passed to
     * setCallback.
     */
    interface ICastScreenShowPopFunc {
        fun onCastScreenClick()
    }

}
