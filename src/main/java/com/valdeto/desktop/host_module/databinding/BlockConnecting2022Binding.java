/*
 * Wraps a layout whose root is a ConstraintLayout holding a cancel button, a logo, a percent label
 * and a MySeekBar progress bar, and exposes each as a final field. Only bind creates a filled
 * instance. It looks up the seven views by id in order and passes them, with the cast root, to the
 * constructor. A missing view stops the lookups and raises a NullPointerException naming that
 * view's resource.
 */
package com.valdeto.desktop.host_module.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.common_module.base_view.MySeekBar;
import com.valdeto.desktop.host_module.R;

public final class BlockConnecting2022Binding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button cancel;

  @NonNull
  public final ConstraintLayout clCenter;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final TextView percent;

  /**
   * Typed as the common module's MySeekBar, so the view with id progressBar must be that class or
   * a subclass for the assignment in bind to succeed.
   */
  @NonNull
  public final MySeekBar progressBar;

  @NonNull
  public final TextView tvProgress;

  public BlockConnecting2022Binding(@NonNull ConstraintLayout rootView, @NonNull Button cancel,
      @NonNull ConstraintLayout clCenter, @NonNull ImageView ivLogo, @NonNull LinearLayout layout,
      @NonNull TextView percent, @NonNull MySeekBar progressBar, @NonNull TextView tvProgress) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.clCenter = clCenter;
    this.ivLogo = ivLogo;
    this.layout = layout;
    this.percent = percent;
    this.progressBar = progressBar;
    this.tvProgress = tvProgress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BlockConnecting2022Binding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // Lookups run in this order, so when several views are missing the exception names the
      // earliest one, for example cancel before iv_logo.
      id = R.id.cancel;
      Button cancel = rootView.findViewById(id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.clCenter;
      ConstraintLayout clCenter = rootView.findViewById(id);
      if (clCenter == null) {
        break missingId;
      }

      id = R.id.iv_logo;
      ImageView ivLogo = rootView.findViewById(id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.layout;
      LinearLayout layout = rootView.findViewById(id);
      if (layout == null) {
        break missingId;
      }

      id = R.id.percent;
      TextView percent = rootView.findViewById(id);
      if (percent == null) {
        break missingId;
      }

      id = R.id.progressBar;
      MySeekBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tvProgress;
      TextView tvProgress = rootView.findViewById(id);
      if (tvProgress == null) {
        break missingId;
      }

      // Throws ClassCastException if the view handed to bind is not a ConstraintLayout.
      return new BlockConnecting2022Binding((ConstraintLayout) rootView, cancel, clCenter, ivLogo,
          layout, percent, progressBar, tvProgress);
    }
    // Resolves the failing id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
