// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignIn (play-services-auth; not served by
// any registry here). There is no Google Play services here to sign anyone in. The result intent of
// a sign-in is read for an account in the EXTRA_* fields below; when it holds none (always, unless
// a test answers the sign-in intent), the task fails with status 12500, sign-in failed.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    static final String EXTRA_REQUEST_EMAIL = "googleSignIn.requestEmail";
    static final String EXTRA_SERVER_CLIENT_ID = "googleSignIn.serverClientId";
    public static final String EXTRA_ACCOUNT_ID = "googleSignIn.accountId";
    public static final String EXTRA_ACCOUNT_EMAIL = "googleSignIn.accountEmail";
    public static final String EXTRA_ACCOUNT_DISPLAY_NAME = "googleSignIn.accountDisplayName";
    public static final String EXTRA_ACCOUNT_ID_TOKEN = "googleSignIn.accountIdToken";
    private static final int SIGN_IN_FAILED = 12500;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra(EXTRA_ACCOUNT_ID);
        if (id == null) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_FAILED)));
        }
        return Tasks.forResult(new GoogleSignInAccount(id,
                data.getStringExtra(EXTRA_ACCOUNT_EMAIL),
                data.getStringExtra(EXTRA_ACCOUNT_DISPLAY_NAME),
                data.getStringExtra(EXTRA_ACCOUNT_ID_TOKEN)));
    }
}
