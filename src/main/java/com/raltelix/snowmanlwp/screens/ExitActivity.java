/*
 * Finishes as soon as it is created and removes its task, so starting it closes the app's screens.
 */
package com.raltelix.snowmanlwp.screens;

import android.app.Activity;
import android.os.Bundle;

/*Ends the application*/
public class ExitActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finishAndRemoveTask();
    }
}
