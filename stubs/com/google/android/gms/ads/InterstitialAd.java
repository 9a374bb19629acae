// Stand-in for the ad service's InterstitialAd, which is not rebuilt here: with no ad service no
// ad ever loads, so isLoaded stays false and show has nothing to show.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    /**
     * The ID is dropped here, while the real class stores it.
     */
    public void setAdUnitId(String adUnitId) {
    }

    /**
     * The real loadAd throws if no ad unit ID was set; this one never checks.
     */
    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
