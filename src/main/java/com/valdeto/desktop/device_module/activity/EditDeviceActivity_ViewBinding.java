/*
 * Binds the activity's view fields. The constructor looks up each view by id in the source view
 * and stores it in the matching public field of EditDeviceActivity, and unbind sets those fields
 * back to null. findRequiredViewAsType fails, naming the quoted field, when a view is missing or
 * has the wrong type. The source layout must therefore contain all 21 ids.
 */
package com.valdeto.desktop.device_module.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valdeto.desktop.device_module.R;

public class EditDeviceActivity_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind. unbind treats null as a sign that it was already
   * called.
   */
  public EditDeviceActivity target;

  @UiThread
  public EditDeviceActivity_ViewBinding(EditDeviceActivity target, View source) {
    this.target = target;

    target.icBack = Utils.findRequiredViewAsType(source, R.id.ic_back, "field 'icBack'", ImageView.class);
    target.confirm = Utils.findRequiredViewAsType(source, R.id.confirm, "field 'confirm'", TextView.class);
    target.blockTitlebar = Utils.findRequiredViewAsType(source, R.id.block_titlebar, "field 'blockTitlebar'", ConstraintLayout.class);
    target.icHead = Utils.findRequiredViewAsType(source, R.id.ic_head, "field 'icHead'", ImageView.class);
    target.titleId = Utils.findRequiredViewAsType(source, R.id.title_id, "field 'titleId'", TextView.class);
    target.id = Utils.findRequiredViewAsType(source, R.id.id, "field 'id'", EditText.class);
    target.blockId = Utils.findRequiredViewAsType(source, R.id.block_id, "field 'blockId'", ConstraintLayout.class);
    target.titlePassword = Utils.findRequiredViewAsType(source, R.id.title_password, "field 'titlePassword'", TextView.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
    target.blockPassword = Utils.findRequiredViewAsType(source, R.id.block_password, "field 'blockPassword'", ConstraintLayout.class);
    target.blockAccount = Utils.findRequiredViewAsType(source, R.id.block_account, "field 'blockAccount'", ConstraintLayout.class);
    target.titleGrouping = Utils.findRequiredViewAsType(source, R.id.title_grouping, "field 'titleGrouping'", TextView.class);
    target.group = Utils.findRequiredViewAsType(source, R.id.group, "field 'group'", TextView.class);
    target.blockGroup = Utils.findRequiredViewAsType(source, R.id.block_group, "field 'blockGroup'", RelativeLayout.class);
    target.titleRemark = Utils.findRequiredViewAsType(source, R.id.title_remark, "field 'titleRemark'", TextView.class);
    target.remark = Utils.findRequiredViewAsType(source, R.id.remark, "field 'remark'", EditText.class);
    target.blockRemark = Utils.findRequiredViewAsType(source, R.id.block_remark, "field 'blockRemark'", ConstraintLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.remarkTitle = Utils.findRequiredViewAsType(source, R.id.remark_title, "field 'remarkTitle'", TextView.class);
    target.deviceOS = Utils.findRequiredViewAsType(source, R.id.tv_os, "field 'deviceOS'", TextView.class);
    target.clPage = Utils.findRequiredViewAsType(source, R.id.clPage, "field 'clPage'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies target to a local first, so the fields can still be cleared after this.target is
    // nulled. A second call throws IllegalStateException.
    EditDeviceActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Nulling each field releases the views, and any later use of them fails with a
    // NullPointerException instead of touching stale views.
    target.icBack = null;
    target.confirm = null;
    target.blockTitlebar = null;
    target.icHead = null;
    target.titleId = null;
    target.id = null;
    target.blockId = null;
    target.titlePassword = null;
    target.password = null;
    target.blockPassword = null;
    target.blockAccount = null;
    target.titleGrouping = null;
    target.group = null;
    target.blockGroup = null;
    target.titleRemark = null;
    target.remark = null;
    target.blockRemark = null;
    target.title = null;
    target.remarkTitle = null;
    target.deviceOS = null;
    target.clPage = null;
  }
}
