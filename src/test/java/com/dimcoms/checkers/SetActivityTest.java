/*
 * Robolectric test that settings are kept per game type. The game starts with Type.xml set to 2.
 * The Settings button of the mandatory-capture hint starts SetActivity with that type as an extra.
 * Clicking two checkboxes there is saved, as a fresh settings page and a restarted game both show.
 * Starting a game of type 3 afterwards shows that type still has its defaults.
 */
package com.dimcoms.checkers;

import android.content.Intent;
import android.widget.CheckBox;

import app.checkers.ui.GameDialogListeners;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import core.data.storage.GameStorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {

    @Test
    public void aSettingChangedOnItsPageChangesThatGameOnly() {
        // GameStorage must be initialised with the application context before any file is written.
        GameStorage.init(RuntimeEnvironment.getApplication());
        // Makes 2 the current game type, so the settings intent below carries 2.
        GameStorage.writeFile("Type.xml", "2");
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both start enabled, so the clicks below turn them off and do not turn them on.
        assertTrue(MainActivity.soundEnabled && MainActivity.forcedCaptures);

        // The mandatory-capture hint's Settings button.
        GameDialogListeners.activity = game;
        GameDialogListeners.settingsListener.onClick(null);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(2, intent.getIntExtra("type", -1));
        SetActivity page = Robolectric.buildActivity(SetActivity.class, intent).setup().get();
        CheckBox sound = page.findViewById(R.id.sound);
        CheckBox forced = page.findViewById(R.id.forced_captures);
        assertTrue(sound.isChecked() && forced.isChecked());
        // Each click toggles one checkbox and stores the change for type 2 at once; no save step
        // follows.
        sound.performClick();
        forced.performClick();

        // A second page built from the same intent reads the stored value, which shows the change
        // was persisted and not just held by the first page.
        assertFalse(((CheckBox) Robolectric.buildActivity(SetActivity.class, intent).setup().get().findViewById(R.id.sound)).isChecked());
        // A restart of the game reloads its settings for type 2.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(MainActivity.soundEnabled);
        assertFalse(MainActivity.forcedCaptures);
        // Settings that were not clicked keep their enabled default.
        assertTrue(MainActivity.showMoves && MainActivity.hintsEnabled);

        // Type 3 has nothing stored, so its game starts with sound and forced captures on.
        GameStorage.writeFile("Type.xml", "3");
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(MainActivity.soundEnabled && MainActivity.forcedCaptures);
    }
}
