package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads 19.x LoadAdError (the stand-in ads never fail to load). */
public class LoadAdError extends AdError {
}
