/*
 * Room entity for the Purchase table that keeps one row per billing purchase, keyed by its
 * purchase token. The copying constructor takes a snapshot of a billing library Purchase plus a
 * sku type from the caller. The no-argument constructor and the setters let Room rebuild rows when
 * reading, and the getters expose every column.
 */
package com.example.iaplibrary.data;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.android.billingclient.api.Purchase;

/**
 * The primary key is purchaseToken, so two records that carry the same token cannot exist as
 * separate rows in this table.
 */
@Entity(tableName = "Purchase")
public class PurchaseRecord {

    @NonNull
    @PrimaryKey
    private String purchaseToken;
    private String orderId, sku, skuType, originalJson, signature, obfuscatedProfileId, packageName, developerPayload, obfuscatedAccountId;
    private int purchaseState;
    private long purchaseTime;
    private boolean autoRenewing, acknowledged;

    /**
     * Room uses this constructor when reading rows. Every field starts at its Java default (null,
     * 0 or false) and is then filled through the setters.
     */
    public PurchaseRecord() {
    }

    /**
     * Copies a billing purchase into a row of the given sku type.
     */
    public PurchaseRecord(Purchase purchase, String skuType) {
        this.orderId = purchase.getOrderId();
        this.packageName = purchase.getPackageName();
        this.sku = purchase.getSku();
        // skuType does not come from the Purchase. Whatever the caller passes, null included, is
        // stored as is.
        this.skuType = skuType;
        this.purchaseTime = purchase.getPurchaseTime();
        this.purchaseToken = purchase.getPurchaseToken();
        this.purchaseState = purchase.getPurchaseState();
        this.developerPayload = purchase.getDeveloperPayload();
        // These flags are copied once at construction. A later change on the store side shows up
        // here only through a new record or the matching setter.
        this.acknowledged = purchase.isAcknowledged();
        this.autoRenewing = purchase.isAutoRenewing();
        this.originalJson = purchase.getOriginalJson();
        this.signature = purchase.getSignature();

        // If reading the account identifiers throws, for example because getAccountIdentifiers()
        // yields null, the exception is only printed and the constructor still completes. Both ids
        // then stay null, and if the first line throws, the profile id is never read.
        try {
            this.obfuscatedAccountId = purchase.getAccountIdentifiers().getObfuscatedAccountId();
            this.obfuscatedProfileId = purchase.getAccountIdentifiers().getObfuscatedProfileId();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public void setSkuType(String skuType) {
        this.skuType = skuType;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getObfuscatedAccountId() {
        return obfuscatedAccountId;
    }

    public String getObfuscatedProfileId() {
        return obfuscatedProfileId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getSku() {
        return sku;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getSkuType() {
        return skuType;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public void setAutoRenewing(boolean autoRenewing) {
        this.autoRenewing = autoRenewing;
    }

    public void setAcknowledged(boolean acknowledged) {
        this.acknowledged = acknowledged;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setObfuscatedAccountId(String obfuscatedAccountId) {
        this.obfuscatedAccountId = obfuscatedAccountId;
    }

    public void setObfuscatedProfileId(String obfuscatedProfileId) {
        this.obfuscatedProfileId = obfuscatedProfileId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setPurchaseState(int purchaseState) {
        this.purchaseState = purchaseState;
    }

    public void setPurchaseTime(long purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public void setOriginalJson(String originalJson) {
        this.originalJson = originalJson;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
