/*
 * Declares the view side of a purchase screen with three offer sections: a one-time item, a
 * monthly subscription and a yearly subscription. Each section is driven through setters for price
 * text, button label, button color and visibility, alongside a logo and two typefaces. The layout
 * that implements this passes every visibility argument straight to View.setVisibility, so callers
 * give View.VISIBLE, INVISIBLE or GONE.
 */
package com.example.iaplibrary.presenter;

import android.graphics.Typeface;

public interface InAppPurchaseContract {
    /**
     * Inflates and wires the screen; the implementing layout runs it from its constructor, before
     * any other setter.
     */
    void setupViews();
    void setLogo(int resourceId);
    void setLogoVisibility(int visibility);

    void setInAppItemPriceText(String text);
    void setInAppItemPurchaseButtonText(String label);
    void setInAppItemPurchaseButtonTextColor(int color);
    void setInAppItemPurchaseLayoutVisibility(int visibility);

    void setMonthlySubsIntroPriceText(String text);
    void setMonthlySubsPriceText(String text);
    void setMonthlySubsPurchaseButtonText(String label);
    void setMonthlySubsLayoutVisibility(int visibility);
    void setMonthlySubsIntroPriceLayoutVisibility(int visibility);
    void setMonthlySubsPurchaseButtonTextColor(int color);

    void setYearlyOfferBannerLayoutVisibility(int visibility);
    void setYearlySubsApproxPriceText(String text);
    void setYearlySubsIntroPriceText(String text);
    void setYearlySubsPriceText(String text);
    void setYearlySubsOfferText(String text);
    void setYearlySubsPurchaseButtonText(String label);
    void setYearlySubsLayoutVisibility(int visibility);
    void setYearlySubsApproxPriceLayoutVisibility(int visibility);
    void setYearlySubsIntroPriceLayoutVisibility(int visibility);
    void setYearlySubsPurchaseButtonTextColor(int color);

    void setPrimaryFont(Typeface primaryFont);
    void setSecondaryFont(Typeface secondaryFont);
}
