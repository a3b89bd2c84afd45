/*
 * Drives the rate prompt and the rewarded-ad path of the result dialog through a real MainActivity
 * under Robolectric. advance() stores a level count in Rate.xml, fires the next-level listener and
 * returns the newest AlertDialog. press() clicks a button and drains the main looper so posted
 * work runs before the asserts on Later.xml and MainActivity's static flags. Storage and statics
 * carry over between calls within a test, so the order of calls matters.
 */
package app.checkers.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.dimcoms.checkers.MainActivity;
import com.dimcoms.checkers.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import core.data.storage.GameStorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RatePromptTest {
    private MainActivity game;

    @Before
    public void startGame() {
        game = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Advances a level with Rate.xml at count; the rate prompt, or null when none shows. */
    private AlertDialog advance(String count) {
        GameStorage.writeFile("Rate.xml", count);
        // The reset means getLatestAlertDialog cannot return a prompt from an earlier call.
        ShadowAlertDialog.reset();
        // The listener reads its activity from this static field, so the field must be set before
        // onClick.
        GameDialogListeners.activity = game;
        GameDialogListeners.nextLevelListener.onClick(null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void press(AlertDialog prompt, int button) {
        prompt.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void laterAsksAgainAtTheTenthAdvanceAndNoDoesNot() {
        // Later stores 0 in Later.xml, and with that a count of 10 shows the prompt again. No
        // stores 1, after which the next advance shows no prompt and raises the count from 10 to
        // 11.
        press(advance("3"), AlertDialog.BUTTON_NEUTRAL);
        assertEquals("0", GameStorage.readFile("Later.xml"));
        assertFalse(MainActivity.dialogShowing);

        press(advance("10"), AlertDialog.BUTTON_NEGATIVE);
        assertEquals("1", GameStorage.readFile("Later.xml"));
        assertFalse(MainActivity.dialogShowing);
        assertNull(advance("10"));
        assertEquals("11", GameStorage.readFile("Rate.xml"));
    }

    @Test
    public void rateOpensTheStorePage() {
        // This drains any start left over from setting up the activity, so the next read returns
        // the store intent.
        shadowOf(game).getNextStartedActivity();
        press(advance("3"), AlertDialog.BUTTON_POSITIVE);
        Intent store = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.dimcoms.checkers", store.getDataString());
        // Rating stores 1 in Later.xml, the same value that No stores.
        assertEquals("1", GameStorage.readFile("Later.xml"));
        assertFalse(MainActivity.dialogShowing);
    }

    /** Continue (a draw) and To game (a loss) through the rewarded ad: the result dialog stays closed. */
    @Test
    public void earningTheAdRewardClosesTheResultDialogForGood() {
        // The draw and the loss run in the same activity. The flags are static, so each pass
        // resets whiteToMove and loads a fresh rewarded ad.
        for (boolean draw : new boolean[] {true, false}) {
            MainActivity.board.whiteToMove = true;
            game.rewardedAd = game.createAndLoadRewardedAd();
            GameDialogs.showGameResultDialog(game, draw, null);
            Dialog result = MainActivity.activeDialog;
            Button skip = result.findViewById(R.id.skipButton);
            assertTrue(skip.isShown());
            skip.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // its window is gone, not just hidden
            assertFalse(result.getWindow().getDecorView().isAttachedToWindow());
            assertFalse(MainActivity.dialogShowing);
            // gameOver ends up true after a draw and false after a loss.
            assertEquals(draw, MainActivity.gameOver);
        }
    }
}
