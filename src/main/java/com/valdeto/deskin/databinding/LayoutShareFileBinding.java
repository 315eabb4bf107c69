/*
 * Gives typed access to the share-file panel's child views, each looked up once by ID. Both
 * inflate overloads inflate the layout and pass the root to bind. Bind looks up the required
 * children in turn. It either builds the binding or throws, naming the first ID it could not find.
 * The root must be a FrameLayout, because bind casts it to that type.
 */
package com.valdeto.deskin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.valdeto.deskin.R;

public final class LayoutShareFileBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout flFileSend;

  @NonNull
  public final FrameLayout flRvView;

  @NonNull
  public final TextView ivShareFileClose;

  @NonNull
  public final LinearLayout llShareFileEmpty;

  @NonNull
  public final RecyclerView rvShareFileDeviceList;

  @NonNull
  public final TextView tvFileSend;

  @NonNull
  public final TextView tvShareFileEmptyButton;

  @NonNull
  public final TextView tvShareFileEmptyTitle;

  @NonNull
  public final TextView tvShareFileNum;

  @NonNull
  public final TextView tvShareFileSize;

  @NonNull
  public final View viewDivider;

  @NonNull
  public final View viewDivider1;

  @NonNull
  public final View viewDividerBottom;

  /**
   * Stores the views exactly as given and checks nothing itself, so bind is the place where the
   * presence of every view is verified.
   */
  public LayoutShareFileBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout flFileSend,
      @NonNull FrameLayout flRvView, @NonNull TextView ivShareFileClose,
      @NonNull LinearLayout llShareFileEmpty, @NonNull RecyclerView rvShareFileDeviceList,
      @NonNull TextView tvFileSend, @NonNull TextView tvShareFileEmptyButton,
      @NonNull TextView tvShareFileEmptyTitle, @NonNull TextView tvShareFileNum,
      @NonNull TextView tvShareFileSize, @NonNull View viewDivider, @NonNull View viewDivider1,
      @NonNull View viewDividerBottom) {
    this.rootView = rootView;
    this.flFileSend = flFileSend;
    this.flRvView = flRvView;
    this.ivShareFileClose = ivShareFileClose;
    this.llShareFileEmpty = llShareFileEmpty;
    this.rvShareFileDeviceList = rvShareFileDeviceList;
    this.tvFileSend = tvFileSend;
    this.tvShareFileEmptyButton = tvShareFileEmptyButton;
    this.tvShareFileEmptyTitle = tvShareFileEmptyTitle;
    this.tvShareFileNum = tvShareFileNum;
    this.tvShareFileSize = tvShareFileSize;
    this.viewDivider = viewDivider;
    this.viewDivider1 = viewDivider1;
    this.viewDividerBottom = viewDividerBottom;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutShareFileBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so any layout attributes on the XML root that
    // need a parent are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutShareFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false and adds the view by hand afterwards, so root is
    // the inflated view itself and not the parent that LayoutInflater returns when it attaches.
    View root = inflater.inflate(R.layout.layout_share_file, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutShareFileBinding bind(@NonNull View rootView) {
    // Holds the ID currently being looked up, so after a break the error message below can name
    // the exact view that was absent.
    int id;
    // Every failed lookup breaks out of this labeled block to the throw below; reaching the return
    // means all 13 children were found.
    missingId: {
      id = R.id.fl_file_send;
      FrameLayout flFileSend = (FrameLayout) rootView.findViewById(id);
      if (flFileSend == null) {
        break missingId;
      }

      id = R.id.fl_rv_view;
      FrameLayout flRvView = (FrameLayout) rootView.findViewById(id);
      if (flRvView == null) {
        break missingId;
      }

      id = R.id.iv_share_file_close;
      // Cast to TextView: if the layout puts a different view type under this ID, the cast throws
      // ClassCastException instead of taking the missing-ID path.
      TextView ivShareFileClose = (TextView) rootView.findViewById(id);
      if (ivShareFileClose == null) {
        break missingId;
      }

      id = R.id.ll_share_file_empty;
      LinearLayout llShareFileEmpty = (LinearLayout) rootView.findViewById(id);
      if (llShareFileEmpty == null) {
        break missingId;
      }

      id = R.id.rv_share_file_device_list;
      RecyclerView rvShareFileDeviceList = (RecyclerView) rootView.findViewById(id);
      if (rvShareFileDeviceList == null) {
        break missingId;
      }

      id = R.id.tv_file_send;
      TextView tvFileSend = (TextView) rootView.findViewById(id);
      if (tvFileSend == null) {
        break missingId;
      }

      id = R.id.tv_share_file_empty_button;
      TextView tvShareFileEmptyButton = (TextView) rootView.findViewById(id);
      if (tvShareFileEmptyButton == null) {
        break missingId;
      }

      id = R.id.tv_share_file_empty_title;
      TextView tvShareFileEmptyTitle = (TextView) rootView.findViewById(id);
      if (tvShareFileEmptyTitle == null) {
        break missingId;
      }

      id = R.id.tv_share_file_num;
      TextView tvShareFileNum = (TextView) rootView.findViewById(id);
      if (tvShareFileNum == null) {
        break missingId;
      }

      id = R.id.tv_share_file_size;
      TextView tvShareFileSize = (TextView) rootView.findViewById(id);
      if (tvShareFileSize == null) {
        break missingId;
      }

      id = R.id.view_divider;
      // The divider lookups need no cast because these fields are plain View.
      View viewDivider = rootView.findViewById(id);
      if (viewDivider == null) {
        break missingId;
      }

      id = R.id.view_divider_1;
      View viewDivider1 = rootView.findViewById(id);
      if (viewDivider1 == null) {
        break missingId;
      }

      id = R.id.view_divider_bottom;
      View viewDividerBottom = rootView.findViewById(id);
      if (viewDividerBottom == null) {
        break missingId;
      }

      // The root is cast to FrameLayout here; any other root type makes this throw
      // ClassCastException.
      return new LayoutShareFileBinding((FrameLayout) rootView, flFileSend, flRvView,
          ivShareFileClose, llShareFileEmpty, rvShareFileDeviceList, tvFileSend,
          tvShareFileEmptyButton, tvShareFileEmptyTitle, tvShareFileNum, tvShareFileSize,
          viewDivider, viewDivider1, viewDividerBottom);
    }
    // getResourceName turns the int ID into its "package:id/name" form, so a missing tv_file_send
    // gives a message ending in ":id/tv_file_send".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
