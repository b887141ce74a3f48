/*
 * Shows a full-screen splash, and when a network is connected initializes the mobile ads library
 * and prepares the interstitial used later by the settings screen. The timer is posted in onResume
 * and removed in onPause, so leaving the splash and returning restarts the full wait. When it
 * fires it opens SettingsActivityForDoubleTap and finishes.
 */
package com.raltelix.snowmanlwp.screens;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.raltelix.snowmanlwp.R;
import com.raltelix.snowmanlwp.ads.Ads;
import com.google.android.gms.ads.MobileAds;

/*Initializes Google AdMob, then opens the settings screen after a delay*/
public class SplashActivityForDoubleTap extends AppCompatActivity {

    /**
     * Wait before moving on: 5000 ms.
     */
    private final static int SPLASH_DELAY_IN_MILLIS = 5000;

    private Handler mHandler;
    private Runnable runnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash_activity);

        // Offline, no ad is created, so later ad calls in settings find none.
        if (isNetworkAvailable()) {
            MobileAds.initialize(this);
            Ads.createInterstitialAd(getApplicationContext());
        }

        mHandler = new Handler();

        runnable = new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashActivityForDoubleTap.this, SettingsActivityForDoubleTap.class);
                startActivity(intent);
                finish();
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        mHandler.postDelayed(runnable, SPLASH_DELAY_IN_MILLIS);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the pending switch so the settings screen does not open while the splash is in the
        // background.
        mHandler.removeCallbacks(runnable);
    }

    private boolean isNetworkAvailable() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Empty, so back cannot skip or close the splash.
     */
    @Override
    public void onBackPressed() {
    }
}
