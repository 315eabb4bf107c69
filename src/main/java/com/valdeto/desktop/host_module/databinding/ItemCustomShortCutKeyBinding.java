/*
 * Wraps the item_custom_short_cut_key layout, whose FrameLayout root holds one required text view.
 * inflate creates the tree without attaching it through the inflater, adds it to parent itself
 * when asked, and passes the root to bind. bind then finds the text view or throws, naming its ID.
 */
package com.valdeto.desktop.host_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.host_module.R;

public final class ItemCustomShortCutKeyBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView shortCutText;

  public ItemCustomShortCutKeyBinding(@NonNull FrameLayout rootView,
      @NonNull TextView shortCutText) {
    this.rootView = rootView;
    this.shortCutText = shortCutText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCustomShortCutKeyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate returning the layout's root rather than parent. parent still
    // supplies LayoutParams and must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_custom_short_cut_key, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCustomShortCutKeyBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the missing required view.
    int id;
    missingId: {
      id = R.id.tv_short_cut;
      TextView shortCutText = rootView.findViewById(id);
      if (shortCutText == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a FrameLayout.
      return new ItemCustomShortCutKeyBinding((FrameLayout) rootView, shortCutText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
