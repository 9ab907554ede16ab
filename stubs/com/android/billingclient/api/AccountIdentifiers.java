package com.android.billingclient.api;

/** Stand-in for Play Billing client 3.x AccountIdentifiers of a purchase. */
public class AccountIdentifiers {
    private final String obfuscatedAccountId, obfuscatedProfileId;

    AccountIdentifiers(String obfuscatedAccountId, String obfuscatedProfileId) {
        this.obfuscatedAccountId = obfuscatedAccountId;
        this.obfuscatedProfileId = obfuscatedProfileId;
    }

    public String getObfuscatedAccountId() {
        return obfuscatedAccountId;
    }

    public String getObfuscatedProfileId() {
        return obfuscatedProfileId;
    }
}
