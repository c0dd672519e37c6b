// Stand-in for Google Mobile Ads' AdListener, which can't be had: empty callbacks, which the
// stand-in InterstitialAd never calls.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }
}
