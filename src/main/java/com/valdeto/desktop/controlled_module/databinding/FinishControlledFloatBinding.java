/*
 * Gives typed access to the views of the finish-controlled float layout, which is inflated
 * straight into a caller-supplied container instead of producing its own root. inflate adds the
 * layout's views to the parent and then runs bind on that parent, so the binding's root is the
 * container and every id is searched across it. bind resolves twenty-three ids in a fixed order
 * and throws on the first one missing, while the constructor just stores what it is given. Fields
 * typed as plain View, such as the dividers and buttonExpand, expose only View methods unless
 * cast.
 */
package com.valdeto.desktop.controlled_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.controlled_module.R;

import java.util.Objects;

public final class FinishControlledFloatBinding implements ViewBinding {
  /**
   * When built through inflate this is the parent container, not a view from the layout, so
   * getRoot hands back the caller's own ViewGroup.
   */
  @NonNull
  public final View rootView;

  @NonNull
  public final View buttonExpand;

  @NonNull
  public final ConstraintLayout clBottomLayout;

  @NonNull
  public final View divider;

  @NonNull
  public final View dividerCall;

  @NonNull
  public final View dividerComment;

  @NonNull
  public final View dividerMessage;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final ImageView ivCallIcon;

  @NonNull
  public final ImageView ivComment;

  @NonNull
  public final ImageView ivConnectType;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ImageView ivMessageIcon;

  @NonNull
  public final View lineConnectedTips;

  @NonNull
  public final LinearLayout llComment;

  @NonNull
  public final LinearLayout llConnectedTips;

  @NonNull
  public final LinearLayout llEnd;

  @NonNull
  public final LinearLayout llSendMessage;

  @NonNull
  public final LinearLayout llStartCall;

  @NonNull
  public final TextView tvCall;

  @NonNull
  public final TextView tvComment;

  @NonNull
  public final TextView tvConnectedTips;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvMessage;

  /**
   * Holds references only; nothing is checked here, so building it directly skips the missing-view
   * error that bind raises.
   */
  public FinishControlledFloatBinding(@NonNull View rootView, @NonNull View buttonExpand,
      @NonNull ConstraintLayout clBottomLayout, @NonNull View divider, @NonNull View dividerCall,
      @NonNull View dividerComment, @NonNull View dividerMessage, @NonNull ImageView ivArrow,
      @NonNull ImageView ivCallIcon, @NonNull ImageView ivComment, @NonNull ImageView ivConnectType,
      @NonNull ImageView ivIcon, @NonNull ImageView ivMessageIcon,
      @NonNull View lineConnectedTips, @NonNull LinearLayout llComment,
      @NonNull LinearLayout llConnectedTips, @NonNull LinearLayout llEnd,
      @NonNull LinearLayout llSendMessage, @NonNull LinearLayout llStartCall,
      @NonNull TextView tvCall, @NonNull TextView tvComment, @NonNull TextView tvConnectedTips,
      @NonNull TextView tvContent, @NonNull TextView tvMessage) {
    this.rootView = rootView;
    this.buttonExpand = buttonExpand;
    this.clBottomLayout = clBottomLayout;
    this.divider = divider;
    this.dividerCall = dividerCall;
    this.dividerComment = dividerComment;
    this.dividerMessage = dividerMessage;
    this.ivArrow = ivArrow;
    this.ivCallIcon = ivCallIcon;
    this.ivComment = ivComment;
    this.ivConnectType = ivConnectType;
    this.ivIcon = ivIcon;
    this.ivMessageIcon = ivMessageIcon;
    this.lineConnectedTips = lineConnectedTips;
    this.llComment = llComment;
    this.llConnectedTips = llConnectedTips;
    this.llEnd = llEnd;
    this.llSendMessage = llSendMessage;
    this.llStartCall = llStartCall;
    this.tvCall = tvCall;
    this.tvComment = tvComment;
    this.tvConnectedTips = tvConnectedTips;
    this.tvContent = tvContent;
    this.tvMessage = tvMessage;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Has no no-parent overload: the layout is inflated into a container, so a parent is required.
   */
  @NonNull
  public static FinishControlledFloatBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Fails fast with a NullPointerException whose message is parent, before any inflation
    // happens.
    Objects.requireNonNull(parent, "parent");
    // The two-argument inflate with a non-null root attaches the inflated views to parent, so
    // nothing is added by hand here.
    inflater.inflate(R.layout.finish_controlled_float, parent);
    // Binding the parent instead of the inflate result means each lookup covers the parent's whole
    // tree and takes the first view it finds with that id.
    return bind(parent);
  }

  @NonNull
  public static FinishControlledFloatBinding bind(@NonNull View rootView) {
    // Records the id being tried so the error after the block can name it.
    int id;
    // Ids are checked in this order and the first miss ends the block; with both ivComment and
    // tvMessage absent, only ivComment is reported.
    missingId: {
      id = R.id.button_expand;
      View buttonExpand = rootView.findViewById(id);
      if (buttonExpand == null) {
        break missingId;
      }

      id = R.id.clBottomLayout;
      ConstraintLayout clBottomLayout = rootView.findViewById(id);
      if (clBottomLayout == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.dividerCall;
      View dividerCall = rootView.findViewById(id);
      if (dividerCall == null) {
        break missingId;
      }

      id = R.id.dividerComment;
      View dividerComment = rootView.findViewById(id);
      if (dividerComment == null) {
        break missingId;
      }

      id = R.id.dividerMessage;
      View dividerMessage = rootView.findViewById(id);
      if (dividerMessage == null) {
        break missingId;
      }

      // iv_arrow and iv_icon are also looked up by other bindings in this package, but each lookup
      // searches only the root passed to this bind, so shared ids do not cross layouts.
      id = R.id.iv_arrow;
      ImageView ivArrow = rootView.findViewById(id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.ivCallIcon;
      ImageView ivCallIcon = rootView.findViewById(id);
      if (ivCallIcon == null) {
        break missingId;
      }

      id = R.id.ivComment;
      ImageView ivComment = rootView.findViewById(id);
      if (ivComment == null) {
        break missingId;
      }

      id = R.id.ivConnectType;
      ImageView ivConnectType = rootView.findViewById(id);
      if (ivConnectType == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = rootView.findViewById(id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.ivMessageIcon;
      ImageView ivMessageIcon = rootView.findViewById(id);
      if (ivMessageIcon == null) {
        break missingId;
      }

      id = R.id.lineConnectedTips;
      View lineConnectedTips = rootView.findViewById(id);
      if (lineConnectedTips == null) {
        break missingId;
      }

      id = R.id.llComment;
      LinearLayout llComment = rootView.findViewById(id);
      if (llComment == null) {
        break missingId;
      }

      id = R.id.llConnectedTips;
      LinearLayout llConnectedTips = rootView.findViewById(id);
      if (llConnectedTips == null) {
        break missingId;
      }

      id = R.id.llEnd;
      LinearLayout llEnd = rootView.findViewById(id);
      if (llEnd == null) {
        break missingId;
      }

      id = R.id.llSendMessage;
      LinearLayout llSendMessage = rootView.findViewById(id);
      if (llSendMessage == null) {
        break missingId;
      }

      id = R.id.llStartCall;
      LinearLayout llStartCall = rootView.findViewById(id);
      if (llStartCall == null) {
        break missingId;
      }

      id = R.id.tvCall;
      TextView tvCall = rootView.findViewById(id);
      if (tvCall == null) {
        break missingId;
      }

      id = R.id.tvComment;
      TextView tvComment = rootView.findViewById(id);
      if (tvComment == null) {
        break missingId;
      }

      id = R.id.tvConnectedTips;
      TextView tvConnectedTips = rootView.findViewById(id);
      if (tvConnectedTips == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = rootView.findViewById(id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      TextView tvMessage = rootView.findViewById(id);
      if (tvMessage == null) {
        break missingId;
      }

      // No cast is needed because the root field is a plain View, so any view type can serve as
      // root once all ids are found.
      return new FinishControlledFloatBinding(rootView, buttonExpand, clBottomLayout, divider,
          dividerCall, dividerComment, dividerMessage, ivArrow, ivCallIcon, ivComment, ivConnectType,
          ivIcon, ivMessageIcon, lineConnectedTips, llComment, llConnectedTips, llEnd, llSendMessage,
          llStartCall, tvCall, tvComment, tvConnectedTips, tvContent, tvMessage);
    }
    // With tvCall missing, id still holds R.id.tvCall and the message ends in id/tvCall.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
