package com.google.android.gms.ads.rewarded;

/** Stand-in for Google Mobile Ads 19.x RewardItem (the stand-in never grants a reward). */
public interface RewardItem {
}
