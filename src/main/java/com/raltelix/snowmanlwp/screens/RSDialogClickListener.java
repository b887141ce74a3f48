/*
 * Callback run when the user confirms restoring the default settings.
 */
package com.raltelix.snowmanlwp.screens;

public interface RSDialogClickListener {
    void agreeToRestoreSettings();
}
