/*
 * Keeps typed references to the views of the dialog_force_login layout so callers reach them
 * without repeated lookups. inflate builds the layout's view tree, adds it to a parent if asked,
 * and passes its root to bind. bind resolves each required child by id and either returns a fully
 * filled binding or throws naming the first child it could not find. The root view must be a
 * ConstraintLayout, since bind casts it without a check.
 */
package com.valdeto.desktop.record_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.record_module.R;

public final class DialogForceLoginBinding implements ViewBinding {
  /**
   * The layout's root view; getRoot returns this same object.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final ConstraintLayout forceLoginLayout;

  @NonNull
  public final ImageView closeImage;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView loginText;

  @NonNull
  public final TextView contentText;

  @NonNull
  public final TextView descText;

  public DialogForceLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout forceLoginLayout, @NonNull ImageView closeImage,
      @NonNull ImageView imageView, @NonNull TextView loginText, @NonNull TextView contentText,
      @NonNull TextView descText) {
    this.root = rootView;
    this.forceLoginLayout = forceLoginLayout;
    this.closeImage = closeImage;
    this.imageView = imageView;
    this.loginText = loginText;
    this.contentText = contentText;
    this.descText = descText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static DialogForceLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the layout's own root rather than the parent, and
    // bind needs that root. The parent is still passed so the root gets matching layout params,
    // and attaching is done by hand below, so a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_force_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogForceLoginBinding bind(@NonNull View rootView) {
    // Look up each required view in turn; the first missing one is reported by its resource name.
    int id;
    // A failed lookup breaks out of this block with id still holding the id just tried. For
    // example, a missing close image leaves id equal to R.id.close, so the code after the block
    // names that view.
    missingId: {
      id = R.id.cl_force_login;
      ConstraintLayout forceLoginLayout = rootView.findViewById(id);
      if (forceLoginLayout == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView closeImage = rootView.findViewById(id);
      if (closeImage == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.login;
      TextView loginText = rootView.findViewById(id);
      if (loginText == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView contentText = rootView.findViewById(id);
      if (contentText == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView descText = rootView.findViewById(id);
      if (descText == null) {
        break missingId;
      }

      return new DialogForceLoginBinding((ConstraintLayout) rootView, forceLoginLayout, closeImage,
          imageView, loginText, contentText, descText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
