// Stands in for FirebaseUser: a plain stand-in account of FirebaseAuth (uid, email, phone, verified).
package com.google.firebase.auth;

import c.d.b.d.h.Task;

/**
 * Unlike Firebase, this account keeps its password, and a() reads a verified flag that only code
 * in this package sets.
 */
public class FirebaseUser {

    private final FirebaseAuth auth;
    private final String uid;
    private final String email;
    private final String phone;
    final String password;
    boolean verified;

    FirebaseUser(FirebaseAuth auth, String uid, String email, String phone, String password) {
        this.auth = auth;
        this.uid = uid;
        this.email = email;
        this.phone = phone;
        this.password = password;
    }

    public String t() {
        return uid;
    }

    public String m() {
        return email;
    }

    public String o() {
        return phone;
    }

    public boolean a() {
        return verified;
    }

    public Task<Void> G() {
        return auth.sendVerification(this);
    }
}
