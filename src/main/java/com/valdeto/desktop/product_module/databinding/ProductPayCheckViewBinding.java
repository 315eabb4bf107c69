/*
 * Holds typed views for a price-option layout: a ConstraintLayout container, a LinearLayout price
 * row and five TextViews under a ConstraintLayout root. It offers no inflate method, so the caller
 * must supply an existing view to bind. bind finds the seven children by id in field order and
 * throws, naming the first one it cannot find.
 */
package com.valdeto.desktop.product_module.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.product_module.R;

public final class ProductPayCheckViewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final ConstraintLayout clContainer;

  @NonNull
  public final LinearLayout llPriceLayout;

  @NonNull
  public final TextView tvDiscountRemarks;

  @NonNull
  public final TextView tvPayPrice;

  @NonNull
  public final TextView tvPayTime;

  @NonNull
  public final TextView tvPlanRemarks;

  @NonNull
  public final TextView tvSymbol;

  /**
   * Like the other bindings, the constructor does no checking; the non-null fields are guaranteed
   * only when the instance comes from bind.
   */
  public ProductPayCheckViewBinding(@NonNull ConstraintLayout root,
      @NonNull ConstraintLayout clContainer, @NonNull LinearLayout llPriceLayout,
      @NonNull TextView tvDiscountRemarks, @NonNull TextView tvPayPrice,
      @NonNull TextView tvPayTime, @NonNull TextView tvPlanRemarks,
      @NonNull TextView tvSymbol) {
    this.root = root;
    this.clContainer = clContainer;
    this.llPriceLayout = llPriceLayout;
    this.tvDiscountRemarks = tvDiscountRemarks;
    this.tvPayPrice = tvPayPrice;
    this.tvPayTime = tvPayTime;
    this.tvPlanRemarks = tvPlanRemarks;
    this.tvSymbol = tvSymbol;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  /**
   * rootView becomes the value returned by getRoot, so the final cast requires rootView itself to
   * be a ConstraintLayout, not just to contain the children.
   */
  @NonNull
  public static ProductPayCheckViewBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the first missing view can be reported by name.
    int id;
    missingId: {
      // Because lookups stop at the first null, a layout missing both clContainer and tvSymbol
      // reports only clContainer.
      id = R.id.clContainer;
      ConstraintLayout clContainer = rootView.findViewById(id);
      if (clContainer == null) {
        break missingId;
      }

      id = R.id.llPriceLayout;
      LinearLayout llPriceLayout = rootView.findViewById(id);
      if (llPriceLayout == null) {
        break missingId;
      }

      id = R.id.tvDiscountRemarks;
      TextView tvDiscountRemarks = rootView.findViewById(id);
      if (tvDiscountRemarks == null) {
        break missingId;
      }

      id = R.id.tvPayPrice;
      TextView tvPayPrice = rootView.findViewById(id);
      if (tvPayPrice == null) {
        break missingId;
      }

      id = R.id.tvPayTime;
      TextView tvPayTime = rootView.findViewById(id);
      if (tvPayTime == null) {
        break missingId;
      }

      id = R.id.tvPlanRemarks;
      TextView tvPlanRemarks = rootView.findViewById(id);
      if (tvPlanRemarks == null) {
        break missingId;
      }

      id = R.id.tvSymbol;
      TextView tvSymbol = rootView.findViewById(id);
      if (tvSymbol == null) {
        break missingId;
      }

      // This line is reached only after all seven lookups return non-null, and here a root of
      // another type throws ClassCastException.
      return new ProductPayCheckViewBinding((ConstraintLayout) rootView, clContainer,
          llPriceLayout, tvDiscountRemarks, tvPayPrice, tvPayTime, tvPlanRemarks, tvSymbol);
    }
    // getResourceName gives the full "package:id/entry" name; for example, a missing price text is
    // reported with a name ending in id/tvPayPrice.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
