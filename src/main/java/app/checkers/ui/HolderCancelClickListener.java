package app.checkers.ui;

import android.view.View;

public final class HolderCancelClickListener implements View.OnClickListener {
    public final DialogBase dialog;
    public HolderCancelClickListener(DialogBase dialog) {
        this.dialog = dialog;
    }

    /**
     * Only a showing dialog is cancelled, so a null or closed dialog ignores taps.
     */
    public void onClick(View view) {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.cancel();
        }
    }
}
