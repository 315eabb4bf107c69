/*
 * Wraps the view tree of the activity_set_password layout in one object whose final fields point
 * at its named children, so callers reach them without repeated lookups. Both inflate overloads
 * build the tree and pass its root to bind. bind looks up each required child in turn, turns the
 * conSetPwd subtree into a nested binding through LayoutInputPasswordBinding.bind, and then calls
 * the constructor. If a required child is missing, bind throws instead of returning a partly
 * filled object.
 */
package com.valdeto.desktop.login_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valdeto.desktop.login_module.R;

public final class ActivitySetPasswordBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LayoutInputPasswordBinding conSetPwd;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final View topView;

  @NonNull
  public final AppCompatTextView tvNext;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final ConstraintLayout clContent;

  public ActivitySetPasswordBinding(@NonNull ConstraintLayout rootView,
      @NonNull LayoutInputPasswordBinding conSetPwd, @NonNull ImageView ivClose,
      @NonNull View topView, @NonNull AppCompatTextView tvNext, @NonNull TextView tvTitle,
      @NonNull ConstraintLayout clContent) {
    this.rootView = rootView;
    this.conSetPwd = conSetPwd;
    this.ivClose = ivClose;
    this.topView = topView;
    this.tvNext = tvNext;
    this.tvTitle = tvTitle;
    this.clContent = clContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySetPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly, so the returned view is the layout's own root, which bind
    // needs, while a non-null parent still supplies layout params; attachToParent true therefore
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_set_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySetPasswordBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.conSetPwd;
      View conSetPwd = ViewBindings.findChildViewById(rootView, id);
      // Lookups run in field order and stop at the first miss; for example, if tvNext is absent,
      // id still holds R.id.tvNext at the break and tvTitle and clContent are never searched.
      if (conSetPwd == null) {
        break missingId;
      }
      LayoutInputPasswordBinding binding_conSetPwd = LayoutInputPasswordBinding.bind(conSetPwd);

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.topView;
      View topView = ViewBindings.findChildViewById(rootView, id);
      if (topView == null) {
        break missingId;
      }

      id = R.id.tvNext;
      AppCompatTextView tvNext = ViewBindings.findChildViewById(rootView, id);
      if (tvNext == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.clContent;
      ConstraintLayout clContent = ViewBindings.findChildViewById(rootView, id);
      if (clContent == null) {
        break missingId;
      }

      // The root cast is reached only after every child is found; a root that is not a
      // ConstraintLayout throws ClassCastException here.
      return new ActivitySetPasswordBinding((ConstraintLayout) rootView, binding_conSetPwd, ivClose,
          topView, tvNext, tvTitle, clContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
