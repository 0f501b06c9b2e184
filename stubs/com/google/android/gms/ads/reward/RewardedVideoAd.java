// Stand-in for Play services' RewardedVideoAd: the rewarded video ad handed out by
// MobileAds.getRewardedVideoAdInstance(context). The app only holds it, so it has no members; it
// never shows an ad.
package com.google.android.gms.ads.reward;

public interface RewardedVideoAd {
}
