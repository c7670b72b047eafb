// Stands in for FirebaseAuth: a plain stand-in, accounts in memory (new for each Application): email and
// password (unverified at first), Google (by the id token's email), phone (by number). Mails are recorded;
// auth-state listeners are posted once on registration and on every sign-in/sign-out.
package com.google.firebase.auth;

import android.app.ActivityThread;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import c.d.b.d.h.Task;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {

    public interface a_2 {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    private static final String NO_USER = "There is no user record corresponding to this identifier.";
    private static Application owner;
    private static FirebaseAuth instance;

    private final Map<String, FirebaseUser> byEmail = new HashMap<>();
    private final Map<String, FirebaseUser> byPhone = new HashMap<>();
    private final List<a_2> listeners = new ArrayList<>();
    private final List<String> mails = new ArrayList<>();
    private FirebaseUser current;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        Application app = ActivityThread.currentApplication();
        if (instance == null || owner != app) {
            owner = app;
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseUser b() {
        return current;
    }

    public void e() {
        current = null;
        stateChanged();
    }

    public void a(a_2 listener) {
        listeners.add(listener);
        notify(listener);
    }

    public void b(a_2 listener) {
        listeners.remove(listener);
    }

    private void notify(a_2 listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAuthStateChanged(this));
    }

    public Task<AuthResult> a(String email, String password) {
        if (email == null || !email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return failed("The email address is badly formatted.");
        }
        if (byEmail.containsKey(key(email))) {
            return failed("The email address is already in use by another account.");
        }
        if (password == null || password.length() < 6) {
            return failed("The given password is invalid. [ Password should be at least 6 characters ]");
        }
        FirebaseUser user = new FirebaseUser(this, newUid(), email.trim(), null, password);
        byEmail.put(key(email), user);
        return signIn(user);
    }

    public Task<AuthResult> b(String email, String password) {
        FirebaseUser user = find(email);
        if (user == null) {
            return failed(NO_USER);
        }
        if (user.password == null || !user.password.equals(password)) {
            return failed("The password is invalid or the user does not have a password.");
        }
        return signIn(user);
    }

    public Task<Void> d(String email) {
        FirebaseUser user = find(email);
        if (user == null) {
            return failed(NO_USER);
        }
        mails.add("reset:" + user.m());
        return new Task<>(null, null);
    }

    public Task<AuthResult> a(AuthCredential credential) {
        String token = credential.token == null ? "" : credential.token.trim();
        if (credential.provider.equals(PhoneAuthProvider.PROVIDER_ID)) {
            if (!token.matches("\\+?[0-9]{6,15}")) {
                return failed("The format of the phone number provided is incorrect.");
            }
            return signIn(byPhone.computeIfAbsent(token, k -> new FirebaseUser(this, newUid(), null, k, null)));
        }
        String email;
        try {
            // The payload is read with no signature, audience or expiry check; Firebase verifies
            // Google id tokens on its servers.
            byte[] payload = Base64.getUrlDecoder().decode(token.split("\\.")[1]);
            email = new JSONObject(new String(payload, StandardCharsets.UTF_8)).getString("email");
        } catch (Exception e) {
            return failed("The supplied auth credential is malformed or has expired.");
        }
        FirebaseUser user = byEmail.computeIfAbsent(key(email), k -> new FirebaseUser(this, newUid(), email, null, null));
        user.verified = true;
        return signIn(user);
    }

    /**
     * verifyEmail and sentMails have no Firebase counterpart; they let the recorded mails be read
     * and acted on directly.
     */
    public void verifyEmail(String email) {
        FirebaseUser user = find(email);
        if (user != null) {
            user.verified = true;
        }
    }

    public List<String> sentMails() {
        return new ArrayList<>(mails);
    }

    Task<Void> sendVerification(FirebaseUser user) {
        if (user.m() == null) {
            return failed("This user has no email address.");
        }
        mails.add("verify:" + user.m());
        return new Task<>(null, null);
    }

    private Task<AuthResult> signIn(FirebaseUser user) {
        current = user;
        stateChanged();
        AuthResult result = () -> user;
        return new Task<>(result, null);
    }

    private void stateChanged() {
        new ArrayList<>(listeners).forEach(this::notify);
    }

    private static <T> Task<T> failed(String message) {
        // Failures are plain Exceptions with a message; Firebase fails with FirebaseAuthException
        // subclasses that carry an error code.
        return new Task<>(null, new Exception(message));
    }

    private static String key(String email) {
        return email.trim().toLowerCase(Locale.ROOT);
    }

    private FirebaseUser find(String email) {
        return email == null ? null : byEmail.get(key(email));
    }

    private static String newUid() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 28);
    }
}
