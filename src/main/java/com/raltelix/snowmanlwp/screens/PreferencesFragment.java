/*
 * Shows the settings from R.xml.preferences and passes each user action to the host activity
 * through PreferencesClickListener. A click on a keyed item calls the matching activity method.
 * Any change to a stored value while the fragment is resumed asks the activity for an interstitial
 * ad. restoreDefaultSettings empties the whole file.
 */
package com.raltelix.snowmanlwp.screens;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.raltelix.snowmanlwp.R;

/*The settings list, kept in the "LiveWallpaperPrefs" preferences*/
public class PreferencesFragment extends PreferenceFragment implements SettingsActivityRestoreDataListener,
        SharedPreferences.OnSharedPreferenceChangeListener {

    private PreferencesClickListener preferencesClickListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before inflating, so the items read and write this file instead of the default
        // preferences file.
        getPreferenceManager().setSharedPreferencesName("LiveWallpaperPrefs");
        addPreferencesFromResource(R.xml.preferences);
        // The activity must implement PreferencesClickListener, or this cast throws.
        preferencesClickListener = (PreferencesClickListener) getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The fragment listens only between onResume and onPause, so changes made while it is
        // paused show no ad.
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        preferencesClickListener.showInterstitialAd();
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        switch (preference.getKey()) {
            case "prefs_background": preferencesClickListener.openBackgroundsList(); break;
            case "restore": preferencesClickListener.restoreSettings(); break;
            case "rate": preferencesClickListener.rateApp(); break;
            case "share": preferencesClickListener.shareApp(); break;
            case "more": preferencesClickListener.openGP(); break;
            case "licence": preferencesClickListener.openLicenceDialog(); break;
            case "terms": preferencesClickListener.openTermsOfServices(); break;
            case "privacy": preferencesClickListener.openPrivacyPolicy(); break;
            case "withdraw": preferencesClickListener.openWithdrawConsentDlg(); break;
        }
        // Keys not listed above do nothing, yet every click is reported as handled.
        return true;
    }

    @Override
    public void restoreDefaultSettings() {
        /* Each setting falls back to its default once removed */
        getPreferenceManager().getSharedPreferences().edit().clear().apply();
    }
}
