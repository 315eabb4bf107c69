// Stand-in for com.bun.miitmdid.core.JLibrary (MSA OAID SDK, a vendor download; not served by any
// registry here): holds the application context. The app never calls the SDK's entry point that
// would set it, so it is the running Application, read when this class is first used.
package com.bun.miitmdid.core;

import android.content.Context;

public final class JLibrary {
    public static Context context = currentApplication();

    private JLibrary() {
    }

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
