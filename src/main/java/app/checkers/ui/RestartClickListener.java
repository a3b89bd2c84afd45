package app.checkers.ui;

import android.app.Dialog;
import android.view.View;

import com.dimcoms.checkers.MainActivity;

public final class RestartClickListener implements View.OnClickListener {
     public final Dialog dialog;
     public final MainActivity activity;
     public RestartClickListener(Dialog dialog, MainActivity activity) {
         this.dialog = dialog;
         this.activity = activity;
     }

    public void onClick(View view) {
        MainActivity.dialogShowing = false;
        dialog.dismiss();
        MainActivity.backRequested = true;
        MainActivity.gameOver = false;
        // The flags are set first so they already hold when onPause and onResume run.
        activity.onPause();
        activity.onResume();
    }
}
