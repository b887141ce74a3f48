/* Stand-in for the Google Mobile Ads SDK (not served here): no network */
package com.google.android.gms.ads;

import android.content.Context;

/* Loading marks the ad loaded; showing uses it up. */
public class InterstitialAd {
    private boolean isLoaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
        // Loaded at once, unlike the SDK's network load.
        isLoaded = true;
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    public void show() {
        isLoaded = false;
    }
}
