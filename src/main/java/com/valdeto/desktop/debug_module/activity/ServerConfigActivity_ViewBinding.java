/*
 * Connects ServerConfigActivity's view fields to the views in a given layout. The constructor
 * finds each view by R.id, checks its type and stores it in the matching field. unbind later sets
 * all those fields back to null. The binding keeps its target only until unbind, which may run
 * once.
 */
package com.valdeto.desktop.debug_module.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valdeto.desktop.debug_module.R;

public class ServerConfigActivity_ViewBinding implements Unbinder {
  public ServerConfigActivity target;

  @UiThread
  public ServerConfigActivity_ViewBinding(ServerConfigActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field if the id is absent or the view
    // has another type, so every one of these ids must exist in the layout.
    target.mBackView = Utils.findRequiredViewAsType(source, R.id.ic_back, "field 'mBackView'", ImageView.class);
    target.mTittleView = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTittleView'", TextView.class);
    target.mModeGroup = Utils.findRequiredViewAsType(source, R.id.rg_block_mode, "field 'mModeGroup'", RadioGroup.class);
    target.mModeTestRb = Utils.findRequiredViewAsType(source, R.id.rb_mode_test, "field 'mModeTestRb'", RadioButton.class);
    target.mModeGrayRb = Utils.findRequiredViewAsType(source, R.id.rb_mode_gray, "field 'mModeGrayRb'", RadioButton.class);
    target.mModeReleaseRb = Utils.findRequiredViewAsType(source, R.id.rb_mode_release, "field 'mModeReleaseRb'", RadioButton.class);
    target.mServerAddressTv = Utils.findRequiredViewAsType(source, R.id.tv_server_address, "field 'mServerAddressTv'", TextView.class);
    target.mServerAddressEt = Utils.findRequiredViewAsType(source, R.id.et_server_address, "field 'mServerAddressEt'", EditText.class);
    target.mConfirmBtn = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'mConfirmBtn'", Button.class);
    target.mRestoreDefaultSettingsTv = Utils.findRequiredViewAsType(source, R.id.tv_restore_default_settings, "field 'mRestoreDefaultSettingsTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ServerConfigActivity target = this.target;
    // A second call finds target already null and throws, so unbind must be called at most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before the fields are cleared, so this binding no longer holds the
    // activity.
    this.target = null;

    target.mBackView = null;
    target.mTittleView = null;
    target.mModeGroup = null;
    target.mModeTestRb = null;
    target.mModeGrayRb = null;
    target.mModeReleaseRb = null;
    target.mServerAddressTv = null;
    target.mServerAddressEt = null;
    target.mConfirmBtn = null;
    target.mRestoreDefaultSettingsTv = null;
  }
}
