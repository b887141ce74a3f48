/*
 * Shows a wait message with no buttons.
 */
package com.raltelix.snowmanlwp.screens;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.raltelix.snowmanlwp.R;

/*Shown while the image to share is written*/
public class WaitDialog extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Because it cannot be cancelled, back and outside taps leave it open, so whoever shows it
        // must dismiss it.
        setCancelable(false);
        return new AlertDialog.Builder(requireActivity()).setMessage(R.string.wait).create();
    }
}
