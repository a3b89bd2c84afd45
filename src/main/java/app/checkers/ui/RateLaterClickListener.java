/*
 * Answers "later" to the rating prompt by writing "0" to Later.xml and then calling goOn, which
 * the other two answers share to resume the game.
 */
package app.checkers.ui;

import android.content.DialogInterface;

import com.dimcoms.checkers.MainActivity;

import core.data.storage.GameStorage;

public final class RateLaterClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public RateLaterClickListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * "0" in Later.xml makes nextLevelListener ask once more, at the tenth level advance.
     */
    public void onClick(DialogInterface dialog, int which) {
        GameStorage.writeFile("Later.xml", "0");
        goOn(activity);
    }

    /**
     * Lets the next game run, with the pause and resume that nextLevelListener skips while the
     * prompt is up (the computer moves first on resume when it is its turn).
     */
    static void goOn(MainActivity activity) {
        // Cleared before onResume runs, since onResume only hides the dim overlay and shows the
        // banner when no dialog is showing.
        MainActivity.dialogShowing = false;
        activity.onPause();
        activity.onResume();
    }
}
