package com.valdeto.desktop.common_module.base_view;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Button that shows either its text or a loading view; buttonLayout is disabled while loading so
 * it cannot be clicked again.
 */
public class LoadingButton extends RelativeLayout {

    public TextView buttonText;
    public LinearLayout loadingView;
    public LoadingButtonStatus status;
    public RelativeLayout buttonLayout;
    public OnCallback callback;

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
     * Any status other than STATUS_NORMAL, null included, is shown as loading.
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
}
