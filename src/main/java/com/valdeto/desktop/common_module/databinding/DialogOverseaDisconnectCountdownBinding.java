/*
 * Gives typed access to the five views of the dialog_oversea_disconnect_countdown layout: one
 * button, two images and two texts. Both inflate overloads funnel into bind, which finds each view
 * by id in a fixed order and passes them, with the root, to the constructor. bind throws on the
 * first missing id, so it never returns a binding with a missing view.
 */
package com.valdeto.desktop.common_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.common_module.R;

public final class DialogOverseaDisconnectCountdownBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button btnBuyUpgrade;

  @NonNull
  public final ImageView ivBackground;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvTitle;

  public DialogOverseaDisconnectCountdownBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnBuyUpgrade, @NonNull ImageView ivBackground, @NonNull ImageView ivClose,
      @NonNull TextView tvContent, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnBuyUpgrade = btnBuyUpgrade;
    this.ivBackground = ivBackground;
    this.ivClose = ivClose;
    this.tvContent = tvContent;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogOverseaDisconnectCountdownBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent no layout params are generated, so the root's layout_ attributes wait
    // until a container adds the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogOverseaDisconnectCountdownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout params; attaching is done below, and
    // attachToParent=true with a null parent makes addView throw.
    View root = inflater.inflate(R.layout.dialog_oversea_disconnect_countdown, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogOverseaDisconnectCountdownBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then names that view.
    int id;
    missingId: {
      id = R.id.btnBuyUpgrade;
      // findViewById checks rootView and its descendants. If btnBuyUpgrade and ivBackground are
      // found but ivClose is not, id stays at R.id.ivClose, and tvContent and tvTitle are never
      // searched.
      Button btnBuyUpgrade = rootView.findViewById(id);
      if (btnBuyUpgrade == null) {
        break missingId;
      }

      id = R.id.ivBackground;
      ImageView ivBackground = rootView.findViewById(id);
      if (ivBackground == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = rootView.findViewById(id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root; another root type throws ClassCastException
      // once every lookup has passed.
      return new DialogOverseaDisconnectCountdownBinding((ConstraintLayout) rootView,
          btnBuyUpgrade, ivBackground, ivClose, tvContent, tvTitle);
    }
    // The reported name comes from getResourceName, so it reads as package:id/entry, not as a raw
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
