// Stand-in for com.alipay.sdk.util.H5PayResultModel (Alipay SDK; not served by any registry here):
// the outcome of an intercepted H5 payment page.
package com.alipay.sdk.util;

public class H5PayResultModel {
    private final String resultCode;
    private final String returnUrl;

    public H5PayResultModel(String resultCode, String returnUrl) {
        this.resultCode = resultCode;
        this.returnUrl = returnUrl;
    }

    /** "9000" means paid; any other code means not paid. */
    public String getResultCode() {
        return resultCode;
    }

    /** Page to load after the payment, or null. */
    public String getReturnUrl() {
        return returnUrl;
    }
}
