/*
 * Gives fragments a host activity and a dialog, and dismisses that dialog on the UI thread when
 * the fragment is destroyed. activity must be assigned by then, while a null dialog is simply
 * skipped.
 */
package com.valdeto.desktop.common_module.base_fragment;

import android.app.Dialog;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public class BaseFragment extends Fragment
{
    public FragmentActivity activity;
    public Dialog dialog;

    public void dismissDialog()
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (dialog != null)
                    dialog.dismiss();
            }
        });

    }
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        dismissDialog();
    }
}
