/*
 * Feeds purchases to the billing stub, lets SplashActivity or a BillingManager store them in Room,
 * and checks the outcome through MediaUtils.hasActiveSubscription and the screens. The first test
 * follows a subscriber through the home screen and sharing. The second narrows down which stored
 * purchases count, and the third exercises PurchaseDao directly on AppDatabase. purchase() builds
 * each purchase from a small JSON string, so each test states only the fields it needs.
 */
package com.quanerix.photocompressor.utility;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.example.iaplibrary.AppDatabase;
import com.example.iaplibrary.BillingManager;
import com.example.iaplibrary.data.PurchaseRecord;
import com.example.iaplibrary.db.PurchaseDao;
import com.quanerix.PhotoCompressorAndResizer.R;
import com.quanerix.photocompressor.activity.MainActivity;
import com.quanerix.photocompressor.activity.ShareActivity;
import com.quanerix.photocompressor.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Purchases stored in Room decide MediaUtils.hasActiveSubscription and what the screens show. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionStateTest {
    /**
     * The Robolectric application, used as context for the database, the manager and file storage.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private SplashActivity splash; // BillingManager keeps only a weak reference to it

    @Test
    public void subscriberSeesManagePurchaseNoAdsAndSharesWithoutPromotion() throws Exception {
        // Two paid subscriptions to configured SKUs.
        BillingClient.addPurchase("subs", purchase("premium_monthly", "tok-m", 1));
        BillingClient.addPurchase("subs", purchase("premium_yearly", "tok-y", 1));
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Idling lets the splash's billing set-up store both purchases before MainActivity reads
        // them.
        shadowOf(Looper.getMainLooper()).idle();

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // A subscriber sees "Manage purchase" in place of "Go premium", and both ad slots are
        // hidden.
        assertEquals("Manage purchase", ((TextView) home.findViewById(R.id.txt_gopremium)).getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.adlayout).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.adContainerView).getVisibility());

        // A small file in the app's files directory gives ShareActivity a real path in its
        // "filenew" extra.
        File photo = new File(app.getFilesDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3});
        }
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class,
                new Intent().putExtra("filenew", photo.getPath())).setup().get();
        assertEquals(View.GONE, share.findViewById(R.id.adContainerView).getVisibility());
        share.findViewById(R.id.btn_share).performClick();
        // The started activity is a chooser, and the send intent it wraps sits in EXTRA_INTENT.
        Intent sent = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(sent.getParcelableExtra(Intent.EXTRA_STREAM));
        // For a subscriber the send intent carries only the photo, with no promotion text or
        // subject.
        assertNull(sent.getStringExtra(Intent.EXTRA_TEXT));
        assertNull(sent.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void onlyAStoredPaidPurchaseOfAConfiguredSkuCounts() throws Exception {
        // State 2 marks a pending purchase and other_sku is not configured, so neither may count.
        BillingClient.addPurchase("subs", purchase("premium_monthly", "tok-pending", 2));
        BillingClient.addPurchase("subs", purchase("other_sku", "tok-other", 1));
        assertFalse(MediaUtils.hasActiveSubscription(app)); // builds the manager; set-up refresh follows
        shadowOf(Looper.getMainLooper()).idle();
        // Still false after the set-up refresh has run, so storing these rows did not make them a
        // subscription.
        assertFalse(MediaUtils.hasActiveSubscription(app));

        BillingClient.addPurchase("inapp", purchase("premium_onetime", "tok-paid", 1));
        // The check right after this refresh sees the stored one-time purchase without any idling.
        BillingManager manager = BillingManager.builder(app).build();
        manager.refreshPurchases("inapp");
        // A paid premium_onetime purchase counts too, although its type is inapp.
        assertTrue(MediaUtils.hasActiveSubscription(app));

        BillingClient.reset(); // the purchase is gone from the store: the next refresh drops it
        // After the reset the store holds no inapp purchase, so this refresh removes the stored
        // row.
        manager.refreshPurchases("inapp");
        assertFalse(MediaUtils.hasActiveSubscription(app));
    }

    @Test
    public void purchaseRowsRoundTripThroughAppDatabase() throws Exception {
        PurchaseDao dao = AppDatabase.getInstance(app).getPurchaseDao();
        // Every field is set, so the round trip below checks each column.
        String json = "{\"productId\":\"sku-a\",\"purchaseToken\":\"tok-a\",\"orderId\":\"order-a\",\"packageName\":\"pkg\","
                + "\"purchaseTime\":1600000000123,\"purchaseState\":1,\"developerPayload\":\"payload\",\"acknowledged\":false,"
                + "\"autoRenewing\":true,\"obfuscatedAccountId\":\"account\",\"obfuscatedProfileId\":\"profile\"}";
        dao.insertOrReplace(new PurchaseRecord(new Purchase(json, "signature"), "subs"));
        dao.insertOrReplace(new PurchaseRecord(purchase("sku-b", "tok-b", 1), "subs"));
        dao.insertOrReplace(new PurchaseRecord(purchase("sku-c", "tok-c", 1), "inapp"));

        PurchaseRecord r = dao.getPurchaseByToken("tok-a");
        assertEquals("order-a pkg sku-a subs 1600000000123 tok-a 1 payload false true signature account profile",
                String.join(" ", r.getOrderId(), r.getPackageName(), r.getSku(), r.getSkuType(), "" + r.getPurchaseTime(),
                        r.getPurchaseToken(), "" + r.getPurchaseState(), r.getDeveloperPayload(), "" + r.isAcknowledged(),
                        "" + r.isAutoRenewing(), r.getSignature(), r.getObfuscatedAccountId(), r.getObfuscatedProfileId()));
        // The original JSON is kept verbatim, not rebuilt from the fields.
        assertEquals(json, r.getOriginalJson());
        assertEquals("tok-a", dao.getPurchaseBySku("sku-a").getPurchaseToken());
        // An unknown SKU gives null rather than throwing.
        assertNull(dao.getPurchaseBySku("sku-x"));

        // Only the row with this token changes; tok-b, stored without the field, stays
        // unacknowledged.
        dao.updateAcknowledged("tok-a", true);
        assertTrue(dao.getPurchaseByToken("tok-a").isAcknowledged());
        assertFalse(dao.getPurchaseByToken("tok-b").isAcknowledged());

        // Deletes subs rows whose SKU is not in the list: sku-a goes, sku-b stays, and sku-c
        // survives because it is inapp.
        dao.deleteSkusNotIn(new String[]{"sku-b"}, "subs");
        assertNull(dao.getPurchaseBySku("sku-a"));
        assertNotNull(dao.getPurchaseBySku("sku-b"));
        assertNotNull(dao.getPurchaseBySku("sku-c"));
        // Removing the inapp rows leaves only sku-b, hence a size of 1.
        dao.deleteBySkuType("inapp");
        assertNull(dao.getPurchaseBySku("sku-c"));
        assertEquals(1, dao.getAllPurchases().size());
    }

    /**
     * Minimal purchase JSON with the SKU, the token, an orderId of "o-" plus the token, and the
     * given state, signed "sig".
     */
    private static Purchase purchase(String sku, String token, int state) throws Exception {
        return new Purchase("{\"productId\":\"" + sku + "\",\"purchaseToken\":\"" + token
                + "\",\"orderId\":\"o-" + token + "\",\"purchaseState\":" + state + "}", "sig");
    }
}
