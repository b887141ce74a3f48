/*
 * Shows the consent-withdrawal text with OK and Cancel buttons. OK calls withdrawClickBtnOk on the
 * host activity, which must implement GDPR_DlgListener or the cast throws. Cancel only closes the
 * dialog, and what withdrawing does is left to that activity.
 */
package com.raltelix.snowmanlwp.screens;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.raltelix.snowmanlwp.R;

/*Explains the withdrawal of the consent to Ads*/
public class GDPR_Dlg extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireActivity()).setMessage(R.string.withdraw_consent_text)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((GDPR_DlgListener) requireActivity()).withdrawClickBtnOk();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).create();
    }
}
