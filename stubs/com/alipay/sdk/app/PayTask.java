// Stand-in for com.alipay.sdk.app.PayTask (Alipay SDK; not served by any registry here). This is a
// billing stand-in: no payment can be made through it. It takes over page loads of Alipay's own
// web pages (hosts under alipay.com) and answers "6001" (cancelled by the user) with no return
// page. Only a test, through setStandInAnswer, can make it answer anything else.
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.util.H5PayResultModel;

public class PayTask {
    private static final String CANCELLED = "6001";
    private static volatile String answerCode = CANCELLED;
    private static volatile String answerReturnUrl;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * For tests only: the answer given to later intercepted pages. A null code restores the
     * cancelled answer.
     */
    public static void setStandInAnswer(String resultCode, String returnUrl) {
        answerCode = resultCode == null ? CANCELLED : resultCode;
        answerReturnUrl = resultCode == null ? null : returnUrl;
    }

    /**
     * Returns true and answers the callback on the main thread when the url is an Alipay web page;
     * returns false, without answering, for any other url.
     */
    public boolean payInterceptorWithUrl(String url, boolean isShowPayLoading, H5PayCallback callback) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        boolean web = "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
        if (!web || host == null || !(host.equalsIgnoreCase("alipay.com") || host.toLowerCase().endsWith(".alipay.com"))) {
            return false;
        }
        H5PayResultModel result = new H5PayResultModel(answerCode, answerReturnUrl);
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onPayResult(result));
        }
        return true;
    }
}
