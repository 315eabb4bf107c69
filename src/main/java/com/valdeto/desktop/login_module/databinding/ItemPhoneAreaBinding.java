/*
 * Binds the item_phone_area layout: inflate builds the view tree under an optional parent, and
 * bind finds four required children by id and hands them with the root to the constructor. A
 * missing child makes bind throw a NullPointerException that names it, so bind never returns an
 * object with an unset field.
 */
package com.valdeto.desktop.login_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valdeto.desktop.login_module.R;

public final class ItemPhoneAreaBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivNationalFlag;

  @NonNull
  public final View line;

  @NonNull
  public final TextView tvArea;

  @NonNull
  public final TextView tvCountry;

  public ItemPhoneAreaBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivNationalFlag, @NonNull View line, @NonNull TextView tvArea,
      @NonNull TextView tvCountry) {
    this.rootView = rootView;
    this.ivNationalFlag = ivNationalFlag;
    this.line = line;
    this.tvArea = tvArea;
    this.tvCountry = tvCountry;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPhoneAreaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false so bind gets the item's own root, then adds it to parent by hand
    // when asked; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_phone_area, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPhoneAreaBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.ivNationalFlag;
      ImageView ivNationalFlag = ViewBindings.findChildViewById(rootView, id);
      // The first missing view wins: if line is absent, id is R.id.line at the break, and tvArea
      // and tvCountry are never searched.
      if (ivNationalFlag == null) {
        break missingId;
      }

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.tvArea;
      TextView tvArea = ViewBindings.findChildViewById(rootView, id);
      if (tvArea == null) {
        break missingId;
      }

      id = R.id.tvCountry;
      TextView tvCountry = ViewBindings.findChildViewById(rootView, id);
      if (tvCountry == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; otherwise ClassCastException
      // is thrown after all four lookups succeed.
      return new ItemPhoneAreaBinding((ConstraintLayout) rootView, ivNationalFlag, line, tvArea,
          tvCountry);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
