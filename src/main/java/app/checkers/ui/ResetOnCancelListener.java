package app.checkers.ui;

import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;

import com.dimcoms.checkers.MainActivity;

public final class ResetOnCancelListener implements DialogInterface.OnCancelListener {
    /**
     * Same reset as CloseOnCancelListener; continuePending is left as it is.
     */
    public void onCancel(DialogInterface dialog) {
        MainActivity.dialogShowing = false;
        if (MainActivity.dimOverlay != null) {
            MainActivity.dimOverlay.setBackgroundColor(Color.argb(160, 0, 0, 0));
            MainActivity.dimOverlay.setVisibility(View.GONE);
        }
    }
}
