/*
 * ButterKnife binding for the exit dialog: the constructor finds the cancel and confirm buttons in
 * the given view and stores them in the dialog's fields, and unbind sets them back to null. Each
 * binding can be unbound once; a second call throws IllegalStateException.
 */
package com.valdeto.desktop.debug_module.widget;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valdeto.desktop.debug_module.R;

public class ExitDialog_ViewBinding implements Unbinder {
  public ExitDialog target;

  @UiThread
  public ExitDialog_ViewBinding(ExitDialog target, View source) {
    this.target = target;

    // Fails when the id is missing or the view is not a Button, naming the field in the message.
    target.mCancelBtn = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'mCancelBtn'", Button.class);
    target.mConfirmBtn = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'mConfirmBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExitDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so a repeated unbind hits the check above.
    this.target = null;

    target.mCancelBtn = null;
    target.mConfirmBtn = null;
  }
}
