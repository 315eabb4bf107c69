/*
 * Holds one `ResidentToastTop` for the whole process through a lazily created, synchronized
 * singleton. Each show path dismisses and clears any current toast before making a new one. `show`
 * anchors the new toast to a view, while `showToast` shows it unanchored with popup gravity 1.
 * `refresh` rebuilds it from the stored `context` and `text`.
 */
package com.valdeto.desktop.host_module.view

import android.content.Context
import android.view.View

class ResidentToastTopWindow {

    companion object {
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ResidentToastTopWindow()
        }

        val instance: ResidentToastTopWindow
            get() = instanceLazy.value
    }

    var toast: ResidentToastTop? = null
    var context: Context? = null
    var text: String? = null

    fun refresh() {


        // Dismissal here happens only while the toast is showing; `showToast` dismisses any toast
        // that is still held anyway.
        if (toast != null && toast!!.isShowing()) {
            toast?.dismiss()
            toast = null
        }
        // After `dismiss()` the stored context is null, so this only clears the toast and shows
        // nothing.
        showToast(context, text);
    }


    fun dismiss() {
        // Only the context is cleared; `text` keeps its last value.
        context = null
        if (toast != null) {
            toast?.dismiss()
            toast = null
        }
    }

    fun show(context: Context?, view: View?, text: String?) {

        // The old toast is removed before the null checks, so calling with a null context or view
        // just hides the current toast.
        if (toast != null) {
            toast?.dismiss()
            toast = null
        }

        if (context == null) {
            return
        }
        if (view == null) {
            return
        }
        // Stored so `refresh` can later rebuild the same toast through `showToast`, which drops
        // the view anchor.
        this.context = context
        this.text = text

        toast = context?.let {
            ResidentToastTop(context, text).apply {
                showPopupWindow(view)
            }
        }
    }

    fun showToast(context: Context?, text: String?) {

        if (toast != null) {
            toast?.dismiss()
            toast = null
        }

        if (context == null) {
            return
        }
        this.context = context
        this.text = text

        toast = context?.let {
            ResidentToastTop(context, text).apply {
                setPopupGravity(1)
            }
        }
        toast?.showPopupWindow()
    }

}
