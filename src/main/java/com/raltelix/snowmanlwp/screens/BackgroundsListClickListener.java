/*
 * Callback the host activity implements to receive a chosen background's button and position.
 */
package com.raltelix.snowmanlwp.screens;

import android.widget.RadioButton;

public interface BackgroundsListClickListener {
    void chooseBackgroundFromList(RadioButton radioBtnBLR, int backgroundPosition);
}
