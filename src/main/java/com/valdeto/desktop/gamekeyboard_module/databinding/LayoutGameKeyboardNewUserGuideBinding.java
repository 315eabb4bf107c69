/*
 * Holds direct references to the views of the game keyboard's new-user guide layout, so callers
 * can reach its step containers, mouse layouts, key view, steering view and text views without
 * repeated lookups. The two inflate methods build the layout from
 * R.layout.layout_game_keyboard_new_user_guide and pass the resulting root to bind. bind can also
 * be called on a root that was inflated elsewhere. bind searches that root for each required ID in
 * a fixed order. It then either passes all the found views to the constructor or throws, naming
 * the first ID it could not find.
 */
package com.valdeto.desktop.gamekeyboard_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.common_module.base_view.tickseekbar.TickSeekBar;
import com.valdeto.desktop.gamekeyboard_module.R;
import com.valdeto.desktop.gamekeyboard_module.widget.BubbleView;
import com.valdeto.desktop.gamekeyboard_module.widget.CustomKeyboardTopMenu;
import com.valdeto.desktop.gamekeyboard_module.widget.GameKeyboardKeyView;
import com.valdeto.desktop.gamekeyboard_module.widget.SteerWheelView;

/**
 * Every field is public, final and assigned once by the constructor, so a binding keeps pointing
 * at the views that bind found. Inflating again produces a new binding instead of refreshing this
 * one.
 */
public final class LayoutGameKeyboardNewUserGuideBinding implements ViewBinding {
  /**
   * The layout's root: the same object that bind received and that getRoot returns. bind casts it
   * to ConstraintLayout, so the layout's top element has to be one.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final BubbleView bubbleView;

  @NonNull
  public final ConstraintLayout containerLayout;

  @NonNull
  public final ConstraintLayout mouseContainerLayout;

  /**
   * The five step containers, step1Layout to step5Layout, are bound from cl_step1 to cl_step5.
   * Steps 2 to 5 each also have an info container; no info container is looked up for step 1.
   */
  @NonNull
  public final ConstraintLayout step1Layout;

  @NonNull
  public final ConstraintLayout step2Layout;

  @NonNull
  public final ConstraintLayout step2InfoLayout;

  @NonNull
  public final ConstraintLayout step3Layout;

  @NonNull
  public final ConstraintLayout step3InfoLayout;

  @NonNull
  public final ConstraintLayout step4Layout;

  /**
   * Bound from R.id.cl_step4_info_2, unlike the other info containers, whose IDs end in _info;
   * search the layout for that ID when tracing this field.
   */
  @NonNull
  public final ConstraintLayout step4InfoLayout;

  @NonNull
  public final ConstraintLayout step5Layout;

  @NonNull
  public final ConstraintLayout step5InfoLayout;

  @NonNull
  public final EditText nameEditText;

  @NonNull
  public final Guideline centerGuideline;

  @NonNull
  public final Guideline leftGuideline;

  @NonNull
  public final ImageView editIcon;

  /**
   * indicator, indicator2 and indicator5 come from iv_indicator, iv_indicator2 and iv_indicator5;
   * bind looks up no iv_indicator3 or iv_indicator4.
   */
  @NonNull
  public final AppCompatImageView indicator;

  @NonNull
  public final AppCompatImageView indicator2;

  @NonNull
  public final AppCompatImageView indicator5;

  /**
   * Bound from R.id.keyboarMenu, whose spelling differs from the field name.
   */
  @NonNull
  public final CustomKeyboardTopMenu keyboardMenu;

  @NonNull
  public final GameKeyboardKeyView keyView;

  /**
   * The five mouse LinearLayouts come from ll_mouse_left, ll_mouse_mid, ll_mouse_right,
   * ll_mouse_scroll_down and ll_mouse_scroll_up.
   */
  @NonNull
  public final LinearLayout mouseLeftLayout;

  @NonNull
  public final LinearLayout mouseMidLayout;

  @NonNull
  public final LinearLayout mouseRightLayout;

  @NonNull
  public final LinearLayout mouseScrollDownLayout;

  @NonNull
  public final LinearLayout mouseScrollUpLayout;

  /**
   * Bound from R.id.lltop.
   */
  @NonNull
  public final LinearLayout topLayout;

  /**
   * Bound from R.id.steel_wheel_size_seekbar. TickSeekBar comes from the common module, not the
   * platform widget set.
   */
  @NonNull
  public final TickSeekBar wheelSizeSeekBar;

  /**
   * Bound from R.id.swv.
   */
  @NonNull
  public final SteerWheelView steerWheelView;

  @NonNull
  public final TextView confirmText;

  @NonNull
  public final TextView immediaText;

  @NonNull
  public final TextView keyNameText;

  @NonNull
  public final TextView keyPressText;

  @NonNull
  public final TextView keySizeText;

  @NonNull
  public final TextView lockText;

  @NonNull
  public final TextView removeText;

  @NonNull
  public final TextView step1NextText;

  @NonNull
  public final TextView step2NextText;

  @NonNull
  public final TextView step2Title1Text;

  @NonNull
  public final TextView step2Title2Text;

  @NonNull
  public final TextView step2Title3Text;

  @NonNull
  public final TextView step3NextText;

  @NonNull
  public final TextView step4NextText;

  @NonNull
  public final TextView step5NextText;

  @NonNull
  public final TextView titleText;

  /**
   * Bound from R.id.vsplit and typed as a plain View, so only View members are available on it
   * without a cast.
   */
  @NonNull
  public final View splitView;

  public LayoutGameKeyboardNewUserGuideBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull BubbleView bubbleView, @NonNull ConstraintLayout containerLayout,
      @NonNull ConstraintLayout mouseContainerLayout, @NonNull ConstraintLayout step1Layout,
      @NonNull ConstraintLayout step2Layout, @NonNull ConstraintLayout step2InfoLayout,
      @NonNull ConstraintLayout step3Layout, @NonNull ConstraintLayout step3InfoLayout,
      @NonNull ConstraintLayout step4Layout, @NonNull ConstraintLayout step4InfoLayout,
      @NonNull ConstraintLayout step5Layout, @NonNull ConstraintLayout step5InfoLayout,
      @NonNull EditText nameEditText, @NonNull Guideline centerGuideline,
      @NonNull Guideline leftGuideline, @NonNull ImageView editIcon,
      @NonNull AppCompatImageView indicator, @NonNull AppCompatImageView indicator2,
      @NonNull AppCompatImageView indicator5, @NonNull CustomKeyboardTopMenu keyboardMenu,
      @NonNull GameKeyboardKeyView keyView, @NonNull LinearLayout mouseLeftLayout,
      @NonNull LinearLayout mouseMidLayout, @NonNull LinearLayout mouseRightLayout,
      @NonNull LinearLayout mouseScrollDownLayout, @NonNull LinearLayout mouseScrollUpLayout,
      @NonNull LinearLayout topLayout, @NonNull TickSeekBar wheelSizeSeekBar,
      @NonNull SteerWheelView steerWheelView, @NonNull TextView confirmText,
      @NonNull TextView immediaText, @NonNull TextView keyNameText, @NonNull TextView keyPressText,
      @NonNull TextView keySizeText, @NonNull TextView lockText, @NonNull TextView removeText,
      @NonNull TextView step1NextText, @NonNull TextView step2NextText,
      @NonNull TextView step2Title1Text, @NonNull TextView step2Title2Text,
      @NonNull TextView step2Title3Text, @NonNull TextView step3NextText,
      @NonNull TextView step4NextText, @NonNull TextView step5NextText,
      @NonNull TextView titleText, @NonNull View splitView) {
    this.rootLayout = rootLayout;
    this.bubbleView = bubbleView;
    this.containerLayout = containerLayout;
    this.mouseContainerLayout = mouseContainerLayout;
    this.step1Layout = step1Layout;
    this.step2Layout = step2Layout;
    this.step2InfoLayout = step2InfoLayout;
    this.step3Layout = step3Layout;
    this.step3InfoLayout = step3InfoLayout;
    this.step4Layout = step4Layout;
    this.step4InfoLayout = step4InfoLayout;
    this.step5Layout = step5Layout;
    this.step5InfoLayout = step5InfoLayout;
    this.nameEditText = nameEditText;
    this.centerGuideline = centerGuideline;
    this.leftGuideline = leftGuideline;
    this.editIcon = editIcon;
    this.indicator = indicator;
    this.indicator2 = indicator2;
    this.indicator5 = indicator5;
    this.keyboardMenu = keyboardMenu;
    this.keyView = keyView;
    this.mouseLeftLayout = mouseLeftLayout;
    this.mouseMidLayout = mouseMidLayout;
    this.mouseRightLayout = mouseRightLayout;
    this.mouseScrollDownLayout = mouseScrollDownLayout;
    this.mouseScrollUpLayout = mouseScrollUpLayout;
    this.topLayout = topLayout;
    this.wheelSizeSeekBar = wheelSizeSeekBar;
    this.steerWheelView = steerWheelView;
    this.confirmText = confirmText;
    this.immediaText = immediaText;
    this.keyNameText = keyNameText;
    this.keyPressText = keyPressText;
    this.keySizeText = keySizeText;
    this.lockText = lockText;
    this.removeText = removeText;
    this.step1NextText = step1NextText;
    this.step2NextText = step2NextText;
    this.step2Title1Text = step2Title1Text;
    this.step2Title2Text = step2Title2Text;
    this.step2Title3Text = step2Title3Text;
    this.step3NextText = step3NextText;
    this.step4NextText = step4NextText;
    this.step5NextText = step5NextText;
    this.titleText = titleText;
    this.splitView = splitView;
  }

  /**
   * Satisfies ViewBinding.getRoot by returning the ConstraintLayout that bind received. This is
   * the view a caller adds to a container or sets as content.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  /**
   * Inflates with no parent and no attachment. The root therefore gets no layout params from a
   * parent, and the caller must add it to a view tree before it can show.
   */
  @NonNull
  public static LayoutGameKeyboardNewUserGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Setting attachToParent to true requires a non-null parent, because parent.addView is called on
   * it directly.
   */
  @NonNull
  public static LayoutGameKeyboardNewUserGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, so the parent only supplies layout params and the
    // returned view is the layout's own root rather than the parent. This keeps bind's cast to
    // ConstraintLayout valid even when a parent is given.
    View root = inflater.inflate(R.layout.layout_game_keyboard_new_user_guide, parent, false);
    if (attachToParent) {
      // Adding the view here, after inflation, means bind below still receives the layout's root
      // and not the parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view tree whose root is a ConstraintLayout and that contains every ID below;
   * findViewById searches the root and its descendants. A view found under an ID but of a
   * different class fails with ClassCastException at the assignment, not with the
   * NullPointerException at the end.
   */
  @NonNull
  public static LayoutGameKeyboardNewUserGuideBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by its ID.
    int id;
    // The labeled block lets each failed check jump straight past the final return to the error
    // path, while the id variable records which lookup failed.
    missingId: {
      // id is assigned before each lookup, so after a break it holds the ID that was not found.
      // For example, if cl_container is absent, the check after that lookup breaks with id equal
      // to R.id.cl_container, even though bubbleView was found.
      id = R.id.bubbleView;
      BubbleView bubbleView = rootView.findViewById(id);
      if (bubbleView == null) {
        break missingId;
      }

      id = R.id.cl_container;
      ConstraintLayout containerLayout = rootView.findViewById(id);
      if (containerLayout == null) {
        break missingId;
      }

      id = R.id.cl_mouse_container;
      ConstraintLayout mouseContainerLayout = rootView.findViewById(id);
      if (mouseContainerLayout == null) {
        break missingId;
      }

      id = R.id.cl_step1;
      ConstraintLayout step1Layout = rootView.findViewById(id);
      if (step1Layout == null) {
        break missingId;
      }

      id = R.id.cl_step2;
      ConstraintLayout step2Layout = rootView.findViewById(id);
      if (step2Layout == null) {
        break missingId;
      }

      id = R.id.cl_step2_info;
      ConstraintLayout step2InfoLayout = rootView.findViewById(id);
      if (step2InfoLayout == null) {
        break missingId;
      }

      id = R.id.cl_step3;
      ConstraintLayout step3Layout = rootView.findViewById(id);
      if (step3Layout == null) {
        break missingId;
      }

      id = R.id.cl_step3_info;
      ConstraintLayout step3InfoLayout = rootView.findViewById(id);
      if (step3InfoLayout == null) {
        break missingId;
      }

      id = R.id.cl_step4;
      ConstraintLayout step4Layout = rootView.findViewById(id);
      if (step4Layout == null) {
        break missingId;
      }

      id = R.id.cl_step4_info_2;
      ConstraintLayout step4InfoLayout = rootView.findViewById(id);
      if (step4InfoLayout == null) {
        break missingId;
      }

      id = R.id.cl_step5;
      ConstraintLayout step5Layout = rootView.findViewById(id);
      if (step5Layout == null) {
        break missingId;
      }

      id = R.id.cl_step5_info;
      ConstraintLayout step5InfoLayout = rootView.findViewById(id);
      if (step5InfoLayout == null) {
        break missingId;
      }

      id = R.id.et_name;
      EditText nameEditText = rootView.findViewById(id);
      if (nameEditText == null) {
        break missingId;
      }

      id = R.id.gl_center;
      Guideline centerGuideline = rootView.findViewById(id);
      if (centerGuideline == null) {
        break missingId;
      }

      id = R.id.gl_left;
      Guideline leftGuideline = rootView.findViewById(id);
      if (leftGuideline == null) {
        break missingId;
      }

      id = R.id.iv_edit_ic;
      ImageView editIcon = rootView.findViewById(id);
      if (editIcon == null) {
        break missingId;
      }

      id = R.id.iv_indicator;
      AppCompatImageView indicator = rootView.findViewById(id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.iv_indicator2;
      AppCompatImageView indicator2 = rootView.findViewById(id);
      if (indicator2 == null) {
        break missingId;
      }

      id = R.id.iv_indicator5;
      AppCompatImageView indicator5 = rootView.findViewById(id);
      if (indicator5 == null) {
        break missingId;
      }

      id = R.id.keyboarMenu;
      CustomKeyboardTopMenu keyboardMenu = rootView.findViewById(id);
      if (keyboardMenu == null) {
        break missingId;
      }

      id = R.id.keyview;
      GameKeyboardKeyView keyView = rootView.findViewById(id);
      if (keyView == null) {
        break missingId;
      }

      id = R.id.ll_mouse_left;
      LinearLayout mouseLeftLayout = rootView.findViewById(id);
      if (mouseLeftLayout == null) {
        break missingId;
      }

      id = R.id.ll_mouse_mid;
      LinearLayout mouseMidLayout = rootView.findViewById(id);
      if (mouseMidLayout == null) {
        break missingId;
      }

      id = R.id.ll_mouse_right;
      LinearLayout mouseRightLayout = rootView.findViewById(id);
      if (mouseRightLayout == null) {
        break missingId;
      }

      id = R.id.ll_mouse_scroll_down;
      LinearLayout mouseScrollDownLayout = rootView.findViewById(id);
      if (mouseScrollDownLayout == null) {
        break missingId;
      }

      id = R.id.ll_mouse_scroll_up;
      LinearLayout mouseScrollUpLayout = rootView.findViewById(id);
      if (mouseScrollUpLayout == null) {
        break missingId;
      }

      id = R.id.lltop;
      LinearLayout topLayout = rootView.findViewById(id);
      if (topLayout == null) {
        break missingId;
      }

      id = R.id.steel_wheel_size_seekbar;
      TickSeekBar wheelSizeSeekBar = rootView.findViewById(id);
      if (wheelSizeSeekBar == null) {
        break missingId;
      }

      id = R.id.swv;
      SteerWheelView steerWheelView = rootView.findViewById(id);
      if (steerWheelView == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView confirmText = rootView.findViewById(id);
      if (confirmText == null) {
        break missingId;
      }

      id = R.id.tv_immedia;
      TextView immediaText = rootView.findViewById(id);
      if (immediaText == null) {
        break missingId;
      }

      id = R.id.tv_key_name;
      TextView keyNameText = rootView.findViewById(id);
      if (keyNameText == null) {
        break missingId;
      }

      id = R.id.tv_key_press;
      TextView keyPressText = rootView.findViewById(id);
      if (keyPressText == null) {
        break missingId;
      }

      id = R.id.tv_key_size;
      TextView keySizeText = rootView.findViewById(id);
      if (keySizeText == null) {
        break missingId;
      }

      id = R.id.tv_lock;
      TextView lockText = rootView.findViewById(id);
      if (lockText == null) {
        break missingId;
      }

      id = R.id.tv_remove;
      TextView removeText = rootView.findViewById(id);
      if (removeText == null) {
        break missingId;
      }

      id = R.id.tv_step1_next;
      TextView step1NextText = rootView.findViewById(id);
      if (step1NextText == null) {
        break missingId;
      }

      id = R.id.tv_step2_next;
      TextView step2NextText = rootView.findViewById(id);
      if (step2NextText == null) {
        break missingId;
      }

      id = R.id.tv_step2_title_1;
      TextView step2Title1Text = rootView.findViewById(id);
      if (step2Title1Text == null) {
        break missingId;
      }

      id = R.id.tv_step2_title_2;
      TextView step2Title2Text = rootView.findViewById(id);
      if (step2Title2Text == null) {
        break missingId;
      }

      id = R.id.tv_step2_title_3;
      TextView step2Title3Text = rootView.findViewById(id);
      if (step2Title3Text == null) {
        break missingId;
      }

      id = R.id.tv_step3_next;
      TextView step3NextText = rootView.findViewById(id);
      if (step3NextText == null) {
        break missingId;
      }

      id = R.id.tv_step4_next;
      TextView step4NextText = rootView.findViewById(id);
      if (step4NextText == null) {
        break missingId;
      }

      id = R.id.tv_step5_next;
      TextView step5NextText = rootView.findViewById(id);
      if (step5NextText == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.vsplit;
      View splitView = rootView.findViewById(id);
      if (splitView == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The cast assumes the layout's root is a
      // ConstraintLayout and throws ClassCastException otherwise.
      return new LayoutGameKeyboardNewUserGuideBinding((ConstraintLayout) rootView, bubbleView,
          containerLayout, mouseContainerLayout, step1Layout, step2Layout, step2InfoLayout,
          step3Layout, step3InfoLayout, step4Layout, step4InfoLayout, step5Layout, step5InfoLayout,
          nameEditText, centerGuideline, leftGuideline, editIcon, indicator, indicator2, indicator5,
          keyboardMenu, keyView, mouseLeftLayout, mouseMidLayout, mouseRightLayout,
          mouseScrollDownLayout, mouseScrollUpLayout, topLayout, wheelSizeSeekBar, steerWheelView,
          confirmText, immediaText, keyNameText, keyPressText, keySizeText, lockText, removeText,
          step1NextText, step2NextText, step2Title1Text, step2Title2Text, step2Title3Text,
          step3NextText, step4NextText, step5NextText, titleText, splitView);
    }
    // Reached only through a break. getResourceName turns the int ID into its package:type/entry
    // form; if step3Layout is missing, the name is the package followed by :id/cl_step3.
    String missingId = rootView.getResources().getResourceName(id);
    // Failure surfaces as an exception rather than as a null binding, so callers never receive a
    // binding with absent views.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
