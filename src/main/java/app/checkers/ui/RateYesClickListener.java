/*
 * Answers "yes" to the rating prompt: the answer is stored and the game resumed first, then the
 * store page is requested.
 */
package app.checkers.ui;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.dimcoms.checkers.MainActivity;

import core.data.storage.GameStorage;

public final class RateYesClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public RateYesClickListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Opens the app's store page and stores the answer as RateNoClickListener does. Without a
     * store app the page is not opened.
     */
    public void onClick(DialogInterface dialog, int which) {
        GameStorage.writeFile("Later.xml", "1");
        RateLaterClickListener.goOn(activity);
        try {
            // The market URI carries getPackageName, so the page is this app's own; the answer is
            // already saved when a missing handler's exception is dropped.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
