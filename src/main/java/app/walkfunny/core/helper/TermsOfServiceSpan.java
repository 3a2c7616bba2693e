/*
 * Reuses PrivacyPolicySpan's click handling with urlType "1", so only the page type differs.
 */
package app.walkfunny.core.helper;

import android.content.Context;

/**
 * A link that opens WebViewActivity on the terms of service (urlType "1").
 */
public class TermsOfServiceSpan extends PrivacyPolicySpan {
    public TermsOfServiceSpan(Context context) {
        super(context, "1");
    }
}
