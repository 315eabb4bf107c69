/*
 * Wraps the activity_head_image layout: a title bar, a confirm button, an image view and a
 * ClipViewLayout. inflate builds the tree and passes its root to bind. bind looks up each required
 * id in a fixed order and either returns a filled instance or throws with the first missing id's
 * resource name.
 */
package com.valdeto.desktop.myprofile_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.common_module.base_view.ClipViewLayout;
import com.valdeto.desktop.common_module.databinding.BlockTitlebardeskin8Binding;
import com.valdeto.desktop.myprofile_module.R;

public final class ActivityHeadImageBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button confirm;

  @NonNull
  public final ImageView icHead;

  @NonNull
  public final ClipViewLayout icHeadClip;

  /**
   * Filled from the view with id block_titlebar_binding, wrapped in its own binding, so the field
   * name and the layout id differ.
   */
  @NonNull
  public final BlockTitlebardeskin8Binding titlebar;

  /**
   * Parameter order puts the title bar second, unlike the field order above; bind passes arguments
   * in this order.
   */
  public ActivityHeadImageBinding(@NonNull LinearLayout rootView,
      @NonNull BlockTitlebardeskin8Binding titlebar, @NonNull Button confirm,
      @NonNull ImageView icHead, @NonNull ClipViewLayout icHeadClip) {
    this.rootView = rootView;
    this.titlebar = titlebar;
    this.confirm = confirm;
    this.icHead = icHead;
    this.icHeadClip = icHeadClip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHeadImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHeadImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the parent only supplies layout params; a true attachToParent
    // needs a non-null parent or addView throws.
    View root = inflater.inflate(R.layout.activity_head_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHeadImageBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run title bar, confirm, ic_head, ic_head_clip; id is set before each, so on a break
    // it names the first one missing.
    missingId: {
      id = R.id.block_titlebar_binding;
      View blockTitlebarBinding = rootView.findViewById(id);
      if (blockTitlebarBinding == null) {
        break missingId;
      }
      BlockTitlebardeskin8Binding binding_blockTitlebarBinding = BlockTitlebardeskin8Binding.bind(blockTitlebarBinding);

      id = R.id.confirm;
      Button confirm = rootView.findViewById(id);
      if (confirm == null) {
        break missingId;
      }

      id = R.id.ic_head;
      ImageView icHead = rootView.findViewById(id);
      if (icHead == null) {
        break missingId;
      }

      id = R.id.ic_head_clip;
      ClipViewLayout icHeadClip = rootView.findViewById(id);
      if (icHeadClip == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new ActivityHeadImageBinding((LinearLayout) rootView, binding_blockTitlebarBinding,
          confirm, icHead, icHeadClip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
