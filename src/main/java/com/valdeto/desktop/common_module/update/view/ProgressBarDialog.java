/*
 * An alert dialog subclass whose dismiss closes a separately held dialog, plus a back-key listener
 * that asks the attached callback to finish the app. Callers set both public fields, and the
 * static getter lets the inner listener read the callback from its outer instance.
 */
package com.valdeto.desktop.common_module.update.view;

import android.app.AlertDialog;
import android.content.Context;

import com.valdeto.desktop.common_module.update.FinishingAppCallbackImpl;
import android.content.DialogInterface;
import android.view.KeyEvent;

public class ProgressBarDialog extends AlertDialog {

	public AlertDialog dialog;
	public FinishingAppCallbackImpl callback;

	protected ProgressBarDialog(Context context) {
		super(context);
	}

	public static FinishingAppCallbackImpl getCallback(ProgressBarDialog progressBarDialog) {
		return progressBarDialog.callback;
	}

	@Override
	public void dismiss() {
		// Closes the wrapped dialog held in the field, not this instance.
		dialog.dismiss();
	}

	public class BackKeyListener implements DialogInterface.OnKeyListener {
		@Override
		public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
			// Reacts only to the key-down half of a back press, so one press calls finishApp once;
			// with no callback the press is passed over.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
					&& ProgressBarDialog.getCallback(ProgressBarDialog.this) != null) {
				ProgressBarDialog.getCallback(ProgressBarDialog.this).finishApp();
			}
			// The event is left unconsumed, so the dialog's default back handling still runs.
			return false;
		}
	}
}
