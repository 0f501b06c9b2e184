// Stand-in for Play services' MobileAds: getRewardedVideoAdInstance(context) hands out the rewarded
// video ad instance, one per application.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public final class MobileAds {

    private static Context instanceContext;
    private static RewardedVideoAd instance;

    private MobileAds() {
    }

    /** The rewarded video ad instance for the context's application. */
    public static synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        Context appContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        if (instance == null || instanceContext != appContext) {
            instanceContext = appContext;
            instance = new RewardedVideoAd() {
            };
        }
        return instance;
    }
}
