/*
 * Holds direct references to the views of one edit form layout so callers can reach them without
 * repeated lookups. Both inflate overloads create the layout from
 * R.layout.activity_edit_device_new and pass the new root to bind. bind looks up each required
 * child by resource ID, wraps the included title bar in its own binding class, and passes
 * everything to the constructor. Because bind stops at the first absent view and throws, any
 * instance it returns has every field set. getRoot hands back the outer ConstraintLayout so a
 * caller can show or attach the whole layout.
 */
package com.valdeto.desktop.device_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputLayout;
import com.valdeto.desktop.common_module.databinding.BlockTitlebar5Binding;
import com.valdeto.desktop.device_module.R;

public final class ActivityEditDeviceNewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Holds the binding object built from the included title bar view, not the view itself, so its
   * inner views are reached through this object.
   */
  @NonNull
  public final BlockTitlebar5Binding titlebar;

  @NonNull
  public final ConstraintLayout groupLayout;

  @NonNull
  public final AppCompatImageView groupArrow;

  @NonNull
  public final TextInputLayout nameInputLayout;

  @NonNull
  public final TextInputLayout pwdInputLayout;

  @NonNull
  public final TextView deleteView;

  @NonNull
  public final AppCompatTextView groupTextView;

  @NonNull
  public final AppCompatTextView groupHintView;

  @NonNull
  public final AppCompatAutoCompleteTextView nameEdit;

  @NonNull
  public final AppCompatAutoCompleteTextView pwdEdit;

  /**
   * Stores the views exactly as given and checks nothing; only bind makes sure each one was found
   * in the layout.
   */
  public ActivityEditDeviceNewBinding(@NonNull ConstraintLayout rootView,
      @NonNull BlockTitlebar5Binding titlebar, @NonNull ConstraintLayout groupLayout,
      @NonNull AppCompatImageView groupArrow, @NonNull TextInputLayout nameInputLayout,
      @NonNull TextInputLayout pwdInputLayout, @NonNull TextView deleteView,
      @NonNull AppCompatTextView groupTextView, @NonNull AppCompatTextView groupHintView,
      @NonNull AppCompatAutoCompleteTextView nameEdit,
      @NonNull AppCompatAutoCompleteTextView pwdEdit) {
    this.rootView = rootView;
    this.titlebar = titlebar;
    this.groupLayout = groupLayout;
    this.groupArrow = groupArrow;
    this.nameInputLayout = nameInputLayout;
    this.pwdInputLayout = pwdInputLayout;
    this.deleteView = deleteView;
    this.groupTextView = groupTextView;
    this.groupHintView = groupHintView;
    this.nameEdit = nameEdit;
    this.pwdEdit = pwdEdit;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditDeviceNewBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent means the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditDeviceNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, and the root is added by hand afterwards, so
    // attachToParent true requires a non-null parent. A parent passed with attachToParent false
    // still supplies layout params for the root without attaching it.
    View root = inflater.inflate(R.layout.activity_edit_device_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditDeviceNewBinding bind(@NonNull View rootView) {
    int id;
    // Any break leaves this labeled block with id still holding the ID being searched, and the
    // code after the block reports it. Lookups run in declaration order, so only the first absent
    // view is named even if several are missing.
    missingId: {
      id = R.id.block_title_bar_binding;
      View titlebar = rootView.findViewById(id);
      if (titlebar == null) {
        break missingId;
      }
      // The found title bar view goes to BlockTitlebar5Binding.bind, and the constructor stores
      // that result.
      BlockTitlebar5Binding binding_titlebar = BlockTitlebar5Binding.bind(titlebar);

      id = R.id.con_group;
      ConstraintLayout groupLayout = rootView.findViewById(id);
      if (groupLayout == null) {
        break missingId;
      }

      id = R.id.iv_group_arrow;
      AppCompatImageView groupArrow = rootView.findViewById(id);
      if (groupArrow == null) {
        break missingId;
      }

      id = R.id.text_input_name;
      TextInputLayout nameInputLayout = rootView.findViewById(id);
      if (nameInputLayout == null) {
        break missingId;
      }

      id = R.id.text_input_pwd;
      TextInputLayout pwdInputLayout = rootView.findViewById(id);
      if (pwdInputLayout == null) {
        break missingId;
      }

      id = R.id.tvDelete;
      TextView deleteView = rootView.findViewById(id);
      if (deleteView == null) {
        break missingId;
      }

      id = R.id.tv_group;
      AppCompatTextView groupTextView = rootView.findViewById(id);
      if (groupTextView == null) {
        break missingId;
      }

      id = R.id.tv_group_hint;
      AppCompatTextView groupHintView = rootView.findViewById(id);
      if (groupHintView == null) {
        break missingId;
      }

      id = R.id.tv_name;
      AppCompatAutoCompleteTextView nameEdit = rootView.findViewById(id);
      if (nameEdit == null) {
        break missingId;
      }

      id = R.id.tv_pwd;
      AppCompatAutoCompleteTextView pwdEdit = rootView.findViewById(id);
      if (pwdEdit == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new ActivityEditDeviceNewBinding((ConstraintLayout) rootView, binding_titlebar,
          groupLayout, groupArrow, nameInputLayout, pwdInputLayout, deleteView, groupTextView,
          groupHintView, nameEdit, pwdEdit);
    }
    // Example: if tv_group is absent, id still equals R.id.tv_group when the break runs, so
    // getResourceName returns its full package:type/entry name and the message names that view.
    // getResourceName throws Resources.NotFoundException for an ID that is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
