// Stands in for GoogleSignIn: reads back the account GoogleSignInActivity put in its result Intent.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import c.d.b.d.h.Task;

import com.google.android.gms.common.api.ApiException;

public class GoogleSignIn {

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        // Options are ignored here; Play services builds the sign-in request from them.
        return new GoogleSignInClient(context);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        Object account = data == null ? null : data.getSerializableExtra(GoogleSignInActivity.EXTRA_ACCOUNT);
        return account instanceof GoogleSignInAccount ? new Task<>((GoogleSignInAccount) account, null)
                : new Task<>(null, new ApiException("12501: Sign in cancelled"));
    }
}
