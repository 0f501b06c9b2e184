// Stand-in for Play services' RewardedVideoAd (kept under the app's obfuscated package name): the
// rewarded video ad handed out by MobileAds.a(context). The app only holds it, so it has no
// members; it never shows an ad.
package com.google.android.gms.ads.reward;

public interface RewardedVideoAd {
}
