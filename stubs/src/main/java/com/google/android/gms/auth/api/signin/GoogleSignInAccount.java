// Stands in for GoogleSignInAccount: what was typed into GoogleSignInActivity. The id derives from the
// email; the id token is an unsigned JWT whose payload email the FirebaseAuth stand-in reads.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

import org.json.JSONObject;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

public class GoogleSignInAccount implements Serializable {

    private final String id;
    private final String idToken;
    private final String email;
    private final String givenName;
    private final String familyName;
    private final String photo;

    GoogleSignInAccount(String email, String givenName, String familyName, String photo) {
        this.id = String.valueOf(UUID.nameUUIDFromBytes(email.getBytes(StandardCharsets.UTF_8))
                .getMostSignificantBits() & Long.MAX_VALUE);
        this.email = email;
        this.givenName = givenName;
        this.familyName = familyName;
        this.photo = photo;
        // Only sub, email and email_verified are set, and email_verified is always true; Google's
        // real id tokens also carry iss, aud and exp claims and a signature.
        String payload = "{\"sub\":\"" + id + "\",\"email\":" + JSONObject.quote(email) + ",\"email_verified\":true}";
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        this.idToken = b64.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(payload.getBytes(StandardCharsets.UTF_8)) + ".";
    }

    public String l() {
        return email;
    }

    public String m() {
        return familyName;
    }

    public String o() {
        return givenName;
    }

    public String p() {
        return id;
    }

    public String q() {
        return idToken;
    }

    public Uri t() {
        return photo == null ? null : Uri.parse(photo);
    }
}
