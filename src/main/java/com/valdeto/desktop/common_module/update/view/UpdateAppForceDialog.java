/*
 * An alert dialog subclass for a forced update prompt: dismiss closes the dialog held in the
 * public field, and the inner back-key listener calls finishApp on the attached callback when back
 * is pressed. Callers must set both fields.
 */
package com.valdeto.desktop.common_module.update.view;

import android.app.AlertDialog;
import android.content.Context;

import com.valdeto.desktop.common_module.update.FinishingAppCallbackImpl;
import android.content.DialogInterface;
import android.view.KeyEvent;

public class UpdateAppForceDialog extends AlertDialog {

	public AlertDialog dialog;
	public FinishingAppCallbackImpl callback;

	protected UpdateAppForceDialog(Context context) {
		super(context);
	}

	public static FinishingAppCallbackImpl getCallback(UpdateAppForceDialog updateAppForceDialog) {
		return updateAppForceDialog.callback;
	}

	@Override
	public void dismiss() {
		dialog.dismiss();
	}

	public class BackKeyListener implements DialogInterface.OnKeyListener {
		@Override
		public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
			// Only key-down counts, so a press and its release finish the app once; a null
			// callback means back does nothing extra here.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
					&& UpdateAppForceDialog.getCallback(UpdateAppForceDialog.this) != null) {
				UpdateAppForceDialog.getCallback(UpdateAppForceDialog.this).finishApp();
			}
			// Not consuming the event lets the dialog's normal back handling run as well.
			return false;
		}
	}
}
