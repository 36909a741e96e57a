// Stand-in for the ad SDK's request, which no reachable registry serves: it carries nothing, as
// no ad is fetched.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        /**
         * Drops the id; the SDK's builder records it.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
