/*
 * Gives typed access to eight children of an existing ConstraintLayout tree. There is no inflate
 * method, so callers must build or include the tree elsewhere and pass its root to bind. bind
 * looks up each child by id and aborts with a NullPointerException naming the first missing one;
 * otherwise it calls the constructor with the root and all eight views.
 */
package com.valdeto.desktop.login_module.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valdeto.desktop.login_module.R;

public final class LayoutLoginPhoneInputBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clContentLayout;

  @NonNull
  public final EditText etPhone;

  @NonNull
  public final ImageView ivArrowView;

  @NonNull
  public final ImageView ivClear;

  @NonNull
  public final View line;

  @NonNull
  public final LinearLayout llAreaLayout;

  @NonNull
  public final TextView tvArea;

  @NonNull
  public final TextView tvTopHint;

  /**
   * The constructor only stores references and does no lookup of its own, so objects built
   * directly bypass the missing-view check in bind.
   */
  public LayoutLoginPhoneInputBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clContentLayout, @NonNull EditText etPhone,
      @NonNull ImageView ivArrowView, @NonNull ImageView ivClear, @NonNull View line,
      @NonNull LinearLayout llAreaLayout, @NonNull TextView tvArea, @NonNull TextView tvTopHint) {
    this.rootView = rootView;
    this.clContentLayout = clContentLayout;
    this.etPhone = etPhone;
    this.ivArrowView = ivArrowView;
    this.ivClear = ivClear;
    this.line = line;
    this.llAreaLayout = llAreaLayout;
    this.tvArea = tvArea;
    this.tvTopHint = tvTopHint;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Precondition: rootView must be the ConstraintLayout at the top of the tree, since the lookups
   * search under it and the final cast needs that type.
   */
  @NonNull
  public static LayoutLoginPhoneInputBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.clContentLayout;
      ConstraintLayout clContentLayout = ViewBindings.findChildViewById(rootView, id);
      // Each check breaks out with id still set to the view just searched; for example, a missing
      // ivClear leaves id as R.id.ivClear, and line, llAreaLayout, tvArea and tvTopHint are not
      // looked up.
      if (clContentLayout == null) {
        break missingId;
      }

      id = R.id.etPhone;
      EditText etPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.ivArrowView;
      ImageView ivArrowView = ViewBindings.findChildViewById(rootView, id);
      if (ivArrowView == null) {
        break missingId;
      }

      id = R.id.ivClear;
      ImageView ivClear = ViewBindings.findChildViewById(rootView, id);
      if (ivClear == null) {
        break missingId;
      }

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.llAreaLayout;
      LinearLayout llAreaLayout = ViewBindings.findChildViewById(rootView, id);
      if (llAreaLayout == null) {
        break missingId;
      }

      id = R.id.tvArea;
      TextView tvArea = ViewBindings.findChildViewById(rootView, id);
      if (tvArea == null) {
        break missingId;
      }

      id = R.id.tvTopHint;
      TextView tvTopHint = ViewBindings.findChildViewById(rootView, id);
      if (tvTopHint == null) {
        break missingId;
      }

      // Reached only after all eight lookups return non-null, so every field of the result refers
      // to a found view.
      return new LayoutLoginPhoneInputBinding((ConstraintLayout) rootView, clContentLayout, etPhone,
          ivArrowView, ivClear, line, llAreaLayout, tvArea, tvTopHint);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
