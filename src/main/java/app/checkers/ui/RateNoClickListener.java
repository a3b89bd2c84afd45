/*
 * Answers "no" to the rating prompt: Later.xml gets "1" first, then RateLaterClickListener.goOn
 * resumes the game as for the other answers.
 */
package app.checkers.ui;

import android.content.DialogInterface;

import com.dimcoms.checkers.MainActivity;

import core.data.storage.GameStorage;

public final class RateNoClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public RateNoClickListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * The prompt is answered: any value but "0" in Later.xml keeps it from showing again.
     */
    public void onClick(DialogInterface dialog, int which) {
        GameStorage.writeFile("Later.xml", "1");
        RateLaterClickListener.goOn(activity);
    }
}
