/*
 * Holds one interstitial ad in static state and limits how often it is shown. createInterstitialAd
 * must run first; before that, or while no ad is loaded, both show methods return without effect.
 * showInterstitialAd shows only once INTERSTITIAL_AD_INTERVAL_IN_MILLIS has passed since the last
 * show, while showObligatoryInterstitialAd skips that check; a show records its time and starts
 * loading the next ad.
 */
package com.raltelix.snowmanlwp.ads;

import android.content.Context;
import android.os.SystemClock;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/*The interstitial Ad: shown at most once an interval, unless obligatory*/
public class Ads {

    public final static long INTERSTITIAL_AD_INTERVAL_IN_MILLIS = 60000;

    private static InterstitialAd interstitialAd;
    /**
     * Starting one interval in the past makes the first check pass: at elapsedRealtime 0, 0 -
     * (-60000) = 60000, which meets the >= 60000 test.
     */
    private static long lastShowTime = -INTERSTITIAL_AD_INTERVAL_IN_MILLIS; /* none shown yet */

    public static void createInterstitialAd(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public static InterstitialAd getInterstitialAd() {
        return interstitialAd;
    }

    public static boolean isInterstitialAdAvailable() {
        return SystemClock.elapsedRealtime() - lastShowTime >= INTERSTITIAL_AD_INTERVAL_IN_MILLIS;
    }

    public static void showInterstitialAd() {
        if (isInterstitialAdAvailable()) {
            showObligatoryInterstitialAd();
        }
    }

    public static void showObligatoryInterstitialAd() {
        if (interstitialAd == null || !interstitialAd.isLoaded()) return;

        interstitialAd.show();
        lastShowTime = SystemClock.elapsedRealtime();
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
