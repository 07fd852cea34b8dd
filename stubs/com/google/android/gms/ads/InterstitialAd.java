// Stand-in for the Google Mobile Ads SDK: a full-screen ad that never has an ad to show, so
// nothing waits on it; nothing goes on the network.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class InterstitialAd {

    private static final String TAG = "Ads";

    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** No ad can be fetched here, so none is ever loaded. */
    public void loadAd(AdRequest adRequest) {
        Log.d(TAG, "No interstitial is served for " + adUnitId + ".");
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
        Log.w(TAG, "The interstitial has not loaded.");
    }
}
