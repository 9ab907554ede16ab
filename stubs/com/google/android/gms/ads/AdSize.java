package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in for Google Mobile Ads 19.x AdSize: a width and height in dp. */
public class AdSize {
    private final int width, height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The stand-in gives the plain 50 dp banner height for any width. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, 50);
    }
}
