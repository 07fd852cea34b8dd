// Stand-in for the Google Mobile Ads SDK: the ad events a screen may listen to; nothing goes on
// the network.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
