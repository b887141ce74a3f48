/*
 * Asks the user to rate the app. The Rate button calls rate, which opens this app's store page,
 * and Cancel only closes the dialog; nothing is reported back to the activity.
 */
package com.raltelix.snowmanlwp.screens;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.raltelix.snowmanlwp.R;

/*Asks to rate the app in Google Play*/
public class RateDialog extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireActivity()).setMessage(R.string.rate_text)
                .setPositiveButton(R.string.rate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        rate();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).create();
    }

    private void rate() {
        String packageName = requireActivity().getPackageName();
        try {
            // Starting the market: link throws ActivityNotFoundException when no installed app
            // handles it, and the catch turns that into the https link.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            /* Google Play app is not installed: open its web page */
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
