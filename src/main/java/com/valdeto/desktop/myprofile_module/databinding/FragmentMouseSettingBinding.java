/*
 * Gives a fragment typed access to the views of the mouse setting layout, so it can read and
 * change the checkboxes, seek bars and labels without doing its own id lookups. inflate builds the
 * layout from R.layout.fragment_mouse_setting, attaches it to a parent only when asked, and passes
 * the root to bind. bind resolves all 36 child views by id in a fixed order and throws on the
 * first one that is absent, so a binding object only exists when every field is filled. The
 * constructor just stores those references, and getRoot hands back the NestedScrollView root.
 */
package com.valdeto.desktop.myprofile_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.common_module.base_view.tickseekbar.TickSeekBar;
import com.valdeto.desktop.myprofile_module.R;

/**
 * All fields are public and final, so one binding stays tied to one inflated view tree; a new tree
 * needs a new bind call.
 */
public final class FragmentMouseSettingBinding implements ViewBinding {
   /**
    * Top of the tree and the value of getRoot; bind casts the view it is given to this type, so
    * the layout root must be a NestedScrollView.
    */
   @NonNull
   public final NestedScrollView rootView;

   @NonNull
   public final CheckBox cbPointerCheck;

   @NonNull
   public final CheckBox cbTouchCheck;

   @NonNull
   public final ConstraintLayout conInputIntercept;

   @NonNull
   public final ConstraintLayout conKeyboardAuto;

   @NonNull
   public final ConstraintLayout conMouseSetting;

   @NonNull
   public final ImageView ivArrow;

   @NonNull
   public final ImageView ivPointerModeGuide;

   @NonNull
   public final ImageView ivRightMouse;

   @NonNull
   public final ImageView ivTouchModeGuide;

   /**
    * Held as a plain View, so bind accepts any view class under this id without a cast.
    */
   @NonNull
   public final View line;

   @NonNull
   public final LinearLayout llPointerMode;

   @NonNull
   public final LinearLayout llTouchMode;

   /**
    * Typed as the common module's TickSeekBar, and bind casts to it, so the view with id
    * mouse_size_bar must be that class or a subclass.
    */
   @NonNull
   public final TickSeekBar mouseSizeBar;

   @NonNull
   public final TickSeekBar mouseSpeedSeekbar;

   @NonNull
   public final RelativeLayout rlDirectionBar;

   /**
    * Declared and cast as CheckBox, so the layout view with this id must be a CheckBox or a
    * subclass of it.
    */
   @NonNull
   public final CheckBox switchInputIntercept;

   @NonNull
   public final CheckBox switchKeyboardAuto;

   @NonNull
   public final TextView tvDirectionBarState;

   @NonNull
   public final TextView tvInputIntercept;

   @NonNull
   public final TextView tvInputInterceptHint;

   @NonNull
   public final TextView tvKeyboardAuto;

   @NonNull
   public final TextView tvKeyboardAutoHint;

   @NonNull
   public final TextView tvKeyboardSetting;

   @NonNull
   public final TextView tvMouseDirection;

   @NonNull
   public final TextView tvMouseDirectionNature;

   @NonNull
   public final TextView tvMouseDirectionStandard;

   @NonNull
   public final TextView tvMouseLarge;

   @NonNull
   public final TextView tvMouseQuick;

   @NonNull
   public final TextView tvMouseSetting;

   @NonNull
   public final TextView tvMouseSize;

   @NonNull
   public final TextView tvMouseSlow;

   @NonNull
   public final TextView tvMouseSmall;

   @NonNull
   public final TextView tvMouseSpeed;

   @NonNull
   public final TextView tvMouseType;

   @NonNull
   public final View viewDivider;

   @NonNull
   public final View viewMouseSpeedGuide;

   public FragmentMouseSettingBinding(@NonNull NestedScrollView rootView, @NonNull CheckBox cbPointerCheck,
       @NonNull CheckBox cbTouchCheck, @NonNull ConstraintLayout conInputIntercept,
       @NonNull ConstraintLayout conKeyboardAuto, @NonNull ConstraintLayout conMouseSetting,
       @NonNull ImageView ivArrow, @NonNull ImageView ivPointerModeGuide,
       @NonNull ImageView ivRightMouse, @NonNull ImageView ivTouchModeGuide, @NonNull View line,
       @NonNull LinearLayout llPointerMode, @NonNull LinearLayout llTouchMode,
       @NonNull TickSeekBar mouseSizeBar, @NonNull TickSeekBar mouseSpeedSeekbar,
       @NonNull RelativeLayout rlDirectionBar, @NonNull CheckBox switchInputIntercept,
       @NonNull CheckBox switchKeyboardAuto, @NonNull TextView tvDirectionBarState,
       @NonNull TextView tvInputIntercept, @NonNull TextView tvInputInterceptHint,
       @NonNull TextView tvKeyboardAuto, @NonNull TextView tvKeyboardAutoHint,
       @NonNull TextView tvKeyboardSetting, @NonNull TextView tvMouseDirection,
       @NonNull TextView tvMouseDirectionNature, @NonNull TextView tvMouseDirectionStandard,
       @NonNull TextView tvMouseLarge, @NonNull TextView tvMouseQuick, @NonNull TextView tvMouseSetting,
       @NonNull TextView tvMouseSize, @NonNull TextView tvMouseSlow, @NonNull TextView tvMouseSmall,
       @NonNull TextView tvMouseSpeed, @NonNull TextView tvMouseType, @NonNull View viewDivider,
       @NonNull View viewMouseSpeedGuide) {
     this.rootView = rootView;
     this.cbPointerCheck = cbPointerCheck;
     this.cbTouchCheck = cbTouchCheck;
     this.conInputIntercept = conInputIntercept;
     this.conKeyboardAuto = conKeyboardAuto;
     this.conMouseSetting = conMouseSetting;
     this.ivArrow = ivArrow;
     this.ivPointerModeGuide = ivPointerModeGuide;
     this.ivRightMouse = ivRightMouse;
     this.ivTouchModeGuide = ivTouchModeGuide;
     this.line = line;
     this.llPointerMode = llPointerMode;
     this.llTouchMode = llTouchMode;
     this.mouseSizeBar = mouseSizeBar;
     this.mouseSpeedSeekbar = mouseSpeedSeekbar;
     this.rlDirectionBar = rlDirectionBar;
     this.switchInputIntercept = switchInputIntercept;
     this.switchKeyboardAuto = switchKeyboardAuto;
     this.tvDirectionBarState = tvDirectionBarState;
     this.tvInputIntercept = tvInputIntercept;
     this.tvInputInterceptHint = tvInputInterceptHint;
     this.tvKeyboardAuto = tvKeyboardAuto;
     this.tvKeyboardAutoHint = tvKeyboardAutoHint;
     this.tvKeyboardSetting = tvKeyboardSetting;
     this.tvMouseDirection = tvMouseDirection;
     this.tvMouseDirectionNature = tvMouseDirectionNature;
     this.tvMouseDirectionStandard = tvMouseDirectionStandard;
     this.tvMouseLarge = tvMouseLarge;
     this.tvMouseQuick = tvMouseQuick;
     this.tvMouseSetting = tvMouseSetting;
     this.tvMouseSize = tvMouseSize;
     this.tvMouseSlow = tvMouseSlow;
     this.tvMouseSmall = tvMouseSmall;
     this.tvMouseSpeed = tvMouseSpeed;
     this.tvMouseType = tvMouseType;
     this.viewDivider = viewDivider;
     this.viewMouseSpeedGuide = viewMouseSpeedGuide;
   }

   /**
    * Returns the same NestedScrollView on every call, meeting the ViewBinding contract that each
    * binding exposes one root view.
    */
   @Override
   @NonNull
   public NestedScrollView getRoot() {
     return rootView;
   }

   /**
    * Checks the required ids one by one inside the labeled block missingId; a null lookup breaks
    * out of the block with id still set to the failing id, which skips the constructor call. For
    * example, if the layout lacks tvMouseSpeed, the first 32 lookups succeed, id is
    * R.id.tvMouseSpeed when the break runs, and the exception message ends with that id's name.
    * The label and the String declared after the block share a name, which Java allows because
    * labels and variables live in separate namespaces.
    */
   @NonNull
   public static FragmentMouseSettingBinding bind(@NonNull View rootView) {
     // Declared outside the block so the id of the last attempted lookup survives the break and
     // can be named in the error.
     int id;
     missingId: {
       // The cast runs before the null check, so a view of another type under this id throws
       // ClassCastException instead of the missing-view error; a null result casts without error.
       id = R.id.cbPointerCheck;
       CheckBox cbPointerCheck = (CheckBox) rootView.findViewById(id);
       if (cbPointerCheck == null) {
         break missingId;
       }

       id = R.id.cbTouchCheck;
       CheckBox cbTouchCheck = (CheckBox) rootView.findViewById(id);
       if (cbTouchCheck == null) {
         break missingId;
       }

       id = R.id.conInputIntercept;
       ConstraintLayout conInputIntercept = (ConstraintLayout) rootView.findViewById(id);
       if (conInputIntercept == null) {
         break missingId;
       }

       id = R.id.conKeyboardAuto;
       ConstraintLayout conKeyboardAuto = (ConstraintLayout) rootView.findViewById(id);
       if (conKeyboardAuto == null) {
         break missingId;
       }

       id = R.id.conMouseSetting;
       ConstraintLayout conMouseSetting = (ConstraintLayout) rootView.findViewById(id);
       if (conMouseSetting == null) {
         break missingId;
       }

       // Resource ids and field names differ in style here: R.id.iv_arrow fills ivArrow, and
       // mouse_size_bar, mouse_speed_seekbar, view_divider and view_mouse_speed_guide likewise
       // fill camelCase fields.
       id = R.id.iv_arrow;
       ImageView ivArrow = (ImageView) rootView.findViewById(id);
       if (ivArrow == null) {
         break missingId;
       }

       id = R.id.ivPointerModeGuide;
       ImageView ivPointerModeGuide = (ImageView) rootView.findViewById(id);
       if (ivPointerModeGuide == null) {
         break missingId;
       }

       id = R.id.ivRightMouse;
       ImageView ivRightMouse = (ImageView) rootView.findViewById(id);
       if (ivRightMouse == null) {
         break missingId;
       }

       id = R.id.ivTouchModeGuide;
       ImageView ivTouchModeGuide = (ImageView) rootView.findViewById(id);
       if (ivTouchModeGuide == null) {
         break missingId;
       }

       id = R.id.line;
       View line = rootView.findViewById(id);
       if (line == null) {
         break missingId;
       }

       id = R.id.llPointerMode;
       LinearLayout llPointerMode = (LinearLayout) rootView.findViewById(id);
       if (llPointerMode == null) {
         break missingId;
       }

       id = R.id.llTouchMode;
       LinearLayout llTouchMode = (LinearLayout) rootView.findViewById(id);
       if (llTouchMode == null) {
         break missingId;
       }

       id = R.id.mouse_size_bar;
       TickSeekBar mouseSizeBar = (TickSeekBar) rootView.findViewById(id);
       if (mouseSizeBar == null) {
         break missingId;
       }

       id = R.id.mouse_speed_seekbar;
       TickSeekBar mouseSpeedSeekbar = (TickSeekBar) rootView.findViewById(id);
       if (mouseSpeedSeekbar == null) {
         break missingId;
       }

       id = R.id.rlDirectionBar;
       RelativeLayout rlDirectionBar = (RelativeLayout) rootView.findViewById(id);
       if (rlDirectionBar == null) {
         break missingId;
       }

       id = R.id.switchInputIntercept;
       CheckBox switchInputIntercept = (CheckBox) rootView.findViewById(id);
       if (switchInputIntercept == null) {
         break missingId;
       }

       id = R.id.switchKeyboardAuto;
       CheckBox switchKeyboardAuto = (CheckBox) rootView.findViewById(id);
       if (switchKeyboardAuto == null) {
         break missingId;
       }

       id = R.id.tvDirectionBarState;
       TextView tvDirectionBarState = (TextView) rootView.findViewById(id);
       if (tvDirectionBarState == null) {
         break missingId;
       }

       id = R.id.tvInputIntercept;
       TextView tvInputIntercept = (TextView) rootView.findViewById(id);
       if (tvInputIntercept == null) {
         break missingId;
       }

       id = R.id.tvInputInterceptHint;
       TextView tvInputInterceptHint = (TextView) rootView.findViewById(id);
       if (tvInputInterceptHint == null) {
         break missingId;
       }

       id = R.id.tvKeyboardAuto;
       TextView tvKeyboardAuto = (TextView) rootView.findViewById(id);
       if (tvKeyboardAuto == null) {
         break missingId;
       }

       id = R.id.tvKeyboardAutoHint;
       TextView tvKeyboardAutoHint = (TextView) rootView.findViewById(id);
       if (tvKeyboardAutoHint == null) {
         break missingId;
       }

       id = R.id.tvKeyboardSetting;
       TextView tvKeyboardSetting = (TextView) rootView.findViewById(id);
       if (tvKeyboardSetting == null) {
         break missingId;
       }

       id = R.id.tvMouseDirection;
       TextView tvMouseDirection = (TextView) rootView.findViewById(id);
       if (tvMouseDirection == null) {
         break missingId;
       }

       id = R.id.tvMouseDirectionNature;
       TextView tvMouseDirectionNature = (TextView) rootView.findViewById(id);
       if (tvMouseDirectionNature == null) {
         break missingId;
       }

       id = R.id.tvMouseDirectionStandard;
       TextView tvMouseDirectionStandard = (TextView) rootView.findViewById(id);
       if (tvMouseDirectionStandard == null) {
         break missingId;
       }

       id = R.id.tvMouseLarge;
       TextView tvMouseLarge = (TextView) rootView.findViewById(id);
       if (tvMouseLarge == null) {
         break missingId;
       }

       id = R.id.tvMouseQuick;
       TextView tvMouseQuick = (TextView) rootView.findViewById(id);
       if (tvMouseQuick == null) {
         break missingId;
       }

       id = R.id.tvMouseSetting;
       TextView tvMouseSetting = (TextView) rootView.findViewById(id);
       if (tvMouseSetting == null) {
         break missingId;
       }

       id = R.id.tvMouseSize;
       TextView tvMouseSize = (TextView) rootView.findViewById(id);
       if (tvMouseSize == null) {
         break missingId;
       }

       id = R.id.tvMouseSlow;
       TextView tvMouseSlow = (TextView) rootView.findViewById(id);
       if (tvMouseSlow == null) {
         break missingId;
       }

       id = R.id.tvMouseSmall;
       TextView tvMouseSmall = (TextView) rootView.findViewById(id);
       if (tvMouseSmall == null) {
         break missingId;
       }

       id = R.id.tvMouseSpeed;
       TextView tvMouseSpeed = (TextView) rootView.findViewById(id);
       if (tvMouseSpeed == null) {
         break missingId;
       }

       id = R.id.tvMouseType;
       TextView tvMouseType = (TextView) rootView.findViewById(id);
       if (tvMouseType == null) {
         break missingId;
       }

       id = R.id.view_divider;
       View viewDivider = rootView.findViewById(id);
       if (viewDivider == null) {
         break missingId;
       }

       // Last lookup; getting past this check means all 36 views were found and the binding can be
       // built.
       id = R.id.view_mouse_speed_guide;
       View viewMouseSpeedGuide = rootView.findViewById(id);
       if (viewMouseSpeedGuide == null) {
         break missingId;
       }

       // The root cast happens only after all child lookups succeed, so a layout whose root is not
       // a NestedScrollView fails here with ClassCastException rather than the missing-view error.
       // Argument order must match the constructor's parameter order exactly, since many
       // parameters share a type and a swap would still compile.
       return new FragmentMouseSettingBinding((NestedScrollView) rootView, cbPointerCheck,
           cbTouchCheck, conInputIntercept, conKeyboardAuto, conMouseSetting, ivArrow,
           ivPointerModeGuide, ivRightMouse, ivTouchModeGuide, line, llPointerMode, llTouchMode,
           mouseSizeBar, mouseSpeedSeekbar, rlDirectionBar, switchInputIntercept, switchKeyboardAuto,
           tvDirectionBarState, tvInputIntercept, tvInputInterceptHint, tvKeyboardAuto,
           tvKeyboardAutoHint, tvKeyboardSetting, tvMouseDirection, tvMouseDirectionNature,
           tvMouseDirectionStandard, tvMouseLarge, tvMouseQuick, tvMouseSetting, tvMouseSize,
           tvMouseSlow, tvMouseSmall, tvMouseSpeed, tvMouseType, viewDivider, viewMouseSpeedGuide);
     }
     // Turns the numeric id left from the failed lookup into its full resource name, in the
     // package:id/entry form, so the message points at the absent view.
     String missingId = rootView.getResources().getResourceName(id);
     // Thrown rather than returning null, so callers never get a binding with unfilled fields.
     throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }

   /**
    * Builds the layout with no parent; LayoutInflater then has nothing to create layout params
    * from, so the root's layout_ attributes are not applied until it is added somewhere that gives
    * it params.
    */
   @NonNull
   public static FragmentMouseSettingBinding inflate(@NonNull LayoutInflater inflater) {
     return inflate(inflater, null, false);
   }

   /**
    * Passing parent lets the inflater create the root's layout params from it even when the root
    * is not attached.
    */
   @NonNull
   public static FragmentMouseSettingBinding inflate(@NonNull LayoutInflater inflater,
       @Nullable ViewGroup parent, boolean attachToParent) {
     // The attach flag is always false here so the inflater returns the layout's own root, not the
     // parent; with true it would return parent, and bind would then search and cast the wrong
     // view.
     View root = inflater.inflate(R.layout.fragment_mouse_setting, parent, false);
     // attachToParent true needs a non-null parent; with a null parent the addView call throws
     // NullPointerException.
     if (attachToParent) {
       parent.addView(root);
     }
     // bind runs after any attach, so if a required view is missing the exception is thrown while
     // the root is already a child of parent.
     return bind(root);
   }
}
