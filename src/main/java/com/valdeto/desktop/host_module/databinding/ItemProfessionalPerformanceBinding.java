/*
 * Binds the item_professional_performance layout, a ConstraintLayout root with two required text
 * views, into final fields. inflate builds the tree, adds it to parent itself when asked, and
 * hands the root to bind. bind looks up the left text view, then the right one, and throws on the
 * first missing.
 */
package com.valdeto.desktop.host_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.host_module.R;

public final class ItemProfessionalPerformanceBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView leftContentText;

  @NonNull
  public final TextView rightContentText;

  public ItemProfessionalPerformanceBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView leftContentText, @NonNull TextView rightContentText) {
    this.rootView = rootView;
    this.leftContentText = leftContentText;
    this.rightContentText = rightContentText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemProfessionalPerformanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the inflater returns the layout's root and uses parent only for
    // LayoutParams; parent must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.item_professional_performance, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemProfessionalPerformanceBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing required view.
    int id;
    missingId: {
      id = R.id.tvLeftContent;
      TextView leftContentText = rootView.findViewById(id);
      if (leftContentText == null) {
        break missingId;
      }

      id = R.id.tvRightContent;
      TextView rightContentText = rootView.findViewById(id);
      if (rightContentText == null) {
        break missingId;
      }

      return new ItemProfessionalPerformanceBinding((ConstraintLayout) rootView, leftContentText,
          rightContentText);
    }
    // Example: if tvLeftContent is missing, the throw reports it and tvRightContent is never
    // looked up. If only tvRightContent is missing, id holds R.id.tvRightContent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
