package com.valdeto.desktop.common_module.update.view;

import android.app.AlertDialog;

import com.valdeto.desktop.common_module.update.FinishingAppCallbackImpl;

/**
 * Same wrapper shape as ProgressBarDialog, holding a callback that ends the app.
 */
public class UpdateAppForceDialog extends AlertDialog {

	public AlertDialog dialog;
	public FinishingAppCallbackImpl callback;

	protected UpdateAppForceDialog() {
		super(null);
	}

	public static FinishingAppCallbackImpl getCallback(UpdateAppForceDialog updateAppForceDialog) {
		return updateAppForceDialog.callback;
	}

	@Override
	public void dismiss() {
		dialog.dismiss();
	}

}
