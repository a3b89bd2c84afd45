/*
 * Robolectric tests of GameStorage, the file store the game reads its saved state from. The first
 * test shows that every read falls back to a default when nothing was written. The second writes a
 * saved game, lets a result-dialog listener store whom the player takes next, and then clears
 * MainActivity's static fields. A second MainActivity setup then restores the fields from storage.
 */
package core.data.storage;

import com.dimcoms.checkers.MainActivity;

import app.checkers.ui.GameDialogListeners;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GameStorageTest {

    @Test
    public void nothingStoredReadsAsTheDefaults() {
        // Every test initialises storage with the application context before any read or write.
        GameStorage.init(RuntimeEnvironment.getApplication());
        assertFalse(GameStorage.fileExists("Level.xml"));
        // A missing file reads as null, and the getters turn that into 0.
        assertNull(GameStorage.readFile("Level.xml"));
        assertEquals(0, GameStorage.getGameType());
        // With no level file stored for type 11, its unlocked level is 0.
        assertEquals(0, GameStorage.getUnlockedLevel(11));
    }

    @Test
    public void theSavedStateOutlivesARestart() {
        GameStorage.init(RuntimeEnvironment.getApplication());
        GameStorage.writeFile("Type.xml", "4");
        GameStorage.writeFile("Level.xml", "1");
        // Stored unlocked level for type 4, which getUnlockedLevel(4) returns after the restart.
        GameStorage.writeFile("LevelS.xml", "3");
        // "0" here makes firstMandatoryHint come back false after the restart.
        GameStorage.writeFile("Mandatory.xml", "0");
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(MainActivity.whiteMovesFirst);
        // Menu from the result dialog: the player takes black next time.
        GameDialogListeners.createHomeListener(game, null).onClick(null);
        assertEquals("3", GameStorage.readFile("PlayAs.xml"));

        // Resets each static to the opposite of what storage should restore, so the asserts below
        // can only pass if the second setup reloaded them.
        MainActivity.gameType = 0;
        MainActivity.whiteMovesFirst = true;
        MainActivity.boardFlipped = false;
        MainActivity.firstMandatoryHint = true;
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(4, MainActivity.gameType);
        assertEquals(1, MainActivity.levelNumber);
        assertEquals(3, GameStorage.getUnlockedLevel(4));
        assertFalse(MainActivity.whiteMovesFirst);
        // The PlayAs value stored above makes the board flip and white not move first.
        assertTrue(MainActivity.boardFlipped);
        assertFalse(MainActivity.firstMandatoryHint);
    }
}
