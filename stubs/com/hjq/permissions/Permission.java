// Stand-in for com.hjq.permissions.Permission (XXPermissions, JitPack only; not served by any
// registry here): the permission name constants the code uses.
package com.hjq.permissions;

public final class Permission {
    private Permission() {
    }

    /** Drawing over other apps; granted through Settings, not the runtime dialog. */
    public static final String SYSTEM_ALERT_WINDOW = "android.permission.SYSTEM_ALERT_WINDOW";

    public static final String RECORD_AUDIO = "android.permission.RECORD_AUDIO";

    public static final String READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";

    public static final String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

    /** Permissions requested together. */
    public static final class Group {
        private Group() {
        }

        /** Reading and writing shared storage. */
        public static final String[] STORAGE = new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};
    }
}
