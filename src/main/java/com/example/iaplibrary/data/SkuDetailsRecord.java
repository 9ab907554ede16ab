/*
 * Room entity for the SkuDetails table that caches one store product listing per sku. The copying
 * constructor takes a snapshot of a billing library SkuDetails, and the no-argument constructor
 * and setters let Room rebuild rows when reading. PremiumPresenter looks up the cached row by sku
 * and builds its price, trial, introductory-offer and discount texts from the micro amounts,
 * currency code and period strings kept here.
 */
package com.example.iaplibrary.data;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.android.billingclient.api.SkuDetails;

/**
 * sku is the primary key, so a refreshed listing for the same product maps onto the same row
 * rather than adding a second one.
 */
@Entity(tableName = "SkuDetails")
public class SkuDetailsRecord {

    @NonNull
    @PrimaryKey
    private String sku;
    /**
     * Display strings such as price and introductoryPrice hold the store's formatted text. The
     * period fields hold billing duration strings such as P1M or P1W, whose last letter
     * PremiumPresenter reads as the unit.
     */
    private String freeTrialPeriod, introductoryPricePeriod, description, introductoryPrice, price, priceText, priceCurrencyCode, type, title, iconUrl, originalPrice, originalJson, subscriptionPeriod;
    /**
     * Amounts in micro-units, where 1,000,000 equals one currency unit; for example, 4990000 means
     * 4.99 in priceCurrencyCode.
     */
    private long introductoryPriceMicros, priceAmountMicros, originalPriceAmountMicros;
    /**
     * Number of billing periods the introductory price applies to, shown by PremiumPresenter next
     * to the introductory price.
     */
    private int introductoryPriceCycles;

    /**
     * Used by Room when reading rows. sku stays null until setSku runs, so a record built this way
     * needs it set before insert.
     */
    public SkuDetailsRecord() {
    }

    /**
     * Copies the listing fields from skuDetails. priceText is not filled here and stays null until
     * setPriceText is called.
     */
    public SkuDetailsRecord(SkuDetails skuDetails) {
        this.sku = skuDetails.getSku();
        this.title = skuDetails.getTitle();
        this.description = skuDetails.getDescription();
        this.description = skuDetails.getDescription();
        // PremiumPresenter trims this value and treats an empty result as no trial offer, so the
        // subscribe label is then kept.
        this.freeTrialPeriod = skuDetails.getFreeTrialPeriod();
        this.priceAmountMicros = skuDetails.getPriceAmountMicros();
        this.priceCurrencyCode = skuDetails.getPriceCurrencyCode();
        this.type = skuDetails.getType();
        this.originalPrice = skuDetails.getOriginalPrice();
        // PremiumPresenter shows an introductory price only when this is greater than 0; a value
        // of 0 hides that line.
        this.introductoryPriceMicros = skuDetails.getIntroductoryPriceAmountMicros();
        this.introductoryPrice = skuDetails.getIntroductoryPrice();
        this.price = skuDetails.getPrice();
        this.introductoryPriceCycles = skuDetails.getIntroductoryPriceCycles();
        this.subscriptionPeriod = skuDetails.getSubscriptionPeriod();
        this.iconUrl = skuDetails.getIconUrl();
        this.introductoryPricePeriod = skuDetails.getIntroductoryPricePeriod();
        this.originalPriceAmountMicros = skuDetails.getOriginalPriceAmountMicros();
        this.originalJson = skuDetails.getOriginalJson();
    }

    public void setOriginalPriceAmountMicros(long originalPriceAmountMicros) {
        this.originalPriceAmountMicros = originalPriceAmountMicros;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setFreeTrialPeriod(String freeTrialPeriod) {
        this.freeTrialPeriod = freeTrialPeriod;
    }

    public void setPriceAmountMicros(long priceAmountMicros) {
        this.priceAmountMicros = priceAmountMicros;
    }

    public void setPriceCurrencyCode(String priceCurrencyCode) {
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setPriceText(String priceText) {
        this.priceText = priceText;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSubscriptionPeriod(String subscriptionPeriod) {
        this.subscriptionPeriod = subscriptionPeriod;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getPrice() {
        return price;
    }

    public long getIntroductoryPriceMicros() {
        return introductoryPriceMicros;
    }

    public int getIntroductoryPriceCycles() {
        return introductoryPriceCycles;
    }

    public String getIntroductoryPrice() {
        return introductoryPrice;
    }

    public String getIntroductoryPricePeriod() {
        return introductoryPricePeriod;
    }

    public long getOriginalPriceAmountMicros() {
        return originalPriceAmountMicros;
    }

    public String getTitle() {
        return title;
    }

    public String getFreeTrialPeriod() {
        return freeTrialPeriod;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public String getSku() {
        return sku;
    }

    public String getPriceText() {
        return priceText;
    }

    public String getType() {
        return type;
    }

    public String getSubscriptionPeriod() {
        return subscriptionPeriod;
    }

    public String getDescription() {
        return description;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public void setOriginalJson(String originalJson) {
        this.originalJson = originalJson;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setIntroductoryPriceMicros(long introductoryPriceMicros) {
        this.introductoryPriceMicros = introductoryPriceMicros;
    }

    public void setIntroductoryPriceCycles(int introductoryPriceCycles) {
        this.introductoryPriceCycles = introductoryPriceCycles;
    }

    public void setIntroductoryPrice(String introductoryPrice) {
        this.introductoryPrice = introductoryPrice;
    }

    public void setIntroductoryPricePeriod(String introductoryPricePeriod) {
        this.introductoryPricePeriod = introductoryPricePeriod;
    }

}
