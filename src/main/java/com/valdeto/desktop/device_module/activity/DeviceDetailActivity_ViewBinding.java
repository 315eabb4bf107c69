/*
 * Connects a DeviceDetailActivity to its layout. The constructor looks up each view by id under
 * the given source view and stores it in a field of the activity. unbind later sets those same
 * fields back to null. The activity's fields are only usable between construction and unbind, and
 * unbind works once: a second call throws.
 */
package com.valdeto.desktop.device_module.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valdeto.desktop.device_module.R;

/**
 * Holds the activity only through target, so after unbind this object no longer keeps the activity
 * or its views reachable.
 */
public class DeviceDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by the first unbind. A null value means the bindings are
   * already released, which is what makes a repeated unbind throw instead of silently doing
   * nothing.
   */
  public DeviceDetailActivity target;

  @UiThread
  public DeviceDetailActivity_ViewBinding(DeviceDetailActivity target, View source) {
    this.target = target;

    target.edit = Utils.findRequiredViewAsType(source, R.id.edit, "field 'edit'", TextView.class);
    target.blockTitlebar = Utils.findRequiredViewAsType(source, R.id.block_titlebar, "field 'blockTitlebar'", ConstraintLayout.class);
    target.icHead = Utils.findRequiredViewAsType(source, R.id.ic_head, "field 'icHead'", ImageView.class);
    target.blockTransport = Utils.findRequiredViewAsType(source, R.id.block_transport, "field 'blockTransport'", ConstraintLayout.class);
    target.blockShutdown = Utils.findRequiredViewAsType(source, R.id.block_shutdown, "field 'blockShutdown'", ConstraintLayout.class);
    target.blockReboot = Utils.findRequiredViewAsType(source, R.id.block_reboot, "field 'blockReboot'", ConstraintLayout.class);
    target.blockLockDesktop = Utils.findRequiredViewAsType(source, R.id.block_lock_desktop, "field 'blockLockDesktop'", ConstraintLayout.class);
    target.blockButtons = Utils.findRequiredViewAsType(source, R.id.block_buttons, "field 'blockButtons'", ConstraintLayout.class);
    target.blockLock = Utils.findRequiredViewAsType(source, R.id.block_lock, "field 'blockLock'", RelativeLayout.class);
    target.blockAndroid = Utils.findRequiredViewAsType(source, R.id.block_android, "field 'blockAndroid'", ConstraintLayout.class);
    target.titleId = Utils.findRequiredViewAsType(source, R.id.title_id, "field 'titleId'", TextView.class);
    // The field name and the id differ here (mEtId is bound to R.id.id), so a layout change must
    // keep the id, not the field name.
    target.mEtId = Utils.findRequiredViewAsType(source, R.id.id, "field 'mEtId'", EditText.class);
    target.blockId = Utils.findRequiredViewAsType(source, R.id.block_id, "field 'blockId'", ConstraintLayout.class);
    target.titlePassword = Utils.findRequiredViewAsType(source, R.id.title_password, "field 'titlePassword'", TextView.class);
    target.passwordTv = Utils.findRequiredViewAsType(source, R.id.password, "field 'passwordTv'", EditText.class);
    target.blockPassword = Utils.findRequiredViewAsType(source, R.id.block_password, "field 'blockPassword'", ConstraintLayout.class);
    target.blockAccount = Utils.findRequiredViewAsType(source, R.id.block_account, "field 'blockAccount'", ConstraintLayout.class);
    target.titleGrouping = Utils.findRequiredViewAsType(source, R.id.title_grouping, "field 'titleGrouping'", TextView.class);
    target.group = Utils.findRequiredViewAsType(source, R.id.group, "field 'group'", TextView.class);
    target.blockGroup = Utils.findRequiredViewAsType(source, R.id.block_group, "field 'blockGroup'", RelativeLayout.class);
    // Bound to block_remote_open_pc; the field name does not follow the id.
    target.blockRemote = Utils.findRequiredViewAsType(source, R.id.block_remote_open_pc, "field 'blockRemote'", RelativeLayout.class);
    target.remark = Utils.findRequiredViewAsType(source, R.id.remark, "field 'remark'", TextView.class);
    target.deviceOS = Utils.findRequiredViewAsType(source, R.id.tv_os, "field 'deviceOS'", TextView.class);
    target.deviceUnOnline = Utils.findRequiredViewAsType(source, R.id.un_online, "field 'deviceUnOnline'", TextView.class);
    target.onlineStatusLayout = Utils.findRequiredViewAsType(source, R.id.online_status_layout, "field 'onlineStatusLayout'", LinearLayout.class);
    target.lockDesc = Utils.findRequiredViewAsType(source, R.id.lock_desc, "field 'lockDesc'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.sicTransport = Utils.findRequiredViewAsType(source, R.id.sic_transport, "field 'sicTransport'", ImageView.class);
    target.sicShutdown = Utils.findRequiredViewAsType(source, R.id.sic_shutdown, "field 'sicShutdown'", ImageView.class);
    target.sicReboot = Utils.findRequiredViewAsType(source, R.id.sic_reboot, "field 'sicReboot'", ImageView.class);
    target.sicLock = Utils.findRequiredViewAsType(source, R.id.sic_lock, "field 'sicLock'", ImageView.class);
    target.contact = Utils.findRequiredViewAsType(source, R.id.contact, "field 'contact'", TextView.class);
    target.tvOnlineDesc = Utils.findRequiredViewAsType(source, R.id.tvOnlineDesc, "field 'tvOnlineDesc'", TextView.class);
    target.switchAll = Utils.findRequiredViewAsType(source, R.id.switch_all, "field 'switchAll'", CheckBox.class);
    target.ivCopy = Utils.findRequiredViewAsType(source, R.id.ivCopy, "field 'ivCopy'", ImageView.class);
    // pluinListView comes from the generic id recyclerView, so that id must be unique within the
    // searched layout.
    target.pluinListView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'pluinListView'", RecyclerView.class);
    target.clPluinTip = Utils.findRequiredViewAsType(source, R.id.cl_pluin, "field 'clPluinTip'", ConstraintLayout.class);
    target.blockFileTransport = Utils.findRequiredViewAsType(source, R.id.file_transport, "field 'blockFileTransport'", ConstraintLayout.class);
    target.clPage = Utils.findRequiredViewAsType(source, R.id.clPage, "field 'clPage'", ConstraintLayout.class);
    target.llInfo = Utils.findRequiredViewAsType(source, R.id.llInfo, "field 'llInfo'", LinearLayout.class);
    // Uses the untyped lookup, so any view type carrying guide_bottom is accepted and lineView
    // stays a plain View; a missing id still throws.
    target.lineView = Utils.findRequiredView(source, R.id.guide_bottom, "field 'lineView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads target into a local first so this.target can be cleared before the fields are reset.
    DeviceDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this reference first means a second unbind call fails the null check above.
    this.target = null;

    // Resets each field the constructor assigned, in the same order. Activity code that runs after
    // unbind and reads these fields will see null, so view access there must be guarded.
    target.edit = null;
    target.blockTitlebar = null;
    target.icHead = null;
    target.blockTransport = null;
    target.blockShutdown = null;
    target.blockReboot = null;
    target.blockLockDesktop = null;
    target.blockButtons = null;
    target.blockLock = null;
    target.blockAndroid = null;
    target.titleId = null;
    target.mEtId = null;
    target.blockId = null;
    target.titlePassword = null;
    target.passwordTv = null;
    target.blockPassword = null;
    target.blockAccount = null;
    target.titleGrouping = null;
    target.group = null;
    target.blockGroup = null;
    target.blockRemote = null;
    target.remark = null;
    target.deviceOS = null;
    target.deviceUnOnline = null;
    target.onlineStatusLayout = null;
    target.lockDesc = null;
    target.title = null;
    target.sicTransport = null;
    target.sicShutdown = null;
    target.sicReboot = null;
    target.sicLock = null;
    target.contact = null;
    target.tvOnlineDesc = null;
    target.switchAll = null;
    target.ivCopy = null;
    target.pluinListView = null;
    target.clPluinTip = null;
    target.blockFileTransport = null;
    target.clPage = null;
    target.llInfo = null;
    target.lineView = null;
  }
}
