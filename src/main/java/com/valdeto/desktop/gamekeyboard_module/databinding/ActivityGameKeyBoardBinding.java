/*
 * Holds typed references to the views of the activity_game_key_board layout, so callers use fields
 * instead of repeated lookups. Either inflate overload builds the view tree and passes it to bind,
 * and bind can also be called on a tree that already exists. bind finds each required child by id,
 * casts it and stores it. A missing child stops binding with an exception that names its id, so
 * every field of a built instance refers to a found view.
 */
package com.valdeto.desktop.gamekeyboard_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.youth.banner.Banner;
import com.youth.banner.indicator.RectangleIndicator;
import com.valdeto.desktop.gamekeyboard_module.R;

public final class ActivityGameKeyBoardBinding implements ViewBinding {
  /**
   * The layout's top-level view. bind casts the passed root to ConstraintLayout, so a root of any
   * other type fails with ClassCastException.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Banner banner;

  @NonNull
  public final RectangleIndicator indicator;

  @NonNull
  public final ImageView ivExit;

  @NonNull
  public final RelativeLayout rlContainer;

  @NonNull
  public final ConstraintLayout titleBar;

  @NonNull
  public final TextView tvEnter;

  @NonNull
  public final TextView tvTitle;

  public ActivityGameKeyBoardBinding(@NonNull ConstraintLayout rootView, @NonNull Banner banner,
      @NonNull RectangleIndicator indicator, @NonNull ImageView ivExit,
      @NonNull RelativeLayout rlContainer, @NonNull ConstraintLayout titleBar,
      @NonNull TextView tvEnter, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.banner = banner;
    this.indicator = indicator;
    this.ivExit = ivExit;
    this.rlContainer = rlContainer;
    this.titleBar = titleBar;
    this.tvEnter = tvEnter;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the layout params declared on the root element are not applied
   * until some caller adds the view to a container.
   */
  @NonNull
  public static ActivityGameKeyBoardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent goes to the inflater only so it can build matching layout params, and attach is
   * passed as false. Attaching happens here through addView, so attachToParent true needs a
   * non-null parent.
   */
  @NonNull
  public static ActivityGameKeyBoardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_game_key_board, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up children in a fixed order, from banner through tvTitle. A child of the wrong type
   * fails its cast with ClassCastException, not the missing-view exception.
   */
  @NonNull
  public static ActivityGameKeyBoardBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is not found.
    int id;
    missingId: {
      id = R.id.banner;
      Banner banner = (Banner) rootView.findViewById(id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.indicator;
      RectangleIndicator indicator = (RectangleIndicator) rootView.findViewById(id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.iv_exit;
      ImageView ivExit = (ImageView) rootView.findViewById(id);
      if (ivExit == null) {
        break missingId;
      }

      id = R.id.rl_container;
      RelativeLayout rlContainer = (RelativeLayout) rootView.findViewById(id);
      if (rlContainer == null) {
        break missingId;
      }

      id = R.id.title_bar;
      ConstraintLayout titleBar = (ConstraintLayout) rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tv_enter;
      TextView tvEnter = (TextView) rootView.findViewById(id);
      if (tvEnter == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = (TextView) rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ActivityGameKeyBoardBinding((ConstraintLayout) rootView, banner, indicator, ivExit,
          rlContainer, titleBar, tvEnter, tvTitle);
    }
    // Example: if banner and indicator are found but iv_exit is not, id still holds R.id.iv_exit
    // here and the later ids are never looked up. getResourceName turns that id into the full
    // package:type/entry name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
