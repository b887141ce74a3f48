/*
 * Asks the user to confirm restoring the default settings. Only OK reaches the host activity,
 * through agreeToRestoreSettings, and the activity must implement RSDialogClickListener. Cancel
 * closes the dialog and leaves the settings untouched.
 */
package com.raltelix.snowmanlwp.screens;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.raltelix.snowmanlwp.R;

/*Asks to confirm the restoring of the default settings*/
public class RestoreSettingsDialog extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireActivity()).setMessage(R.string.restore_text)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((RSDialogClickListener) requireActivity()).agreeToRestoreSettings();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).create();
    }
}
