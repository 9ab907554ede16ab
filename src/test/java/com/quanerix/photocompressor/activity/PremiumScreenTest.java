/*
 * Exercises the premium screen under Robolectric. Prices, offers and owned purchases are placed in
 * BillingClient's static store with addSkuDetails and addPurchase, and this must happen before
 * startSplash. startSplash sets up billing and caches the SKU details that the premium screen
 * later reads, so tests that show prices call it first. idle moves the main looper's clock
 * forward, which lets the screen's delayed steps be timed exactly. premium builds the screen with
 * a caller name and a path, and assertResult expects both to come back in the result intent.
 */
package com.quanerix.photocompressor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.example.iaplibrary.BillingManager;
import com.example.iaplibrary.data.PurchaseRecord;
import com.quanerix.PhotoCompressorAndResizer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The premium screen (PurchasePremiumActivity, PremiumPresenter, InAppPurchaseLayout). */
@RunWith(RobolectricTestRunner.class)
public class PremiumScreenTest {
    /**
     * A field keeps the splash activity reachable for the whole test; a local variable would leave
     * only the weak reference, which garbage collection could clear.
     */
    private SplashActivity splash; // BillingManager keeps only a weak reference to it

    @Test
    public void homePremiumButtonOpensPricedSectionsWhoseBuyButtonsAreRefused() {
        // Prices are in micros: 19,990,000 micros is 19.99, shown as "USD 19.99".
        BillingClient.addSkuDetails(sku("premium_onetime", "inapp", 19990000, ""));
        BillingClient.addSkuDetails(sku("premium_monthly", "subs", 9990000, ""));
        BillingClient.addSkuDetails(sku("premium_yearly", "subs", 59990000, ""));
        startSplash();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // idle(0) runs the work already queued without moving the clock forward.
        idle(0);
        home.findViewById(R.id.btn_premium).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(PurchasePremiumActivity.class.getName(), next.getComponent().getClassName());

        PurchasePremiumActivity premium = Robolectric.buildActivity(PurchasePremiumActivity.class, next).setup().get();
        idle(0);
        assertEquals("Pay once: USD 19.99 for lifetime access", text(premium, R.id.inAppItemPriceText));
        assertEquals("Price : USD 9.99/month", text(premium, R.id.monthlySubsPriceText));
        assertEquals("Price : USD 59.99/year", text(premium, R.id.yearlySubsPriceText));
        assertEquals("Buy", text(premium, R.id.inAppItemPurchaseButtonText));
        assertEquals("Subscribe", text(premium, R.id.monthlySubsPurchaseButtonText));
        assertEquals("Subscribe", text(premium, R.id.yearlySubsPurchaseButtonText));
        // The monthly JSON has no intro price, so its intro row stays hidden.
        assertEquals(View.GONE, premium.findViewById(R.id.monthlySubsIntroPriceLayout).getVisibility());

        // In this test every purchase flow is refused. Each tap must therefore open a new error
        // dialog, and assertNotSame against the dialog from before the tap proves that.
        for (int button : new int[]{R.id.inAppItemButton, R.id.monthlySubsButton, R.id.yearlySubsButton}) {
            Dialog before = ShadowDialog.getLatestDialog();
            premium.findViewById(button).performClick();
            idle(0);
            AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
            assertNotSame(before, error);
            assertEquals("The purchase could not be completed. Please try again.", text(error, android.R.id.message));
            error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // After OK is tapped, the clock moves forward before isShowing is checked, so that any
            // delayed dismissal has run.
            idle(2000);
            assertFalse(error.isShowing());
        }

        // With no fromActivity extra, closing just finishes with RESULT_OK and no data. Callers
        // named Watermark or Sticker get the offer dialog instead.
        premium.findViewById(R.id.closeButton).performClick();
        assertTrue(premium.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(premium).getResultCode());
        assertNull(shadowOf(premium).getResultIntent());
    }

    @Test
    public void offerTextsComeFromTheCachedSkuDetails() throws Exception {
        BillingClient.addSkuDetails(sku("premium_onetime", "inapp", 19990000, ""));
        // Each extra field is spliced into the SKU JSON. P3D becomes "3 day", and the intro price
        // of 990,000 micros per P1W for 4 cycles becomes "USD 0.99/week for 4 week".
        BillingClient.addSkuDetails(sku("premium_monthly", "subs", 9990000, ",\"freeTrialPeriod\":\"P3D\","
                + "\"introductoryPriceAmountMicros\":990000,\"introductoryPricePeriod\":\"P1W\",\"introductoryPriceCycles\":4"));
        BillingClient.addSkuDetails(sku("premium_yearly", "subs", 59990000, ",\"freeTrialPeriod\":\"P7D\","
                + "\"introductoryPriceAmountMicros\":23990000,\"introductoryPricePeriod\":\"P1Y\",\"introductoryPriceCycles\":1"));
        // An owned one-time purchase makes the in-app button read Purchased instead of Buy.
        BillingClient.addPurchase("inapp", purchase("premium_onetime", "tok-1"));
        startSplash();

        PurchasePremiumActivity premium = premium("NoDialog");
        idle(0);
        assertEquals("Purchased", text(premium, R.id.inAppItemPurchaseButtonText));
        assertEquals("Start 3 day free trial", text(premium, R.id.monthlySubsPurchaseButtonText));
        assertEquals("Introductory price : USD 0.99/week for 4 week", text(premium, R.id.monthlySubsIntroPriceText));
        assertEquals("7 day free trial", text(premium, R.id.yearlySubsPurchaseButtonText));
        assertEquals("Introductory price : USD 23.99/year for 1 year", text(premium, R.id.yearlySubsIntroPriceText));
        // 23.99 / 12 = 2.00 a month against 9.99 monthly
        assertEquals("Save\n80%", text(premium, R.id.yearlySubsOfferText));
        // The monthly equivalent is printed with one decimal: 23.99 / 12 = 1.999, shown as 2.0,
        // and 1 − 2.0 / 9.99 ≈ 0.80 gives the 80% above.
        assertEquals("(about USD 2.0/month)", text(premium, R.id.yearlySubsApproxPriceText));
    }

    @Test
    public void restoreMarksStoredPurchasesAndReturnsOrShowsTheErrorDialog() throws Exception {
        startSplash();
        PurchasePremiumActivity premium = premium("NoDialog");
        idle(0);
        // No purchases are stored, so the restore finds nothing and shows the error dialog. After
        // OK the screen stays open, even three seconds later.
        premium.findViewById(R.id.loadPurchasesButton).performClick();
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertEquals("The purchase could not be completed. Please try again.", text(error, android.R.id.message));
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(3000);
        assertFalse(premium.isFinishing());

        // Restored items show Restored, while the monthly plan, which is not owned, keeps
        // Subscribe. The screen finishes between 1,500 and 2,100 ms after the tap, as the two idle
        // steps below check.
        BillingClient.addPurchase("subs", purchase("premium_yearly", "tok-1"));
        BillingClient.addPurchase("inapp", purchase("premium_onetime", "tok-2"));
        premium.findViewById(R.id.loadPurchasesButton).performClick();
        assertEquals("Restored", text(premium, R.id.yearlySubsPurchaseButtonText));
        assertEquals("Restored", text(premium, R.id.inAppItemPurchaseButtonText));
        assertEquals("Subscribe", text(premium, R.id.monthlySubsPurchaseButtonText));
        idle(1500);
        assertFalse(premium.isFinishing());
        idle(600);
        assertTrue(premium.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(premium).getResultCode());
        assertNull(shadowOf(premium).getResultIntent());

        // The purchases from above are still stored. Called from Watermark, a restore instead
        // returns value "purchase" together with the caller's name and path.
        PurchasePremiumActivity other = premium("Watermark");
        idle(0);
        other.findViewById(R.id.loadPurchasesButton).performClick();
        idle(2100);
        assertResult(other, "purchase", "Watermark");
    }

    @Test
    public void otherCallersGetTheOfferDialogWhoseButtonsReturnNoThanks() {
        PurchasePremiumActivity watermark = premium("Watermark");
        idle(0);
        // For this caller, closing hides the premium views and shows the offer dialog instead of
        // finishing.
        watermark.findViewById(R.id.closeButton).performClick();
        assertEquals(View.GONE, watermark.findViewById(R.id.premiumViewContainer).getVisibility());
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("Remove watermark", text(offer, R.id.headertext));
        offer.findViewById(R.id.no_thanks).performClick();
        assertResult(watermark, "noThanks", "Watermark");

        // The stand-in's rewarded ad closes without a reward, so watching gives "noThanks" too.
        PurchasePremiumActivity sticker = premium("Sticker");
        idle(0);
        // The back key takes the same path as the close button.
        sticker.onBackPressed();
        offer = ShadowDialog.getLatestDialog();
        assertEquals("Use this sticker", text(offer, R.id.headertext));
        offer.findViewById(R.id.watch_ad).performClick();
        // The offer dialog closes before the ad. The screen finishes only after the looper has run
        // the ad's close.
        assertFalse(offer.isShowing());
        assertFalse(sticker.isFinishing());
        idle(0);
        assertResult(sticker, "noThanks", "Sticker");

        // Asked before the ad has loaded: the loading dialog, then the ad.
        PurchasePremiumActivity early = Robolectric.buildActivity(PurchasePremiumActivity.class,
                new Intent().putExtra("fromActivity", "Sticker").putExtra("path", "/sdcard/p.jpg")).create().get();
        // Built with create() alone and never idled, so the ad has not loaded when watch is
        // tapped, and the loading dialog appears instead.
        early.findViewById(R.id.closeButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.watch_ad).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertEquals("Loading ad", text(loading, R.id.header_text));
        idle(0);
        assertFalse(loading.isShowing());
        assertResult(early, "noThanks", "Sticker");

        // The loading dialog's own button leaves at once.
        PurchasePremiumActivity cancelled = Robolectric.buildActivity(PurchasePremiumActivity.class,
                new Intent().putExtra("fromActivity", "Watermark").putExtra("path", "/sdcard/p.jpg")).create().get();
        cancelled.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.watch_ad).performClick();
        loading = ShadowDialog.getLatestDialog();
        assertEquals("Cancel", text(loading, R.id.txtNo));
        loading.findViewById(R.id.cancel).performClick();
        assertResult(cancelled, "noThanks", "Watermark");
    }

    @Test
    public void billingResponseCodesMapToTheirMessages() throws Exception {
        BillingClient.addSkuDetails(sku("premium_monthly", "subs", 9990000, ""));
        startSplash();
        BillingManager manager = BillingManager.builder(splash).build();
        // A one-element array lets the anonymous listener record the last message passed to
        // showErrorDialog.
        final String[] shown = new String[1];
        BillingManager.PurchaseListener listener = new BillingManager.PurchaseListener() {
            @Override
            public void onPurchaseUpdated(PurchaseRecord purchase) {
            }

            @Override
            public void showErrorDialog(String message) {
                shown[0] = message;
            }
        };
        manager.setListener(listener);
        // In this setup, launching a purchase returns the billing-unavailable code, which is
        // mapped to the text checked below.
        manager.launchPurchaseFlow("premium_monthly", "subs");
        idle(0);
        assertEquals("Billing is unavailable on this device.", shown[0]);

        // The stand-in answers no other code, so the rest go to the mapping directly.
        Method message = BillingManager.class.getDeclaredMethod("getResponseMessage", Resources.class, int.class);
        message.setAccessible(true);
        // codes and texts are parallel arrays: -3 must map to serviceTimeout, 7 to
        // itemAlreadyOwned, and so on. Each expected text is read from resources, not written as a
        // literal.
        int[] codes = {-3, -2, -1, 1, 2, 3, 4, 5, 6, 7, 8};
        int[] texts = {R.string.serviceTimeout, R.string.featureNotSupported, R.string.serviceDisconnected,
                R.string.userCanceled, R.string.serviceUnavailable, R.string.billingUnavailable, R.string.unknownError,
                R.string.developerError, R.string.error, R.string.itemAlreadyOwned, R.string.itemNotOwned};
        for (int i = 0; i < codes.length; i++) {
            assertEquals("code " + codes[i], splash.getString(texts[i]), message.invoke(manager, splash.getResources(), codes[i]));
        }
    }

    private void startSplash() {
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(2000); // billing set up, SKU details cached; taps within 1.5 s of boot are ignored
    }

    private static PurchasePremiumActivity premium(String from) {
        // The path extra must come back unchanged in the result, as assertResult checks.
        Intent intent = new Intent().putExtra("fromActivity", from).putExtra("path", "/sdcard/p.jpg");
        return Robolectric.buildActivity(PurchasePremiumActivity.class, intent).setup().get();
    }

    private static void assertResult(Activity activity, String value, String from) {
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(value, result.getStringExtra("value"));
        assertEquals(from, result.getStringExtra("from"));
        assertEquals("/sdcard/p.jpg", result.getStringExtra("path"));
    }

    /**
     * more is spliced in just before the closing brace, so it must be empty or start with a comma.
     */
    private static SkuDetails sku(String id, String type, long micros, String more) {
        try {
            return new SkuDetails("{\"productId\":\"" + id + "\",\"type\":\"" + type + "\",\"price_amount_micros\":"
                    + micros + ",\"price_currency_code\":\"USD\"" + more + "}");
        } catch (Exception e) {
            // A parse failure is rethrown as an AssertionError, so sku can be called without a
            // throws clause.
            throw new AssertionError(e);
        }
    }

    private static Purchase purchase(String sku, String token) throws Exception {
        // purchaseState 1 is the purchased state in Play Billing's purchase JSON; the order id is
        // derived from the token.
        return new Purchase("{\"productId\":\"" + sku + "\",\"purchaseToken\":\"" + token
                + "\",\"orderId\":\"o-" + token + "\",\"purchaseState\":1,\"acknowledged\":true}", "sig");
    }

    private static String text(Object screen, int id) {
        // Works for activities and dialogs alike; any other object fails the cast to Dialog.
        View view = screen instanceof Activity ? ((Activity) screen).findViewById(id) : ((Dialog) screen).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    private static void idle(long millis) {
        // idleFor moves the looper's clock forward by millis and runs everything due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
