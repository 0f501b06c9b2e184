/*
 * Wraps one Google Mobile Ads interstitial unit so an activity can load an ad and show it later
 * once it is ready. Either loadAdWithRetry or loadAd must run first to create the ad object. Until
 * then, loadRequest does nothing and showIfReady returns false. When nothing is loaded,
 * showIfReady starts a fresh request instead of showing. The listener in loadAdWithRetry requests
 * the next ad after each close, so a new ad starts loading as soon as one is dismissed.
 */
package com.brinefen.studyapps.studyappslib.ads;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.brinefen.studyapps.studyappslib.util.AppUtils;

public class AdmobInterstitial{
    private final Activity activity;
    private final String unitId;
    /**
     * Null until loadAdWithRetry or loadAd runs, and each of those replaces it with a new
     * instance, dropping the previous one and its listener.
     */
    private InterstitialAd ad;

    public AdmobInterstitial(final Activity activity, final String unitId) {
        this.activity = activity;
        this.unitId = unitId;
        AppUtils.log("ADMOB", "interstitial " + " mUnitId : " + unitId);
    }

    public boolean showIfReady() {
        // Shows only when ad.isLoaded() is true; otherwise a new request starts and false is returned, so
        // callers should try again on a later call.
        if (ad != null && ad.isLoaded() ) {
                ad.show();
                AppUtils.log("ADMOB", "interstitialLoadedthenShow" + " interstitial " + " mUnitId : " + unitId) ;
            return true;
        } else {
            loadRequest();
            return false;
        }
    }

    /**
     * Creates the ad and requests a new one whenever the listener's onAdClosed() callback fires.
     */
    public void loadAdWithRetry() {
        ad = new InterstitialAd(activity);
        ad.setAdUnitId(unitId);
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Requesting again on close lets a later showIfReady call find a loaded ad without
                // waiting for a fresh request.
                loadRequest();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
            }
        });
        loadRequest();
    }

    public void loadAd(final AdListener listener) {
        ad = new InterstitialAd(activity);
        ad.setAdUnitId(unitId);
        // With a null listener the ad has no close handler, so closing it starts no new request
        // from this class.
        if( listener != null) {
            ad.setAdListener(listener);
        }
        loadRequest();
    }

    /**
     * Does nothing while ad is null; otherwise it builds a request that marks the emulator and the
     * listed device ids as test devices.
     */
    public void loadRequest() {
        if (ad != null) {
            final AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .addTestDevice("34DCF8CAA6F4E0DEB52BB9887391DEEB")
                    .addTestDevice("3279CDFF0BDCD8EA0067DF6F4D9CF973")
                    .addTestDevice("85F1CFC09A9FF6E65E2E8A9C72D07579")
                    .addTestDevice("0F68E2E74694184B59611179222979CC")
                    .addTestDevice("01FC29BD45186D60B995891B9CA6B716")
                    .addTestDevice("C1B0AADF7302FE531DF1C427B7B88F7E")
                    .addTestDevice("C0F133AA5AE14F4C0DE1A45E3F127587")
                    .addTestDevice("98053D95AED30F8FF97430A91EFB7DE2")
                    .addTestDevice("9DE0488FABE53DC74E6A2580A796AF2B")
                    .addTestDevice("36814B2E418E6AAC93A229C33EDA23E7")
                    .addTestDevice("6180B02A86280038BF94C06817721CB4")
                    .build();
            // loadAd is asynchronous, so isLoaded stays false until the request completes.
            ad.loadAd(adRequest);
        }
    }
}
