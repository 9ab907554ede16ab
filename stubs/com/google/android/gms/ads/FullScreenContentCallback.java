package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads 19.x FullScreenContentCallback, all empty by default. */
public abstract class FullScreenContentCallback {
    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }
}
