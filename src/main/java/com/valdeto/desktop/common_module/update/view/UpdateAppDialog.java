/*
 * An alert dialog subclass whose dismiss and inner close-click listener both close the dialog held
 * in the public field, not this instance, so that field must be set before either is used.
 */
package com.valdeto.desktop.common_module.update.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

public class UpdateAppDialog extends AlertDialog {

	public AlertDialog dialog;

	protected UpdateAppDialog(Context context) {
		super(context);
	}

	public static AlertDialog getDialog(UpdateAppDialog updateAppDialog) {
		return updateAppDialog.dialog;
	}

	@Override
	public void dismiss() {
		dialog.dismiss();
	}

	public class CloseClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			UpdateAppDialog.getDialog(UpdateAppDialog.this).dismiss();
		}
	}
}
