/*
 * Holds the selection icon and language label of one list row under a ConstraintLayout root,
 * filled only through bind from a view inflated elsewhere, since the class has no inflate method.
 */
package com.valdeto.desktop.myprofile_module.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.myprofile_module.R;

/**
 * 语言设置 item
 */

public final class ItemLanguageSettingBinding implements ViewBinding {
   @NonNull
   public final ConstraintLayout rootView;

   @NonNull
   public final ImageView ivSelected;

   @NonNull
   public final TextView tvLanguage;

   public ItemLanguageSettingBinding(@NonNull ConstraintLayout rootView,
       @NonNull ImageView ivSelected, @NonNull TextView tvLanguage) {
     this.rootView = rootView;
     this.ivSelected = ivSelected;
     this.tvLanguage = tvLanguage;
   }

   @Override
   @NonNull
   public ConstraintLayout getRoot() {
     return rootView;
   }

   /**
    * Resolves iv_selected first, then tv_language; a null result breaks out with id naming that
    * view, and the exception below reports it.
    */
   @NonNull
   public static ItemLanguageSettingBinding bind(@NonNull View rootView) {
     int id;
     missingId: {
       id = R.id.iv_selected;
       ImageView ivSelected = (ImageView) rootView.findViewById(id);
       if (ivSelected == null) {
         break missingId;
       }

       id = R.id.tv_language;
       TextView tvLanguage = (TextView) rootView.findViewById(id);
       if (tvLanguage == null) {
         break missingId;
       }

       // The root cast runs only after both children are found; a root of another type throws
       // ClassCastException.
       return new ItemLanguageSettingBinding((ConstraintLayout) rootView, ivSelected, tvLanguage);
     }
     // Converts the failing id into its resource name so the message shows which of the two views
     // is absent.
     String missingId = rootView.getResources().getResourceName(id);
     throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
