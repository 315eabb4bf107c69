package com.valdeto.desktop.common_module.update.view;

import android.app.AlertDialog;

import com.valdeto.desktop.common_module.update.FinishingAppCallbackImpl;

/**
 * Wraps a separate dialog; dismiss acts on that inner dialog, not on this one.
 */
public class ProgressBarDialog extends AlertDialog {

	public AlertDialog dialog;
	public FinishingAppCallbackImpl callback;

	protected ProgressBarDialog() {
		super(null);
	}

	/**
	 * Static accessor so the key listener can reach the callback held on the dialog.
	 */
	public static FinishingAppCallbackImpl getCallback(ProgressBarDialog progressBarDialog) {
		return progressBarDialog.callback;
	}

	@Override
	public void dismiss() {
		dialog.dismiss();
	}

}
