// Stands in for FirebaseRemoteConfigSettings under its real name; see m.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings extends m {

    FirebaseRemoteConfigSettings() {
    }

    public static class Builder extends b_2 {

        public Builder() {
        }

        @Override
        public Builder a(long minimumFetchIntervalSeconds) {
            return this;
        }

        @Override
        public FirebaseRemoteConfigSettings a() {
            return new FirebaseRemoteConfigSettings();
        }

        public FirebaseRemoteConfigSettings build() {
            return a();
        }
    }
}
