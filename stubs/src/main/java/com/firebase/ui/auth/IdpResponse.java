// Stands in for FirebaseUI's IdpResponse: a plain Parcelable carrying the sign-in error (null on success);
// from(Exception) and toIntent() build a failed response and its result Intent as the real class does.
package com.firebase.ui.auth;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public class IdpResponse implements Parcelable {

    static final String EXTRA_RESPONSE = "extra_idp_response";

    public static final Creator<IdpResponse> CREATOR = new Creator<IdpResponse>() {
        @Override
        public IdpResponse createFromParcel(Parcel in) {
            int code = in.readInt();
            return new IdpResponse(code < 0 ? null : new FirebaseUiException(code, in.readString()));
        }

        @Override
        public IdpResponse[] newArray(int size) {
            return new IdpResponse[size];
        }
    };

    private final FirebaseUiException error;

    IdpResponse(FirebaseUiException error) {
        this.error = error;
    }

    public static IdpResponse fromResultIntent(Intent data) {
        return data == null ? null : data.getParcelableExtra(EXTRA_RESPONSE);
    }

    public static IdpResponse from(Exception e) {
        // Other exceptions become FirebaseUI's UNKNOWN_ERROR (0).
        return new IdpResponse(e instanceof FirebaseUiException ? (FirebaseUiException) e : new FirebaseUiException(0, e.getMessage()));
    }

    public Intent toIntent() {
        return new Intent().putExtra(EXTRA_RESPONSE, this);
    }

    /**
     * Only the error travels; on success this stub carries no user, provider or token, which
     * FirebaseUI's IdpResponse does.
     */
    public FirebaseUiException getError() {
        return error;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(error == null ? -1 : error.getErrorCode());
        if (error != null) {
            out.writeString(error.getMessage());
        }
    }
}
