/*
 * Binds an item layout holding two ImageViews, ivMic and ivSpeakHead, under a ConstraintLayout
 * root. inflate builds the layout from R.layout.remote_sound_view_item and passes the new root to
 * bind. bind resolves ivMic then ivSpeakHead and throws on the first one absent.
 */
package com.valdeto.desktop.host_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.host_module.R;

public final class RemoteSoundViewItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivMic;

  @NonNull
  public final ImageView ivSpeakHead;

  public RemoteSoundViewItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivMic,
      @NonNull ImageView ivSpeakHead) {
    this.rootView = rootView;
    this.ivMic = ivMic;
    this.ivSpeakHead = ivSpeakHead;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RemoteSoundViewItemBinding bind(@NonNull View rootView) {
    // Leaving the block means the view with the current id is missing.
    int id;
    missingId: {
      id = R.id.ivMic;
      ImageView ivMic = (ImageView) rootView.findViewById(id);
      if (ivMic == null) {
        break missingId;
      }

      id = R.id.ivSpeakHead;
      ImageView ivSpeakHead = (ImageView) rootView.findViewById(id);
      if (ivSpeakHead == null) {
        break missingId;
      }

      return new RemoteSoundViewItemBinding((ConstraintLayout) rootView, ivMic, ivSpeakHead);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static RemoteSoundViewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the layout's own root instead of parent, which
    // bind needs. parent is still passed so the root gets layout params suited to it, and the
    // child is added by hand below when requested.
    View root = inflater.inflate(R.layout.remote_sound_view_item, parent, false);
    // attachToParent set to true with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
