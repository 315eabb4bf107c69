/*
 * Binds twelve views of the activity_file_transport_preview layout to final fields under a
 * ConstraintLayout root. These are two nested ConstraintLayouts, a FrameLayout, a WebView, three
 * image views and five text views. inflate builds the layout and delegates to bind, and bind finds
 * each view by id in the same order the fields are declared. bind calls the constructor only after
 * every lookup succeeds. The first absent id ends the search and becomes the message of a
 * NullPointerException, so no field is null once the object exists.
 */
package com.valdeto.desktop.filetransport_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.filetransport_module.R;

public final class ActivityFileTransportPreviewBinding implements ViewBinding {
  /**
   * The view given to bind, cast to ConstraintLayout; getRoot returns it for the activity to use
   * as its content.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clOtherFile;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final AppCompatImageView ivFileIcon;

  @NonNull
  public final ImageView ivShare;

  @NonNull
  public final FrameLayout mFrameLayout;

  @NonNull
  public final ConstraintLayout titleLayout;

  @NonNull
  public final AppCompatTextView tvFileName;

  @NonNull
  public final AppCompatTextView tvFileSize;

  @NonNull
  public final AppCompatTextView tvNotSupprt;

  @NonNull
  public final AppCompatTextView tvOpenOther;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final WebView webView;

  /**
   * The constructor only stores references and checks nothing. Code that bypasses bind must supply
   * twelve non-null views of matching types itself.
   */
  public ActivityFileTransportPreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clOtherFile, @NonNull ImageView ivBack,
      @NonNull AppCompatImageView ivFileIcon, @NonNull ImageView ivShare,
      @NonNull FrameLayout mFrameLayout, @NonNull ConstraintLayout titleLayout,
      @NonNull AppCompatTextView tvFileName, @NonNull AppCompatTextView tvFileSize,
      @NonNull AppCompatTextView tvNotSupprt, @NonNull AppCompatTextView tvOpenOther,
      @NonNull TextView tvTitle, @NonNull WebView webView) {
    this.rootView = rootView;
    this.clOtherFile = clOtherFile;
    this.ivBack = ivBack;
    this.ivFileIcon = ivFileIcon;
    this.ivShare = ivShare;
    this.mFrameLayout = mFrameLayout;
    this.titleLayout = titleLayout;
    this.tvFileName = tvFileName;
    this.tvFileSize = tvFileSize;
    this.tvNotSupprt = tvNotSupprt;
    this.tvOpenOther = tvOpenOther;
    this.tvTitle = tvTitle;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFileTransportPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the inflated root gets no container layout parameters and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFileTransportPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false makes this return the layout's root rather than the parent, which is
    // what bind expects to cast. Attaching, if requested, is done by the addView below.
    View root = inflater.inflate(R.layout.activity_file_transport_preview, parent, false);
    // A true flag with a null parent fails at addView, so callers must pass both or neither.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFileTransportPreviewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.clOtherFile;
      ConstraintLayout clOtherFile = rootView.findViewById(id);
      if (clOtherFile == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivFileIcon;
      // The generic findViewById result is cast at this assignment, so the element with this id
      // must be an AppCompatImageView or a subclass. The same holds for every typed lookup, such
      // as the WebView below.
      AppCompatImageView ivFileIcon = rootView.findViewById(id);
      if (ivFileIcon == null) {
        break missingId;
      }

      id = R.id.ivShare;
      ImageView ivShare = rootView.findViewById(id);
      if (ivShare == null) {
        break missingId;
      }

      id = R.id.mFrameLayout;
      FrameLayout mFrameLayout = rootView.findViewById(id);
      if (mFrameLayout == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      ConstraintLayout titleLayout = rootView.findViewById(id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.tvFileName;
      AppCompatTextView tvFileName = rootView.findViewById(id);
      if (tvFileName == null) {
        break missingId;
      }

      id = R.id.tvFileSize;
      AppCompatTextView tvFileSize = rootView.findViewById(id);
      if (tvFileSize == null) {
        break missingId;
      }

      id = R.id.tvNotSupprt;
      AppCompatTextView tvNotSupprt = rootView.findViewById(id);
      if (tvNotSupprt == null) {
        break missingId;
      }

      id = R.id.tvOpenOther;
      AppCompatTextView tvOpenOther = rootView.findViewById(id);
      if (tvOpenOther == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.webView;
      // This is the last check. Reaching the constructor means all twelve ids resolved under
      // rootView.
      WebView webView = rootView.findViewById(id);
      if (webView == null) {
        break missingId;
      }

      // The arguments must follow the constructor's parameter order. Since several share a type,
      // swapping two of them would still compile but wire the wrong views.
      return new ActivityFileTransportPreviewBinding((ConstraintLayout) rootView, clOtherFile,
          ivBack, ivFileIcon, ivShare, mFrameLayout, titleLayout, tvFileName, tvFileSize,
          tvNotSupprt, tvOpenOther, tvTitle, webView);
    }
    // id names the first view that was not found. For example, a layout without tvOpenOther stops
    // here with that id's resource name, and tvTitle and webView are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
