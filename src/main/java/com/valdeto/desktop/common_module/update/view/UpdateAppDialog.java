package com.valdeto.desktop.common_module.update.view;

import android.app.AlertDialog;

public class UpdateAppDialog extends AlertDialog {

	public AlertDialog dialog;

	protected UpdateAppDialog() {
		super(null);
	}

	/**
	 * Static accessor used by the click listener to reach the inner dialog.
	 */
	public static AlertDialog getDialog(UpdateAppDialog updateAppDialog) {
		return updateAppDialog.dialog;
	}

	@Override
	public void dismiss() {
		dialog.dismiss();
	}

}
