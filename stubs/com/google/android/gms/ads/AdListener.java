// Stand-in for Google Mobile Ads' AdListener (the ad service is not rebuilt here): the
// callbacks the app overrides, none of which is ever fired, since no ad ever loads.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
