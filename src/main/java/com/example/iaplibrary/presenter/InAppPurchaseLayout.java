/*
 * Builds the purchase screen by inflating a layout resource into this RelativeLayout. Taps on its
 * five buttons go to a PremiumView presenter, and the presenter pushes prices, labels, colors,
 * fonts and visibility back through the contract setters. Each setter looks its target view up by
 * id on every call rather than caching it. Making the yearly section visible also plays the offer
 * banner animation.
 */
package com.example.iaplibrary.presenter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.iaplibrary.R2.Anim;
import com.example.iaplibrary.R2.Id;
import com.example.iaplibrary.R2.Layout;

import java.lang.ref.WeakReference;

public class InAppPurchaseLayout extends RelativeLayout implements InAppPurchaseContract {

    /**
     * Weak references, so this view does not by itself keep the context or the presenter alive;
     * every use re-reads get() because either may be null later.
     */
    private WeakReference<Context> contextRef = null;
    private WeakReference<PremiumView> presenterRef = null;

    public InAppPurchaseLayout(Context context, PremiumView presenter) {
        super(context);
        contextRef = new WeakReference<>(context);
        presenterRef = new WeakReference<>(presenter);
        // Must stay last in the constructor: setupViews reads both references, and every setter
        // needs the children it inflates, otherwise findViewById returns null and the casts or
        // calls throw.
        setupViews();
    }

    @Override
    public void setupViews() {
        // contextRef.get() is not null here when reached from the constructor, because the caller
        // still holds the context it just passed in.
        LayoutInflater inflater = (LayoutInflater) contextRef.get().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With this as root, the two-argument inflate attaches the inflated children to this
        // layout, which is why the setters find them through this view's own findViewById.
        inflater.inflate(Layout.inAppPurchase, this);

        // Each listener reads presenterRef at click time rather than capturing the presenter, so
        // these listeners never hold a strong link to it.
        findViewById(Id.yearlySubsButton).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // If the presenter has already been collected, the tap does nothing.
                if (presenterRef.get() != null) presenterRef.get().onYearlyClick();
            }
        });

        findViewById(Id.monthlySubsButton).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenterRef.get() != null) presenterRef.get().onMonthlyClick();
            }
        });

        findViewById(Id.inAppItemButton).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenterRef.get() != null) presenterRef.get().onInAppClick();
            }
        });

        findViewById(Id.closeButton).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenterRef.get() != null) presenterRef.get().onClose();
            }
        });

        findViewById(Id.loadPurchasesButton).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenterRef.get() != null) presenterRef.get().loadPurchases();
            }
        });
    }

    @Override
    public void setInAppItemPriceText(String text) {
        ((TextView) findViewById(Id.inAppItemPriceText)).setText(text);
    }

    @Override
    public void setInAppItemPurchaseButtonText(String label) {
        ((TextView) findViewById(Id.inAppItemPurchaseButtonText)).setText(label);
    }

    @Override
    public void setInAppItemPurchaseButtonTextColor(int color) {
        ((TextView) findViewById(Id.inAppItemPurchaseButtonText)).setTextColor(color);
    }

    @Override
    public void setInAppItemPurchaseLayoutVisibility(int visibility) {
        // The section title is toggled together with its body, so hiding the item leaves no
        // heading on its own.
        findViewById(Id.inAppItemPurchaseLayout).setVisibility(visibility);
        findViewById(Id.inAppItemTitleText).setVisibility(visibility);
    }

    @Override
    public void setLogo(int resourceId) {
        // The logo goes in as the view's background, so the drawable is stretched to the view's
        // bounds.
        findViewById(Id.logo).setBackgroundResource(resourceId);
    }

    @Override
    public void setLogoVisibility(int visibility) {
        findViewById(Id.logo).setVisibility(visibility);
    }

    @Override
    public void setMonthlySubsIntroPriceLayoutVisibility(int visibility) {
        findViewById(Id.monthlySubsIntroPriceLayout).setVisibility(visibility);
    }

    @Override
    public void setMonthlySubsIntroPriceText(String text) {
        ((TextView) findViewById(Id.monthlySubsIntroPriceText)).setText(text);
    }

    @Override
    public void setMonthlySubsLayoutVisibility(int visibility) {
        // As with the in-app item, the monthly title follows the section's visibility.
        findViewById(Id.monthlySubsLayout).setVisibility(visibility);
        findViewById(Id.monthlySubsTitleText).setVisibility(visibility);
    }

    @Override
    public void setMonthlySubsPriceText(String text) {
        ((TextView) findViewById(Id.monthlySubsPriceText)).setText(text);
    }

    @Override
    public void setMonthlySubsPurchaseButtonText(String label) {
        ((TextView) findViewById(Id.monthlySubsPurchaseButtonText)).setText(label);
    }

    @Override
    public void setMonthlySubsPurchaseButtonTextColor(int color) {
        ((TextView) findViewById(Id.monthlySubsPurchaseButtonText)).setTextColor(color);
    }

    @Override
    public void setPrimaryFont(Typeface primaryFont) {
        ((TextView) findViewById(Id.primaryTitleText)).setTypeface(primaryFont);

        ((TextView) findViewById(Id.primarySubtitleText)).setTypeface(primaryFont);
        ((TextView) findViewById(Id.primaryHeadingText)).setTypeface(primaryFont);
        ((TextView) findViewById(Id.primaryCaptionText)).setTypeface(primaryFont);
    }

    @Override
    public void setSecondaryFont(Typeface secondaryFont) {
        ((TextView) findViewById(Id.secondaryTitleText)).setTypeface(secondaryFont);
        ((TextView) findViewById(Id.secondaryDescriptionText)).setTypeface(secondaryFont);
        ((TextView) findViewById(Id.yearlySubsPurchaseButtonText)).setTypeface(secondaryFont);
        ((TextView) findViewById(Id.yearlySubsIntroPriceText)).setTypeface(secondaryFont);
        ((TextView) findViewById(Id.yearlySubsApproxPriceText)).setTypeface(secondaryFont);
        ((TextView) findViewById(Id.yearlySubsPriceText)).setTypeface(secondaryFont);
        ((TextView) findViewById(Id.yearlySubsOfferText)).setTypeface(secondaryFont);
        ((TextView) findViewById(Id.monthlySubsTitleText)).setTypeface(secondaryFont);
        ((TextView) findViewById(Id.monthlySubsPurchaseButtonText)).setTypeface(secondaryFont);
        ((TextView) findViewById(Id.monthlySubsIntroPriceText)).setTypeface(secondaryFont);
        ((TextView) findViewById(Id.monthlySubsPriceText)).setTypeface(secondaryFont);
        ((TextView) findViewById(Id.inAppItemTitleText)).setTypeface(secondaryFont);
        ((TextView) findViewById(Id.inAppItemPurchaseButtonText)).setTypeface(secondaryFont);
        ((TextView) findViewById(Id.inAppItemPriceText)).setTypeface(secondaryFont);
        ((TextView) findViewById(Id.secondaryNoteText)).setTypeface(secondaryFont);
        ((TextView) findViewById(Id.secondaryInfoText)).setTypeface(secondaryFont);
    }

    @Override
    public void setYearlyOfferBannerLayoutVisibility(int visibility) {
        findViewById(Id.yearlyOfferBannerLayout).setVisibility(visibility);
    }

    @Override
    public void setYearlySubsApproxPriceLayoutVisibility(int visibility) {
        // Shows or hides the approximate-price row as a whole; its text is set separately through
        // setYearlySubsApproxPriceText, so hiding the row keeps the last text.
        findViewById(Id.yearlySubsApproxPriceLayout).setVisibility(visibility);
    }

    @Override
    public void setYearlySubsApproxPriceText(String text) {
        ((TextView) findViewById(Id.yearlySubsApproxPriceText)).setText(text);
    }

    @Override
    public void setYearlySubsIntroPriceLayoutVisibility(int visibility) {
        findViewById(Id.yearlySubsIntroPriceLayout).setVisibility(visibility);
    }

    @Override
    public void setYearlySubsIntroPriceText(String text) {
        ((TextView) findViewById(Id.yearlySubsIntroPriceText)).setText(text);
    }

    @Override
    public void setYearlySubsLayoutVisibility(int visibility) {
        // Only the yearly body changes here; unlike the other two sections, no title is toggled
        // with it.
        findViewById(Id.yearlySubsLayout).setVisibility(visibility);

        // The animation runs only on a change to VISIBLE and only while the context is still
        // alive, since loadAnimation needs it; INVISIBLE or GONE start nothing. The banner's own
        // visibility is set separately through setYearlyOfferBannerLayoutVisibility, and the
        // animation is started on it whatever that value is.
        if (visibility == VISIBLE && contextRef.get() != null) {
            Animation animation = AnimationUtils.loadAnimation(contextRef.get(), Anim.offerBannerAnimation);
            findViewById(Id.yearlyOfferBannerLayout).startAnimation(animation);
        }

    }

    @Override
    public void setYearlySubsOfferText(String text) {
        ((TextView) findViewById(Id.yearlySubsOfferText)).setText(text);
    }

    @Override
    public void setYearlySubsPriceText(String text) {
        ((TextView) findViewById(Id.yearlySubsPriceText)).setText(text);
    }

    @Override
    public void setYearlySubsPurchaseButtonText(String label) {
        ((TextView) findViewById(Id.yearlySubsPurchaseButtonText)).setText(label);
    }

    @Override
    public void setYearlySubsPurchaseButtonTextColor(int color) {
        ((TextView) findViewById(Id.yearlySubsPurchaseButtonText)).setTextColor(color);
    }
}
