/*
 * Binds the activity_transport_list layout to typed fields. The inflate methods inflate the layout
 * and delegate to bind, which looks up each child id in a fixed order and passes the found views
 * to the constructor. The outermost view must be a ConstraintLayout. If any id is absent, bind
 * stops at that id and throws a NullPointerException carrying its resource name, so a returned
 * binding never holds a null field.
 */
package com.valdeto.desktop.filetransport_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.common_module.base_view.AutoResizeTextView;
import com.valdeto.desktop.filetransport_module.R;

/**
 * Every field is final and assigned once through the constructor, so a binding always reflects the
 * views found at bind time.
 */
public final class ActivityTransportListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Typed as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final FrameLayout flContent;

  @NonNull
  public final LinearLayout flReceiveFile;

  @NonNull
  public final LinearLayout flSendFile;

  @NonNull
  public final ConstraintLayout headLayout;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivMenu;

  @NonNull
  public final ImageView ivReceiveFile;

  @NonNull
  public final ImageView ivSendFile;

  @NonNull
  public final LinearLayout llFileTransListHead;

  @NonNull
  public final ConstraintLayout llRg;

  @NonNull
  public final RadioButton rbDownload;

  @NonNull
  public final RadioButton rbUpload;

  @NonNull
  public final RadioGroup rgUploadDownload;

  @NonNull
  public final TextView tvAllCheck;

  /**
   * A custom AutoResizeTextView from the common module; the lookup in bind fails with a
   * ClassCastException if the layout holds an ordinary TextView under this id.
   */
  @NonNull
  public final AutoResizeTextView tvSelectAll;

  @NonNull
  public final TextView tvTitle;

  /**
   * Assigns the references without checks; bind is the path that ensures none of them is null.
   */
  public ActivityTransportListBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
      @NonNull FrameLayout flContent, @NonNull LinearLayout flReceiveFile,
      @NonNull LinearLayout flSendFile, @NonNull ConstraintLayout headLayout,
      @NonNull ImageView ivBack, @NonNull ImageView ivMenu, @NonNull ImageView ivReceiveFile,
      @NonNull ImageView ivSendFile, @NonNull LinearLayout llFileTransListHead,
      @NonNull ConstraintLayout llRg, @NonNull RadioButton rbDownload,
      @NonNull RadioButton rbUpload, @NonNull RadioGroup rgUploadDownload,
      @NonNull TextView tvAllCheck, @NonNull AutoResizeTextView tvSelectAll,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.divider = divider;
    this.flContent = flContent;
    this.flReceiveFile = flReceiveFile;
    this.flSendFile = flSendFile;
    this.headLayout = headLayout;
    this.ivBack = ivBack;
    this.ivMenu = ivMenu;
    this.ivReceiveFile = ivReceiveFile;
    this.ivSendFile = ivSendFile;
    this.llFileTransListHead = llFileTransListHead;
    this.llRg = llRg;
    this.rbDownload = rbDownload;
    this.rbUpload = rbUpload;
    this.rgUploadDownload = rgUploadDownload;
    this.tvAllCheck = tvAllCheck;
    this.tvSelectAll = tvSelectAll;
    this.tvTitle = tvTitle;
  }

  /**
   * Returns the outermost ConstraintLayout of the layout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTransportListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only supplies layout params during inflation; when attachToParent is true the root
   * is added afterward by addView, so parent must be non-null then.
   */
  @NonNull
  public static ActivityTransportListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_transport_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also works on an already inflated view; the root must be a ConstraintLayout because of the
   * cast at the end.
   */
  @NonNull
  public static ActivityTransportListBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by resource name.
    int id;
    // Any failed lookup breaks out of this block with id still set to the failing id and skips the
    // return.
    missingId: {
      // divider is checked first, so if it and other views are missing, the error names divider;
      // only the first absent id in this order is reported.
      id = R.id.divider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.flContent;
      FrameLayout flContent = rootView.findViewById(id);
      if (flContent == null) {
        break missingId;
      }

      id = R.id.fl_receive_file;
      LinearLayout flReceiveFile = rootView.findViewById(id);
      if (flReceiveFile == null) {
        break missingId;
      }

      id = R.id.fl_send_file;
      LinearLayout flSendFile = rootView.findViewById(id);
      if (flSendFile == null) {
        break missingId;
      }

      id = R.id.headLayout;
      ConstraintLayout headLayout = rootView.findViewById(id);
      if (headLayout == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivMenu;
      ImageView ivMenu = rootView.findViewById(id);
      if (ivMenu == null) {
        break missingId;
      }

      id = R.id.iv_receive_file;
      ImageView ivReceiveFile = rootView.findViewById(id);
      if (ivReceiveFile == null) {
        break missingId;
      }

      id = R.id.iv_send_file;
      ImageView ivSendFile = rootView.findViewById(id);
      if (ivSendFile == null) {
        break missingId;
      }

      id = R.id.ll_file_trans_list_head;
      LinearLayout llFileTransListHead = rootView.findViewById(id);
      if (llFileTransListHead == null) {
        break missingId;
      }

      id = R.id.ll_rg;
      ConstraintLayout llRg = rootView.findViewById(id);
      if (llRg == null) {
        break missingId;
      }

      id = R.id.rbDownload;
      RadioButton rbDownload = rootView.findViewById(id);
      if (rbDownload == null) {
        break missingId;
      }

      id = R.id.rbUpload;
      RadioButton rbUpload = rootView.findViewById(id);
      if (rbUpload == null) {
        break missingId;
      }

      id = R.id.rgUploadDownload;
      RadioGroup rgUploadDownload = rootView.findViewById(id);
      if (rgUploadDownload == null) {
        break missingId;
      }

      id = R.id.tvAllCheck;
      TextView tvAllCheck = rootView.findViewById(id);
      if (tvAllCheck == null) {
        break missingId;
      }

      // Uses the same id name, tv_select_all, as a TextView in the upload layout, but here the
      // variable type makes findViewById expect an AutoResizeTextView.
      id = R.id.tv_select_all;
      AutoResizeTextView tvSelectAll = rootView.findViewById(id);
      if (tvSelectAll == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ActivityTransportListBinding((ConstraintLayout) rootView, divider, flContent,
          flReceiveFile, flSendFile, headLayout, ivBack, ivMenu, ivReceiveFile, ivSendFile,
          llFileTransListHead, llRg, rbDownload, rbUpload, rgUploadDownload, tvAllCheck,
          tvSelectAll, tvTitle);
    }
    // Converts the stored id to its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
