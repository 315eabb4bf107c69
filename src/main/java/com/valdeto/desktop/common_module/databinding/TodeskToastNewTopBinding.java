/*
 * Binds a toast layout whose RelativeLayout root holds a TextView with the platform id
 * android.R.id.message. The inflate overloads create the view and pass it to bind, which throws
 * NullPointerException naming that id when the text view is absent.
 */
package com.valdeto.desktop.common_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.common_module.R;

public final class TodeskToastNewTopBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView messageText;

  public TodeskToastNewTopBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView messageText) {
    this.rootView = rootView;
    this.messageText = messageText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TodeskToastNewTopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TodeskToastNewTopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false and adds the root afterwards, so the binding's root is
    // always the inflated view itself rather than the parent.
    View root = inflater.inflate(R.layout.todesk_toast_new_top, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, otherwise this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TodeskToastNewTopBinding bind(@NonNull View rootView) {
    int id = android.R.id.message;
    missingId: {
      TextView messageText = rootView.findViewById(android.R.id.message);
      if (messageText == null) {
        break missingId;
      }

      return new TodeskToastNewTopBinding((RelativeLayout) rootView, messageText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
