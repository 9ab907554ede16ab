package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

/** Stand-in for Google Mobile Ads 19.x NativeAd: only its Image type (blank ads hold none). */
public abstract class NativeAd {
    public static abstract class Image {
        public abstract Drawable getDrawable();
    }
}
