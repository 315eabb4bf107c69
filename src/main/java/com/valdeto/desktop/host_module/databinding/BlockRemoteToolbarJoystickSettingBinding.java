/*
 * Wraps a layout with a back icon, a RecyclerView and an empty-state group made of a
 * ConstraintLayout and an image, and exposes each as a final field. bind finds the four views by
 * id and stops at the first one missing, reporting its resource name in a NullPointerException.
 * Otherwise it builds the binding around the root cast to ConstraintLayout.
 */
package com.valdeto.desktop.host_module.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.host_module.R;

public final class BlockRemoteToolbarJoystickSettingBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Found under id emptyLayout and checked before icon_back, so its absence is the first thing
   * reported.
   */
  @NonNull
  public final ConstraintLayout emptyLayout;

  @NonNull
  public final ImageView iconBack;

  @NonNull
  public final ImageView ivEmptyView;

  @NonNull
  public final RecyclerView joystickRvView;

  public BlockRemoteToolbarJoystickSettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout emptyLayout, @NonNull ImageView iconBack,
      @NonNull ImageView ivEmptyView, @NonNull RecyclerView joystickRvView) {
    this.rootView = rootView;
    this.emptyLayout = emptyLayout;
    this.iconBack = iconBack;
    this.ivEmptyView = ivEmptyView;
    this.joystickRvView = joystickRvView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BlockRemoteToolbarJoystickSettingBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.emptyLayout;
      ConstraintLayout emptyLayout = rootView.findViewById(id);
      if (emptyLayout == null) {
        break missingId;
      }

      // The mouse-setting binding also requires icon_back; the two lookups do not clash because
      // each searches only its own root.
      id = R.id.icon_back;
      ImageView iconBack = rootView.findViewById(id);
      if (iconBack == null) {
        break missingId;
      }

      id = R.id.ivEmptyView;
      ImageView ivEmptyView = rootView.findViewById(id);
      if (ivEmptyView == null) {
        break missingId;
      }

      id = R.id.joystickRvView;
      RecyclerView joystickRvView = rootView.findViewById(id);
      if (joystickRvView == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed.
      return new BlockRemoteToolbarJoystickSettingBinding((ConstraintLayout) rootView, emptyLayout,
          iconBack, ivEmptyView, joystickRvView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
