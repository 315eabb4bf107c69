package com.valdeto.desktop.host_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.host_module.R;

/**
 * Holds the views of R.layout.item_toolbar_shortcut_key: the name and the keys of one shortcut.
 */
public final class ItemToolbarShortcutKeyBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView tvShortcutKey;

  @NonNull
  public final TextView tvShortcutName;

  public ItemToolbarShortcutKeyBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvShortcutKey, @NonNull TextView tvShortcutName) {
    this.rootView = rootView;
    this.tvShortcutKey = tvShortcutKey;
    this.tvShortcutName = tvShortcutName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemToolbarShortcutKeyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemToolbarShortcutKeyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_toolbar_shortcut_key, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemToolbarShortcutKeyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tv_shortcut_key;
      TextView tvShortcutKey = rootView.findViewById(id);
      if (tvShortcutKey == null) {
        break missingId;
      }

      id = R.id.tv_shortcut_name;
      TextView tvShortcutName = rootView.findViewById(id);
      if (tvShortcutName == null) {
        break missingId;
      }

      return new ItemToolbarShortcutKeyBinding((LinearLayout) rootView, tvShortcutKey,
          tvShortcutName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
