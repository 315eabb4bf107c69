/*
 * Binds the outgoing call layout to typed fields. inflate creates the view tree and delegates to
 * bind. bind resolves five required child views by ID and wraps them together with the root, or
 * throws an exception naming the first one that is absent. Unlike the one-to-one voice call
 * binding, this class offers only the three-argument inflate.
 */
package com.valdeto.desktop.ui_custom_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.ui_custom_module.R;

/**
 * Binding for the outgoing call layout; cancelCallIcon is an ImageView despite its prefix.
 */
public final class LayoutMakeCallBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final ImageView cancelCallIcon;

  @NonNull
  public final TextView tvCallStatus;

  /**
   * Found under the XML ID tvTips.
   */
  @NonNull
  public final TextView tipsText;

  @NonNull
  public final ConstraintLayout backgroundLayout;

  public LayoutMakeCallBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView avatarImage,
      @NonNull ImageView cancelCallIcon, @NonNull TextView tvCallStatus, @NonNull TextView tipsText,
      @NonNull ConstraintLayout backgroundLayout) {
    this.rootView = rootView;
    this.avatarImage = avatarImage;
    this.cancelCallIcon = cancelCallIcon;
    this.tvCallStatus = tvCallStatus;
    this.tipsText = tipsText;
    this.backgroundLayout = backgroundLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMakeCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params during inflation; the root is attached by the addView
    // below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_make_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMakeCallBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      // Lookups run in field order, so when several views are missing the error names the earliest
      // one; for example, ivUserAvatar is reported before llCancelCall.
      id = R.id.ivUserAvatar;
      ImageView avatarImage = rootView.findViewById(id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.llCancelCall;
      // Found by an ID with the ll prefix but assigned to an ImageView, so the layout must declare
      // an ImageView or a subclass at that ID.
      ImageView cancelCallIcon = rootView.findViewById(id);
      if (cancelCallIcon == null) {
        break missingId;
      }

      id = R.id.tvCallStatus;
      TextView tvCallStatus = rootView.findViewById(id);
      if (tvCallStatus == null) {
        break missingId;
      }

      id = R.id.tvTips;
      TextView tipsText = rootView.findViewById(id);
      if (tipsText == null) {
        break missingId;
      }

      id = R.id.viewBg;
      ConstraintLayout backgroundLayout = rootView.findViewById(id);
      if (backgroundLayout == null) {
        break missingId;
      }

      // Casts the root to ConstraintLayout; a root of any other type fails here after all five
      // lookups have succeeded.
      return new LayoutMakeCallBinding((ConstraintLayout) rootView, avatarImage, cancelCallIcon,
          tvCallStatus, tipsText, backgroundLayout);
    }
    // Turns the numeric ID into its resource name, so the exception message shows which XML ID was
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
