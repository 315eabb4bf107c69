/*
 * Gathers a connecting-status layout's description text, MySeekBar and percent text into one
 * holder, built either from a freshly inflated layout or from an existing root view.
 */
package com.valdeto.desktop.common_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.common_module.R;
import com.valdeto.desktop.common_module.base_view.MySeekBar;

/**
 * Fields are public and non-final; bind (or inflate) sets them from the layout
 * layout_connecting_status.
 */
public final class LayoutConnectingStatusBinding implements ViewBinding {
  @NonNull
  public ConstraintLayout rootView;

  @NonNull
  public TextView descriptionText;

  @NonNull
  public MySeekBar seekBar;

  @NonNull
  public TextView statusText;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutConnectingStatusBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must add getRoot to a view tree
    // itself.
    return bind(inflater.inflate(R.layout.layout_connecting_status, null, false));
  }

  @NonNull
  public static LayoutConnectingStatusBinding bind(@NonNull View rootView) {
    LayoutConnectingStatusBinding binding = new LayoutConnectingStatusBinding();
    binding.rootView = (ConstraintLayout) rootView;
    // These lookups are not checked, so an id absent from the layout leaves its field null and
    // nothing is thrown here.
    binding.descriptionText = rootView.findViewById(R.id.tvConnectingDescription);
    binding.seekBar = rootView.findViewById(R.id.sbConnecting);
    binding.statusText = rootView.findViewById(R.id.tvConnectingPercent);
    return binding;
  }
}
