/*
 * Drives a premium purchase screen that offers up to three products: a one-time item, a monthly
 * subscription and a yearly subscription, each section shown only when its sku is configured. The
 * Builder collects the skus and an optional logo and fonts. The constructor creates the layout,
 * applies that customization and registers the presenter as the BillingManager purchase listener.
 * Through its PremiumView methods, clicks launch purchase flows, refreshPrices fills each section
 * from SkuDetailsRecord rows cached in AppDatabase, and loadPurchases relabels buttons for
 * restored purchases. After a completed or restored purchase, a two-second timer notifies the
 * PremiumListener, and onDestroy cancels that timer.
 */
package com.example.iaplibrary.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.example.iaplibrary.AppDatabase;
import com.example.iaplibrary.BillingManager;
import com.example.iaplibrary.R2;
import com.example.iaplibrary.data.PurchaseRecord;
import com.example.iaplibrary.data.SkuDetailsRecord;
import com.example.iaplibrary.db.SkuDetailsDao;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

/**
 * One object serves two callers: the layout, which is handed this presenter at construction, and
 * BillingManager, which reports purchases through onPurchaseUpdated.
 */
public class PremiumPresenter  implements PremiumView, BillingManager.PurchaseListener {

    /**
     * Holds only the latest timer, so onDestroy can cancel it. Each purchase update or restore
     * assigns a new one.
     */
    private CountDownTimer countDownTimer = null;
    /**
     * Created once in the constructor; every text, color, font and visibility change in this class
     * goes through it.
     */
    private InAppPurchaseContract view = null;
    /**
     * Weak references keep the presenter from holding the context and listener alive. Most uses
     * check get() for null and skip the work when the object is gone.
     */
    private WeakReference<Context> contextRef;
    private WeakReference<PremiumListener> listenerRef;
    private BillingManager purchaseManager = null;

    private String inAppSku = null, monthlySku = null, yearlySku = null, logoName = null, primaryFontAsset = null, secondaryFontAsset = null;
    /**
     * Milliseconds of SystemClock.elapsedRealtime() at the last accepted click. Because the clock
     * counts from boot, the initial 0 normally lets the first click through.
     */
    private long lastClickTime = 0L;

    /**
     * Throws RuntimeException when the Builder has no context or no listener, so no presenter
     * exists without both.
     */
    private PremiumPresenter(Builder builder) {

        if (builder.context == null) {
            throw new RuntimeException("Context cannot be null");
        }
        if (builder.listener == null) {
            throw new RuntimeException("PremiumPresenterListener cannot be null");
        }

        this.inAppSku = builder.inAppSku;
        this.monthlySku = builder.monthlySku;
        this.yearlySku = builder.yearlySku;
        this.logoName = builder.logoName;
        this.primaryFontAsset = builder.primaryFontAsset;
        this.secondaryFontAsset = builder.secondaryFontAsset;

        contextRef = new WeakReference<>(builder.context);
        listenerRef = new WeakReference<>(builder.listener);
        // The layout must exist before applyCustomization, which writes the logo and fonts into
        // it. Here contextRef.get() still returns the Builder's context, which the Builder holds
        // strongly.
        view = new InAppPurchaseLayout(contextRef.get(), this);
        applyCustomization();
        // The listener is set right after building, so purchase updates from BillingManager reach
        // onPurchaseUpdated.
        purchaseManager = BillingManager.builder(contextRef.get()).build();
        purchaseManager.setListener(this);
    }

    // Maps the unit letter that ends a billing period string (D, W, M, Y) to its label.
    private String getPeriodLabel(Resources resources, String period) {
        try {
            // The unit is the last character; for example, "P1W" ends in 'W' and yields the week
            // label. A null or empty period throws here and ends up returning "".
            char last = period.charAt(period.length() - 1);
            switch (last) {
                case 'D':
                    return resources.getString(R2.Strings.period_day);
                case 'W':
                    return resources.getString(R2.Strings.period_week);
                case 'M':
                    return resources.getString(R2.Strings.period_month);
                case 'Y':
                    return resources.getString(R2.Strings.period_year);
                default:
                    return "";
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Only the context and listener are required, and they are passed through builder(). Every
     * with... value is optional; one left null turns off its logo, font or product section.
     */
    public static class Builder {
        private final Context context;
        private final PremiumListener listener;
        private String inAppSku = null, monthlySku = null, yearlySku = null, logoName = null, primaryFontAsset = null, secondaryFontAsset = null;

        private Builder(Context context, PremiumListener listener) {
            this.context = context;
            this.listener = listener;
        }
        /**
         * Can throw RuntimeException from the constructor when the context or listener passed to
         * builder() is null.
         */
        public PremiumPresenter build() {
            return new PremiumPresenter(this);
        }
        /**
         * Asset paths given to Typeface.createFromAsset. A null or empty path leaves the layout's
         * default font for that role.
         */
        public Builder withFonts(String primaryFontAsset, String secondaryFontAsset) {
            this.primaryFontAsset = primaryFontAsset;
            this.secondaryFontAsset = secondaryFontAsset;
            return this;
        }
        /**
         * A drawable resource name that is looked up by name in the context's package, not a file
         * path.
         */
        public Builder withLogo(String logoName) {
            this.logoName = logoName;
            return this;
        }

        public Builder withInAppSku(String inAppSku) {
            this.inAppSku = inAppSku;
            return this;
        }

        public Builder withMonthlySku(String monthlySku) {
            this.monthlySku = monthlySku;
            return this;
        }

        public Builder withYearlySku(String yearlySku) {
            this.yearlySku = yearlySku;
            return this;
        }
    }

    public static Builder builder(Context context, PremiumListener listener) {
        return new Builder(context, listener);
    }

    private void applyCustomization() {
        int resourceId;
        // getIdentifier returns 0 when no drawable has that name, which hides the logo just as a
        // null or empty name does. The assignment inside the condition runs only after the earlier
        // checks pass.
        if (logoName != null && !logoName.equals("") && contextRef.get() != null
                && (resourceId = contextRef.get().getResources().getIdentifier(logoName, "drawable", contextRef.get().getPackageName())) != 0) {
            view.setLogo(resourceId);
        } else {
            view.setLogoVisibility(View.GONE);
        }

        // Each font is applied only for a non-empty path; the two roles are independent.
        if (primaryFontAsset != null && !primaryFontAsset.isEmpty()) {
            Typeface primaryTypeface = Typeface.createFromAsset(contextRef.get().getAssets(), primaryFontAsset);
            view.setPrimaryFont(primaryTypeface);
        }

        if (secondaryFontAsset != null && !secondaryFontAsset.isEmpty()) {
            Typeface secondaryTypeface = Typeface.createFromAsset(contextRef.get().getAssets(), secondaryFontAsset);
            view.setSecondaryFont(secondaryTypeface);
        }
    }

    // Ignores clicks that come within 1.5 s of the last accepted one.
    private boolean isClickAllowed() {

        // A rejected click does not update lastClickTime, so the gap counts from the last accepted
        // click. For example, with acceptance at 10000 ms, a click at 11000 ms (gap 1000) is
        // dropped and one at 11600 ms (gap 1600) passes.
        long clickTimeGap = 1500;
        long clickTime = SystemClock.elapsedRealtime() - lastClickTime;
        if (clickTime < clickTimeGap) {
            return false;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        return true;
    }

    /**
     * Relabels and recolors the first section whose configured sku equals
     * purchase.getSku(). At most one section changes per call. Returns false when
     * nothing matches or the context is gone. Callers ignore the result.
     */
    private boolean updatePurchaseButton(PurchaseRecord purchase, int textResId) {

        if (contextRef.get() != null) {
            Resources resources = contextRef.get().getResources();

            // The text comes from textResId (purchased or restored), and the color changes to the
            // purchased-button color.
            if (inAppSku != null && inAppSku.equals(purchase.getSku())){
                view.setInAppItemPurchaseButtonText(resources.getString(textResId));
                view.setInAppItemPurchaseButtonTextColor(ContextCompat.getColor(contextRef.get(), R2.Colors.purchased_button_text));
                return true;
            }

            if (monthlySku != null && monthlySku.equals(purchase.getSku())){
                view.setMonthlySubsPurchaseButtonText(resources.getString(textResId));
                view.setMonthlySubsPurchaseButtonTextColor(ContextCompat.getColor(contextRef.get(), R2.Colors.purchased_button_text));
                return true;
            }

            if (yearlySku != null && yearlySku.equals(purchase.getSku())){
                view.setYearlySubsPurchaseButtonText(resources.getString(textResId));
                view.setYearlySubsPurchaseButtonTextColor(ContextCompat.getColor(contextRef.get(), R2.Colors.purchased_button_text));
                return true;
            }
        }

        return false;
    }


    @Override
    public void onClose() {
        // Forwards the close only while the listener is still reachable; otherwise the call does
        // nothing.
        if (listenerRef.get() != null) {
            listenerRef.get().onClose();
        }
    }

    @Override
    public void onInAppClick() {
        if (isClickAllowed()) {
            // "inapp" and "subs" are the billing library's sku type strings. All three buttons
            // share one click guard, so tapping monthly within 1.5 s of an accepted in-app tap is
            // ignored.
            purchaseManager.launchPurchaseFlow(inAppSku, "inapp");
        }
    }

    @Override
    public void onMonthlyClick() {
        if (isClickAllowed()) {
            purchaseManager.launchPurchaseFlow(monthlySku, "subs");
        }
    }

    @Override
    public void showErrorDialog(String message) {
        if (listenerRef.get() != null) {
            // The dialog is shown only while the listener is reachable, but it is built on the
            // context. setCancelable(false) keeps back presses and outside taps from closing it,
            // so only the OK button dismisses it.
            AlertDialog.Builder builder = new AlertDialog.Builder(contextRef.get(), R2.Styles.alert_dialog_theme);
            builder.setMessage(contextRef.get().getResources().getString(R2.Strings.error_dialog_message))
                   .setCancelable(false)
                   .setPositiveButton(contextRef.get().getResources().getString(R2.Strings.error_dialog_ok),  new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    @Override
    public void onPurchaseUpdated(PurchaseRecord purchase) {
        // Relabels the matching section as purchased, then waits 2000 ms before calling
        // onCountdownFinished. The 1000 ms tick does nothing, so only onFinish matters.
        updatePurchaseButton(purchase, R2.Strings.purchased);
        countDownTimer = new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }
            @Override
            public void onFinish() {
                if (listenerRef.get() != null) {
                    listenerRef.get().onCountdownFinished();
                }
            }
        }.start();
    }

    @Override
    public void loadPurchases() {

        if (contextRef.get() != null) {

            // Both sku types are refreshed before the list is read, so restores cover one-time
            // items and subscriptions alike.
            purchaseManager.refreshPurchases("inapp");
            purchaseManager.refreshPurchases("subs");
            List<PurchaseRecord> purchases = purchaseManager.getPurchases();

            // A null or empty list shows the error dialog instead of starting the countdown.
            if (purchases != null && purchases.size() > 0) {

                for(PurchaseRecord purchase : purchases) {
                    // Purchases whose sku matches no configured section change nothing, but a
                    // non-empty list still starts the countdown.
                    updatePurchaseButton(purchase, R2.Strings.restored);
                }
                countDownTimer = new CountDownTimer(2000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {}
                    @Override
                    public void onFinish() {
                        if (listenerRef.get() != null) {
                            listenerRef.get().onCountdownFinished();
                        }
                    }
                }.start();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(contextRef.get(), R2.Styles.alert_dialog_theme);
                builder.setMessage(contextRef.get().getResources().getString(R2.Strings.error_dialog_message))
                       .setCancelable(false)
                       .setPositiveButton(contextRef.get().getResources().getString(R2.Strings.error_dialog_ok),  new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        }
    }

    @Override
    public void refreshPrices() {
        // The whole refresh does nothing once the context is gone.
        if (contextRef.get() != null) {

            Resources resources  = contextRef.get().getResources();
            // The DAO lookups and isPurchased return their results directly, so the queries run on
            // the calling thread.
            AppDatabase db = AppDatabase.getInstance(contextRef.get());
            SkuDetailsDao skuDetailsDao = db.getSkuDetailsDao();

            // Each section follows one pattern: a null sku hides it, a cached row fills it, and a
            // missing row shows it with the layout's default texts.
            if (inAppSku != null) {
                SkuDetailsRecord details = skuDetailsDao.getSkuDetailsBySku(inAppSku);
                if (details != null) {

                    view.setInAppItemPurchaseLayoutVisibility(View.VISIBLE);
                    // The float conversion divides micros by 1,000,000; for example, 4990000 gives
                    // 4.99. Concatenation uses Float's own toString, so 5000000 prints as "5.0".
                    float price = (details.getPriceAmountMicros() / 1000000f);
                    String currency = details.getPriceCurrencyCode();
                    boolean itemPurchased  = db.isPurchased(inAppSku);
                    String inAppPriceText = resources.getString(R2.Strings.inapp_price_prefix) + " " + currency + " " + price + " " + resources.getString(R2.Strings.inapp_price_suffix);
                    String inAppPurchaseText = itemPurchased ? resources.getString(R2.Strings.purchased) : resources.getString(R2.Strings.buy);
                    int inAppPurchaseButtonTextColor = ContextCompat.getColor(contextRef.get(), R2.Colors.purchased_button_text);

                    view.setInAppItemPriceText(inAppPriceText);
                    view.setInAppItemPurchaseButtonText(inAppPurchaseText);

                    // Without a purchase, the button keeps its default color from the layout.
                    if (itemPurchased) {
                        view.setInAppItemPurchaseButtonTextColor(inAppPurchaseButtonTextColor);
                    }

                } else {
                    view.setInAppItemPurchaseLayoutVisibility(View.VISIBLE);
                }
            } else {
                view.setInAppItemPurchaseLayoutVisibility(View.GONE);
            }

            if (monthlySku  != null) {
                SkuDetailsRecord details = skuDetailsDao.getSkuDetailsBySku(monthlySku);
                if (details != null) {

                    view.setMonthlySubsLayoutVisibility(View.VISIBLE);
                    float price = (details.getPriceAmountMicros() / 1000000f);
                    long introductoryPriceMicros = details.getIntroductoryPriceMicros();
                    String currency = details.getPriceCurrencyCode();
                    boolean itemPurchased  = db.isPurchased(monthlySku);
                    String monthlyPriceText = resources.getString(R2.Strings.price_label) + " : " + currency + " " + price + "/" + resources.getString(R2.Strings.period_month);
                    String monthlyPurchaseText = itemPurchased ? resources.getString(R2.Strings.purchased) : resources.getString(R2.Strings.subscribe);
                    int monthlyPurchaseButtonTextColor = ContextCompat.getColor(contextRef.get(), R2.Colors.purchased_button_text);

                    view.setMonthlySubsPriceText(monthlyPriceText);
                    view.setMonthlySubsPurchaseButtonText(monthlyPurchaseText);

                    if (itemPurchased) {
                        view.setMonthlySubsPurchaseButtonTextColor(monthlyPurchaseButtonTextColor);
                    }

                    // A trial offer replaces the subscribe label only for items not yet bought.
                    if (!itemPurchased) {
                        String originalPrice = details.getFreeTrialPeriod().trim();
                        if (!originalPrice .isEmpty()) {
                            // Strips the leading period marker and the trailing unit letter to keep the count
                            String priceValue = "";
                            // For example, "P1W" has length 3, so the substring from 1 to 2 gives
                            // "1", and getPeriodLabel adds the week label. A value of length 2 or
                            // less leaves the count empty.
                            if (originalPrice.length() > 2) {
                                priceValue = originalPrice.substring(1, originalPrice.length() - 1);
                            }
                            String periodLabel = getPeriodLabel(resources, originalPrice);
                            String offerText = resources.getString(R2.Strings.offer_prefix) + " " + priceValue + " " + periodLabel + " " + resources.getString(R2.Strings.offer_suffix);
                            view.setMonthlySubsPurchaseButtonText(offerText);
                        }
                    }

                    // For example, 990000 micros with period "P1M" and 3 cycles gives 0.99 per
                    // month label for 3 month label. A period whose unit is unrecognized falls
                    // back to the month label.
                    if (introductoryPriceMicros > 0) {

                        float introductoryPrice = (introductoryPriceMicros / 1000000f);
                        String introductoryPricePeriod = details.getIntroductoryPricePeriod();
                        int introductoryPriceCycles = details.getIntroductoryPriceCycles();
                        String periodLabel = getPeriodLabel(resources, introductoryPricePeriod);

                        if (periodLabel.isEmpty()) {
                            periodLabel = resources.getString(R2.Strings.period_month);
                        }

                        String introPriceText = resources.getString(R2.Strings.intro_price_label) + " : " + currency + " " + introductoryPrice + "/" + periodLabel + " " + resources.getString(R2.Strings.intro_price_cycles_label) + " " + introductoryPriceCycles + " " +  periodLabel;
                        view.setMonthlySubsIntroPriceText(introPriceText);
                    }else {
                        // With no introductory price, that line is hidden rather than left with
                        // its default text.
                        view.setMonthlySubsIntroPriceLayoutVisibility(View.GONE);
                    }

                } else {
                    // When the cached row is missing, the section stays visible but none of its
                    // texts are set.
                    view.setMonthlySubsLayoutVisibility(View.VISIBLE);
                }
            } else {
                view.setMonthlySubsLayoutVisibility(View.GONE);
            }

            if (yearlySku != null) {
                SkuDetailsRecord details = skuDetailsDao.getSkuDetailsBySku(yearlySku);
                if (details != null) {

                    view.setYearlySubsLayoutVisibility(View.VISIBLE);
                    float price = (details.getPriceAmountMicros() / 1000000f);
                    long introductoryPriceMicros = details.getIntroductoryPriceMicros();
                    String currency = details.getPriceCurrencyCode();
                    boolean itemPurchased  = db.isPurchased(yearlySku);
                    String yearlyPriceText = resources.getString(R2.Strings.price_label) + " : " + currency + " " + price + "/" + resources.getString(R2.Strings.period_year);
                    String yearlyPurchaseText = itemPurchased  ? resources.getString(R2.Strings.purchased) : resources.getString(R2.Strings.subscribe);
                    int yearlyPurchaseButtonTextColor = ContextCompat.getColor(contextRef.get(), R2.Colors.purchased_button_text);

                    view.setYearlySubsPriceText(yearlyPriceText);
                    view.setYearlySubsPurchaseButtonText(yearlyPurchaseText);

                    if (itemPurchased) {
                        view.setYearlySubsPurchaseButtonTextColor(yearlyPurchaseButtonTextColor);
                    }

                    if (!itemPurchased) {
                        String originalPrice = details.getFreeTrialPeriod().trim();
                        if (!originalPrice.isEmpty()) {
                            String priceValue = "";
                            if (originalPrice.length() > 2) {
                                priceValue = originalPrice.substring(1, originalPrice.length() - 1);
                            }
                            // Unlike the monthly text, this ignores the trial's unit and always
                            // uses the yearly offer label. For example, "P7D" gives 7, then the
                            // yearly label, then the offer suffix.
                            String offerText = priceValue + " " + resources.getString(R2.Strings.yearly_offer_period_label) + " " +resources.getString(R2.Strings.offer_suffix);
                            view.setYearlySubsPurchaseButtonText(offerText);
                        }
                    }

                    if (introductoryPriceMicros > 0) {

                        float introductoryPrice = (introductoryPriceMicros / 1000000f);
                        String introductoryPricePeriod = details.getIntroductoryPricePeriod();
                        int introductoryPriceCycles = details.getIntroductoryPriceCycles();
                        String periodLabel = getPeriodLabel(resources, introductoryPricePeriod);

                        if (periodLabel.isEmpty()) {
                            periodLabel = resources.getString(R2.Strings.period_year);
                        }
                        String introPriceText = resources.getString(R2.Strings.intro_price_label) + " : " + currency + " " + introductoryPrice + "/" + periodLabel + " " + resources.getString(R2.Strings.intro_price_cycles_label) + " " + introductoryPriceCycles + " " +  periodLabel;
                        view.setYearlySubsIntroPriceText(introPriceText);
                    }else {
                        view.setYearlySubsIntroPriceLayoutVisibility(View.GONE);
                    }

                    // These flags record whether the banner and the approximate price were filled.
                    // If the monthly sku or row is missing, or the calculation throws, both views
                    // are hidden below.
                    boolean offerShown = false;
                    boolean approxPriceShown = false;

                    if (monthlySku != null) {
                        SkuDetailsRecord monthlyDetails = skuDetailsDao.getSkuDetailsBySku(monthlySku);
                        if (monthlyDetails != null) {

                            // Locale.US forces '.' as the decimal separator, so Float.parseFloat
                            // can read the formatted value. A comma separator would throw and hide
                            // both views.
                            DecimalFormatSymbols decimalSymbols = new DecimalFormatSymbols(Locale.US);
                            DecimalFormat format = new DecimalFormat("0.00", decimalSymbols);

                            try {

                                // For example, monthly 4990000 micros and yearly 39990000 micros
                                // with no introductory price give 4.99 and 39.99 / 12 = 3.3325,
                                // which rounds to 3.33. The discount is then round(100 - 333 /
                                // 4.99) = round(33.27) = 33 percent.
                                float monthlyPrice = (monthlyDetails.getPriceAmountMicros() / 1000000f);
                                // The per-month figure comes from the introductory yearly price
                                // when there is one, otherwise from the full yearly price, and is
                                // divided by 12 in both cases.
                                float yearlyOfferPrice = introductoryPriceMicros > 0 ? (introductoryPriceMicros/ 1000000f)/12  : (price/12);

                                // Formatting and parsing rounds to two decimals, so the discount
                                // and the shown approximate price both use the rounded value.
                                yearlyOfferPrice = Float.parseFloat(format.format(yearlyOfferPrice));

                                // Saving of the per-month yearly price against the monthly price, in percent
                                int discount = Math.round(100 - yearlyOfferPrice * 100 / monthlyPrice);
                                String percentOff = resources.getString(R2.Strings.yearly_discount_label) + "\n" + discount + "%";
                                view.setYearlySubsOfferText(percentOff);
                                offerShown = true;

                                // Shows the rounded per-month equivalent of the yearly plan, in
                                // the yearly currency.
                                String yearlyOfferPriceText = "(" + resources.getString(R2.Strings.approx_price_prefix) + " " +  currency + " " + yearlyOfferPrice + "/" + resources.getString(R2.Strings.period_month) + ")";
                                view.setYearlySubsApproxPriceText(yearlyOfferPriceText);

                                approxPriceShown = true;

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    if(!offerShown){
                        // Hides the banner when no discount was computed, so no default text stays
                        // on screen.
                        view.setYearlyOfferBannerLayoutVisibility(View.GONE);
                    }

                    if(!approxPriceShown) {
                        view.setYearlySubsApproxPriceLayoutVisibility(View.GONE);
                    }

                } else {
                    view.setYearlySubsLayoutVisibility(View.VISIBLE);
                }
            } else {
                view.setYearlySubsLayoutVisibility(View.GONE);
            }
        }
    }

    @Override
    public View getView() {
        // The cast needs the layout created in the constructor to be a View; otherwise it throws
        // ClassCastException.
        return (View) view;
    }

    @Override
    public void onYearlyClick() {
        if (isClickAllowed()) {
            purchaseManager.launchPurchaseFlow(yearlySku, "subs");
        }
    }

    @Override
    public void onDestroy() {

        // Cancelling stops a pending onCountdownFinished from reaching the listener after
        // teardown. Clearing the field makes a second onDestroy call do nothing.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
