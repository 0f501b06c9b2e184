// Stand-in for Play services' InterstitialAd. Ad services are not built in, so a load request
// loads nothing: it reports AdRequest.ERROR_CODE_NETWORK_ERROR to the listener, posted on the main
// looper, as the SDK does without a network. It never shows a real ad. Tests alone may call
// simulateLoaded() to get a loaded ad whose show() closes at once.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdListener listener;
    private boolean loaded = false;

    /** The context is accepted as the SDK requires; nothing here needs it. */
    public InterstitialAd(Context context) {
    }

    /** The id is accepted and not kept: no ad is ever requested from a server. */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Requests an ad. None can be loaded, so the listener set at delivery time is told
     * onAdFailedToLoad(ERROR_CODE_NETWORK_ERROR) on the main looper. An ad already marked loaded
     * stays loaded.
     */
    public void loadAd(AdRequest request) {
        // There is no ad unit id check here, while the SDK throws IllegalStateException if loadAd
        // comes before setAdUnitId.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
                }
            }
        });
    }

    /** Whether an ad is loaded and ready to show. */
    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Shows the loaded ad: nothing is displayed; the listener is told onAdClosed and the ad is used
     * up. Does nothing when no ad is loaded.
     */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (listener != null) {
            // This is called at once within show(), while the SDK calls it when the user closes
            // the shown ad.
            listener.onAdClosed();
        }
    }

    /** For tests only (the app never calls it): marks an ad as loaded. */
    public void simulateLoaded() {
        loaded = true;
    }
}
