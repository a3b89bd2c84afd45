package app.checkers.ui;

import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;

import com.dimcoms.checkers.MainActivity;

public final class CloseOnCancelListener implements DialogInterface.OnCancelListener {
    /**
     * Clears the open flag and resets the dim overlay to 160-alpha black before hiding it.
     */
    public void onCancel(DialogInterface dialog) {
        MainActivity.dialogShowing = false;
        if (MainActivity.dimOverlay != null) {
            MainActivity.dimOverlay.setBackgroundColor(Color.argb(160, 0, 0, 0));
            MainActivity.dimOverlay.setVisibility(View.GONE);
        }
    }
}
