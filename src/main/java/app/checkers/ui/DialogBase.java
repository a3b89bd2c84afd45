/*
 * Adds nothing to Dialog: both constructors pass their arguments straight on, the second with a
 * theme resource.
 */
package app.checkers.ui;

import android.app.Dialog;
import android.content.Context;

/**
 * The game's dialogs: a plain Dialog whose content comes from the alert and info layouts.
 */
public class DialogBase extends Dialog {
    public DialogBase(Context context) {
        super(context);
    }

    public DialogBase(Context context, int themeResId) {
        super(context, themeResId);
    }
}
