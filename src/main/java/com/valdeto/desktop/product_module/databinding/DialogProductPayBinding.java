/*
 * Gives typed access to the 23 child views of the dialog_product_pay layout plus its
 * ConstraintLayout root: two payment checkboxes, a coupon field with an apply button, two
 * ProductPayCheckView selectors, an image banner with its indicator, and several texts and
 * containers. inflate creates the layout without attaching it, optionally adds it to a parent, and
 * passes it to bind. bind finds every child by id in field order and either builds the binding or
 * throws, naming the first id it could not find. The fields are final and set only by the
 * constructor, so one binding always refers to one layout instance.
 */
package com.valdeto.desktop.product_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.youth.banner.Banner;
import com.youth.banner.indicator.RectangleIndicator;
import com.valdeto.desktop.product_module.R;
import com.valdeto.desktop.product_module.widget.ProductPayCheckView;

public final class DialogProductPayBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final ConstraintLayout bottomLayout;

  @NonNull
  public final Button btnApply;

  @NonNull
  public final Button btnContinue;

  @NonNull
  public final CheckBox cbPaypal;

  @NonNull
  public final CheckBox cbStripe;

  @NonNull
  public final ConstraintLayout clTopLayout;

  @NonNull
  public final EditText etCoupon;

  /**
   * Banner and RectangleIndicator come from the com.youth.banner library; this class only looks
   * them up and does not configure them or link them to each other.
   */
  @NonNull
  public final Banner imageBanner;

  @NonNull
  public final RectangleIndicator imageIndicator;

  @NonNull
  public final ImageView ivClose;

  /**
   * line is typed as a plain View, so it exposes only View methods.
   */
  @NonNull
  public final View line;

  @NonNull
  public final LinearLayout llPaypalLayout;

  @NonNull
  public final LinearLayout llTimeTypeLayout;

  @NonNull
  public final LinearLayout llVisaLayout;

  @NonNull
  public final NestedScrollView nsContentLayout;

  /**
   * ppcMonthView and ppcYearView have the same type and differ only in the id they are found
   * under.
   */
  @NonNull
  public final ProductPayCheckView ppcMonthView;

  @NonNull
  public final ProductPayCheckView ppcYearView;

  @NonNull
  public final TextView tvCouponTips;

  @NonNull
  public final TextView tvPolicy;

  @NonNull
  public final TextView tvProductRemarks;

  @NonNull
  public final TextView tvRightMenu;

  @NonNull
  public final TextView tvTermsService;

  @NonNull
  public final TextView tvTitle;

  /**
   * The constructor stores the views without checking them, so the non-null guarantee comes from
   * bind; code that calls it directly must supply every view itself.
   */
  public DialogProductPayBinding(@NonNull ConstraintLayout root,
      @NonNull ConstraintLayout bottomLayout, @NonNull Button btnApply,
      @NonNull Button btnContinue, @NonNull CheckBox cbPaypal, @NonNull CheckBox cbStripe,
      @NonNull ConstraintLayout clTopLayout, @NonNull EditText etCoupon,
      @NonNull Banner imageBanner, @NonNull RectangleIndicator imageIndicator,
      @NonNull ImageView ivClose, @NonNull View line, @NonNull LinearLayout llPaypalLayout,
      @NonNull LinearLayout llTimeTypeLayout, @NonNull LinearLayout llVisaLayout,
      @NonNull NestedScrollView nsContentLayout, @NonNull ProductPayCheckView ppcMonthView,
      @NonNull ProductPayCheckView ppcYearView, @NonNull TextView tvCouponTips,
      @NonNull TextView tvPolicy, @NonNull TextView tvProductRemarks,
      @NonNull TextView tvRightMenu, @NonNull TextView tvTermsService,
      @NonNull TextView tvTitle) {
    this.root = root;
    this.bottomLayout = bottomLayout;
    this.btnApply = btnApply;
    this.btnContinue = btnContinue;
    this.cbPaypal = cbPaypal;
    this.cbStripe = cbStripe;
    this.clTopLayout = clTopLayout;
    this.etCoupon = etCoupon;
    this.imageBanner = imageBanner;
    this.imageIndicator = imageIndicator;
    this.ivClose = ivClose;
    this.line = line;
    this.llPaypalLayout = llPaypalLayout;
    this.llTimeTypeLayout = llTimeTypeLayout;
    this.llVisaLayout = llVisaLayout;
    this.nsContentLayout = nsContentLayout;
    this.ppcMonthView = ppcMonthView;
    this.ppcYearView = ppcYearView;
    this.tvCouponTips = tvCouponTips;
    this.tvPolicy = tvPolicy;
    this.tvProductRemarks = tvProductRemarks;
    this.tvRightMenu = tvRightMenu;
    this.tvTermsService = tvTermsService;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static DialogProductPayBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflater has no parent to build LayoutParams for the root, so its
    // width and height attributes take effect only once the view is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogProductPayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attachToParent is true, so the inflater returns the
    // layout root rather than parent, and the cast in bind relies on that.
    View root = inflater.inflate(R.layout.dialog_product_pay, parent, false);
    // parent must be non-null whenever attachToParent is true; otherwise addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogProductPayBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the first missing view can be reported by name.
    int id;
    // The labelled block is the single exit for failures: any null lookup jumps past the return to
    // the error path, and id still holds the id that failed.
    missingId: {
      // Lookups run in the same order as the fields, so if several views are missing, only the
      // first in this order is reported; for example, a layout without btnApply or tvTitle reports
      // btnApply.
      id = R.id.bottomLayout;
      ConstraintLayout bottomLayout = rootView.findViewById(id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.btnApply;
      Button btnApply = rootView.findViewById(id);
      if (btnApply == null) {
        break missingId;
      }

      id = R.id.btnContinue;
      Button btnContinue = rootView.findViewById(id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.cbPaypal;
      CheckBox cbPaypal = rootView.findViewById(id);
      if (cbPaypal == null) {
        break missingId;
      }

      id = R.id.cbStripe;
      CheckBox cbStripe = rootView.findViewById(id);
      if (cbStripe == null) {
        break missingId;
      }

      id = R.id.clTopLayout;
      ConstraintLayout clTopLayout = rootView.findViewById(id);
      if (clTopLayout == null) {
        break missingId;
      }

      id = R.id.etCoupon;
      EditText etCoupon = rootView.findViewById(id);
      if (etCoupon == null) {
        break missingId;
      }

      id = R.id.imageBanner;
      Banner imageBanner = rootView.findViewById(id);
      if (imageBanner == null) {
        break missingId;
      }

      id = R.id.imageIndicator;
      RectangleIndicator imageIndicator = rootView.findViewById(id);
      if (imageIndicator == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.line;
      View line = rootView.findViewById(id);
      if (line == null) {
        break missingId;
      }

      id = R.id.llPaypalLayout;
      LinearLayout llPaypalLayout = rootView.findViewById(id);
      if (llPaypalLayout == null) {
        break missingId;
      }

      id = R.id.llTimeTypeLayout;
      LinearLayout llTimeTypeLayout = rootView.findViewById(id);
      if (llTimeTypeLayout == null) {
        break missingId;
      }

      id = R.id.llVisaLayout;
      LinearLayout llVisaLayout = rootView.findViewById(id);
      if (llVisaLayout == null) {
        break missingId;
      }

      id = R.id.nsContentLayout;
      NestedScrollView nsContentLayout = rootView.findViewById(id);
      if (nsContentLayout == null) {
        break missingId;
      }

      id = R.id.ppcMonthView;
      ProductPayCheckView ppcMonthView = rootView.findViewById(id);
      if (ppcMonthView == null) {
        break missingId;
      }

      id = R.id.ppcYearView;
      ProductPayCheckView ppcYearView = rootView.findViewById(id);
      if (ppcYearView == null) {
        break missingId;
      }

      id = R.id.tvCouponTips;
      TextView tvCouponTips = rootView.findViewById(id);
      if (tvCouponTips == null) {
        break missingId;
      }

      id = R.id.tvPolicy;
      TextView tvPolicy = rootView.findViewById(id);
      if (tvPolicy == null) {
        break missingId;
      }

      id = R.id.tvProductRemarks;
      TextView tvProductRemarks = rootView.findViewById(id);
      if (tvProductRemarks == null) {
        break missingId;
      }

      id = R.id.tvRightMenu;
      TextView tvRightMenu = rootView.findViewById(id);
      if (tvRightMenu == null) {
        break missingId;
      }

      id = R.id.tvTermsService;
      TextView tvTermsService = rootView.findViewById(id);
      if (tvTermsService == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // This line is reached only when all 23 lookups returned non-null; the cast then throws
      // ClassCastException if the layout root is some other type.
      return new DialogProductPayBinding((ConstraintLayout) rootView, bottomLayout, btnApply,
          btnContinue, cbPaypal, cbStripe, clTopLayout, etCoupon, imageBanner, imageIndicator,
          ivClose, line, llPaypalLayout, llTimeTypeLayout, llVisaLayout, nsContentLayout,
          ppcMonthView, ppcYearView, tvCouponTips, tvPolicy, tvProductRemarks, tvRightMenu,
          tvTermsService, tvTitle);
    }
    // The local string missingId does not clash with the block label of the same name, because
    // Java keeps labels and variables in separate namespaces; a missing coupon field gives a name
    // ending in id/etCoupon.
    String missingId = rootView.getResources().getResourceName(id);
    // The method throws instead of returning null, so its @NonNull return type holds for every
    // caller.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
