/*
 * Binds the views of the dialog_pattern_has_high layout to typed fields: five check boxes with
 * their text labels, a confirm button, a close image and a title. Both inflate overloads inflate
 * the layout and then call bind, which resolves every view by ID and passes them to the
 * constructor for storage in final fields, and getRoot returns the ConstraintLayout root. Five
 * views may be absent: three image views and both content containers. Their fields are null when
 * the layout lacks them, while any other missing view makes bind throw with that view's resource
 * name.
 */
package com.valdeto.desktop.host_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.host_module.R;

public final class DialogPatternHasHighBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button confirmButton;

  @NonNull
  public final CheckBox allCheckBox;

  @NonNull
  public final CheckBox fixedFrameRateCheckBox;

  @NonNull
  public final CheckBox h264CheckBox;

  @NonNull
  public final CheckBox originCheckBox;

  @NonNull
  public final CheckBox refreshRateCheckBox;

  @Nullable
  public final ImageView ivAlbum;

  @NonNull
  public final ImageView closeImage;

  @Nullable
  public final ImageView ivPluginBg;

  @Nullable
  public final ImageView ivPluginIcon;

  @NonNull
  public final View line;

  /**
   * Unlike the game variant, llContent is optional here, and so is slContent below; code using
   * either container must check it for null.
   */
  @Nullable
  public final ConstraintLayout llContent;

  @Nullable
  public final ScrollView slContent;

  @NonNull
  public final TextView tvAll;

  @NonNull
  public final TextView fixedFrameRateText;

  @NonNull
  public final TextView tvH264;

  @NonNull
  public final TextView tvOrigin;

  @NonNull
  public final TextView tvRefreshRate;

  @NonNull
  public final TextView tvTitle;

  /**
   * Assigns every reference unchanged and checks none of them; bind is what guarantees that the
   * NonNull fields are set.
   */
  public DialogPatternHasHighBinding(@NonNull ConstraintLayout rootView, @NonNull Button confirmButton,
      @NonNull CheckBox allCheckBox, @NonNull CheckBox fixedFrameRateCheckBox, @NonNull CheckBox h264CheckBox,
      @NonNull CheckBox originCheckBox, @NonNull CheckBox refreshRateCheckBox, @Nullable ImageView ivAlbum,
      @NonNull ImageView closeImage, @Nullable ImageView ivPluginBg, @Nullable ImageView ivPluginIcon,
      @NonNull View line, @Nullable ConstraintLayout llContent,
      @Nullable ScrollView slContent, @NonNull TextView tvAll,
      @NonNull TextView fixedFrameRateText, @NonNull TextView tvH264, @NonNull TextView tvOrigin,
      @NonNull TextView tvRefreshRate, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.confirmButton = confirmButton;
    this.allCheckBox = allCheckBox;
    this.fixedFrameRateCheckBox = fixedFrameRateCheckBox;
    this.h264CheckBox = h264CheckBox;
    this.originCheckBox = originCheckBox;
    this.refreshRateCheckBox = refreshRateCheckBox;
    this.ivAlbum = ivAlbum;
    this.closeImage = closeImage;
    this.ivPluginBg = ivPluginBg;
    this.ivPluginIcon = ivPluginIcon;
    this.line = line;
    this.llContent = llContent;
    this.slContent = slContent;
    this.tvAll = tvAll;
    this.fixedFrameRateText = fixedFrameRateText;
    this.tvH264 = tvH264;
    this.tvOrigin = tvOrigin;
    this.tvRefreshRate = tvRefreshRate;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPatternHasHighBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attachment, so the root comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPatternHasHighBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that the layout root, not the parent, is returned; a given
    // parent still supplies its layout params. If attachToParent is true with a null parent,
    // addView is called on null.
    View root = inflater.inflate(R.layout.dialog_pattern_has_high, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPatternHasHighBinding bind(@NonNull View rootView) {
    // Tracks the last required ID looked up, so the exception names exactly the view that broke
    // out. For example, a layout lacking cbH264 is reported as cbH264 even though cbAll and
    // cbFixedFrameRate were found.
    int id;
    // Any required lookup that returns null breaks out here, skips the return and reaches the
    // throw; the first missing view in lookup order wins.
    missingId: {
      id = R.id.btnConfirm;
      Button confirmButton = rootView.findViewById(id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.cbAll;
      CheckBox allCheckBox = rootView.findViewById(id);
      if (allCheckBox == null) {
        break missingId;
      }

      id = R.id.cbFixedFrameRate;
      CheckBox fixedFrameRateCheckBox = rootView.findViewById(id);
      if (fixedFrameRateCheckBox == null) {
        break missingId;
      }

      id = R.id.cbH264;
      CheckBox h264CheckBox = rootView.findViewById(id);
      if (h264CheckBox == null) {
        break missingId;
      }

      id = R.id.cbOrigin;
      CheckBox originCheckBox = rootView.findViewById(id);
      if (originCheckBox == null) {
        break missingId;
      }

      id = R.id.cbRefreshRate;
      CheckBox refreshRateCheckBox = rootView.findViewById(id);
      if (refreshRateCheckBox == null) {
        break missingId;
      }

      // Optional view, may be absent
      ImageView ivAlbum = rootView.findViewById(R.id.ivAlbum);

      id = R.id.ivClose;
      ImageView closeImage = rootView.findViewById(id);
      if (closeImage == null) {
        break missingId;
      }

      // Optional views, may be absent
      ImageView ivPluginBg = rootView.findViewById(R.id.ivPluginBg);
      ImageView ivPluginIcon = rootView.findViewById(R.id.ivPluginIcon);

      id = R.id.line;
      View line = rootView.findViewById(id);
      if (line == null) {
        break missingId;
      }

      // Optional views, may be absent
      ConstraintLayout llContent = rootView.findViewById(R.id.llContent);
      // Neither container is required. If both are absent, binding still succeeds and both fields
      // stay null.
      ScrollView slContent = rootView.findViewById(R.id.slContent);

      id = R.id.tvAll;
      TextView tvAll = rootView.findViewById(id);
      if (tvAll == null) {
        break missingId;
      }

      id = R.id.tvFixedFrameRate;
      TextView fixedFrameRateText = rootView.findViewById(id);
      if (fixedFrameRateText == null) {
        break missingId;
      }

      id = R.id.tvH264;
      TextView tvH264 = rootView.findViewById(id);
      if (tvH264 == null) {
        break missingId;
      }

      id = R.id.tvOrigin;
      TextView tvOrigin = rootView.findViewById(id);
      if (tvOrigin == null) {
        break missingId;
      }

      id = R.id.tvRefreshRate;
      TextView tvRefreshRate = rootView.findViewById(id);
      if (tvRefreshRate == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // Casts the root to ConstraintLayout, so a tree with a different root type throws
      // ClassCastException after all lookups succeed.
      return new DialogPatternHasHighBinding((ConstraintLayout) rootView, confirmButton, allCheckBox,
          fixedFrameRateCheckBox, h264CheckBox, originCheckBox, refreshRateCheckBox, ivAlbum, closeImage, ivPluginBg,
          ivPluginIcon, line, llContent, slContent, tvAll, fixedFrameRateText, tvH264,
          tvOrigin, tvRefreshRate, tvTitle);
    }
    // Runs only after a break; the numeric ID is turned into its resource name for a readable
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
