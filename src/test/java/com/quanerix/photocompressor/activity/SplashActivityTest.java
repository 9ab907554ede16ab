/*
 * Drives SplashActivity under Robolectric with a paused main looper, so the one-second splash
 * delay passes only when a test idles the looper for it. The billing stub is filled with SKU
 * details before the activity is built, so the set-up that runs at creation can store them in
 * AppDatabase. Robolectric never answers a permission request itself. Each test therefore reads
 * the recorded request, calls onRequestPermissionsResult, and then checks which activity was
 * started and whether the splash is finishing.
 */
package com.quanerix.photocompressor.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.example.iaplibrary.AppDatabase;
import com.example.iaplibrary.data.SkuDetailsRecord;
import com.quanerix.PhotoCompressorAndResizer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * The one permission the splash asks for, also passed back as the answered permissions.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /** Robolectric records the system's permission prompt as a started activity. */
    private static final String PERMISSION_PROMPT = "android.content.pm.action.REQUEST_PERMISSIONS";

    /**
     * Moves the main looper's clock forward by ms and runs every task due within that time.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void showsTitleSetsUpBillingThenOpensMainOnceStorageIsGranted() throws Exception {
        // other_sku is added as a decoy: the stored set checked below must leave it out, so only
        // configured SKUs are kept.
        BillingClient.addSkuDetails(new SkuDetails("{\"productId\":\"premium_onetime\",\"type\":\"inapp\"}"));
        BillingClient.addSkuDetails(new SkuDetails("{\"productId\":\"premium_monthly\",\"type\":\"subs\"}"));
        BillingClient.addSkuDetails(new SkuDetails("{\"productId\":\"premium_yearly\",\"type\":\"subs\"}"));
        BillingClient.addSkuDetails(new SkuDetails("{\"productId\":\"other_sku\",\"type\":\"subs\"}"));

        // Taken before setup so the delay below is measured from creation, not from when setup
        // returned.
        long created = SystemClock.uptimeMillis();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("Photo Compressor\n& Resizer",
                ((TextView) splash.findViewById(R.id.txt_splash)).getText().toString());

        // Stops one millisecond short of the delay. If setup moved the clock by 20 ms, this idles
        // 979 ms and lands at created + 999, where no request may exist yet but the SKU details
        // must already be stored.
        idleFor(created + 999 - SystemClock.uptimeMillis());
        assertNull(shadowOf(splash).getLastRequestedPermission());
        // TreeSet sorts the SKUs, so the string compared below does not depend on the order in
        // which the DAO returns rows.
        Set<String> skus = new TreeSet<>();
        for (SkuDetailsRecord r : AppDatabase.getInstance(splash).getSkuDetailsDao().getAllSkuDetails())
            skus.add(r.getSku());
        assertEquals("[premium_monthly, premium_onetime, premium_yearly]", skus.toString());

        // The final millisecond reaches created + 1000, when the storage request must appear.
        idleFor(1);
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertArrayEquals(STORAGE, request.requestedPermissions);
        // The prompt is the only started activity, so MainActivity must not open before the
        // permission is answered.
        assertEquals(PERMISSION_PROMPT, shadowOf(splash).getNextStartedActivity().getAction());
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Granted on the application first, so the permission state matches the result passed in
        // next.
        shadowOf(splash.getApplication()).grantPermissions(STORAGE);
        // Robolectric does not deliver the answer, so the test calls the callback with the
        // recorded request code.
        splash.onRequestPermissionsResult(request.requestCode, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The splash must be finishing once it has opened MainActivity.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void closingTheSplashWithinTheSecondOpensNothing() {
        // Storage is granted first, so no prompt is involved and only the back press can stop
        // MainActivity from opening.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.onBackPressed();
        // The full delay elapses, yet nothing may start after the splash was closed.
        idleFor(1000);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void deniedStorageStaysOnSplashAndGrantedEarlierSkipsTheRequest() {
        // No grant here, so the delay ends in a storage request.
        SplashActivity denied = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleFor(1000);
        denied.onRequestPermissionsResult(shadowOf(denied).getLastRequestedPermission().requestCode, STORAGE,
                new int[]{PackageManager.PERMISSION_DENIED});
        // After a denial, the earlier prompt is the only started activity and the splash stays
        // open.
        assertEquals(PERMISSION_PROMPT, shadowOf(denied).getNextStartedActivity().getAction());
        assertNull(shadowOf(denied).getNextStartedActivity());
        assertFalse(denied.isFinishing());

        // Permissions granted on the shadow application last for the rest of this test, so the
        // second splash finds storage already granted.
        shadowOf(denied.getApplication()).grantPermissions(STORAGE);
        SplashActivity granted = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleFor(1000);
        // No request is made when storage is already granted, and MainActivity opens straight
        // after the delay.
        assertNull(shadowOf(granted).getLastRequestedPermission());
        assertEquals(MainActivity.class.getName(),
                shadowOf(granted).getNextStartedActivity().getComponent().getClassName());
    }
}
