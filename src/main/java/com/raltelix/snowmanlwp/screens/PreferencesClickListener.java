/*
 * Actions the settings list hands to its host activity, one for each clickable item, plus the ad
 * request made after a setting changes.
 */
package com.raltelix.snowmanlwp.screens;

public interface PreferencesClickListener {
    void openGP();
    void rateApp();
    void shareApp();
    void openLicenceDialog();
    void openTermsOfServices();
    void openPrivacyPolicy();
    void openWithdrawConsentDlg();
    void restoreSettings();
    void openBackgroundsList();
    void showInterstitialAd();
}
