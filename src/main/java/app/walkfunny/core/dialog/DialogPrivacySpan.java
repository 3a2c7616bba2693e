/*
 * Opens WebViewActivity with urlType "0", the default that PrivacyPolicySpan chooses, using the
 * given activity as the starting context.
 */
package app.walkfunny.core.dialog;

import android.app.Activity;

import app.walkfunny.core.helper.PrivacyPolicySpan;

/**
 * The consent dialog's privacy-policy link.
 */
public class DialogPrivacySpan extends PrivacyPolicySpan {
    public DialogPrivacySpan(SplashDialogHelper helper, Activity activity) {
        super(activity);
    }
}
