/*
 * Holds typed references to a ConstraintLayout-rooted tree containing a check box and several text
 * views. No inflate method is offered, so bind fills the fields from a view that has already been
 * inflated elsewhere. bind looks each child up by ID in a fixed order and throws on the first one
 * missing. The constructor stores the results in final fields, and getRoot returns the outer
 * layout.
 */
package com.valdeto.desktop.host_module.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.host_module.R;

public final class FloatRtcDataBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CheckBox fixedCheckBox;

  /**
   * Refers to the same object as rootView, because bind fills both from casts of its one argument.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final TextView connText;

  @NonNull
  public final TextView connTypeText;

  @NonNull
  public final TextView copyText;

  @NonNull
  public final TextView fpsText;

  @NonNull
  public final TextView fpsTitleText;

  @NonNull
  public final TextView loadText;

  @NonNull
  public final TextView loadTitleText;

  @NonNull
  public final TextView netText;

  @NonNull
  public final TextView netTitleText;

  public FloatRtcDataBinding(@NonNull ConstraintLayout rootView, @NonNull CheckBox fixedCheckBox,
      @NonNull ConstraintLayout root, @NonNull TextView connText, @NonNull TextView connTypeText,
      @NonNull TextView copyText, @NonNull TextView fpsText, @NonNull TextView fpsTitleText,
      @NonNull TextView loadText, @NonNull TextView loadTitleText, @NonNull TextView netText,
      @NonNull TextView netTitleText) {
    this.rootView = rootView;
    this.fixedCheckBox = fixedCheckBox;
    this.root = root;
    this.connText = connText;
    this.connTypeText = connTypeText;
    this.copyText = copyText;
    this.fpsText = fpsText;
    this.fpsTitleText = fpsTitleText;
    this.loadText = loadText;
    this.loadTitleText = loadTitleText;
    this.netText = netText;
    this.netTitleText = netTitleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FloatRtcDataBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing required view.
    int id;
    // Each step stores its ID in id before the lookup, so a break leaves id naming the missing
    // view.
    missingId: {
      id = R.id.cbFixed;
      CheckBox fixedCheckBox = rootView.findViewById(id);
      if (fixedCheckBox == null) {
        break missingId;
      }

      // This is not a lookup, so it needs no null check and leaves id unchanged. The cast throws
      // ClassCastException if the bound view is not a ConstraintLayout, but only after cbFixed has
      // been found.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.tvConn;
      TextView connText = rootView.findViewById(id);
      if (connText == null) {
        break missingId;
      }

      id = R.id.tvConnType;
      TextView connTypeText = rootView.findViewById(id);
      if (connTypeText == null) {
        break missingId;
      }

      id = R.id.tvCopy;
      TextView copyText = rootView.findViewById(id);
      if (copyText == null) {
        break missingId;
      }

      id = R.id.tvFps;
      TextView fpsText = rootView.findViewById(id);
      if (fpsText == null) {
        break missingId;
      }

      id = R.id.tvFpsTitle;
      TextView fpsTitleText = rootView.findViewById(id);
      if (fpsTitleText == null) {
        break missingId;
      }

      id = R.id.tvLoad;
      TextView loadText = rootView.findViewById(id);
      if (loadText == null) {
        break missingId;
      }

      id = R.id.tvLoadTitle;
      TextView loadTitleText = rootView.findViewById(id);
      if (loadTitleText == null) {
        break missingId;
      }

      id = R.id.tvNet;
      TextView netText = rootView.findViewById(id);
      if (netText == null) {
        break missingId;
      }

      id = R.id.tvNetTitle;
      TextView netTitleText = rootView.findViewById(id);
      if (netTitleText == null) {
        break missingId;
      }

      return new FloatRtcDataBinding((ConstraintLayout) rootView, fixedCheckBox, root, connText,
          connTypeText, copyText, fpsText, fpsTitleText, loadText, loadTitleText, netText,
          netTitleText);
    }
    // Example: if tvFps is found but tvFpsTitle is not, id holds R.id.tvFpsTitle, and the
    // exception message ends with its resource name in package:id/tvFpsTitle form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
