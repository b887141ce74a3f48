/*
 * Shows the licence text with a single OK button that only closes the dialog; nothing is reported
 * back to the activity.
 */
package com.raltelix.snowmanlwp.screens;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.raltelix.snowmanlwp.R;

public class LicenceDialog extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireActivity()).setMessage(R.string.licence_text)
                .setPositiveButton(android.R.string.ok, null).create();
    }
}
