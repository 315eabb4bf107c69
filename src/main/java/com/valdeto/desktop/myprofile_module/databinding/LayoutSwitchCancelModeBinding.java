/*
 * Exposes a LinearLayout as its ViewBinding root; getRoot returns whatever the public, non-final
 * rootView field currently references.
 */
package com.valdeto.desktop.myprofile_module.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LayoutSwitchCancelModeBinding implements ViewBinding {
   @NonNull
   public LinearLayout rootView;

   @Override
   @NonNull
   public LinearLayout getRoot() {
     return rootView;
   }
}
