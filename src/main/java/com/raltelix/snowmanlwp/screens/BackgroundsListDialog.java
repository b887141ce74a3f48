/*
 * Builds a dialog that lists each entry of the backgrounds string array as a radio button and
 * checks the one at the position stored under "prefs_background". A click hands the button and its
 * position to the host activity, which must implement BackgroundsListClickListener. The dialog
 * saves nothing itself, and the activity closes it through closeBackgroundListDialog.
 */
package com.raltelix.snowmanlwp.screens;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.raltelix.snowmanlwp.R;

/*The backgrounds as radio buttons, the chosen one checked*/
public class BackgroundsListDialog extends DialogFragment implements BLR_CloseListener {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        RadioGroup radioGroup = new RadioGroup(requireActivity());
        String[] backgrounds = getResources().getStringArray(R.array.backgrounds);
        // The position is stored as a string; with nothing stored, "0" checks the first button,
        // and a position beyond the array checks none.
        int checkedPosition = Integer.parseInt(requireActivity().getSharedPreferences("LiveWallpaperPrefs",
                Context.MODE_PRIVATE).getString("prefs_background", "0"));

        for (int i = 0; i < backgrounds.length; i++) {
            final RadioButton radioButton = new RadioButton(requireActivity());
            // A final copy made on each pass lets each listener report its own position.
            final int position = i;
            radioButton.setText(backgrounds[i]);
            radioButton.setChecked(i == checkedPosition);
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((BackgroundsListClickListener) requireActivity()).chooseBackgroundFromList(radioButton, position);
                }
            });
            radioGroup.addView(radioButton);
        }
        return new AlertDialog.Builder(requireActivity()).setView(radioGroup).create();
    }

    @Override
    public void closeBackgroundListDialog() {
        dismiss();
    }
}
