/*
 * Binds the activity_contact_us_new layout, whose root is a ConstraintLayout, to typed references
 * for two image views, five MineItemView fields and tvVersion. inflate creates the tree and hands
 * its root to bind. bind finds all eight children by id before it builds the object, and it
 * throws, naming the id, as soon as one is missing.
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

public final class ActivityContactUsNewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView imLogo;

  @NonNull
  public final ImageView ivLogoText;

  /**
   * Typed as MineItemView, so bind throws ClassCastException if the view under this id is not a
   * MineItemView.
   */
  @NonNull
  public final MineItemView mivCorp;

  @NonNull
  public final MineItemView mivOfficePhone;

  @NonNull
  public final MineItemView mivWchat;

  @NonNull
  public final MineItemView mivWebSite;

  @NonNull
  public final MineItemView mivWeibo;

  @NonNull
  public final TextView tvVersion;

  /**
   * Stores the references without checks. A direct caller must give the views in this order; the
   * five MineItemView slots share one type and can be swapped with no compile error.
   */
  public ActivityContactUsNewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imLogo, @NonNull ImageView ivLogoText, @NonNull MineItemView mivCorp,
      @NonNull MineItemView mivOfficePhone, @NonNull MineItemView mivWchat,
      @NonNull MineItemView mivWebSite, @NonNull MineItemView mivWeibo,
      @NonNull TextView tvVersion) {
    this.rootView = rootView;
    this.imLogo = imLogo;
    this.ivLogoText = ivLogoText;
    this.mivCorp = mivCorp;
    this.mivOfficePhone = mivOfficePhone;
    this.mivWchat = mivWchat;
    this.mivWebSite = mivWebSite;
    this.mivWeibo = mivWeibo;
    this.tvVersion = tvVersion;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityContactUsNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityContactUsNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout parameters. Attaching happens below, so the
    // returned view stays the layout root that bind expects, and a true attachToParent needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_contact_us_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityContactUsNewBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept, so the error can name it.
    int id;
    // Lookups run in the order shown. If mivWchat and tvVersion are both absent, the break at
    // mivWchat leaves its id for the message.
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

      id = R.id.mivCorp;
      MineItemView mivCorp = rootView.findViewById(id);
      if (mivCorp == null) {
        break missingId;
      }

      id = R.id.mivOfficePhone;
      MineItemView mivOfficePhone = rootView.findViewById(id);
      if (mivOfficePhone == null) {
        break missingId;
      }

      id = R.id.mivWchat;
      MineItemView mivWchat = rootView.findViewById(id);
      if (mivWchat == null) {
        break missingId;
      }

      id = R.id.mivWebSite;
      MineItemView mivWebSite = rootView.findViewById(id);
      if (mivWebSite == null) {
        break missingId;
      }

      id = R.id.mivWeibo;
      MineItemView mivWeibo = rootView.findViewById(id);
      if (mivWeibo == null) {
        break missingId;
      }

      id = R.id.tvVersion;
      TextView tvVersion = rootView.findViewById(id);
      if (tvVersion == null) {
        break missingId;
      }

      // rootView must be a ConstraintLayout, or this cast throws ClassCastException even after
      // every child was found.
      return new ActivityContactUsNewBinding((ConstraintLayout) rootView, imLogo, ivLogoText,
          mivCorp, mivOfficePhone, mivWchat, mivWebSite, mivWeibo, tvVersion);
    }
    // Only a break reaches this line. The id's resource name, ending in id/ plus the entry name,
    // goes into an unchecked NullPointerException, so no binding with a null field is ever
    // returned.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
