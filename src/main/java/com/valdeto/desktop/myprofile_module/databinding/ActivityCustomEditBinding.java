/*
 * Wraps the activity_custom_edit layout so callers get typed handles to its input field, its
 * counter text and the nested title bar. Both inflate overloads build the view tree and hand its
 * root to bind. bind either returns a filled instance or throws, naming the first view id it could
 * not find.
 */
package com.valdeto.desktop.myprofile_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.common_module.databinding.BlockTitlebar5Binding;
import com.valdeto.desktop.myprofile_module.R;

public final class ActivityCustomEditBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final EditText etInput;

  @NonNull
  public final BlockTitlebar5Binding ilTop;

  @NonNull
  public final TextView tvNum;

  /**
   * Only stores views already found; bind is the path that locates and checks them first.
   */
  public ActivityCustomEditBinding(@NonNull ConstraintLayout rootView, @NonNull EditText etInput,
      @NonNull BlockTitlebar5Binding ilTop, @NonNull TextView tvNum) {
    this.rootView = rootView;
    this.etInput = etInput;
    this.ilTop = ilTop;
    this.tvNum = tvNum;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCustomEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCustomEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still lets a given parent supply layout params, while the
    // attach happens by hand below; passing attachToParent true with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.activity_custom_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCustomEditBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so a break leaves id on the missing view; if tvNum is
    // absent, the message ends with its resource name, e.g. ...:id/tvNum.
    missingId: {
      id = R.id.etInput;
      EditText etInput = rootView.findViewById(id);
      if (etInput == null) {
        break missingId;
      }

      id = R.id.ilTop;
      View ilTop = rootView.findViewById(id);
      if (ilTop == null) {
        break missingId;
      }
      // The found title bar view is wrapped in its own binding before the next lookup, so a later
      // missing view discards it.
      BlockTitlebar5Binding binding_ilTop = BlockTitlebar5Binding.bind(ilTop);

      id = R.id.tvNum;
      TextView tvNum = rootView.findViewById(id);
      if (tvNum == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the layout root is not a ConstraintLayout.
      return new ActivityCustomEditBinding((ConstraintLayout) rootView, etInput, binding_ilTop,
          tvNum);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
