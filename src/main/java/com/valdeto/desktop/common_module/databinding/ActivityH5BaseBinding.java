/*
 * View binding for the activity_h5_base layout, exposing its RelativeLayout root, progress bar,
 * web view and head LinearLayout. inflate builds the tree with a manual attach step, and bind
 * looks each view up by id before constructing the binding.
 */
package com.valdeto.desktop.common_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.common_module.R;

public final class ActivityH5BaseBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ProgressBar h5ProgressBar;

  @NonNull
  public final WebView h5WebView;

  @NonNull
  public final LinearLayout headView;

  public ActivityH5BaseBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressBar h5ProgressBar, @NonNull WebView h5WebView,
      @NonNull LinearLayout headView) {
    this.rootView = rootView;
    this.h5ProgressBar = h5ProgressBar;
    this.h5WebView = h5WebView;
    this.headView = headView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityH5BaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityH5BaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false resolves layout params without attaching;
    // attachToParent true needs a non-null parent for the addView call.
    View root = inflater.inflate(R.layout.activity_h5_base, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityH5BaseBinding bind(@NonNull View rootView) {
    // id is reassigned before each lookup, so when a view is missing the thrown
    // NullPointerException names the first absent one, in the order progress bar, web view, head
    // view.
    int id;
    missingId: {
      id = R.id.h5ProgressBar;
      ProgressBar h5ProgressBar = rootView.findViewById(id);
      if (h5ProgressBar == null) {
        break missingId;
      }

      id = R.id.h5WebView;
      WebView h5WebView = rootView.findViewById(id);
      if (h5WebView == null) {
        break missingId;
      }

      id = R.id.headView;
      LinearLayout headView = rootView.findViewById(id);
      if (headView == null) {
        break missingId;
      }

      // The cast requires the inflated layout root to be a RelativeLayout.
      return new ActivityH5BaseBinding((RelativeLayout) rootView, h5ProgressBar, h5WebView,
          headView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
