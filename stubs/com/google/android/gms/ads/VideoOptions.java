package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads 19.x VideoOptions (blank ads have no video). */
public class VideoOptions {
    public static class Builder {
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
