/*
 * Keeps one interstitial ad for the process. The first getInstance() call builds it and starts
 * loading it. showAd() displays it only once it is loaded, and closing it starts a new load, so
 * the same object can be shown again.
 */
package com.quanerix.photocompressor.utility;

import android.content.Context;

import com.quanerix.PhotoCompressorAndResizer.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdManager2 {
    private static AdManager2 instance;
    InterstitialAd interstitialAd;

    private AdManager2(Context context) {
        initAds(context);
    }

    public static AdManager2 getInstance(Context context) {
        // Only the first call's context is used; the argument of any later call is ignored.
        if (instance == null)
            instance = new AdManager2(context);

        return instance;
    }

    private void initAds(final Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getResources().getString(R.string.add_idntra));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                AdRequest adRequest = new AdRequest.Builder().addTestDevice(context.getString(R.string.deviceId)).build();

                interstitialAd.loadAd(adRequest);
            }


        });
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(context.getString(R.string.deviceId)).build();

        interstitialAd.loadAd(adRequest);

    }


    public void showAd() {
        // Before a load finishes, including the reload after a close, this call does nothing.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
