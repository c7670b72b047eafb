// Stands in for FirebaseRemoteConfigSettings (obfuscated name): a plain stand-in, fetches are never
// throttled here.
package com.google.firebase.remoteconfig;

public class m {

    m() {
    }

    public static class b_2 {

        public b_2() {
        }

        public b_2 a(long minimumFetchIntervalSeconds) {
            return this;
        }

        public m a() {
            return new m();
        }
    }
}
