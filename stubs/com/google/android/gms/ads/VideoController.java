package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads 19.x VideoController of a blank ad: it has no video content. */
public class VideoController {
    public static abstract class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }

    public boolean hasVideoContent() {
        return false;
    }

    /** 0: playback state unknown, as there is no video. */
    public int getPlaybackState() {
        return 0;
    }

    public void pause() {
    }

    /** No video, so the callbacks are never called. */
    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }
}
