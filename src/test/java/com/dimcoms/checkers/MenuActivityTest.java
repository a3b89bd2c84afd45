/*
 * Robolectric tests drive MenuActivity the way a player does. Clicking a game type in the types
 * list opens a dialog whose items are two players followed by the levels unlocked for that type.
 * Picking an item makes the menu start MainActivity with an intent. The choose helper then builds
 * that activity, so that MainActivity's static fields and GameStorage show what the choice set.
 * The unlocked level is written to GameStorage before the click, because the dialog reads it when
 * it opens.
 */
package com.dimcoms.checkers;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import core.data.storage.GameStorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    /** Picks the type at position, then the dialog's item, and starts the game that the menu started. */
    private Intent choose(MenuActivity menu, int position, int item) {
        // Clicks the type row first, because the level dialog only exists after that click and
        // getLatestAlertDialog must find it.
        shadowOf((ListView) menu.findViewById(R.id.types)).performItemClick(position);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        Intent started = shadowOf(menu).getNextStartedActivity();
        // Only an intent aimed at MainActivity counts as starting a game; any other target fails
        // here, before the setup below runs.
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // Runs the full lifecycle so that MainActivity applies the intent to its static fields,
        // which the callers assert on afterwards.
        Robolectric.buildActivity(MainActivity.class, started).setup();
        return started;
    }

    @Test
    public void theChosenTypeStartsAtAnUnlockedLevelOrForTwoPlayers() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        ListView types = menu.findViewById(R.id.types);
        assertEquals(12, types.getAdapter().getCount());
        assertEquals("Russian", types.getAdapter().getItem(3));
        // Writes "2" for position 3 before its dialog opens, so the dialog lists two players plus
        // three levels.
        GameStorage.writeFile("LevelR.xml", "2");

        shadowOf(types).performItemClick(3);
        AlertDialog levels = ShadowAlertDialog.getLatestAlertDialog();
        // Two players, then levels 1 to 3 (0 to 2 stored).
        assertEquals(4, levels.getListView().getAdapter().getCount());
        // Dismisses the dialog so that choose below works with a fresh dialog from its own click.
        levels.dismiss();

        // Item 3 is the third level, because item 0 is two players, so the stored level and
        // levelNumber are both 2.
        choose(menu, 3, 3);
        assertEquals(3, GameStorage.getGameType());
        assertEquals("2", GameStorage.readFile("Level.xml"));
        assertEquals(3, MainActivity.gameType);
        assertEquals(2, MainActivity.levelNumber);
        assertFalse(MainActivity.twoPlayerMode);

        // Item 0 is always two players, so no level is chosen and twoPlayerMode is set; type 1
        // plays on a 10-square board.
        choose(menu, 1, 0);
        assertEquals(1, MainActivity.gameType);
        assertEquals("50", MainActivity.levelString);
        assertTrue(MainActivity.twoPlayerMode);
        assertEquals(10, MainActivity.board.boardSize);
    }

    @Test
    public void startingTheMenuTracksPlayTimeAndShowsItsOneLineTitle() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // The first setup clears the first-run flag and records a first-run time, so both hold
        // right after the menu starts.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(menu).getBoolean("checkers_firstrun", true));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(menu).contains("checkers_firstrun_time"));

        TextView title = menu.findViewById(R.id.title);
        assertEquals("Checkers", title.getText().toString());
        // Cut off at the baseline, with no font padding.
        assertEquals(title.getBaseline(), title.getHeight());
    }
}
