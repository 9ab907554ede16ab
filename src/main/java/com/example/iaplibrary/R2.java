/*
 * Mirrors this library's generated resource ids under nested classes named differently from R's,
 * so R2.Strings.buy stands for R.string.buy. Every field is assigned straight from the same-named
 * field of R and holds no other logic, so each value always equals R's. A resource added to the
 * XML needs a matching field here before code using R2 can reach it. A resource renamed or removed
 * breaks this class at compile time, because each field names its resource exactly.
 */
package com.example.iaplibrary;

/**
 * Resource ids of this library under the names its code uses; each is the id of the matching
 * resource in the R that aapt generates for com.example.iaplibrary.
 */
public final class R2 {
    /**
     * Anim mirrors R.anim; a search for R.anim uses will not find code that goes through R2.Anim.
     */
    public static final class Anim {
        public static final int offerBannerAnimation = R.anim.offerBannerAnimation;
    }
    /**
     * Colors mirrors R.color, plural here and singular in R; its field keeps the resource's
     * snake_case name because every field copies its resource name as is.
     */
    public static final class Colors {
        public static final int purchased_button_text = R.color.purchased_button_text;
    }
    /**
     * Id mirrors R.id. The ids share prefixes: inAppItem, monthlySubs and yearlySubs each have a
     * title text, a price text, a purchase-button text and a layout. Only yearlySubs adds offer
     * text, an approximate-price layout and text, and an offer-banner layout. The primary and
     * secondary texts, the logo, and the close and load-purchases buttons carry no such prefix.
     */
    public static final class Id {
        public static final int closeButton = R.id.closeButton;
        public static final int inAppItemButton = R.id.inAppItemButton;
        public static final int inAppItemPriceText = R.id.inAppItemPriceText;
        public static final int inAppItemPurchaseButtonText = R.id.inAppItemPurchaseButtonText;
        public static final int inAppItemPurchaseLayout = R.id.inAppItemPurchaseLayout;
        public static final int inAppItemTitleText = R.id.inAppItemTitleText;
        public static final int loadPurchasesButton = R.id.loadPurchasesButton;
        public static final int logo = R.id.logo;
        public static final int monthlySubsButton = R.id.monthlySubsButton;
        public static final int monthlySubsIntroPriceLayout = R.id.monthlySubsIntroPriceLayout;
        public static final int monthlySubsIntroPriceText = R.id.monthlySubsIntroPriceText;
        public static final int monthlySubsLayout = R.id.monthlySubsLayout;
        public static final int monthlySubsPriceText = R.id.monthlySubsPriceText;
        public static final int monthlySubsPurchaseButtonText = R.id.monthlySubsPurchaseButtonText;
        public static final int monthlySubsTitleText = R.id.monthlySubsTitleText;
        public static final int primaryCaptionText = R.id.primaryCaptionText;
        public static final int primaryHeadingText = R.id.primaryHeadingText;
        public static final int primarySubtitleText = R.id.primarySubtitleText;
        public static final int primaryTitleText = R.id.primaryTitleText;
        public static final int secondaryDescriptionText = R.id.secondaryDescriptionText;
        public static final int secondaryInfoText = R.id.secondaryInfoText;
        public static final int secondaryNoteText = R.id.secondaryNoteText;
        public static final int secondaryTitleText = R.id.secondaryTitleText;
        public static final int yearlyOfferBannerLayout = R.id.yearlyOfferBannerLayout;
        public static final int yearlySubsApproxPriceLayout = R.id.yearlySubsApproxPriceLayout;
        public static final int yearlySubsApproxPriceText = R.id.yearlySubsApproxPriceText;
        public static final int yearlySubsButton = R.id.yearlySubsButton;
        public static final int yearlySubsIntroPriceLayout = R.id.yearlySubsIntroPriceLayout;
        public static final int yearlySubsIntroPriceText = R.id.yearlySubsIntroPriceText;
        public static final int yearlySubsLayout = R.id.yearlySubsLayout;
        public static final int yearlySubsOfferText = R.id.yearlySubsOfferText;
        public static final int yearlySubsPriceText = R.id.yearlySubsPriceText;
        public static final int yearlySubsPurchaseButtonText = R.id.yearlySubsPurchaseButtonText;
    }
    /**
     * Layout mirrors R.layout; inAppPurchase is the only layout exposed.
     */
    public static final class Layout {
        public static final int inAppPurchase = R.layout.inAppPurchase;
    }
    /**
     * Strings mirrors R.string. The names mix camelCase and snake_case only because each field
     * takes its resource's spelling unchanged. The field and the string resource must stay spelled
     * alike.
     */
    public static final class Strings {
        public static final int approx_price_prefix = R.string.approx_price_prefix;
        public static final int billingUnavailable = R.string.billingUnavailable;
        public static final int buy = R.string.buy;
        public static final int developerError = R.string.developerError;
        public static final int error = R.string.error;
        public static final int error_dialog_message = R.string.error_dialog_message;
        public static final int error_dialog_ok = R.string.error_dialog_ok;
        public static final int featureNotSupported = R.string.featureNotSupported;
        public static final int inapp_price_prefix = R.string.inapp_price_prefix;
        public static final int inapp_price_suffix = R.string.inapp_price_suffix;
        public static final int intro_price_cycles_label = R.string.intro_price_cycles_label;
        public static final int intro_price_label = R.string.intro_price_label;
        public static final int itemAlreadyOwned = R.string.itemAlreadyOwned;
        public static final int itemNotOwned = R.string.itemNotOwned;
        public static final int offer_prefix = R.string.offer_prefix;
        public static final int offer_suffix = R.string.offer_suffix;
        public static final int period_day = R.string.period_day;
        public static final int period_month = R.string.period_month;
        public static final int period_week = R.string.period_week;
        public static final int period_year = R.string.period_year;
        public static final int price_label = R.string.price_label;
        public static final int purchased = R.string.purchased;
        public static final int restored = R.string.restored;
        public static final int serviceDisconnected = R.string.serviceDisconnected;
        public static final int serviceTimeout = R.string.serviceTimeout;
        public static final int serviceUnavailable = R.string.serviceUnavailable;
        public static final int subscribe = R.string.subscribe;
        public static final int unknownError = R.string.unknownError;
        public static final int userCanceled = R.string.userCanceled;
        public static final int yearly_discount_label = R.string.yearly_discount_label;
        public static final int yearly_offer_period_label = R.string.yearly_offer_period_label;
    }
    /**
     * Styles mirrors R.style; alert_dialog_theme is the only style exposed.
     */
    public static final class Styles {
        public static final int alert_dialog_theme = R.style.alert_dialog_theme;
    }
}
