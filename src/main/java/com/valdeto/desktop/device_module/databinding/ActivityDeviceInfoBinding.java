/*
 * Binds the activity_device_info layout: a ConstraintLayout root with an AppBarLayout, a
 * SmartRefreshLayout, a RecyclerView, several plain views and three included blocks. inflate
 * creates the layout detached and passes its root to bind, which resolves each required id in
 * order. Each included block is found as a View first, then wrapped in its own binding class. A
 * missing view stops the lookups and throws a NullPointerException naming the first absent id.
 */
package com.valdeto.desktop.device_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.valdeto.desktop.common_module.databinding.BlockTitlebar5Binding;
import com.valdeto.desktop.device_module.R;

public final class ActivityDeviceInfoBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final AppBarLayout appBarLayout;

  /**
   * Nested BlockTitlebar5Binding for the view with R.id.block_titlebar; the field holds the
   * binding, not the view itself.
   */
  @NonNull
  public final BlockTitlebar5Binding titleBarBinding;

  /**
   * Nested binding for R.id.block_top_info; its class has no import, so it lives in this same
   * package.
   */
  @NonNull
  public final LayoutDeviceInfoTopBlockBinding topInfoBinding;

  /**
   * Nested binding for the included view with R.id.layoutEmpty, built the same way as the other
   * two blocks.
   */
  @NonNull
  public final ItemDeviceConnectRecordEmptyDataBinding emptyDataBinding;

  @NonNull
  public final View divider;

  @NonNull
  public final LinearLayout popEnterLayout;

  @NonNull
  public final LinearLayout titleRecordLayout;

  @NonNull
  public final RecyclerView connectRecordList;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final TextView popEnterText1;

  @NonNull
  public final TextView popEnterText2;

  /**
   * Receives nested bindings already built by bind and stores them alongside the plain views. The
   * nested bindings keep their own references to the views inside each block.
   */
  public ActivityDeviceInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull BlockTitlebar5Binding titleBarBinding,
      @NonNull LayoutDeviceInfoTopBlockBinding topInfoBinding,
      @NonNull ItemDeviceConnectRecordEmptyDataBinding emptyDataBinding, @NonNull View divider,
      @NonNull LinearLayout popEnterLayout, @NonNull LinearLayout titleRecordLayout,
      @NonNull RecyclerView connectRecordList, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull TextView popEnterText1, @NonNull TextView popEnterText2) {
    this.rootLayout = rootView;
    this.appBarLayout = appBarLayout;
    this.titleBarBinding = titleBarBinding;
    this.topInfoBinding = topInfoBinding;
    this.emptyDataBinding = emptyDataBinding;
    this.divider = divider;
    this.popEnterLayout = popEnterLayout;
    this.titleRecordLayout = titleRecordLayout;
    this.connectRecordList = connectRecordList;
    this.refreshLayout = refreshLayout;
    this.popEnterText1 = popEnterText1;
    this.popEnterText2 = popEnterText2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ActivityDeviceInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the layout root itself; attaching to parent, when
    // requested, happens on the next lines before binding.
    View root = inflater.inflate(R.layout.activity_device_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceInfoBinding bind(@NonNull View rootView) {
    int id;
    // Every failed lookup breaks out of this block; id still holds the failing id when control
    // reaches the error path below.
    missingId: {
      id = R.id.appBar;
      AppBarLayout appBarLayout = (AppBarLayout) rootView.findViewById(id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.block_titlebar;
      // block_titlebar is found as a plain View so the null check applies to the included root.
      // BlockTitlebar5Binding.bind then checks the views inside it and may throw for its own ids.
      View blockTitlebar = rootView.findViewById(id);
      if (blockTitlebar == null) {
        break missingId;
      }
      BlockTitlebar5Binding binding_blockTitlebar = BlockTitlebar5Binding.bind(blockTitlebar);

      id = R.id.block_top_info;
      View blockTopInfo = rootView.findViewById(id);
      if (blockTopInfo == null) {
        break missingId;
      }
      LayoutDeviceInfoTopBlockBinding binding_blockTopInfo = LayoutDeviceInfoTopBlockBinding.bind(blockTopInfo);

      id = R.id.layoutEmpty;
      View layoutEmpty = rootView.findViewById(id);
      if (layoutEmpty == null) {
        break missingId;
      }
      ItemDeviceConnectRecordEmptyDataBinding binding_layoutEmpty = ItemDeviceConnectRecordEmptyDataBinding.bind(layoutEmpty);

      id = R.id.line;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.ll_pop_enter;
      LinearLayout popEnterLayout = (LinearLayout) rootView.findViewById(id);
      if (popEnterLayout == null) {
        break missingId;
      }

      id = R.id.ll_title_record;
      LinearLayout titleRecordLayout = (LinearLayout) rootView.findViewById(id);
      if (titleRecordLayout == null) {
        break missingId;
      }

      id = R.id.rvConnectRecord;
      RecyclerView connectRecordList = (RecyclerView) rootView.findViewById(id);
      if (connectRecordList == null) {
        break missingId;
      }

      id = R.id.srl_freshLayout;
      SmartRefreshLayout refreshLayout = (SmartRefreshLayout) rootView.findViewById(id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.tv_pop_enter_1;
      TextView popEnterText1 = (TextView) rootView.findViewById(id);
      if (popEnterText1 == null) {
        break missingId;
      }

      id = R.id.tv_pop_enter_2;
      TextView popEnterText2 = (TextView) rootView.findViewById(id);
      if (popEnterText2 == null) {
        break missingId;
      }

      // Runs only after all nine lookups and the three nested binds succeeded. The cast of
      // rootView throws ClassCastException if the layout root is not a ConstraintLayout.
      return new ActivityDeviceInfoBinding((ConstraintLayout) rootView, appBarLayout,
          binding_blockTitlebar, binding_blockTopInfo, binding_layoutEmpty, divider, popEnterLayout,
          titleRecordLayout, connectRecordList, refreshLayout, popEnterText1, popEnterText2);
    }
    // If block_top_info is absent but appBar and block_titlebar exist, id holds
    // R.id.block_top_info here, so the message ends with that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
