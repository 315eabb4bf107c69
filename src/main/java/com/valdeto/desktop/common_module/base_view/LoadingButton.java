/*
 * A button that swaps its text for a loading view while it is busy. A click through
 * LoadingClickListener switches it to the loading state, which hides the text and disables
 * buttonLayout. The click then notifies the registered OnCallback, if one is set, and schedules a
 * return to the normal state on buttonLayout's message queue. That return does not wait for the
 * callback's work to finish.
 */
package com.valdeto.desktop.common_module.base_view;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.view.View;

public class LoadingButton extends RelativeLayout {

    public TextView buttonText;
    public LinearLayout loadingView;
    public LoadingButtonStatus status;
    public RelativeLayout buttonLayout;
    public OnCallback callback;

    /**
     * Static accessors that the inner listener uses to read the outer instance's fields.
     */
    public static OnCallback getCallback(LoadingButton button) {
        return button.callback;
    }

    public static RelativeLayout getButtonLayout(LoadingButton button) {
        return button.buttonLayout;
    }

    public interface OnCallback {

        void onLoadingStart();

    }


    public enum LoadingButtonStatus{
        STATUS_NORMAL, STATUS_LOADING
    }

    public void setButtonText(String buttonText) {
        this.buttonText.setText(buttonText);
    }

    /**
     * Only STATUS_NORMAL takes the first branch. STATUS_LOADING, and also null, show the loading
     * view and disable buttonLayout so it cannot be clicked again.
     */
    public void setLoginStatus(LoadingButtonStatus status) {
        this.status = status;
        if (status == LoadingButtonStatus.STATUS_NORMAL) {
            buttonText.setVisibility(VISIBLE);
            loadingView.setVisibility(GONE);
            buttonLayout.setEnabled(true);
        } else {
            buttonText.setVisibility(GONE);
            loadingView.setVisibility(VISIBLE);
            buttonLayout.setEnabled(false);
        }

    }

    public void setOnCallback(OnCallback callback) {
        this.callback = callback;
    }

    protected LoadingButton() {
        super(null);
    }

    public class LoadingClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The loading state is set before the callback runs, so the callback already sees a
            // disabled button.
            setLoginStatus(LoadingButtonStatus.STATUS_LOADING);
            if (LoadingButton.getCallback(LoadingButton.this) != null) {
                LoadingButton.getCallback(LoadingButton.this).onLoadingStart();
            }

            // Return to the normal state after 5 seconds
            LoadingButton.getButtonLayout(LoadingButton.this).postDelayed(new Runnable() {
                @Override
                public void run() {
                    setLoginStatus(LoadingButtonStatus.STATUS_NORMAL);
                }
            }, 5000L);
        }
    }
}
