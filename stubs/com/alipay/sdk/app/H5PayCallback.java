// Stand-in for com.alipay.sdk.app.H5PayCallback (Alipay SDK; not served by any registry here): gets
// the outcome of an intercepted H5 payment page.
package com.alipay.sdk.app;

import com.alipay.sdk.util.H5PayResultModel;

public interface H5PayCallback {
    void onPayResult(H5PayResultModel result);
}
