/*
 * Binds the views of the dialog_upgrade_controlled_461 layout to typed public fields, so callers
 * reach them without repeated lookups. Either inflate overload builds the view tree and passes its
 * root to bind. bind looks up each child by ID in a fixed order and stops at the first required
 * one it cannot find. The constructor sets every field once, since all fields are final, and
 * getRoot returns the outer ConstraintLayout.
 */
package com.valdeto.desktop.host_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.host_module.R;

public final class DialogUpgradeControlled461Binding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button btnAllRight;

  @NonNull
  public final Button btnLeft;

  @NonNull
  public final Button btnRight;

  @NonNull
  public final ConstraintLayout higherThan450Layout;

  @NonNull
  public final ConstraintLayout lowerThan450Layout;

  /**
   * This is the only nullable view here: bind stores whatever findViewById returns for
   * ivBackground without checking it, so code using this field must handle null.
   */
  @Nullable
  public final ImageView backgroundImage;

  @NonNull
  public final ImageView closeImage;

  @NonNull
  public final ImageView copyImage;

  @NonNull
  public final ImageView tipImage;

  @NonNull
  public final ImageView tipImage1;

  @NonNull
  public final RelativeLayout upgradeTipsLayout;

  @NonNull
  public final RelativeLayout upgradeTipsLayout1;

  @NonNull
  public final TextView tvContact;

  @NonNull
  public final TextView tvContact1;

  @NonNull
  public final TextView tipsText;

  @NonNull
  public final TextView tipsText1;

  @NonNull
  public final TextView tipsText2;

  @NonNull
  public final TextView titleText;

  public DialogUpgradeControlled461Binding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnAllRight, @NonNull Button btnLeft, @NonNull Button btnRight,
      @NonNull ConstraintLayout higherThan450Layout, @NonNull ConstraintLayout lowerThan450Layout,
      @Nullable ImageView backgroundImage, @NonNull ImageView closeImage,
      @NonNull ImageView copyImage, @NonNull ImageView tipImage, @NonNull ImageView tipImage1,
      @NonNull RelativeLayout upgradeTipsLayout, @NonNull RelativeLayout upgradeTipsLayout1,
      @NonNull TextView tvContact, @NonNull TextView tvContact1, @NonNull TextView tipsText,
      @NonNull TextView tipsText1, @NonNull TextView tipsText2, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.btnAllRight = btnAllRight;
    this.btnLeft = btnLeft;
    this.btnRight = btnRight;
    this.higherThan450Layout = higherThan450Layout;
    this.lowerThan450Layout = lowerThan450Layout;
    this.backgroundImage = backgroundImage;
    this.closeImage = closeImage;
    this.copyImage = copyImage;
    this.tipImage = tipImage;
    this.tipImage1 = tipImage1;
    this.upgradeTipsLayout = upgradeTipsLayout;
    this.upgradeTipsLayout1 = upgradeTipsLayout1;
    this.tvContact = tvContact;
    this.tvContact1 = tvContact1;
    this.tipsText = tipsText;
    this.tipsText1 = tipsText1;
    this.tipsText2 = tipsText2;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUpgradeControlled461Binding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the root stays detached and the inflater has
    // no parent from which to build its LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUpgradeControlled461Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater uses parent only to create LayoutParams
    // and returns the layout's own root rather than parent; attaching is done separately below.
    View root = inflater.inflate(R.layout.dialog_upgrade_controlled_461, parent, false);
    // parent must be non-null when attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUpgradeControlled461Binding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing required view.
    int id;
    // Each lookup first writes its ID into id, so after a break id names the missing view. Success
    // returns from inside the block and never reaches the throw below.
    missingId: {
      id = R.id.btnAllRight;
      // findViewById searches rootView and its descendants. Because the lookup order is fixed,
      // only the first missing view in this order is reported when several are missing.
      Button btnAllRight = rootView.findViewById(id);
      if (btnAllRight == null) {
        break missingId;
      }

      id = R.id.btnLeft;
      Button btnLeft = rootView.findViewById(id);
      if (btnLeft == null) {
        break missingId;
      }

      id = R.id.btnRight;
      Button btnRight = rootView.findViewById(id);
      if (btnRight == null) {
        break missingId;
      }

      id = R.id.clHigherThan450Layout;
      ConstraintLayout higherThan450Layout = rootView.findViewById(id);
      if (higherThan450Layout == null) {
        break missingId;
      }

      id = R.id.clLowerThan450Layout;
      ConstraintLayout lowerThan450Layout = rootView.findViewById(id);
      if (lowerThan450Layout == null) {
        break missingId;
      }

      // No null check follows, so bind succeeds without ivBackground. The next line overwrites id
      // before any break, so this ID is never the one reported.
      id = R.id.ivBackground;
      ImageView backgroundImage = rootView.findViewById(id);

      id = R.id.iv_close;
      ImageView closeImage = rootView.findViewById(id);
      if (closeImage == null) {
        break missingId;
      }

      id = R.id.ivCopy;
      ImageView copyImage = rootView.findViewById(id);
      if (copyImage == null) {
        break missingId;
      }

      id = R.id.iv_tip;
      ImageView tipImage = rootView.findViewById(id);
      if (tipImage == null) {
        break missingId;
      }

      id = R.id.iv_tip1;
      ImageView tipImage1 = rootView.findViewById(id);
      if (tipImage1 == null) {
        break missingId;
      }

      id = R.id.rlUpgradeTips;
      RelativeLayout upgradeTipsLayout = rootView.findViewById(id);
      if (upgradeTipsLayout == null) {
        break missingId;
      }

      id = R.id.rlUpgradeTips1;
      RelativeLayout upgradeTipsLayout1 = rootView.findViewById(id);
      if (upgradeTipsLayout1 == null) {
        break missingId;
      }

      id = R.id.tvContact;
      TextView tvContact = rootView.findViewById(id);
      if (tvContact == null) {
        break missingId;
      }

      id = R.id.tvContact1;
      TextView tvContact1 = rootView.findViewById(id);
      if (tvContact1 == null) {
        break missingId;
      }

      id = R.id.tvTips;
      TextView tipsText = rootView.findViewById(id);
      if (tipsText == null) {
        break missingId;
      }

      id = R.id.tvTips1;
      TextView tipsText1 = rootView.findViewById(id);
      if (tipsText1 == null) {
        break missingId;
      }

      id = R.id.tvTips2;
      TextView tipsText2 = rootView.findViewById(id);
      if (tipsText2 == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      // The cast throws ClassCastException, rather than the NullPointerException below, if the
      // bound root is not a ConstraintLayout.
      return new DialogUpgradeControlled461Binding((ConstraintLayout) rootView, btnAllRight, btnLeft,
          btnRight, higherThan450Layout, lowerThan450Layout, backgroundImage, closeImage, copyImage,
          tipImage, tipImage1, upgradeTipsLayout, upgradeTipsLayout1, tvContact, tvContact1,
          tipsText, tipsText1, tipsText2, titleText);
    }
    // Example: if btnAllRight and btnLeft are found but btnRight is not, id still holds
    // R.id.btnRight, and the message ends with its resource name in package:id/btnRight form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
