/*
 * A bottom-sheet dialog that opens fully expanded and hides the soft keyboard whenever it is
 * dismissed.
 */
package com.valdeto.desktop.common_module.utils

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class MyBottomSheetDialog @JvmOverloads constructor(context: Context, theme: Int) : BottomSheetDialog(context, theme) {

    /**
     * Acts only when a view in the dialog's window has focus, because the keyboard is hidden
     * through that view's window token.
     */
    fun hideKeyboard() {
        val imm =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val focusView: View? = window?.currentFocus
        if (focusView != null) {
            imm.hideSoftInputFromWindow(focusView.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    override fun dismiss() {
        hideKeyboard()
        super.dismiss()
    }

    override fun onStart() {
        super.onStart()
        // Opens the sheet expanded instead of at its peek height.
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }
}
