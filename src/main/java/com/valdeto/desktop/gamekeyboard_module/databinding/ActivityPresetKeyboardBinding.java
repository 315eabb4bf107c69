/*
 * Holds typed references to the views of the activity_preset_keyboard layout, including a nested
 * BlackTitlebarBinding for the included title bar. The inflate overloads create the tree and hand
 * it to bind. bind resolves the children in order and stops at the first missing one. The
 * top_title child is bound in two steps: it is found here and then handed to
 * BlackTitlebarBinding.bind, so that class's own checks also run while this one is being built.
 */
package com.valdeto.desktop.gamekeyboard_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.gamekeyboard_module.R;

public final class ActivityPresetKeyboardBinding implements ViewBinding {
  /**
   * Same object that bind received, cast to ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clContainer;

  @NonNull
  public final ConstraintLayout clList;

  @NonNull
  public final RecyclerView recycleview;

  @NonNull
  public final View splitLine;

  /**
   * A binding, not a raw view. The title bar's back icon and title text are reached through its
   * fields.
   */
  @NonNull
  public final BlackTitlebarBinding topTitle;

  @NonNull
  public final View topline;

  @NonNull
  public final TextView tvApply;

  @NonNull
  public final TextView tvTitle;

  public ActivityPresetKeyboardBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clContainer, @NonNull ConstraintLayout clList,
      @NonNull RecyclerView recycleview, @NonNull View splitLine,
      @NonNull BlackTitlebarBinding topTitle, @NonNull View topline, @NonNull TextView tvApply,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.clContainer = clContainer;
    this.clList = clList;
    this.recycleview = recycleview;
    this.splitLine = splitLine;
    this.topTitle = topTitle;
    this.topline = topline;
    this.tvApply = tvApply;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the root element's declared layout params are ignored until
   * the view is added somewhere.
   */
  @NonNull
  public static ActivityPresetKeyboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Attaching is done by addView rather than by the inflater, so attachToParent true with a null
   * parent fails at addView.
   */
  @NonNull
  public static ActivityPresetKeyboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_preset_keyboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPresetKeyboardBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is not found.
    int id;
    missingId: {
      id = R.id.cl_container;
      ConstraintLayout clContainer = (ConstraintLayout) rootView.findViewById(id);
      if (clContainer == null) {
        break missingId;
      }

      id = R.id.clList;
      ConstraintLayout clList = (ConstraintLayout) rootView.findViewById(id);
      if (clList == null) {
        break missingId;
      }

      id = R.id.recycleview;
      RecyclerView recycleview = (RecyclerView) rootView.findViewById(id);
      if (recycleview == null) {
        break missingId;
      }

      id = R.id.split_line;
      View splitLine = rootView.findViewById(id);
      if (splitLine == null) {
        break missingId;
      }

      // top_title is fetched as a plain View and then wrapped. If iv_back or title is absent
      // inside it, BlackTitlebarBinding.bind throws an exception that names that inner id. In that
      // case topline, tv_apply and tv_title are never checked here.
      id = R.id.top_title;
      View topTitle = rootView.findViewById(id);
      if (topTitle == null) {
        break missingId;
      }
      BlackTitlebarBinding binding_topTitle = BlackTitlebarBinding.bind(topTitle);

      id = R.id.topline;
      View topline = rootView.findViewById(id);
      if (topline == null) {
        break missingId;
      }

      id = R.id.tv_apply;
      TextView tvApply = (TextView) rootView.findViewById(id);
      if (tvApply == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = (TextView) rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ActivityPresetKeyboardBinding((ConstraintLayout) rootView, clContainer, clList,
          recycleview, splitLine, binding_topTitle, topline, tvApply, tvTitle);
    }
    // Example: if cl_container and clList exist but recycleview does not, id holds
    // R.id.recycleview. The message then carries its full resource name, and split_line onward are
    // skipped.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
