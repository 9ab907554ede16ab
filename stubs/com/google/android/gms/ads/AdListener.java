package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads 19.x AdListener: the callbacks the stand-in ads report, all empty by default. */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
