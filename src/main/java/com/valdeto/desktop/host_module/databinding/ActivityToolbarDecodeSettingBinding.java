/*
 * Gives typed access to the inflated activity_toolbar_decode_setting layout. The layout holds a
 * container, two divider views, six radio buttons, three radio groups, an included title bar and
 * three text labels. Inflate passes the layout root to bind, which looks up sixteen children by id
 * in a fixed order. Only when all are found does bind pass them with the root to the constructor.
 * Several field names differ from their layout ids, so check the ids in bind when changing the
 * layout.
 */
package com.valdeto.desktop.host_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.common_module.databinding.BlockNewTitlebarBinding;
import com.valdeto.desktop.host_module.R;

public final class ActivityToolbarDecodeSettingBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout clVerticalContainer;

  /**
   * Bound from the view with id line; secondDivider below comes from line1.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final View secondDivider;

  /**
   * The four hard/soft buttons are bound from the shorter ids rbDeHard, rbDeSoft, rbEnHard and
   * rbEnSoft.
   */
  @NonNull
  public final RadioButton rbDecodeHard;

  @NonNull
  public final RadioButton rbDecodeSoft;

  @NonNull
  public final RadioButton rbEncodeHard;

  @NonNull
  public final RadioButton rbEncodeSoft;

  @NonNull
  public final RadioButton rbH264;

  @NonNull
  public final RadioButton rbVp8;

  @NonNull
  public final RadioGroup rgDecode;

  @NonNull
  public final RadioGroup rgEncode;

  @NonNull
  public final RadioGroup rgType;

  /**
   * Wraps the included block at toolbar_decode_setting_head_layout rather than holding the bare
   * view.
   */
  @NonNull
  public final BlockNewTitlebarBinding toolbarHeadLayout;

  @NonNull
  public final TextView tvDecode;

  @NonNull
  public final TextView tvEncode;

  @NonNull
  public final TextView tvType;

  /**
   * Only stores the given references and checks none of them, so callers other than bind must pass
   * matching views themselves.
   */
  public ActivityToolbarDecodeSettingBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout clVerticalContainer,
      @NonNull View divider, @NonNull View secondDivider, @NonNull RadioButton rbDecodeHard,
      @NonNull RadioButton rbDecodeSoft, @NonNull RadioButton rbEncodeHard,
      @NonNull RadioButton rbEncodeSoft, @NonNull RadioButton rbH264, @NonNull RadioButton rbVp8,
      @NonNull RadioGroup rgDecode, @NonNull RadioGroup rgEncode, @NonNull RadioGroup rgType,
      @NonNull BlockNewTitlebarBinding toolbarHeadLayout, @NonNull TextView tvDecode,
      @NonNull TextView tvEncode, @NonNull TextView tvType) {
    this.rootView = rootView;
    this.clVerticalContainer = clVerticalContainer;
    this.divider = divider;
    this.secondDivider = secondDivider;
    this.rbDecodeHard = rbDecodeHard;
    this.rbDecodeSoft = rbDecodeSoft;
    this.rbEncodeHard = rbEncodeHard;
    this.rbEncodeSoft = rbEncodeSoft;
    this.rbH264 = rbH264;
    this.rbVp8 = rbVp8;
    this.rgDecode = rgDecode;
    this.rgEncode = rgEncode;
    this.rgType = rgType;
    this.toolbarHeadLayout = toolbarHeadLayout;
    this.tvDecode = tvDecode;
    this.tvEncode = tvEncode;
    this.tvType = tvType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityToolbarDecodeSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attachment, so the root view is returned on its own.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityToolbarDecodeSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the returned view is the layout root itself, and the parent, if any,
    // only shapes its layout params. attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_toolbar_decode_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityToolbarDecodeSettingBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Lookups run in declaration order and stop at the first null. For example, if rbH264 and
    // rbVp8 are both absent, id still holds rbH264 at the break, so only that name is reported.
    missingId: {
      id = R.id.cl_vertical_container;
      // findViewById searches rootView and its descendants. A view of another type at this id
      // fails the assignment with ClassCastException rather than taking the missing-view path.
      ConstraintLayout clVerticalContainer = rootView.findViewById(id);
      if (clVerticalContainer == null) {
        break missingId;
      }

      id = R.id.line;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.line1;
      View secondDivider = rootView.findViewById(id);
      if (secondDivider == null) {
        break missingId;
      }

      id = R.id.rbDeHard;
      RadioButton rbDecodeHard = rootView.findViewById(id);
      if (rbDecodeHard == null) {
        break missingId;
      }

      id = R.id.rbDeSoft;
      RadioButton rbDecodeSoft = rootView.findViewById(id);
      if (rbDecodeSoft == null) {
        break missingId;
      }

      id = R.id.rbEnHard;
      RadioButton rbEncodeHard = rootView.findViewById(id);
      if (rbEncodeHard == null) {
        break missingId;
      }

      id = R.id.rbEnSoft;
      RadioButton rbEncodeSoft = rootView.findViewById(id);
      if (rbEncodeSoft == null) {
        break missingId;
      }

      id = R.id.rbH264;
      RadioButton rbH264 = rootView.findViewById(id);
      if (rbH264 == null) {
        break missingId;
      }

      id = R.id.rbVp8;
      RadioButton rbVp8 = rootView.findViewById(id);
      if (rbVp8 == null) {
        break missingId;
      }

      id = R.id.rgDecode;
      RadioGroup rgDecode = rootView.findViewById(id);
      if (rgDecode == null) {
        break missingId;
      }

      id = R.id.rgEncode;
      RadioGroup rgEncode = rootView.findViewById(id);
      if (rgEncode == null) {
        break missingId;
      }

      id = R.id.rgType;
      RadioGroup rgType = rootView.findViewById(id);
      if (rgType == null) {
        break missingId;
      }

      id = R.id.toolbar_decode_setting_head_layout;
      View toolbarHeadLayout = rootView.findViewById(id);
      if (toolbarHeadLayout == null) {
        break missingId;
      }
      // The title bar view is wrapped as soon as it is found, before the three labels are looked
      // up.
      BlockNewTitlebarBinding binding_toolbarHeadLayout = BlockNewTitlebarBinding.bind(toolbarHeadLayout);

      id = R.id.tv_decode;
      TextView tvDecode = rootView.findViewById(id);
      if (tvDecode == null) {
        break missingId;
      }

      id = R.id.tv_encode;
      TextView tvEncode = rootView.findViewById(id);
      if (tvEncode == null) {
        break missingId;
      }

      id = R.id.tv_type;
      TextView tvType = rootView.findViewById(id);
      if (tvType == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so this binding only works on a layout whose root is a
      // LinearLayout.
      return new ActivityToolbarDecodeSettingBinding((LinearLayout) rootView,
          clVerticalContainer, divider, secondDivider, rbDecodeHard, rbDecodeSoft, rbEncodeHard,
          rbEncodeSoft, rbH264, rbVp8, rgDecode, rgEncode, rgType, binding_toolbarHeadLayout,
          tvDecode, tvEncode, tvType);
    }
    // getResourceName yields the full package:type/entry name of the failing id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
