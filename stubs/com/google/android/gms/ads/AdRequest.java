package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads 19.x AdRequest: an empty request (no ad is ever fetched). */
public class AdRequest {
    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
