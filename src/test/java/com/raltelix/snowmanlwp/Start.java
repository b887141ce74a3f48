/*
 * Runs the app under Robolectric as a launcher would and prints what the settings screen shows. It
 * resolves the launcher activity from the package's launch intent and runs it, then advances the
 * main looper five seconds so the splash can start its next activity. It builds
 * SettingsActivityForDoubleTap from that intent and prints the toolbar title and each top-level
 * preference title; it asserts nothing.
 */
package com.raltelix.snowmanlwp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import androidx.appcompat.app.AppCompatActivity;

import com.raltelix.snowmanlwp.screens.SettingsActivityForDoubleTap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/* Starts the app as the launcher does, in Robolectric, and prints the screen the user sees after the splash. */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.raltelix.snowmanlwp");
        Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        // The splash starts the settings later, so main looper time must pass before
        // getNextStartedActivity holds that intent.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        AppCompatActivity settings = Robolectric.buildActivity(SettingsActivityForDoubleTap.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
        // Runs what setup posted to the main looper before the screen is read.
        ShadowLooper.idleMainLooper();

        System.out.println("Screen: " + settings.getSupportActionBar().getTitle());
        PreferenceScreen list = ((PreferenceFragment) settings.getFragmentManager()
                .findFragmentById(R.id.frame_layout_preferences_container)).getPreferenceScreen();
        for (int i = 0; i < list.getPreferenceCount(); i++) {
            System.out.println("  " + list.getPreference(i).getTitle());
        }
    }
}
