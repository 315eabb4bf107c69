/*
 * Binds a title bar layout whose ConstraintLayout root holds a back icon, a right icon, a title
 * text and a divider view. bind resolves those four children by ID and exposes the root twice, as
 * rootView and as titleBackground. There is no inflate method, so the caller inflates the layout
 * and passes its root in.
 */
package com.valdeto.desktop.ui_common_module.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.ui_common_module.R;

public final class UiCommonTitlebarBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Looked up as R.id.icBack. The field names here do not match their IDs, so rightIcon comes from
   * icRight and titleText from tvTitle.
   */
  @NonNull
  public final ImageView backIcon;

  @NonNull
  public final ImageView rightIcon;

  @NonNull
  public final TextView titleText;

  /**
   * Not a child lookup: bind fills it with the root view, so it cannot be missing and never
   * appears in the error message.
   */
  @NonNull
  public final ConstraintLayout titleBackground;

  @NonNull
  public final View titleLine;

  public UiCommonTitlebarBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView backIcon,
      @NonNull ImageView rightIcon, @NonNull TextView titleText,
      @NonNull ConstraintLayout titleBackground, @NonNull View titleLine) {
    this.rootView = rootView;
    this.backIcon = backIcon;
    this.rightIcon = rightIcon;
    this.titleText = titleText;
    this.titleBackground = titleBackground;
    this.titleLine = titleLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UiCommonTitlebarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.icBack;
      ImageView backIcon = rootView.findViewById(id);
      if (backIcon == null) {
        break missingId;
      }

      id = R.id.icRight;
      ImageView rightIcon = rootView.findViewById(id);
      if (rightIcon == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.titleLine;
      View titleLine = rootView.findViewById(id);
      if (titleLine == null) {
        break missingId;
      }

      // The root view itself doubles as the title bar background.
      ConstraintLayout titleBackground = (ConstraintLayout) rootView;

      // rootView and titleBackground end up as the same object, so changes through either field
      // affect the one view.
      return new UiCommonTitlebarBinding((ConstraintLayout) rootView, backIcon, rightIcon,
          titleText, titleBackground, titleLine);
    }
    // Reached only by a break, after which id holds the first of icBack, icRight, tvTitle or
    // titleLine that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
