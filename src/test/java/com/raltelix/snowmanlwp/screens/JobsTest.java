/*
 * Runs the app's settings jobs under Robolectric as a user would, mostly entering through
 * SplashActivityForDoubleTap and reading results from started intents, dialogs, preferences and
 * toasts. The helpers open settings, click preferences by key, find dialogs by fragment tag and
 * press their buttons. Each helper advances the paused main looper so posted work runs before the
 * next assertion. Ad timing follows the same looper clock, so tests step through the interval by
 * idling.
 */
package com.raltelix.snowmanlwp.screens;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.raltelix.snowmanlwp.R;
import com.raltelix.snowmanlwp.ads.Ads;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

/* The jobs of the app, started as the user starts them: from the splash */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    private SettingsActivityForDoubleTap settings;
    private PreferencesFragment list;

    /**
     * Advances the main looper's clock by millis and runs each task due by then; idle(0) runs only
     * tasks already due.
     */
    private static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /**
     * Reaches settings as a user does: the splash is set up, five seconds pass so it starts its
     * next activity, and the settings activity is built from that started intent. The preference
     * fragment is found on the platform fragment manager, which hosts PreferenceFragment.
     */
    private void openSettings() {
        ActivityController<SplashActivityForDoubleTap> splash = Robolectric.buildActivity(SplashActivityForDoubleTap.class).setup();
        idle(5000);
        settings = Robolectric.buildActivity(SettingsActivityForDoubleTap.class,
                shadowOf(splash.get()).getNextStartedActivity()).setup().get();
        idle(0);
        list = (PreferencesFragment) settings.getFragmentManager().findFragmentById(R.id.frame_layout_preferences_container);
    }

    private void click(String key) {
        // Goes through the screen's click path, which reaches onPreferenceTreeClick and so the
        // activity's handler.
        list.findPreference(key).performClick(list.getPreferenceScreen());
        idle(0);
    }

    private AlertDialog dialog(String tag) {
        // Dialogs live on the support fragment manager. Null means no dialog with this tag is
        // attached, which tests use to check that a dialog closed.
        DialogFragment dialogFragment = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag(tag);
        return dialogFragment == null ? null : (AlertDialog) dialogFragment.getDialog();
    }

    private void press(String tag, int button) {
        // Throws if that dialog is not showing, since dialog then returns null.
        dialog(tag).getButton(button).performClick();
        idle(0);
    }

    private RadioButton background(int position) {
        // setView puts the list's RadioGroup as the only child of the AlertDialog's custom frame;
        // positions count from 0 in array order.
        FrameLayout custom = dialog("BackgroundsListDialog").findViewById(R.id.custom);
        return (RadioButton) ((RadioGroup) custom.getChildAt(0)).getChildAt(position);
    }

    private SharedPreferences prefs() {
        // This is the same file the fragment and the list dialog use, so edits here reach the
        // screen and fire its change listener.
        return settings.getSharedPreferences("LiveWallpaperPrefs", Context.MODE_PRIVATE);
    }

    private String nextStartedData() {
        // Takes the next started intent off the queue, so each call returns the start after the
        // previous one.
        return shadowOf(settings).getNextStartedActivity().getDataString();
    }

    @Test
    public void splashLoadsTheAdAndOpensSettingsAfterItsDelayWhileShown() {
        // Kept to show that setup creates a new ad rather than keeping the one from before.
        InterstitialAd before = Ads.getInterstitialAd();
        ActivityController<SplashActivityForDoubleTap> splash = Robolectric.buildActivity(SplashActivityForDoubleTap.class).setup();
        assertNotSame(before, Ads.getInterstitialAd());
        assertTrue(Ads.getInterstitialAd().isLoaded());
        assertTrue((splash.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // Neither back nor five paused seconds move the splash on: it starts nothing and is not
        // finishing.
        splash.get().onBackPressed();
        splash.pause();
        idle(5000);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        assertFalse(splash.get().isFinishing());

        splash.resume();
        // Once resumed, within the next five seconds it starts settings and finishes itself.
        idle(5000);
        assertEquals(SettingsActivityForDoubleTap.class.getName(),
                shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void settingsShowToolbarListBannerAndTheObligatoryAd() {
        openSettings();
        assertEquals("Settings", settings.getSupportActionBar().getTitle());
        assertNotNull(((Toolbar) settings.findViewById(R.id.toolbarPL)).getNavigationIcon());
        assertEquals(9, list.getPreferenceScreen().getPreferenceCount());
        assertTrue(((ViewGroup) settings.findViewById(R.id.bannerSettings)).getChildAt(0) instanceof AdView);
        // Opening settings has just shown the obligatory ad, so the normal one must wait a whole
        // interval.
        assertFalse(Ads.isInterstitialAdAvailable());
    }

    @Test
    public void backOpensExitActivityWhichEndsTheApp() {
        openSettings();
        // Back starts ExitActivity and finishes settings; ExitActivity finishes on creation,
        // ending the app.
        settings.onBackPressed();
        Intent exit = shadowOf(settings).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());
        assertTrue(settings.isFinishing());
        assertTrue(Robolectric.buildActivity(ExitActivity.class, exit).setup().get().isFinishing());
    }

    @Test
    public void onlyTheObligatoryAdIgnoresTheInterval() {
        // A fresh loaded ad; the times below are looper time, measured against the 60000 ms
        // interval.
        Ads.createInterstitialAd(RuntimeEnvironment.getApplication());
        // At t = 0 the ad shows, so the gap is 0, below 60000.
        Ads.showObligatoryInterstitialAd();
        assertFalse(Ads.isInterstitialAdAvailable());
        idle(Ads.INTERSTITIAL_AD_INTERVAL_IN_MILLIS / 2);
        Ads.showInterstitialAd(); /* not shown: the interval runs from the first */
        // At t = 60000 the gap from the first show equals the interval, which the >= check
        // accepts.
        idle(Ads.INTERSTITIAL_AD_INTERVAL_IN_MILLIS / 2);
        assertTrue(Ads.isInterstitialAdAvailable());

        // Shown at t = 60000 and again at t = 90000, only 30000 later.
        Ads.showObligatoryInterstitialAd();
        idle(Ads.INTERSTITIAL_AD_INTERVAL_IN_MILLIS / 2);
        Ads.showObligatoryInterstitialAd(); /* shown: the interval runs from this one */
        idle(Ads.INTERSTITIAL_AD_INTERVAL_IN_MILLIS / 2);
        // At t = 120000 the gap from the last show is 30000, so the normal ad is still held back.
        assertFalse(Ads.isInterstitialAdAvailable());
    }

    @Test
    public void changeShowsTheLoadingScreenForASecondThenTheAdOnlyWhenAvailable() {
        openSettings();
        View loadingScreen = settings.findViewById(R.id.preferencesLoadingScreen);
        // This change falls inside the interval started by opening settings, so no loading screen
        // appears.
        prefs().edit().putString("prefs_background", "1").apply();
        assertEquals(View.GONE, loadingScreen.getVisibility());

        // After a whole interval the normal ad is available, so the next change shows the loading
        // screen.
        idle(Ads.INTERSTITIAL_AD_INTERVAL_IN_MILLIS);
        prefs().edit().putString("prefs_background", "2").apply();
        assertEquals(View.VISIBLE, loadingScreen.getVisibility());
        // Back is ignored while the loading screen shows.
        settings.onBackPressed();
        assertFalse(settings.isFinishing());
        // One second later the loading screen hides and the ad has been shown, restarting the
        // interval.
        idle(1000);
        assertEquals(View.GONE, loadingScreen.getVisibility());
        assertFalse(Ads.isInterstitialAdAvailable());
    }

    @Test
    public void choosingABackgroundSavesItAndClosesTheList() {
        openSettings();
        // With nothing stored yet, position 0 is checked.
        click("prefs_background");
        assertTrue(background(0).isChecked());
        RadioButton second = background(1);
        // The click reaches the activity, which saves "1" and closes the list.
        second.performClick();
        idle(0);
        assertTrue(second.isChecked());
        assertEquals("1", prefs().getString("prefs_background", null));
        assertNull(dialog("BackgroundsListDialog"));

        click("prefs_background");
        assertTrue(background(1).isChecked());
    }

    @Test
    public void restoringTheDefaultsOnlyWhenAgreed() {
        openSettings();
        prefs().edit().putString("prefs_background", "1").apply();
        click("restore");
        // Cancel leaves the stored "1" in place.
        press("RestoreSettingsDialog", BUTTON_NEGATIVE);
        assertEquals("1", prefs().getString("prefs_background", null));

        click("restore");
        // OK clears the file, so the list falls back to position 0.
        press("RestoreSettingsDialog", BUTTON_POSITIVE);
        click("prefs_background");
        assertTrue(background(0).isChecked());
    }

    @Test
    public void rateLicenceAndWithdrawConsentDialogs() {
        openSettings();
        click("rate");
        press("RateDialog", BUTTON_POSITIVE);
        // The Rate button opens the market link built from the package name.
        assertEquals("market://details?id=com.raltelix.snowmanlwp", nextStartedData());

        click("licence");
        assertEquals(settings.getString(R.string.licence_text),
                ((TextView) dialog("LicenceDialog").findViewById(android.R.id.message)).getText().toString());

        click("withdraw");
        press("GDPR_Dlg", BUTTON_POSITIVE);
        // OK reaches the activity, and the dialog is gone afterwards.
        assertNull(dialog("GDPR_Dlg"));
    }

    @Test
    public void shareSendsTheImageAndTextOrToastsWhenThePermissionIsRefused() {
        // Background tasks run inline, so the image is written and the wait dialog is gone before
        // click returns.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        openSettings();
        click("share");
        // Sharing starts a chooser whose EXTRA_INTENT is the send intent carrying the image and
        // text.
        Intent send = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The image is offered through the app's content provider, and the text ends with the
        // store link.
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().startsWith("content://com.raltelix.snowmanlwp.provider/"));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.raltelix.snowmanlwp"));
        assertTrue(new File(settings.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share.jpg").exists());
        assertNull(dialog("WaitDialog"));

        // With a rationale due, share requests the storage permission with code 7, and refusing it
        // shows a centred toast asking for it.
        shadowOf(settings.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        click("share");
        assertEquals(7, shadowOf(settings).getLastRequestedPermission().requestCode);
        settings.onRequestPermissionsResult(7, new String[] {WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(settings.getString(R.string.text_require_permission), ShadowToast.getTextOfLatestToast());
        assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
    }

    @Test
    public void linkItemsOpenTheirPages() {
        openSettings();
        click("more");
        // Each link item starts a view intent: first the More item's market link, then the terms
        // and privacy links from string resources.
        assertEquals("market://dev?id=0000000000000000000", nextStartedData());
        click("terms");
        assertEquals(settings.getString(R.string.terms_of_services_link), nextStartedData());
        click("privacy");
        assertEquals(settings.getString(R.string.privacy_policy_link), nextStartedData());
    }
}
