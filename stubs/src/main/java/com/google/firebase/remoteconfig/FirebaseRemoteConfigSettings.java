// Stands in for FirebaseRemoteConfigSettings: a plain stand-in, fetches are never throttled here.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {

    FirebaseRemoteConfigSettings() {
    }

    public static class Builder {

        public Builder() {
        }

        public Builder a(long minimumFetchIntervalSeconds) {
            // Negatives pass here; Firebase throws IllegalArgumentException for them.
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
