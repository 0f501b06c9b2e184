// Stand-in for Play services' AdListener: the ad lifecycle callbacks the app overrides, each doing
// nothing unless overridden.
package com.google.android.gms.ads;

/**
 * The SDK class also has onAdLoaded and other callbacks, which this stub lacks.
 */
public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
