// Stand-in for the Google Mobile Ads SDK: an ad request carries nothing, since no ad is fetched;
// nothing goes on the network.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
