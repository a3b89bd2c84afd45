package app.checkers.ui;

import android.view.View;

public final class DialogCancelClickListener implements View.OnClickListener {
    public final DialogBase dialog;

    public DialogCancelClickListener(DialogBase dialog) {
        this.dialog = dialog;
    }

    /**
     * Taps are ignored when the dialog is null or already closed.
     */
    public void onClick(View view) {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.cancel();
        }
    }
}
