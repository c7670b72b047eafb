// Stands in for GoogleSignInClient: a plain stand-in whose sign-in Intent opens GoogleSignInActivity.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import c.d.b.d.h.Task;

public class GoogleSignInClient {

    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context;
    }

    public Intent h() {
        return new Intent(context, GoogleSignInActivity.class);
    }

    public Task<Void> i() {
        return new Task<>(null, null);
    }
}
