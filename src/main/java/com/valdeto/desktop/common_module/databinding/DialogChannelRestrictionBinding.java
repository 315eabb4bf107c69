/*
 * Gives typed access to the nine views of the dialog_channel_restriction layout: two buttons, four
 * images and three texts. Both inflate overloads end in bind, which looks each view up by id in a
 * fixed order and passes the results, with the root, to the constructor. bind throws on the first
 * id it cannot resolve, so a binding it returns always has every field filled. The constructor
 * only stores references and adds no checks of its own.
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

public final class DialogChannelRestrictionBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button btnChannelRestrictionLeft;

  @NonNull
  public final Button btnChannelRestrictionRight;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivPluginBg;

  @NonNull
  public final ImageView ivPluginIcon;

  @NonNull
  public final ImageView ivWarn;

  @NonNull
  public final TextView tvChannelRestrictionTips1;

  @NonNull
  public final TextView tvChannelRestrictionTips2;

  @NonNull
  public final TextView tvTitle;

  public DialogChannelRestrictionBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnChannelRestrictionLeft, @NonNull Button btnChannelRestrictionRight,
      @NonNull ImageView ivClose, @NonNull ImageView ivPluginBg, @NonNull ImageView ivPluginIcon,
      @NonNull ImageView ivWarn, @NonNull TextView tvChannelRestrictionTips1,
      @NonNull TextView tvChannelRestrictionTips2, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnChannelRestrictionLeft = btnChannelRestrictionLeft;
    this.btnChannelRestrictionRight = btnChannelRestrictionRight;
    this.ivClose = ivClose;
    this.ivPluginBg = ivPluginBg;
    this.ivPluginIcon = ivPluginIcon;
    this.ivWarn = ivWarn;
    this.tvChannelRestrictionTips1 = tvChannelRestrictionTips1;
    this.tvChannelRestrictionTips2 = tvChannelRestrictionTips2;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogChannelRestrictionBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the inflater has no parent to build layout params from, so the
    // layout_ attributes on the layout's root element are not applied until the view is added to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogChannelRestrictionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent only for layout params and adds the view itself afterwards.
    // attachToParent=true therefore needs a non-null parent, or addView throws.
    View root = inflater.inflate(R.layout.dialog_channel_restriction, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogChannelRestrictionBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then names that view.
    int id;
    missingId: {
      id = R.id.btnChannelRestrictionLeft;
      // findViewById searches rootView and all its descendants. For example, if both buttons are
      // found but ivClose is not, the break exits with id still set to R.id.ivClose, and the
      // remaining six views are never searched.
      Button btnChannelRestrictionLeft = rootView.findViewById(id);
      if (btnChannelRestrictionLeft == null) {
        break missingId;
      }

      id = R.id.btnChannelRestrictionRight;
      Button btnChannelRestrictionRight = rootView.findViewById(id);
      if (btnChannelRestrictionRight == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivPluginBg;
      ImageView ivPluginBg = rootView.findViewById(id);
      if (ivPluginBg == null) {
        break missingId;
      }

      id = R.id.ivPluginIcon;
      ImageView ivPluginIcon = rootView.findViewById(id);
      if (ivPluginIcon == null) {
        break missingId;
      }

      id = R.id.ivWarn;
      ImageView ivWarn = rootView.findViewById(id);
      if (ivWarn == null) {
        break missingId;
      }

      id = R.id.tvChannelRestrictionTips1;
      TextView tvChannelRestrictionTips1 = rootView.findViewById(id);
      if (tvChannelRestrictionTips1 == null) {
        break missingId;
      }

      id = R.id.tvChannelRestrictionTips2;
      TextView tvChannelRestrictionTips2 = rootView.findViewById(id);
      if (tvChannelRestrictionTips2 == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout; any other root type throws
      // ClassCastException after every lookup has passed.
      return new DialogChannelRestrictionBinding((ConstraintLayout) rootView,
          btnChannelRestrictionLeft, btnChannelRestrictionRight, ivClose, ivPluginBg, ivPluginIcon,
          ivWarn, tvChannelRestrictionTips1, tvChannelRestrictionTips2, tvTitle);
    }
    // The message carries the resource name, in package:type/entry form, of the first missing view
    // rather than its raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
