// Stand-in for Google Mobile Ads' InterstitialAd, which can't be had: no ad ever loads and no
// listener callback ever fires, so isLoaded() is always false.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
    }

    public boolean isLoaded() {
        return false;
    }

    /**
     * Does nothing, while the library would show a loaded full-screen ad.
     */
    public void show() {
    }
}
