/*
 * Gives typed access to the nine views of the dialog_plugin_concurrent_overrun layout. These
 * include a RecyclerView and a LinearLayout alongside a button, images and texts. Both inflate
 * overloads end in bind, which resolves each view by id in a fixed order and hands them, with the
 * root, to the constructor. bind throws a NullPointerException naming the first id it cannot find.
 * The constructor stores the references without checks, and no adapter or layout manager is set on
 * the RecyclerView here.
 */
package com.valdeto.desktop.common_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.common_module.R;

public final class DialogPluginConcurrentOverrunBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button btnRenew;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivPluginBg;

  @NonNull
  public final ImageView ivPluginIcon;

  @NonNull
  public final LinearLayout llLocalLayout;

  @NonNull
  public final RecyclerView pluginRecyclerView;

  @NonNull
  public final TextView tvTips;

  @NonNull
  public final TextView tvTipsConfigure;

  @NonNull
  public final TextView tvTitle;

  public DialogPluginConcurrentOverrunBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnRenew, @NonNull ImageView ivClose, @NonNull ImageView ivPluginBg,
      @NonNull ImageView ivPluginIcon, @NonNull LinearLayout llLocalLayout,
      @NonNull RecyclerView pluginRecyclerView, @NonNull TextView tvTips,
      @NonNull TextView tvTipsConfigure, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnRenew = btnRenew;
    this.ivClose = ivClose;
    this.ivPluginBg = ivPluginBg;
    this.ivPluginIcon = ivPluginIcon;
    this.llLocalLayout = llLocalLayout;
    this.pluginRecyclerView = pluginRecyclerView;
    this.tvTips = tvTips;
    this.tvTipsConfigure = tvTipsConfigure;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPluginConcurrentOverrunBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root without generated layout params, so its layout_ attributes
    // apply only when a container adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPluginConcurrentOverrunBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs layout params; the add happens below, and attachToParent=true needs
    // a non-null parent or addView throws.
    View root = inflater.inflate(R.layout.dialog_plugin_concurrent_overrun, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPluginConcurrentOverrunBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then names that view.
    int id;
    missingId: {
      id = R.id.btnRenew;
      // Lookups stop at the first failure. If btnRenew through llLocalLayout are found but
      // pluginRecyclerView is not, id stays at R.id.pluginRecyclerView, and the three text views
      // are never searched.
      Button btnRenew = rootView.findViewById(id);
      if (btnRenew == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivPluginBg;
      ImageView ivPluginBg = rootView.findViewById(id);
      if (ivPluginBg == null) {
        break missingId;
      }

      id = R.id.ivPluginIcon;
      ImageView ivPluginIcon = rootView.findViewById(id);
      if (ivPluginIcon == null) {
        break missingId;
      }

      id = R.id.llLocalLayout;
      LinearLayout llLocalLayout = rootView.findViewById(id);
      if (llLocalLayout == null) {
        break missingId;
      }

      id = R.id.pluginRecyclerView;
      // The assignment to RecyclerView compiles through findViewById's generic return type. A view
      // with this id that is not a RecyclerView throws ClassCastException here instead of taking
      // the break.
      RecyclerView pluginRecyclerView = rootView.findViewById(id);
      if (pluginRecyclerView == null) {
        break missingId;
      }

      id = R.id.tvTips;
      TextView tvTips = rootView.findViewById(id);
      if (tvTips == null) {
        break missingId;
      }

      id = R.id.tvTipsConfigure;
      TextView tvTipsConfigure = rootView.findViewById(id);
      if (tvTipsConfigure == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root; any other root type throws ClassCastException
      // after all nine lookups succeed.
      return new DialogPluginConcurrentOverrunBinding((ConstraintLayout) rootView, btnRenew, ivClose,
          ivPluginBg, ivPluginIcon, llLocalLayout, pluginRecyclerView, tvTips, tvTipsConfigure,
          tvTitle);
    }
    // getResourceName gives the package:id/entry name of the missing view for the message; an id
    // unknown to these resources would instead throw Resources.NotFoundException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
