/*
 * Opens WebViewActivity with urlType "1" through TermsOfServiceSpan, using the given activity as
 * the starting context.
 */
package app.walkfunny.core.dialog;

import android.app.Activity;

import app.walkfunny.core.helper.TermsOfServiceSpan;

/**
 * The consent dialog's terms-of-service link.
 */
public class DialogTermsSpan extends TermsOfServiceSpan {
    public DialogTermsSpan(SplashDialogHelper helper, Activity activity) {
        super(activity);
    }
}
