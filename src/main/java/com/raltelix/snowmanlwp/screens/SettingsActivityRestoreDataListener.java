/*
 * Lets the settings activity ask its preferences fragment to restore defaults.
 */
package com.raltelix.snowmanlwp.screens;

public interface SettingsActivityRestoreDataListener {
    void restoreDefaultSettings();
}
