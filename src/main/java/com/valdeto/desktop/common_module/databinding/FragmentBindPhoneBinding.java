/*
 * Binds the fragment_bind_phone layout: a ConstraintLayout root with seventeen child views, among
 * them nested ConstraintLayouts, an EditText, a PhoneAreaEditView and several text and image
 * views. inflate builds the layout under an optional parent and passes the root to bind. bind
 * looks each child up by id in field order and, once all seventeen are found, passes them to the
 * constructor, which stores them in final fields. If any lookup fails, no binding is made and a
 * NullPointerException names the missing id.
 */
package com.valdeto.desktop.common_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.common_module.R;
import com.valdeto.desktop.common_module.base_view.PhoneAreaEditView;

/**
 * Fields are final and set once in the constructor, so each keeps pointing at the same view for
 * the binding's lifetime.
 */
public final class FragmentBindPhoneBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button btNext;

  @NonNull
  public final ConstraintLayout clCode;

  @NonNull
  public final ConstraintLayout clCodeContent;

  @NonNull
  public final ConstraintLayout clContainer;

  @NonNull
  public final ConstraintLayout clPhoneContent;

  @NonNull
  public final EditText etCode;

  @NonNull
  public final PhoneAreaEditView etPhone;

  @NonNull
  public final ImageView ivCodeHint;

  @NonNull
  public final AppCompatImageView ivTopClose;

  @NonNull
  public final AppCompatImageView ivTopImg;

  @NonNull
  public final LinearLayout llReGet;

  @NonNull
  public final TextView tvCodeContent;

  @NonNull
  public final TextView tvCodeStr;

  @NonNull
  public final TextView tvCodeTitle;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTitle;

  /**
   * Takes views already resolved by bind and checks nothing itself, so a caller building one
   * directly must pass the right views in the declared order.
   */
  public FragmentBindPhoneBinding(@NonNull ConstraintLayout rootView, @NonNull Button btNext,
      @NonNull ConstraintLayout clCode, @NonNull ConstraintLayout clCodeContent,
      @NonNull ConstraintLayout clContainer, @NonNull ConstraintLayout clPhoneContent,
      @NonNull EditText etCode, @NonNull PhoneAreaEditView etPhone, @NonNull ImageView ivCodeHint,
      @NonNull AppCompatImageView ivTopClose, @NonNull AppCompatImageView ivTopImg,
      @NonNull LinearLayout llReGet, @NonNull TextView tvCodeContent, @NonNull TextView tvCodeStr,
      @NonNull TextView tvCodeTitle, @NonNull TextView tvContent, @NonNull TextView tvTime,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btNext = btNext;
    this.clCode = clCode;
    this.clCodeContent = clCodeContent;
    this.clContainer = clContainer;
    this.clPhoneContent = clPhoneContent;
    this.etCode = etCode;
    this.etPhone = etPhone;
    this.ivCodeHint = ivCodeHint;
    this.ivTopClose = ivTopClose;
    this.ivTopImg = ivTopImg;
    this.llReGet = llReGet;
    this.tvCodeContent = tvCodeContent;
    this.tvCodeStr = tvCodeStr;
    this.tvCodeTitle = tvCodeTitle;
    this.tvContent = tvContent;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBindPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps inflate from adding the root; the parent only supplies layout
    // params, and addView below attaches the root when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_bind_phone, parent, false);
    // With attachToParent true the parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBindPhoneBinding bind(@NonNull View rootView) {
    // On the first missing view, id holds its resource id for the error message.
    int id;
    // Each lookup sets id before searching so that a null result leaves id on that view; for
    // example, a layout lacking etCode passes btNext through clPhoneContent, stops at etCode, and
    // the error names etCode.
    missingId: {
      id = R.id.btNext;
      Button btNext = rootView.findViewById(id);
      if (btNext == null) {
        break missingId;
      }

      id = R.id.clCode;
      ConstraintLayout clCode = rootView.findViewById(id);
      if (clCode == null) {
        break missingId;
      }

      id = R.id.clCodeContent;
      ConstraintLayout clCodeContent = rootView.findViewById(id);
      if (clCodeContent == null) {
        break missingId;
      }

      id = R.id.clContainer;
      ConstraintLayout clContainer = rootView.findViewById(id);
      if (clContainer == null) {
        break missingId;
      }

      id = R.id.clPhoneContent;
      ConstraintLayout clPhoneContent = rootView.findViewById(id);
      if (clPhoneContent == null) {
        break missingId;
      }

      id = R.id.etCode;
      EditText etCode = rootView.findViewById(id);
      if (etCode == null) {
        break missingId;
      }

      id = R.id.etPhone;
      // findViewById returns the type inferred from this variable, so a view of another class
      // under etPhone throws ClassCastException here rather than yielding null.
      PhoneAreaEditView etPhone = rootView.findViewById(id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.ivCodeHint;
      ImageView ivCodeHint = rootView.findViewById(id);
      if (ivCodeHint == null) {
        break missingId;
      }

      id = R.id.ivTopClose;
      AppCompatImageView ivTopClose = rootView.findViewById(id);
      if (ivTopClose == null) {
        break missingId;
      }

      id = R.id.ivTopImg;
      AppCompatImageView ivTopImg = rootView.findViewById(id);
      if (ivTopImg == null) {
        break missingId;
      }

      id = R.id.llReGet;
      LinearLayout llReGet = rootView.findViewById(id);
      if (llReGet == null) {
        break missingId;
      }

      id = R.id.tvCodeContent;
      TextView tvCodeContent = rootView.findViewById(id);
      if (tvCodeContent == null) {
        break missingId;
      }

      id = R.id.tvCodeStr;
      TextView tvCodeStr = rootView.findViewById(id);
      if (tvCodeStr == null) {
        break missingId;
      }

      id = R.id.tvCodeTitle;
      TextView tvCodeTitle = rootView.findViewById(id);
      if (tvCodeTitle == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = rootView.findViewById(id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = rootView.findViewById(id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only after all seventeen lookups succeed; the cast requires the root passed to
      // bind to be a ConstraintLayout.
      return new FragmentBindPhoneBinding((ConstraintLayout) rootView, btNext, clCode, clCodeContent,
          clContainer, clPhoneContent, etCode, etPhone, ivCodeHint, ivTopClose, ivTopImg, llReGet,
          tvCodeContent, tvCodeStr, tvCodeTitle, tvContent, tvTime, tvTitle);
    }
    // getResourceName yields the package-qualified name of the id, so the message reads as a
    // resource reference rather than an opaque integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
