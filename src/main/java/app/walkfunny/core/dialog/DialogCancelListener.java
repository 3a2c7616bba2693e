/*
 * Wraps a button's click so that the consent dialog closes first and the wrapped listener then
 * receives the same clicked view.
 */
package app.walkfunny.core.dialog;

import android.app.Dialog;
import android.view.View;

/**
 * Dismisses the consent dialog, then hands the click to the given listener.
 */
public class DialogCancelListener implements View.OnClickListener {
    public final SplashDialogHelper helper;
    public final Dialog dialog;
    public final View.OnClickListener listener;

    public DialogCancelListener(SplashDialogHelper helper, Dialog dialog, View.OnClickListener listener) {
        this.helper = helper;
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Dismissing before delegating means the dialog is already gone when the listener runs,
        // even if it finishes the activity or starts another.
        dialog.dismiss();
        listener.onClick(v);
    }
}
