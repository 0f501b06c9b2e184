/*
 * Ties an interstitial ad to refilling the user's erase and peep chances. loadAd must run first,
 * because it creates the ad and attaches the listener that drives the rest of the flow.
 * showWhenReady then marks a show as pending and either shows the loaded ad or starts a request.
 * The pending flag decides whether a failed load is acted on or ignored. refillChances resets the
 * ChanceCounter, stores the refill counts from the application object, refreshes the badges and
 * shows the message toast.
 */
package com.brinefen.studyapps.studyappslib.ads;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.brinefen.studyapps.studyappslib.R;
import com.brinefen.studyapps.studyappslib.chance.ChanceCounter;
import com.brinefen.studyapps.studyappslib.studyappsconstants.StudyAppsQuizHelper;
import com.brinefen.studyapps.studyappslib.util.AppUtils;

/**
 * Refills the ChanceCounter when the interstitial listener's onAdClosed() fires, or when a load fails after
 * showWhenReady.
 */
public class AdmobRewardedVideo {
    private final String tag = "StudyAppsAdmobRewardedVideo";
    private final Context context;
    private final RewardedVideoAd rewardedVideoAd;
    private final String adUnitId;
    private InterstitialAd ad;
    private String message;
    private final Object lock = new Object();
    private boolean rewardEarned = false;
    /**
     * Set by showWhenReady and cleared when the ad closes or when a load failure has been handled;
     * while it is false, load failures are ignored, so background requests neither refill nor show
     * a dialog.
     */
    private boolean showPending;
    private final ChanceCounter chanceCounter;
    /**
     * These four values are read once from the application object in the constructor, so changes
     * made there afterwards are not seen by this instance.
     */
    private final int eraseRefillCount;
    private final int peepRefillCount;
    private final int eraseTabIndex;
    private final int peepTabIndex;

    public AdmobRewardedVideo(final Context context,final ChanceCounter chanceCounter,final String adUnitId,final String message) {
        this.context = context;
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this.context);
        this.adUnitId = adUnitId;
        this.chanceCounter = chanceCounter;

        // The application context must be a StudyAppsQuizHelper; otherwise this cast throws
        // ClassCastException.
        StudyAppsQuizHelper helper  = (StudyAppsQuizHelper) context.getApplicationContext();
        this.eraseRefillCount = helper.getEraseRefillCount();
        this.peepRefillCount = helper.getPeepRefillCount();
        this.eraseTabIndex = helper.getEraseTabIndex();
        this.peepTabIndex =helper. getPeepTabIndex() ;
        this.message = message;
    }

    public void loadAd() {
        // The existing ad object is kept across calls; only the unit id and listener are set
        // again, and the new listener replaces the previous one.
        if( ad == null) {
            ad = new InterstitialAd(context);
        }
        ad.setAdUnitId(adUnitId);

        ad.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                // The next request starts before the refill so that a new ad can load while the
                // user carries on.
                loadRequest();
                refillChances();
                // refillChances already shows the message toast, so a close produces two toasts in
                // a row.
                Toast.makeText(context,context.getString(R.string.msg_chance_refilled),Toast.LENGTH_SHORT).show();
                showPending = false;
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                if( showPending ) {
                    switch( errorCode ) {
                        case AdRequest.ERROR_CODE_NETWORK_ERROR:
                            // The error dialog appears only when no network is available, and it
                            // needs context to be an Activity for the cast.
                            if( !AppUtils.isNetworkAvailable(context)) {
                                AppUtils.createImageDialog((Activity) context,
                                        context.getString(R.string.title_error),
                                        context.getString(R.string.msg_internet_not_ready),
                                        context.getString(android.R.string.ok), null,
                                        R.drawable.img_dialog_app_alert, R.style.MyDialogStyleOrange, null, null);
                                // This break sits inside the if, so a network error while the
                                // network is available falls through to default and refills; for
                                // example, ERROR_CODE_NETWORK_ERROR with a working connection
                                // leads to refillChances.
                                break;
                            }
                        default:
                            refillChances();
                            break;
                    }
                    // Clearing the flag here means later failed background loads do not refill a
                    // second time.
                    showPending = false;
                }
            }
        });

        loadRequest();
    }

    public void refillChances() {
        // resetChances saves the default counts, and then saveChances overwrites the stored values
        // with the refill counts while leaving the in-memory counts at the defaults, so the badges
        // updated next show the defaults.
        chanceCounter.resetChances();
        chanceCounter.saveChances(context, eraseRefillCount, peepRefillCount, false);
        chanceCounter.updateBottomNavBadges(eraseTabIndex, peepTabIndex);
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    private boolean showIfLoaded() {
        if (ad != null && ad.isLoaded() ) {
            ad.show();
            AppUtils.log("ADMOB", "interstitialLoadedthenShow" + " interstitial " + " mUnitId : " + adUnitId) ;
            return true;
        } else {
            loadRequest();
            return false;
        }
    }

    private void loadRequest() {
        if (ad != null) {
            final AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .addTestDevice("34DCF8CAA6F4E0DEB52BB9887391DEEB")
                    .addTestDevice("3279CDFF0BDCD8EA0067DF6F4D9CF973")
                    .addTestDevice("85F1CFC09A9FF6E65E2E8A9C72D07579")
                    .addTestDevice("0F68E2E74694184B59611179222979CC")
                    .addTestDevice("01FC29BD45186D60B995891B9CA6B716")
                    .addTestDevice("BD0CB0B2A7E2A8F4321A7CEB869FE6D1")
                    .addTestDevice("C1B0AADF7302FE531DF1C427B7B88F7E")
                    .addTestDevice("C0F133AA5AE14F4C0DE1A45E3F127587")
                    .addTestDevice("98053D95AED30F8FF97430A91EFB7DE2")
                    .addTestDevice("9DE0488FABE53DC74E6A2580A796AF2B")
                    .addTestDevice("36814B2E418E6AAC93A229C33EDA23E7")
                    .build();
            ad.loadAd(adRequest);
        }
    }

    /**
     * The flag stays set even when this returns false, so a failure of the request started by
     * showIfLoaded is still handled by the listener.
     */
    public boolean showWhenReady() {
        showPending =true;
        return showIfLoaded();
    }
}
