// Stand-in for com.huawei.hms.aaid.HmsInstanceId (Huawei HMS Push; not served by any registry here):
// push token access. There is no HMS Core here, so no token is ever issued: getToken answers the
// empty string, which is how the service answers when no token is available.
package com.huawei.hms.aaid;

import android.content.Context;

public class HmsInstanceId {
    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context;
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public String getToken(String appId, String scope) {
        return "";
    }

    /** There is no token to delete. */
    public void deleteToken(String appId, String scope) {
    }
}
