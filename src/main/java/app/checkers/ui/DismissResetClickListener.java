package app.checkers.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;

import com.dimcoms.checkers.MainActivity;

public final class DismissResetClickListener implements View.OnClickListener {
    public final Dialog dialog;
    public DismissResetClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Unlike the cancel listeners, this also clears continuePending; the earned-reward path of the
     * continue ad does the same.
     */
    public void onClick(View view) {
        dialog.dismiss();
        MainActivity.dialogShowing = false;
        MainActivity.continuePending = false;
        if (MainActivity.dimOverlay != null) {
            MainActivity.dimOverlay.setBackgroundColor(Color.argb(160, 0, 0, 0));
            MainActivity.dimOverlay.setVisibility(View.GONE);
        }
    }
}
