/*
 * Binds a smaller float layout inflated into a caller's container, resolving six ids that are a
 * subset of those FinishControlledFloatBinding resolves: button_expand, divider, iv_arrow,
 * iv_icon, llEnd and tv_content. inflate attaches the layout to the parent and binds the parent,
 * so the root is the container. bind throws on the first id it cannot find.
 */
package com.valdeto.desktop.controlled_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.controlled_module.R;

import java.util.Objects;

public final class FinishControlledFloatFileBinding implements ViewBinding {
  /**
   * Set to the parent container when created through inflate.
   */
  @NonNull
  public final View rootView;

  @NonNull
  public final View buttonExpand;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final LinearLayout llEnd;

  @NonNull
  public final TextView tvContent;

  public FinishControlledFloatFileBinding(@NonNull View rootView, @NonNull View buttonExpand,
      @NonNull View divider, @NonNull ImageView ivArrow, @NonNull ImageView ivIcon,
      @NonNull LinearLayout llEnd, @NonNull TextView tvContent) {
    this.rootView = rootView;
    this.buttonExpand = buttonExpand;
    this.divider = divider;
    this.ivArrow = ivArrow;
    this.ivIcon = ivIcon;
    this.llEnd = llEnd;
    this.tvContent = tvContent;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FinishControlledFloatFileBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent fails here with a NullPointerException messaged parent, before inflation.
    Objects.requireNonNull(parent, "parent");
    // Inflating with a non-null root attaches the views, so the result is ignored and parent is
    // bound instead.
    inflater.inflate(R.layout.finish_controlled_float_file, parent);
    return bind(parent);
  }

  @NonNull
  public static FinishControlledFloatFileBinding bind(@NonNull View rootView) {
    // Keeps the id under test so the exception can name the first view that is missing, such as
    // id/llEnd if only llEnd is absent.
    int id;
    missingId: {
      id = R.id.button_expand;
      View buttonExpand = rootView.findViewById(id);
      if (buttonExpand == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.iv_arrow;
      ImageView ivArrow = rootView.findViewById(id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = rootView.findViewById(id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.llEnd;
      LinearLayout llEnd = rootView.findViewById(id);
      if (llEnd == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = rootView.findViewById(id);
      if (tvContent == null) {
        break missingId;
      }

      // Constructed only after all six lookups succeed.
      return new FinishControlledFloatFileBinding(rootView, buttonExpand, divider, ivArrow, ivIcon,
          llEnd, tvContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
