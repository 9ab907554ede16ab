/*
 * Builds MainActivity, SubActivity and SplashActivity under Robolectric and reads the ad slots. It
 * checks which ads appear for an online unsubscribed user, for each network state and for a
 * subscriber. Network state is set through the shadow ConnectivityManager before an activity is
 * built. Subscription state comes from a purchase placed in the billing stub and stored by a
 * splash run. The interstitial is judged by whether sharing from the result screen used up the
 * loaded ad, and app-open ads by what the manager logs when the app comes back from the
 * background.
 */
package com.quanerix.photocompressor.utility;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.navigation.fragment.NavHostFragment;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.quanerix.PhotoCompressorAndResizer.R;
import com.quanerix.photocompressor.Photos;
import com.quanerix.photocompressor.activity.MainActivity;
import com.quanerix.photocompressor.activity.SplashActivity;
import com.quanerix.photocompressor.base.SubActivity;
import com.quanerix.photocompressor.fragment.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Banner, native, interstitial and app-open ads, and when they are left out. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets both the mobile and the Wi-Fi entry, so every call states the whole network picture
     * instead of keeping one entry from an earlier call.
     */
    private static void network(boolean mobile, boolean wifi) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, info(ConnectivityManager.TYPE_MOBILE, mobile));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info(ConnectivityManager.TYPE_WIFI, wifi));
    }

    /**
     * Builds an available network of the given type that is connected or disconnected in both its
     * detailed and its coarse state, with subtype 0.
     */
    private static NetworkInfo info(int type, boolean connected) {
        return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    /**
     * Visibility of the banner container, compared by the tests with VISIBLE or GONE.
     */
    private static int banner(android.app.Activity activity) {
        return activity.findViewById(R.id.adContainerView).getVisibility();
    }

    /** Shares one photo from the result screen, as after a compression, and tells whether the interstitial showed. */
    private static boolean interstitialAfterShare(MainActivity main) throws Exception {
        // Taken from the AdManager2 instance for this context; it must be loaded before the share
        // for subscribers and non-subscribers alike.
        InterstitialAd interstitial = AdManager2.getInstance(main).interstitialAd;
        assertTrue(interstitial.isLoaded());
        Bundle args = new Bundle();
        // The result screen takes its photo list under "compressimage".
        args.putStringArrayList("compressimage", new ArrayList<>(Collections.singletonList(
                Photos.photo("out.jpg", Bitmap.CompressFormat.JPEG))));
        ((NavHostFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment))
                .getNavController().navigate(R.id.showCompressPhoto, args);
        idle();
        // Sharing must start a chooser whether or not an ad is shown.
        shadowOf(main).clickMenuItem(R.id.action_share);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());
        // A shown interstitial is no longer loaded, so a cleared flag is taken to mean the ad
        // appeared.
        return !interstitial.isLoaded();
    }

    /** Sends the app to the background and back; returns what the app-open manager logged meanwhile. */
    private static List<String> appOpenLogOnReturn(ActivityController<MainActivity> controller) {
        // The app stays in the background for one second before it returns.
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Cleared just before the return, so only messages logged by the return itself are
        // collected.
        ShadowLog.clear();
        controller.restart().resume();
        idle();
        List<String> messages = new ArrayList<>();
        // Keeps only the message texts of entries tagged AppOpenManager.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppOpenManager")) messages.add(item.msg);
        return messages;
    }

    @Test
    public void onlineUnsubscribedUserGetsBannerNativeInterstitialAndAppOpenAds() throws Exception {
        // No network() call here, so the activity sees Robolectric's default connected network.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        idle();
        assertEquals(View.VISIBLE, banner(main));
        // The banner container's first child must be the AdView, and the native slot's first child
        // the native ad view.
        assertTrue(((ViewGroup) main.findViewById(R.id.adContainerView)).getChildAt(0) instanceof AdView);
        assertTrue(((ViewGroup) main.findViewById(R.id.adlayout)).getChildAt(0) instanceof UnifiedNativeAdView);
        assertTrue(interstitialAfterShare(main));
        // The app-open manager must log that it will show an ad when the app comes back.
        assertTrue(appOpenLogOnReturn(controller).contains("Will show ad."));
    }

    @Test
    public void bannersFollowTheNetwork() {
        // Wi-Fi alone is enough for the banner.
        network(false, true);
        assertEquals(View.VISIBLE, banner(Robolectric.buildActivity(MainActivity.class).setup().get()));

        network(false, false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // With no network the banner is hidden and nothing is added to the native slot.
        assertEquals(View.GONE, banner(main));
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.adlayout)).getChildCount());
        // SubActivity showing HomeFragment follows the same network rule; this intent is reused
        // for the mobile case below.
        Intent home = new Intent(RuntimeEnvironment.getApplication(), SubActivity.class).setAction(HomeFragment.class.getName());
        assertEquals(View.GONE, banner(Robolectric.buildActivity(SubActivity.class, home).setup().get()));

        network(true, false);
        // Mobile data alone also shows the banner.
        assertEquals(View.VISIBLE, banner(Robolectric.buildActivity(SubActivity.class, home).setup().get()));
    }

    @Test
    public void subscriberGetsNoBannerNativeInterstitialOrAppOpenAd() throws Exception {
        // An acknowledged premium_yearly subscription, placed in the billing stub before any
        // activity runs.
        BillingClient.addPurchase(BillingClient.SkuType.SUBS, new Purchase(
                "{\"productId\":\"premium_yearly\",\"purchaseToken\":\"y1\",\"purchaseState\":1,\"acknowledged\":true}", "sig"));
        // A splash run stores the purchase and is then destroyed, so only MainActivity is live for
        // the checks.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        idle();
        splash.pause().stop().destroy();

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        idle();
        assertEquals(View.GONE, banner(main));
        assertEquals(View.GONE, main.findViewById(R.id.adlayout).getVisibility());
        // The helper has already asserted the interstitial is loaded, so for a subscriber it is
        // loaded but must not be shown.
        assertFalse(interstitialAfterShare(main));
        // For a subscriber the app-open manager logs nothing on return.
        assertEquals(Collections.emptyList(), appOpenLogOnReturn(controller));
    }
}
