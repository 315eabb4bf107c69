/*
 * Binds the about-us layout to typed fields so callers reach its views without their own lookups.
 * inflate builds the view tree from activity_about_us and hands its root to bind, which finds six
 * child views by id and keeps them with the root in one object whose fields never change. bind can
 * also be called alone on a view that is already inflated. If any child is missing, binding stops
 * with a NullPointerException that names the first missing id.
 */
package com.valdeto.desktop.myprofile_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.common_module.base_view.MineItemView;
import com.valdeto.desktop.myprofile_module.R;

public final class ActivityAboutUsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView imLogo;

  @NonNull
  public final ImageView ivLogoText;

  @NonNull
  public final MineItemView mivPrivacy;

  @NonNull
  public final MineItemView mivUserAgree;

  @NonNull
  public final TextView tvUploadLog;

  @NonNull
  public final TextView tvVersion;

  public ActivityAboutUsBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imLogo,
      @NonNull ImageView ivLogoText, @NonNull MineItemView mivPrivacy,
      @NonNull MineItemView mivUserAgree, @NonNull TextView tvUploadLog,
      @NonNull TextView tvVersion) {
    this.rootView = rootView;
    this.imLogo = imLogo;
    this.ivLogoText = ivLogoText;
    this.mivPrivacy = mivPrivacy;
    this.mivUserAgree = mivUserAgree;
    this.tvUploadLog = tvUploadLog;
    this.tvVersion = tvVersion;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAboutUsBinding inflate(@NonNull LayoutInflater inflater) {
    // Single-argument form: no parent, so the inflated root gets no layout params from a parent
    // and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutUsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false lets the inflater build layout params from it, while
    // attaching is left to the addView below; with attachToParent true, a null parent throws
    // there.
    View root = inflater.inflate(R.layout.activity_about_us, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutUsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.imLogo;
      ImageView imLogo = rootView.findViewById(id);
      if (imLogo == null) {
        break missingId;
      }

      id = R.id.ivLogoText;
      ImageView ivLogoText = rootView.findViewById(id);
      if (ivLogoText == null) {
        break missingId;
      }

      id = R.id.mivPrivacy;
      MineItemView mivPrivacy = rootView.findViewById(id);
      if (mivPrivacy == null) {
        break missingId;
      }

      id = R.id.mivUserAgree;
      MineItemView mivUserAgree = rootView.findViewById(id);
      if (mivUserAgree == null) {
        break missingId;
      }

      id = R.id.tv_upload_log;
      TextView tvUploadLog = rootView.findViewById(id);
      if (tvUploadLog == null) {
        break missingId;
      }

      id = R.id.tvVersion;
      TextView tvVersion = rootView.findViewById(id);
      if (tvVersion == null) {
        break missingId;
      }

      // Reached only when all six lookups succeed; the cast needs the layout's root to be a
      // ConstraintLayout, else it throws ClassCastException.
      return new ActivityAboutUsBinding((ConstraintLayout) rootView, imLogo, ivLogoText, mivPrivacy,
          mivUserAgree, tvUploadLog, tvVersion);
    }
    // id still holds the value of the failed lookup, and getResourceName turns it into a readable
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
