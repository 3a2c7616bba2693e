/*
 * Starts WebViewActivity with the span's urlType extra when its text is tapped; subclasses choose
 * the type through the protected constructor.
 */
package app.walkfunny.core.helper;

import android.content.Context;
import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.example.walkfunny.activity.WebViewActivity;

/**
 * A link that opens WebViewActivity on the privacy policy (urlType "0").
 */
public class PrivacyPolicySpan extends ClickableSpan {
    public final Context context;
    public final String urlType;

    /**
     * The public constructor fixes the type to "0"; only subclasses can choose another type.
     */
    public PrivacyPolicySpan(Context context) {
        this(context, "0");
    }

    protected PrivacyPolicySpan(Context context, String urlType) {
        this.context = context;
        this.urlType = urlType;
    }

    @Override
    public void onClick(View widget) {
        // No FLAG_ACTIVITY_NEW_TASK is added, so the context is expected to be an activity, as
        // DialogPrivacySpan passes.
        context.startActivity(new Intent(context, WebViewActivity.class).putExtra("urlType", urlType));
    }
}
