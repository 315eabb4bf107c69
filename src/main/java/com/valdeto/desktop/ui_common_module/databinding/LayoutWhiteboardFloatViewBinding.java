package com.valdeto.desktop.ui_common_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.ui_common_module.R;
import com.valdeto.desktop.ui_common_module.whiteboard.widget.SketchView;

/**
 * Binds the floating whiteboard layout: a SketchView canvas, the tool buttons and toolbars, and
 * the text-entry panel. All twenty child views are required.
 */
public final class LayoutWhiteboardFloatViewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final TextView undoButton;

  @NonNull
  public final ConstraintLayout inputLayout;

  @NonNull
  public final LinearLayout colorLayout;

  @NonNull
  public final EditText inputEditText;

  @NonNull
  public final TextView closeButton;

  @NonNull
  public final TextView huabi;

  @NonNull
  public final TextView jiantou;

  @NonNull
  public final Button boxSelectButton;

  @NonNull
  public final TextView clearButton;

  @NonNull
  public final SketchView sketchView;

  @NonNull
  public final LinearLayout toolbar;

  @NonNull
  public final TextView cancelText;

  @NonNull
  public final TextView finishText;

  @NonNull
  public final View backgroundView;

  @NonNull
  public final TextView wenben;

  @NonNull
  public final Button eraserButton;

  @NonNull
  public final Button highlighterButton;

  @NonNull
  public final Button circleButton;

  /**
   * Argument order must match the field order used by bind; several neighbours share a type
   * (TextView, Button), so a swap still compiles.
   */
  public LayoutWhiteboardFloatViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button saveButton, @NonNull LinearLayout bottomLayout, @NonNull TextView undoButton,
      @NonNull ConstraintLayout inputLayout, @NonNull LinearLayout colorLayout,
      @NonNull EditText inputEditText, @NonNull TextView closeButton, @NonNull TextView huabi,
      @NonNull TextView jiantou, @NonNull Button boxSelectButton, @NonNull TextView clearButton,
      @NonNull SketchView sketchView, @NonNull LinearLayout toolbar, @NonNull TextView cancelText,
      @NonNull TextView finishText, @NonNull View backgroundView, @NonNull TextView wenben,
      @NonNull Button eraserButton, @NonNull Button highlighterButton, @NonNull Button circleButton) {
    this.rootView = rootView;
    this.saveButton = saveButton;
    this.bottomLayout = bottomLayout;
    this.undoButton = undoButton;
    this.inputLayout = inputLayout;
    this.colorLayout = colorLayout;
    this.inputEditText = inputEditText;
    this.closeButton = closeButton;
    this.huabi = huabi;
    this.jiantou = jiantou;
    this.boxSelectButton = boxSelectButton;
    this.clearButton = clearButton;
    this.sketchView = sketchView;
    this.toolbar = toolbar;
    this.cancelText = cancelText;
    this.finishText = finishText;
    this.backgroundView = backgroundView;
    this.wenben = wenben;
    this.eraserButton = eraserButton;
    this.highlighterButton = highlighterButton;
    this.circleButton = circleButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutWhiteboardFloatViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so layout params are resolved against it; attaching is left to the
    // code below so the inflated root comes back.
    View root = inflater.inflate(R.layout.layout_whiteboard_float_view, parent, false);
    // A true attachToParent with a null parent throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutWhiteboardFloatViewBinding bind(@NonNull View rootView) {
    int id;
    // Each view is looked up by id in turn; the first one not found breaks out with id still set
    // to it, so only that one is reported even if more are absent.
    missingId: {
      id = R.id.baocun;
      Button saveButton = rootView.findViewById(id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.bottomLayout;
      LinearLayout bottomLayout = rootView.findViewById(id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.chexiao;
      TextView undoButton = rootView.findViewById(id);
      if (undoButton == null) {
        break missingId;
      }

      id = R.id.clInput;
      ConstraintLayout inputLayout = rootView.findViewById(id);
      if (inputLayout == null) {
        break missingId;
      }

      id = R.id.colorLayout;
      LinearLayout colorLayout = rootView.findViewById(id);
      if (colorLayout == null) {
        break missingId;
      }

      id = R.id.etInput;
      EditText inputEditText = rootView.findViewById(id);
      if (inputEditText == null) {
        break missingId;
      }

      id = R.id.guanbi;
      TextView closeButton = rootView.findViewById(id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.huabi;
      TextView huabi = rootView.findViewById(id);
      if (huabi == null) {
        break missingId;
      }

      id = R.id.jiantou;
      TextView jiantou = rootView.findViewById(id);
      if (jiantou == null) {
        break missingId;
      }

      id = R.id.kuangxuan;
      Button boxSelectButton = rootView.findViewById(id);
      if (boxSelectButton == null) {
        break missingId;
      }

      id = R.id.qingkong;
      TextView clearButton = rootView.findViewById(id);
      if (clearButton == null) {
        break missingId;
      }

      // The field is sketchView but the layout id is sketch_view; renaming either side needs the
      // other kept in step.
      id = R.id.sketch_view;
      SketchView sketchView = rootView.findViewById(id);
      if (sketchView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      LinearLayout toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView cancelText = rootView.findViewById(id);
      if (cancelText == null) {
        break missingId;
      }

      id = R.id.tvFinish;
      TextView finishText = rootView.findViewById(id);
      if (finishText == null) {
        break missingId;
      }

      id = R.id.vBg;
      View backgroundView = rootView.findViewById(id);
      if (backgroundView == null) {
        break missingId;
      }

      id = R.id.wenben;
      TextView wenben = rootView.findViewById(id);
      if (wenben == null) {
        break missingId;
      }

      id = R.id.xiangpica;
      Button eraserButton = rootView.findViewById(id);
      if (eraserButton == null) {
        break missingId;
      }

      id = R.id.yingguangbi;
      Button highlighterButton = rootView.findViewById(id);
      if (highlighterButton == null) {
        break missingId;
      }

      id = R.id.yuanquan;
      Button circleButton = rootView.findViewById(id);
      if (circleButton == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout; a layout with another root type fails here with
      // ClassCastException.
      return new LayoutWhiteboardFloatViewBinding((ConstraintLayout) rootView, saveButton, bottomLayout,
          undoButton, inputLayout, colorLayout, inputEditText, closeButton, huabi, jiantou, boxSelectButton, clearButton,
          sketchView, toolbar, cancelText, finishText, backgroundView, wenben, eraserButton, highlighterButton, circleButton);
    }
    // Reached only when a lookup returned null; getResourceName turns the int id into a readable
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
