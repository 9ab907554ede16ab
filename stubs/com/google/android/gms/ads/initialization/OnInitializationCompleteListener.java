package com.google.android.gms.ads.initialization;

/** Stand-in for Google Mobile Ads 19.x OnInitializationCompleteListener. */
public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
