/*
 * Binds a settings panel under a ShapeConstraintLayout root that carries two parallel sets of
 * controls. Each radio group, radio button, label and line view has a plain id and a twin whose id
 * ends in _land, and there are also two ConstraintLayout containers, cl_landscape_container and
 * cl_vertical_container. Callers inflate the layout themselves and pass its root to bind. bind
 * resolves all thirty child ids in field order and throws NullPointerException naming the first
 * one missing. Otherwise it builds a holder whose final fields never change after construction.
 */
package com.valdeto.desktop.host_module.databinding;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.common_module.base_view.shape.ShapeConstraintLayout;
import com.valdeto.desktop.host_module.R;

public final class LayoutToolbarDecodeSettingBinding implements ViewBinding {
  @NonNull
  public final ShapeConstraintLayout rootView;

  /**
   * Found by cl_landscape_container; bind only checks that the view exists, not which children it
   * contains.
   */
  @NonNull
  public final ConstraintLayout landscapeContainer;

  /**
   * Found by cl_vertical_container; like the other container it is required, so bind fails if the
   * layout drops it.
   */
  @NonNull
  public final ConstraintLayout verticalContainer;

  /**
   * line, line1 and their two _land twins are held only as View, so no subtype is assumed for
   * these four views.
   */
  @NonNull
  public final View line;

  @NonNull
  public final View line1;

  @NonNull
  public final View line1Land;

  @NonNull
  public final View lineLand;

  /**
   * Twelve radio buttons follow in six plain and _land pairs, covering DeHard, DeSoft, EnHard,
   * EnSoft, H264 and Vp8; each field is final and set once by the constructor.
   */
  @NonNull
  public final RadioButton rbDeHard;

  @NonNull
  public final RadioButton rbDeHardLand;

  @NonNull
  public final RadioButton rbDeSoft;

  @NonNull
  public final RadioButton rbDeSoftLand;

  @NonNull
  public final RadioButton rbEnHard;

  @NonNull
  public final RadioButton rbEnHardLand;

  @NonNull
  public final RadioButton rbEnSoft;

  @NonNull
  public final RadioButton rbEnSoftLand;

  @NonNull
  public final RadioButton rbH264;

  @NonNull
  public final RadioButton rbH264Land;

  @NonNull
  public final RadioButton rbVp8;

  @NonNull
  public final RadioButton rbVp8Land;

  /**
   * These are six radio groups: rgDecode, rgEncode and rgType, each with a _land twin. Which
   * buttons each group contains is fixed by the layout, not by this binding.
   */
  @NonNull
  public final RadioGroup rgDecode;

  @NonNull
  public final RadioGroup rgDecodeLand;

  @NonNull
  public final RadioGroup rgEncode;

  @NonNull
  public final RadioGroup rgEncodeLand;

  @NonNull
  public final RadioGroup rgType;

  @NonNull
  public final RadioGroup rgTypeLand;

  /**
   * Six labels follow the same plain and _land pairing as the groups, and bind requires every one
   * of them.
   */
  @NonNull
  public final TextView tvDecode;

  @NonNull
  public final TextView tvDecodeLand;

  @NonNull
  public final TextView tvEncode;

  @NonNull
  public final TextView tvEncodeLand;

  @NonNull
  public final TextView tvType;

  @NonNull
  public final TextView tvTypeLand;

  /**
   * Many parameters share a type (twelve RadioButton, six RadioGroup, six TextView, four View), so
   * swapped arguments still compile. bind passes them in declaration order.
   */
  public LayoutToolbarDecodeSettingBinding(@NonNull ShapeConstraintLayout rootView,
      @NonNull ConstraintLayout landscapeContainer,
      @NonNull ConstraintLayout verticalContainer, @NonNull View line, @NonNull View line1,
      @NonNull View line1Land, @NonNull View lineLand,
      @NonNull RadioButton rbDeHard, @NonNull RadioButton rbDeHardLand,
      @NonNull RadioButton rbDeSoft, @NonNull RadioButton rbDeSoftLand,
      @NonNull RadioButton rbEnHard, @NonNull RadioButton rbEnHardLand,
      @NonNull RadioButton rbEnSoft, @NonNull RadioButton rbEnSoftLand,
      @NonNull RadioButton rbH264, @NonNull RadioButton rbH264Land, @NonNull RadioButton rbVp8,
      @NonNull RadioButton rbVp8Land, @NonNull RadioGroup rgDecode,
      @NonNull RadioGroup rgDecodeLand, @NonNull RadioGroup rgEncode,
      @NonNull RadioGroup rgEncodeLand, @NonNull RadioGroup rgType,
      @NonNull RadioGroup rgTypeLand, @NonNull TextView tvDecode,
      @NonNull TextView tvDecodeLand, @NonNull TextView tvEncode, @NonNull TextView tvEncodeLand,
      @NonNull TextView tvType, @NonNull TextView tvTypeLand) {
    this.rootView = rootView;
    this.landscapeContainer = landscapeContainer;
    this.verticalContainer = verticalContainer;
    this.line = line;
    this.line1 = line1;
    this.line1Land = line1Land;
    this.lineLand = lineLand;
    this.rbDeHard = rbDeHard;
    this.rbDeHardLand = rbDeHardLand;
    this.rbDeSoft = rbDeSoft;
    this.rbDeSoftLand = rbDeSoftLand;
    this.rbEnHard = rbEnHard;
    this.rbEnHardLand = rbEnHardLand;
    this.rbEnSoft = rbEnSoft;
    this.rbEnSoftLand = rbEnSoftLand;
    this.rbH264 = rbH264;
    this.rbH264Land = rbH264Land;
    this.rbVp8 = rbVp8;
    this.rbVp8Land = rbVp8Land;
    this.rgDecode = rgDecode;
    this.rgDecodeLand = rgDecodeLand;
    this.rgEncode = rgEncode;
    this.rgEncodeLand = rgEncodeLand;
    this.rgType = rgType;
    this.rgTypeLand = rgTypeLand;
    this.tvDecode = tvDecode;
    this.tvDecodeLand = tvDecodeLand;
    this.tvEncode = tvEncode;
    this.tvEncodeLand = tvEncodeLand;
    this.tvType = tvType;
    this.tvTypeLand = tvTypeLand;
  }

  /**
   * Returns the root that bind received, typed as ShapeConstraintLayout rather than a plain View.
   */
  @Override
  @NonNull
  public ShapeConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Runs thirty required findViewById lookups, each searching the root's descendants, and stops at
   * the first one that returns null.
   */
  @NonNull
  public static LayoutToolbarDecodeSettingBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing required view.
    int id;
    missingId: {
      // Containers are checked first, then the four line views, buttons, groups and labels. If
      // both cl_vertical_container and tv_type are missing, the error names cl_vertical_container.
      id = R.id.cl_landscape_container;
      ConstraintLayout landscapeContainer = rootView.findViewById(id);
      if (landscapeContainer == null) {
        break missingId;
      }

      id = R.id.cl_vertical_container;
      ConstraintLayout verticalContainer = rootView.findViewById(id);
      if (verticalContainer == null) {
        break missingId;
      }

      // R.id.line is fetched as a plain View, so a view of any type with this id passes the check.
      id = R.id.line;
      View line = rootView.findViewById(id);
      if (line == null) {
        break missingId;
      }

      id = R.id.line1;
      View line1 = rootView.findViewById(id);
      if (line1 == null) {
        break missingId;
      }

      id = R.id.line1_land;
      View line1Land = rootView.findViewById(id);
      if (line1Land == null) {
        break missingId;
      }

      id = R.id.line_land;
      View lineLand = rootView.findViewById(id);
      if (lineLand == null) {
        break missingId;
      }

      // Button ids mix a camelCase base with a _land suffix, such as rbDeHard and rbDeHard_land.
      // An id renamed in the layout shows up here only at runtime, as the missing-view exception.
      id = R.id.rbDeHard;
      RadioButton rbDeHard = rootView.findViewById(id);
      if (rbDeHard == null) {
        break missingId;
      }

      id = R.id.rbDeHard_land;
      RadioButton rbDeHardLand = rootView.findViewById(id);
      if (rbDeHardLand == null) {
        break missingId;
      }

      id = R.id.rbDeSoft;
      RadioButton rbDeSoft = rootView.findViewById(id);
      if (rbDeSoft == null) {
        break missingId;
      }

      id = R.id.rbDeSoft_land;
      RadioButton rbDeSoftLand = rootView.findViewById(id);
      if (rbDeSoftLand == null) {
        break missingId;
      }

      id = R.id.rbEnHard;
      RadioButton rbEnHard = rootView.findViewById(id);
      if (rbEnHard == null) {
        break missingId;
      }

      id = R.id.rbEnHard_land;
      RadioButton rbEnHardLand = rootView.findViewById(id);
      if (rbEnHardLand == null) {
        break missingId;
      }

      id = R.id.rbEnSoft;
      RadioButton rbEnSoft = rootView.findViewById(id);
      if (rbEnSoft == null) {
        break missingId;
      }

      id = R.id.rbEnSoft_land;
      RadioButton rbEnSoftLand = rootView.findViewById(id);
      if (rbEnSoftLand == null) {
        break missingId;
      }

      // The H264 and Vp8 buttons pair with their _land twins in the same way as the decoder and
      // encoder buttons above.
      id = R.id.rbH264;
      RadioButton rbH264 = rootView.findViewById(id);
      if (rbH264 == null) {
        break missingId;
      }

      id = R.id.rbH264_land;
      RadioButton rbH264Land = rootView.findViewById(id);
      if (rbH264Land == null) {
        break missingId;
      }

      id = R.id.rbVp8;
      RadioButton rbVp8 = rootView.findViewById(id);
      if (rbVp8 == null) {
        break missingId;
      }

      id = R.id.rbVp8_land;
      RadioButton rbVp8Land = rootView.findViewById(id);
      if (rbVp8Land == null) {
        break missingId;
      }

      // Radio groups are fetched separately from their buttons, and bind does not check that any
      // button lies inside a given group.
      id = R.id.rgDecode;
      RadioGroup rgDecode = rootView.findViewById(id);
      if (rgDecode == null) {
        break missingId;
      }

      id = R.id.rgDecode_land;
      RadioGroup rgDecodeLand = rootView.findViewById(id);
      if (rgDecodeLand == null) {
        break missingId;
      }

      id = R.id.rgEncode;
      RadioGroup rgEncode = rootView.findViewById(id);
      if (rgEncode == null) {
        break missingId;
      }

      id = R.id.rgEncode_land;
      RadioGroup rgEncodeLand = rootView.findViewById(id);
      if (rgEncodeLand == null) {
        break missingId;
      }

      id = R.id.rgType;
      RadioGroup rgType = rootView.findViewById(id);
      if (rgType == null) {
        break missingId;
      }

      id = R.id.rgType_land;
      RadioGroup rgTypeLand = rootView.findViewById(id);
      if (rgTypeLand == null) {
        break missingId;
      }

      // Labels come last. A missing tv_type_land is detected only after all twenty-nine earlier
      // lookups have succeeded.
      id = R.id.tv_decode;
      TextView tvDecode = rootView.findViewById(id);
      if (tvDecode == null) {
        break missingId;
      }

      id = R.id.tv_decode_land;
      TextView tvDecodeLand = rootView.findViewById(id);
      if (tvDecodeLand == null) {
        break missingId;
      }

      id = R.id.tv_encode;
      TextView tvEncode = rootView.findViewById(id);
      if (tvEncode == null) {
        break missingId;
      }

      id = R.id.tv_encode_land;
      TextView tvEncodeLand = rootView.findViewById(id);
      if (tvEncodeLand == null) {
        break missingId;
      }

      id = R.id.tv_type;
      TextView tvType = rootView.findViewById(id);
      if (tvType == null) {
        break missingId;
      }

      id = R.id.tv_type_land;
      TextView tvTypeLand = rootView.findViewById(id);
      if (tvTypeLand == null) {
        break missingId;
      }

      // The root must itself be a ShapeConstraintLayout, and the arguments follow constructor
      // order, which matches the field order.
      return new LayoutToolbarDecodeSettingBinding((ShapeConstraintLayout) rootView,
          landscapeContainer, verticalContainer, line, line1, line1Land, lineLand, rbDeHard,
          rbDeHardLand, rbDeSoft, rbDeSoftLand, rbEnHard, rbEnHardLand, rbEnSoft, rbEnSoftLand,
          rbH264, rbH264Land, rbVp8, rbVp8Land, rgDecode, rgDecodeLand, rgEncode, rgEncodeLand,
          rgType, rgTypeLand, tvDecode, tvDecodeLand, tvEncode, tvEncodeLand, tvType, tvTypeLand);
    }
    // id still holds the failed lookup's id, so a missing rgEncode_land gives a message ending in
    // :id/rgEncode_land.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
