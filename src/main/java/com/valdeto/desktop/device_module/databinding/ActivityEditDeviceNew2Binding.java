/*
 * Binds the activity_edit_device_new2 layout: a ConstraintLayout root with an included title bar,
 * two ConstraintLayout rows, two auto-complete text inputs, two TextInputLayouts and several text
 * views. The inflate overloads inflate the layout detached and pass its root to bind. bind finds
 * each required id in order and builds the title bar's nested binding from its view. The
 * constructor runs only after all lookups succeed; the first missing id ends bind with a
 * NullPointerException that names it.
 */
package com.valdeto.desktop.device_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputLayout;
import com.valdeto.desktop.common_module.databinding.BlockTitlebar5Binding;
import com.valdeto.desktop.device_module.R;

public final class ActivityEditDeviceNew2Binding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * Nested BlockTitlebar5Binding built from the view with R.id.block_titlebar, the same id and
   * binding class the device info binding uses.
   */
  @NonNull
  public final BlockTitlebar5Binding titleBarBinding;

  @NonNull
  public final ConstraintLayout deviceIdLayout;

  @NonNull
  public final ConstraintLayout groupLayout;

  /**
   * Bound from R.id.etAlias as an AppCompatAutoCompleteTextView, so it accepts free text and can
   * also show suggestions from an adapter.
   */
  @NonNull
  public final AppCompatAutoCompleteTextView aliasInput;

  /**
   * Bound from R.id.etContentPassword with the same type as the alias input; this class sets no
   * input type on it.
   */
  @NonNull
  public final AppCompatAutoCompleteTextView contentPasswordInput;

  @NonNull
  public final View divider;

  /**
   * From R.id.textInputName. Hint and error text for its field can be set on this TextInputLayout
   * rather than on the text view.
   */
  @NonNull
  public final TextInputLayout nameInputLayout;

  @NonNull
  public final TextInputLayout passwordInputLayout;

  @NonNull
  public final AppCompatTextView contentDeviceIdText;

  @NonNull
  public final AppCompatTextView groupText;

  @NonNull
  public final TextView saveDeviceText;

  public ActivityEditDeviceNew2Binding(@NonNull ConstraintLayout rootView,
      @NonNull BlockTitlebar5Binding titleBarBinding, @NonNull ConstraintLayout deviceIdLayout,
      @NonNull ConstraintLayout groupLayout, @NonNull AppCompatAutoCompleteTextView aliasInput,
      @NonNull AppCompatAutoCompleteTextView contentPasswordInput, @NonNull View divider,
      @NonNull TextInputLayout nameInputLayout, @NonNull TextInputLayout passwordInputLayout,
      @NonNull AppCompatTextView contentDeviceIdText, @NonNull AppCompatTextView groupText,
      @NonNull TextView saveDeviceText) {
    this.rootLayout = rootView;
    this.titleBarBinding = titleBarBinding;
    this.deviceIdLayout = deviceIdLayout;
    this.groupLayout = groupLayout;
    this.aliasInput = aliasInput;
    this.contentPasswordInput = contentPasswordInput;
    this.divider = divider;
    this.nameInputLayout = nameInputLayout;
    this.passwordInputLayout = passwordInputLayout;
    this.contentDeviceIdText = contentDeviceIdText;
    this.groupText = groupText;
    this.saveDeviceText = saveDeviceText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ActivityEditDeviceNew2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditDeviceNew2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the returned view is the layout root that bind casts to
    // ConstraintLayout; parent only supplies layout params until it is added by hand.
    View root = inflater.inflate(R.layout.activity_edit_device_new2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditDeviceNew2Binding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.block_titlebar;
      // Despite its name this local holds the raw included View; the binding is made from it only
      // after the null check.
      View titleBarBinding = rootView.findViewById(id);
      if (titleBarBinding == null) {
        break missingId;
      }
      BlockTitlebar5Binding binding_titleBarBinding = BlockTitlebar5Binding.bind(titleBarBinding);

      id = R.id.clDeviceId;
      ConstraintLayout deviceIdLayout = (ConstraintLayout) rootView.findViewById(id);
      if (deviceIdLayout == null) {
        break missingId;
      }

      id = R.id.clGroup;
      ConstraintLayout groupLayout = (ConstraintLayout) rootView.findViewById(id);
      if (groupLayout == null) {
        break missingId;
      }

      id = R.id.etAlias;
      // The cast throws ClassCastException if the view under R.id.etAlias is not an
      // AppCompatAutoCompleteTextView, separate from the missing-view error.
      AppCompatAutoCompleteTextView aliasInput = (AppCompatAutoCompleteTextView) rootView.findViewById(id);
      if (aliasInput == null) {
        break missingId;
      }

      id = R.id.etContentPassword;
      AppCompatAutoCompleteTextView contentPasswordInput = (AppCompatAutoCompleteTextView) rootView.findViewById(id);
      if (contentPasswordInput == null) {
        break missingId;
      }

      id = R.id.line;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.textInputName;
      TextInputLayout nameInputLayout = (TextInputLayout) rootView.findViewById(id);
      if (nameInputLayout == null) {
        break missingId;
      }

      id = R.id.textInputPwd;
      TextInputLayout passwordInputLayout = (TextInputLayout) rootView.findViewById(id);
      if (passwordInputLayout == null) {
        break missingId;
      }

      id = R.id.tvContentDeviceId;
      AppCompatTextView contentDeviceIdText = (AppCompatTextView) rootView.findViewById(id);
      if (contentDeviceIdText == null) {
        break missingId;
      }

      id = R.id.tvGroup;
      AppCompatTextView groupText = (AppCompatTextView) rootView.findViewById(id);
      if (groupText == null) {
        break missingId;
      }

      id = R.id.tvSaveDevice;
      TextView saveDeviceText = (TextView) rootView.findViewById(id);
      if (saveDeviceText == null) {
        break missingId;
      }

      // Reached only when all eleven lookups found a view; rootView is cast to ConstraintLayout
      // only at this point.
      return new ActivityEditDeviceNew2Binding((ConstraintLayout) rootView, binding_titleBarBinding,
          deviceIdLayout, groupLayout, aliasInput, contentPasswordInput, divider, nameInputLayout,
          passwordInputLayout, contentDeviceIdText, groupText, saveDeviceText);
    }
    // Lookups run in a fixed order, so if clGroup and etAlias are both absent, id holds
    // R.id.clGroup here and only that name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
