package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads 19.x AdError (the stand-in ads never fail). */
public class AdError {
}
