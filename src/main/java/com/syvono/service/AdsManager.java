package com.syvono.service;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.syvono.photoeditor.R;

/**
 * Loads one interstitial ad and shows it on request.
 */
public class AdsManager {

    private Activity mActivity;
    /**
     * Null until an ad has loaded, and again once it has been shown.
     */
    private InterstitialAd mInterstitialAd;

    public void configuratonAds(Activity activity) {
        mActivity = activity;
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(activity, activity.getString(R.string.interstitial_full_screen), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });
    }

    public void showAd() {
        if (mInterstitialAd != null) {
            // An interstitial is shown only once.
            mInterstitialAd.show(mActivity);
            mInterstitialAd = null;
        }
    }
}
