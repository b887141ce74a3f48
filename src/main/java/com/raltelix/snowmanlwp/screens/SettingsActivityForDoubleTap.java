/*
 * Runs the settings screen that hosts the preferences fragment, an adaptive banner ad and
 * interstitial ads, and answers callbacks from the preferences fragment and its dialogs. When an
 * interstitial is ready, showInterstitialAd sets isLoading, shows a loading overlay and posts the
 * shared runnable, which one second later shows the ad, hides the overlay and clears the flag;
 * back presses are ignored meanwhile. A background choice is saved to shared preferences and
 * closes the list dialog opened by openBackgroundsList, so that dialog must be opened first.
 * Sharing asks for write permission when needed, then an AsyncTask decodes a drawable, writes it
 * to a file and opens a share chooser.
 */
package com.raltelix.snowmanlwp.screens;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.raltelix.snowmanlwp.R;
import com.raltelix.snowmanlwp.ads.Ads;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

import static androidx.core.content.FileProvider.getUriForFile;

/*The Ads are Active here*/
public class SettingsActivityForDoubleTap extends AppCompatActivity implements PreferencesClickListener, 
        RSDialogClickListener, BackgroundsListClickListener, GDPR_DlgListener {

    /**
     * Time the loading overlay stays visible before the interstitial is shown: 1000 ms, posted in
     * showInterstitialAd.
     */
    private final static int LOADING_AD_DELAY_IN_MILLIS = 1000;

    /**
     * Set by showInterstitialAd and cleared by the runnable; while true, onBackPressed returns
     * without leaving.
     */
    private boolean isLoading = false;

    private LinearLayout preferencesLoadingScreen;

    /**
     * Saved by chooseBackgroundFromList just before setBackgroundFromList reads them.
     */
    private RadioButton radioBtnBLR;
    private int backgroundPosition;

    /**
     * Points at the fragment created in onCreate, so agreeToRestoreSettings can reset its values.
     */
    private SettingsActivityRestoreDataListener settingsActivityRestoreDataListener;
    /**
     * Assigned only in openBackgroundsList; setBackgroundFromList calls it, so a background choice
     * expects that dialog to have been opened.
     */
    private BLR_CloseListener blrCloseListener;

    private Handler mHandler;
    private Runnable runnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preferences_layout);

        // The first interstitial is requested only with a connected network.
        if (isNetworkAvailable()) {
            Ads.showObligatoryInterstitialAd();
        }

        setUpToolbar();

        setUpBanner();

        PreferencesFragment fragment = new PreferencesFragment();
        settingsActivityRestoreDataListener = fragment;
        // The preferences fragment goes through the platform fragment manager, while every dialog
        // here uses the support manager.
        getFragmentManager().beginTransaction().replace(R.id.frame_layout_preferences_container, fragment).commit();

        preferencesLoadingScreen = findViewById(R.id.preferencesLoadingScreen);

        // Created on the main thread, so the runnable also runs there and may touch views.
        mHandler = new Handler();

        // Runs once per scheduled show: displays the interstitial if still connected, hides the
        // overlay and clears isLoading; removeCallbacks drops any further pending post of the same
        // runnable, for example a second one queued within the delay.
        runnable = new Runnable() {
            @Override
            public void run() {
                if (isNetworkAvailable()) {
                    Ads.showInterstitialAd();
                }
                if (preferencesLoadingScreen != null) {
                    preferencesLoadingScreen.setVisibility(View.GONE);
                }
                isLoading = false;
                mHandler.removeCallbacks(runnable);
            }
        };
    }
    
    /**
     * Leaving settings goes to ExitActivity and finishes this activity, except during the ad
     * loading delay.
     */
    @Override
    public void onBackPressed() {

        if (isLoading) {
            return;
        }

        Intent intent = new Intent(this, ExitActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * The banner is built in code and added to the bannerSettings container, then loaded with a
     * default request.
     */
    private void setUpBanner() {
        RelativeLayout bannerLayoutSettings = findViewById(R.id.bannerSettings);

        AdView adView = new AdView(getApplicationContext());
        /* Adaptive banner size, sized to the screen width. */
        adView.setAdSize(getAdSize());
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        bannerLayoutSettings.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to density-independent pixels for the adaptive size, truncating; for
        // example 1080 px at density 3.0 gives 360.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * These callbacks delegate to the private helpers below or open dialog fragments under fixed
     * tags.
     */
    @Override
    public void openGP() {
        moreWallpapers();
    }

    @Override
    public void rateApp() {
        rate();
    }

    @Override
    public void shareApp() {
        shareApplication();
    }

    @Override
    public void openLicenceDialog() {
        DialogFragment licenceDlg = new LicenceDialog();
        licenceDlg.show(getSupportFragmentManager(), "LicenceDialog");
    }

    @Override
    public void openTermsOfServices() {
        go2TermsOfServices();
    }

    @Override
    public void openPrivacyPolicy() {
        go2PrivacyPolicy();
    }

    @Override
    public void openWithdrawConsentDlg() {
        DialogFragment gdprWithdraw_dlg = new GDPR_Dlg();
        gdprWithdraw_dlg.show(getSupportFragmentManager(), "GDPR_Dlg");
    }

    /**
     * Does nothing here; the GDPR dialog's OK gets no further handling in this activity.
     */
    @Override
    public void withdrawClickBtnOk() {
    }

    @Override
    public void restoreSettings() {
        DialogFragment restoreSettingsDialog = new RestoreSettingsDialog();
        restoreSettingsDialog.show(getSupportFragmentManager(), "RestoreSettingsDialog");
    }

    @Override
    public void agreeToRestoreSettings() {
        // The fragment resets its values first, then an interstitial is shown at once without the
        // loading overlay.
        settingsActivityRestoreDataListener.restoreDefaultSettings();
        Ads.showInterstitialAd();
    }

    @Override
    public void chooseBackgroundFromList(RadioButton radioBtnBLR, int backgroundPosition) {
        this.radioBtnBLR = radioBtnBLR;
        this.backgroundPosition = backgroundPosition;
        setBackgroundFromList();
    }

    @Override
    public void openBackgroundsList() {
        BackgroundsListDialog backgroundsListDialog = new BackgroundsListDialog();
        blrCloseListener = backgroundsListDialog;
        backgroundsListDialog.show(getSupportFragmentManager(), "BackgroundsListDialog");
    }

    @Override
    public void showInterstitialAd() { /* Try to show the Ad */
        // Without an interstitial object nothing happens; if one exists but is not loaded or not
        // available, nothing happens either.
        if (Ads.getInterstitialAd() == null) return;

        if (Ads.isInterstitialAdAvailable() && Ads.getInterstitialAd().isLoaded()) {
            /* Loading Ad */
            isLoading = true;

            if (preferencesLoadingScreen != null) {
                preferencesLoadingScreen.setVisibility(View.VISIBLE);
            }

            mHandler.postDelayed(runnable, LOADING_AD_DELAY_IN_MILLIS);
        }
    }

    private void setUpToolbar() {
        Toolbar preferencesToolbar = findViewById(R.id.toolbarPL);
        // A layout without this toolbar keeps the screen without an action bar.
        if (preferencesToolbar == null) return;

        setSupportActionBar(preferencesToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.settings));
        // The up arrow routes through onBackPressed, so it is also blocked while an ad is loading.
        preferencesToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void setBackgroundFromList() {
        // Marks the chosen row, stores the position as a string, for example 3 as "3", under
        // "prefs_background" in "LiveWallpaperPrefs", then closes the list dialog.
        radioBtnBLR.setChecked(true);
        getApplicationContext().getSharedPreferences("LiveWallpaperPrefs", Context.MODE_PRIVATE).
                edit().putString("prefs_background", String.valueOf(backgroundPosition)).apply();

        blrCloseListener.closeBackgroundListDialog();
    }

    private void rate() {
        DialogFragment rateDlg = new RateDialog();
        rateDlg.show(getSupportFragmentManager(), "RateDialog");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 7 matches the one sent by requestWritePermission.
        switch (requestCode) {
            case 7: { // write permission request
                // An empty grantResults array, as on an interrupted request, counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    share();
                } else {
                    // The denial message is centred and its text set to 16 with top gravity by
                    // reaching into the toast's default view.
                    Toast toast = Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(
                            R.string.text_require_permission), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    ViewGroup group = (ViewGroup) toast.getView();
                    TextView messageTextView = (TextView) group.getChildAt(0);
                    messageTextView.setTextSize(16);
                    messageTextView.setGravity(Gravity.TOP);
                    toast.show();
                }
            }
        }
    }

    /**
     * After a grant, onRequestPermissionsResult calls share, so both paths end in the same task.
     */
    private void shareApplication() {
        if (isWritePermissionAccepted()) {
            share();
        } else {
            requestWritePermission();
        }
    }

    private void share() {
        new ShareImageTask(this, new WaitDialog()).execute();
    }

    private boolean isWritePermissionAccepted() {
        // Counts as accepted below API 23, when granted, or whenever
        // shouldShowRequestPermissionRationale returns false; so a request is only made when that
        // rationale flag is true.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || (ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) || !(ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }

    private void requestWritePermission() {
        // Runtime permission requests exist only from API 23, so older versions send nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    7);
        }
    }

    private boolean isNetworkAvailable() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // A null active network means no connection at all.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Shares the app off the main thread: onPreExecute shows the wait dialog, doInBackground
     * builds and starts the share intent, onPostExecute dismisses the dialog; the activity is held
     * weakly so the task does not keep it alive.
     */
    private static class ShareImageTask extends AsyncTask<Void, Void, Void> {

        private WeakReference<SettingsActivityForDoubleTap> activityReference;
        private WaitDialog waitDialog;

        ShareImageTask(SettingsActivityForDoubleTap context, WaitDialog waitDialog) {
            activityReference = new WeakReference<>(context);
            this.waitDialog = waitDialog;
        }

        @Override
        protected void onPreExecute() {
            SettingsActivityForDoubleTap context = activityReference.get();
            waitDialog.show(context.getSupportFragmentManager(), "WaitDialog");
        }

        @Override
        protected Void doInBackground(Void... voids) {
            shareImage();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            waitDialog.dismiss();
        }

        private void shareImage() {
            Context context = activityReference.get();
            // A null bitmap falls back to a text-only share.
            Bitmap bitmap = loadBitmapSafety(context, R.drawable.img_0);
            if (bitmap != null) {
                shareWithImg(context, bitmap);
            } else {
                shareWithoutImg(context);
            }
        }

        private Bitmap loadBitmapSafety(Context context, int resId) {
            return loadBitmapSafety(context, resId, 1);
        }

        /**
         * Retries after OutOfMemoryError with sample sizes 1, 2, 3 and 4, each decoding a smaller
         * image, and gives up with null after size 4 fails; any other exception also gives null.
         */
        private Bitmap loadBitmapSafety(Context context, int resId, int sampleSize) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            try {
                return BitmapFactory.decodeResource(context.getResources(), resId, options);
            } catch (OutOfMemoryError e) {
                if (sampleSize == 4) return null;

                return loadBitmapSafety(context, resId, sampleSize + 1);
            } catch (Exception e) {
                return null;
            }
        }

        private void shareWithImg(Context context, Bitmap bitmap) {
            String outputPath;
            try {
                // getExternalFilesDir may return null, raising the caught exception; the toast is
                // posted to the UI thread because this runs in the background.
                outputPath = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString();
            } catch (NullPointerException e) {
                activityReference.get().runOnUiThread(() ->
                        Toast.makeText(context, "An error occured, please try later", Toast.LENGTH_LONG).show());
                return;
            }

            File dir = new File(outputPath);
            // If the folder cannot be created the share is silently dropped.
            if (!dir.exists()) {
                boolean isDirCreated = dir.mkdirs();
                if (!isDirCreated) {
                    return;
                }
            }

            // Each share overwrites the same share.jpg, written at JPEG quality 100.
            File file = new File(dir, "share.jpg");
            try (OutputStream outputStream = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                outputStream.flush();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            // The authority string must match the FileProvider declared for the app, or no content
            // URI can be built.
            Uri uriForFile = getUriForFile(context, "com.raltelix.snowmanlwp.provider", file);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, uriForFile);

            // The text carries a Play Store link built from this app's package name.
            String urlApp = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
            String shareText = context.getResources().getString(R.string.share_text) + " " + urlApp;

            intent.putExtra(Intent.EXTRA_TEXT, shareText);
            context.startActivity(Intent.createChooser(intent, context.getResources().getString(R.string.share)));
        }

        /**
         * Plain text share used when the image could not be decoded; the app name goes in as
         * subject.
         */
        private void shareWithoutImg(Context context) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");

            String urlApp = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
            String text = context.getResources().getString(R.string.share_text) + " " + urlApp;
            intent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.app_name));
            intent.putExtra(Intent.EXTRA_TEXT, text);
            context.startActivity(Intent.createChooser(intent, context.getResources().getString(R.string.share)));
        }
    }

    private void moreWallpapers() {
        try {
            // Tries the Play Store app first; without an app for the market scheme, the same page
            // opens in a browser.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://dev?id=0000000000000000000")));
        } catch (ActivityNotFoundException e) {
            /* In case Google Play app is not installed in the device,
                    open default web browser and go to google play for your developer account. */
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/dev?id=0000000000000000000")));
        }
    }

    private void go2TermsOfServices() {
        // Both legal pages are opened from links kept in string resources.
        String termsOfServicesLink = getResources().getString(R.string.terms_of_services_link);
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(termsOfServicesLink)));
    }

    private void go2PrivacyPolicy() {
        String privacyPolicyLink = getResources().getString(R.string.privacy_policy_link);
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(privacyPolicyLink)));
    }
}
