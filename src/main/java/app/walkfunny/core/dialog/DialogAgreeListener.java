/*
 * Reuses DialogCancelListener's click handling unchanged for the agree button, so the dialog is
 * dismissed before the given listener runs.
 */
package app.walkfunny.core.dialog;

import android.app.Dialog;
import android.view.View;

/**
 * Dismisses the consent dialog, then hands the agreement to the given listener.
 */
public class DialogAgreeListener extends DialogCancelListener {
    public DialogAgreeListener(SplashDialogHelper helper, Dialog dialog, View.OnClickListener listener) {
        super(helper, dialog, listener);
    }
}
