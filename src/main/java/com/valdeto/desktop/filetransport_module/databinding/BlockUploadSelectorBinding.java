/*
 * Binds the block_upload_selector layout, a LinearLayout root holding a cancel Button and a
 * MyMaxLimitRecyclerView. inflate delegates to bind, which finds btn_cancel and then recyclerView,
 * and throws a NullPointerException naming the first one that is missing.
 */
package com.valdeto.desktop.filetransport_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.common_module.base_view.MyMaxLimitRecyclerView;
import com.valdeto.desktop.filetransport_module.R;

public final class BlockUploadSelectorBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button btnCancel;

  /**
   * A MyMaxLimitRecyclerView from the common module rather than a plain RecyclerView; the lookup
   * in bind expects that class.
   */
  @NonNull
  public final MyMaxLimitRecyclerView recyclerView;

  public BlockUploadSelectorBinding(@NonNull LinearLayout rootView, @NonNull Button btnCancel,
      @NonNull MyMaxLimitRecyclerView recyclerView) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BlockUploadSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent supplies layout params only; when attachToParent is true it must be non-null, since the
   * root is added by an explicit addView.
   */
  @NonNull
  public static BlockUploadSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.block_upload_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BlockUploadSelectorBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by resource name.
    int id;
    // A failed lookup breaks out with id naming the absent view; for example, if only recyclerView
    // is missing, the message names recyclerView.
    missingId: {
      id = R.id.btn_cancel;
      Button btnCancel = rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      MyMaxLimitRecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      // The cast requires the root itself to be a LinearLayout.
      return new BlockUploadSelectorBinding((LinearLayout) rootView, btnCancel, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
