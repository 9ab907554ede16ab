package com.google.android.gms.ads.initialization;

/** Stand-in for Google Mobile Ads 19.x InitializationStatus: carries nothing. */
public interface InitializationStatus {
}
