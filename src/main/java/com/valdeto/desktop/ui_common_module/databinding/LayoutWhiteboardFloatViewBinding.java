/*
 * Holds direct references to every named child of the whiteboard float layout: twenty views,
 * including buttons, text views, an EditText, nested layouts and a SketchView, all under a
 * ConstraintLayout root. inflate creates the tree from the layout resource and can add it to a
 * parent, then bind looks up each child in a fixed order and either builds the binding or throws
 * naming the first ID it could not find. Callers read the public final fields after binding, and
 * none of them can be reassigned.
 */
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

public final class LayoutWhiteboardFloatViewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button baocun;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final TextView chexiao;

  @NonNull
  public final ConstraintLayout clInput;

  @NonNull
  public final LinearLayout colorLayout;

  @NonNull
  public final EditText etInput;

  @NonNull
  public final TextView guanbi;

  @NonNull
  public final TextView huabi;

  @NonNull
  public final TextView jiantou;

  @NonNull
  public final Button kuangxuan;

  @NonNull
  public final TextView qingkong;

  /**
   * Matched against R.id.sketch_view, so the field name and the ID spelling differ, and renaming
   * either needs the lookup in bind kept in step.
   */
  @NonNull
  public final SketchView sketchView;

  @NonNull
  public final LinearLayout toolbar;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvFinish;

  /**
   * Typed as plain View, so a view of any class in the layout with this ID satisfies the lookup.
   */
  @NonNull
  public final View vBg;

  @NonNull
  public final TextView wenben;

  @NonNull
  public final Button xiangpica;

  @NonNull
  public final Button yingguangbi;

  @NonNull
  public final Button yuanquan;

  /**
   * Takes every child already resolved and does no null checks itself, so callers that bypass bind
   * must pass non-null views to keep the NonNull contract.
   */
  public LayoutWhiteboardFloatViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button baocun, @NonNull LinearLayout bottomLayout, @NonNull TextView chexiao,
      @NonNull ConstraintLayout clInput, @NonNull LinearLayout colorLayout,
      @NonNull EditText etInput, @NonNull TextView guanbi, @NonNull TextView huabi,
      @NonNull TextView jiantou, @NonNull Button kuangxuan, @NonNull TextView qingkong,
      @NonNull SketchView sketchView, @NonNull LinearLayout toolbar, @NonNull TextView tvCancel,
      @NonNull TextView tvFinish, @NonNull View vBg, @NonNull TextView wenben,
      @NonNull Button xiangpica, @NonNull Button yingguangbi, @NonNull Button yuanquan) {
    this.rootView = rootView;
    this.baocun = baocun;
    this.bottomLayout = bottomLayout;
    this.chexiao = chexiao;
    this.clInput = clInput;
    this.colorLayout = colorLayout;
    this.etInput = etInput;
    this.guanbi = guanbi;
    this.huabi = huabi;
    this.jiantou = jiantou;
    this.kuangxuan = kuangxuan;
    this.qingkong = qingkong;
    this.sketchView = sketchView;
    this.toolbar = toolbar;
    this.tvCancel = tvCancel;
    this.tvFinish = tvFinish;
    this.vBg = vBg;
    this.wenben = wenben;
    this.xiangpica = xiangpica;
    this.yingguangbi = yingguangbi;
    this.yuanquan = yuanquan;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Only this three-argument form exists here, and parent may be null only when attachToParent is
   * false, since addView is called on it otherwise.
   */
  @NonNull
  public static LayoutWhiteboardFloatViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false matters because with true the inflater would return the parent rather than the
    // layout's own root, and bind would then search and cast the wrong view. Attachment happens in
    // the next step instead.
    View root = inflater.inflate(R.layout.layout_whiteboard_float_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutWhiteboardFloatViewBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so when a check breaks out of the block, this is the
    // one reported in the exception.
    int id;
    // Checks run in field order, starting with baocun, so if several children are missing only the
    // first appears in the message.
    missingId: {
      id = R.id.baocun;
      Button baocun = rootView.findViewById(id);
      if (baocun == null) {
        break missingId;
      }

      id = R.id.bottomLayout;
      LinearLayout bottomLayout = rootView.findViewById(id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.chexiao;
      TextView chexiao = rootView.findViewById(id);
      if (chexiao == null) {
        break missingId;
      }

      id = R.id.clInput;
      ConstraintLayout clInput = rootView.findViewById(id);
      if (clInput == null) {
        break missingId;
      }

      id = R.id.colorLayout;
      LinearLayout colorLayout = rootView.findViewById(id);
      if (colorLayout == null) {
        break missingId;
      }

      id = R.id.etInput;
      EditText etInput = rootView.findViewById(id);
      if (etInput == null) {
        break missingId;
      }

      id = R.id.guanbi;
      TextView guanbi = rootView.findViewById(id);
      if (guanbi == null) {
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
      Button kuangxuan = rootView.findViewById(id);
      if (kuangxuan == null) {
        break missingId;
      }

      id = R.id.qingkong;
      TextView qingkong = rootView.findViewById(id);
      if (qingkong == null) {
        break missingId;
      }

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
      TextView tvCancel = rootView.findViewById(id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvFinish;
      TextView tvFinish = rootView.findViewById(id);
      if (tvFinish == null) {
        break missingId;
      }

      id = R.id.vBg;
      View vBg = rootView.findViewById(id);
      if (vBg == null) {
        break missingId;
      }

      id = R.id.wenben;
      TextView wenben = rootView.findViewById(id);
      if (wenben == null) {
        break missingId;
      }

      id = R.id.xiangpica;
      Button xiangpica = rootView.findViewById(id);
      if (xiangpica == null) {
        break missingId;
      }

      id = R.id.yingguangbi;
      Button yingguangbi = rootView.findViewById(id);
      if (yingguangbi == null) {
        break missingId;
      }

      id = R.id.yuanquan;
      Button yuanquan = rootView.findViewById(id);
      if (yuanquan == null) {
        break missingId;
      }

      // The cast throws ClassCastException rather than the NullPointerException below if the
      // layout's root is not a ConstraintLayout.
      return new LayoutWhiteboardFloatViewBinding((ConstraintLayout) rootView, baocun, bottomLayout,
          chexiao, clInput, colorLayout, etInput, guanbi, huabi, jiantou, kuangxuan, qingkong,
          sketchView, toolbar, tvCancel, tvFinish, vBg, wenben, xiangpica, yingguangbi, yuanquan);
    }
    // Turns the numeric ID into its full resource name, in package:type/entry form. For example, a
    // missing vBg yields a name ending in id/vBg.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
