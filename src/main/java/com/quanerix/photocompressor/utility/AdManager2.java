package com.quanerix.photocompressor.utility;

import android.content.Context;

import com.quanerix.PhotoCompressorAndResizer.R;
import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.f_2;
import com.google.android.gms.ads.n;

/**
 * Singleton. Only the context from the first getInstance() call is used.
 */
public class AdManager2 {
    private static AdManager2 instance;
    n interstitialAd;

    private AdManager2(Context context) {
        initAds(context);
    }

    public static AdManager2 getInstance(Context context) {
        // Later contexts are ignored once the instance exists.
        if (instance == null)
            instance = new AdManager2(context);

        return instance;
    }

    private void initAds(final Context context) {
        interstitialAd = new n(context);
        interstitialAd.k(context.getResources().getString(R.string.add_idntra));
        interstitialAd.i(new c_2() {
            @Override
            public void z() {
                super.z();
                // Builds a new request each time this callback fires and loads again with it.
                f_2 adRequest = new f_2.a_2().e(context.getString(R.string.deviceId)).f();

                interstitialAd.h(adRequest);
            }


        });
        // The first load starts at construction time, before any show is asked for.
        f_2 adRequest = new f_2.a_2().e(context.getString(R.string.deviceId)).f();

        interstitialAd.h(adRequest);

    }


    public void showAd() {
        // Does nothing when the check fails and starts no load of its own.
        if (interstitialAd != null && interstitialAd.f()) {
            interstitialAd.o();
        }
    }
}
