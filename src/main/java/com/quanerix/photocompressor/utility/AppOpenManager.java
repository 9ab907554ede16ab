package com.quanerix.photocompressor.utility;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.quanerix.photocompressor.App;
import com.quanerix.photocompressor.activity.SplashActivity;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;

/*
 This is an app open ad manager. It is used to display an ad when the user opens the app.
 */

public class AppOpenManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    /**
     * Log tag shared by every message from this manager.
     */
    private static final String TAG = "AppOpenManager";

    /**
     * Keep track of the application class to get the context.
     */
    private final Application application;
    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    /**
     * Static and public, so the flag is shared by every instance and readable from other classes.
     * It is set and cleared only by the callbacks in showAdIfAvailable().
     */
    public static boolean isShowingAd = false;

    /**
     * Keep track of the current activity.
     */
    private Activity currentActivity;

    /**
     * Listens both per activity, to track currentActivity, and for the whole process, so onStart()
     * runs when the app as a whole comes to the foreground.
     */
    public AppOpenManager(Application application) {
        this.application = application;
        this.application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * Request an ad
     */
    public void loadAd() {
        // Do not load ad if there is an unused ad.
        if (isAdAvailable()) {
            // Keeps at most one stored ad: no new request is made while one is held and not yet
            // cleared.
            return;
        }

        // A new callback replaces the previous one on every load.
        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    /**
                     * Called when an app open ad has loaded.
                     *
                     * @param ad the loaded app open ad.
                     */
                    @Override
                    public void onAppOpenAdLoaded(AppOpenAd ad) {
                        // Once stored, isAdAvailable() turns true and further loadAd() calls
                        // return early until the ad is cleared.
                        appOpenAd = ad;
                    }

                    @Override
                    public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
                        // On failure appOpenAd stays null and nothing retries here. The next
                        // showAdIfAvailable() call starts another load.
                        Log.d(TAG, "error in loading");

                    }

                };
        AdRequest request = buildAdRequest();

        // 1: portrait orientation
        AppOpenAd.load(
                application, App.openAdId, request,
                1,
                loadCallback);
    }

    /**
     * Creates and returns ad request.
     */
    private AdRequest buildAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Check if ad exists and can be shown.
     */
    public boolean isAdAvailable() {
        // Only a null check: a stored ad counts as available however long ago it was loaded.
        return appOpenAd != null;
    }

    /**
     * Shows the ad if one isn't already showing.
     */
    public void showAdIfAvailable() {
        // Only show ad if there is not already an app open ad currently showing
        // and an ad is available.
        if (!isShowingAd && isAdAvailable()) {
            Log.d(TAG, "Will show ad.");

            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // The ad can't be shown again, e.g. it expired: drop it and load another.
                            AppOpenManager.this.appOpenAd = null;
                            loadAd();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // While true, showAdIfAvailable() will not start another show.
                            AppOpenManager.isShowingAd = true;
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Set the reference to null so isAdAvailable() returns false.
                            AppOpenManager.this.appOpenAd = null;
                            // Cleared together with the ad reference, so a later foreground can
                            // show the next ad.
                            isShowingAd = false;

                            // Starts the next load at once so an ad may be ready for the next
                            // foreground.
                            loadAd();
                        }
                    };
            // Shown over the activity most recently started or resumed.
            appOpenAd.show(currentActivity, fullScreenContentCallback);

        } else {
            Log.d(TAG, "Can not show ad.");
            // Also reached while an ad is showing. In that case loadAd() returns early because the
            // ad is still held.
            loadAd();
        }
    }

    /**
     * LifecycleObserver method that shows the app open ad when the app moves to foreground.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // Skipped for subscribers and while the splash screen is the current activity.
        if (!MediaUtils.hasActiveSubscription(currentActivity) && !(currentActivity instanceof SplashActivity)) {
            showAdIfAvailable();
            Log.d(TAG, "onStart");

        }
    }

    /**
     * ActivityLifecycleCallback methods.
     */
    @Override
    public void onActivityCreated(@NonNull final Activity activity, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        currentActivity = activity;

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Any destroyed activity clears this, not only the current one, so it may stay null until
        // the next start or resume.
        currentActivity = null;
    }

}
