/*
 * Turns a tap on a text link into a mail intent for the stored address.
 */
package app.walkfunny.core.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A link that opens a mail app addressed to the feedback address.
 */
public class FeedbackSpan extends ClickableSpan {
    public final Context context;
    public final String email;

    public FeedbackSpan(Context context, String email) {
        this.context = context;
        this.email = email;
    }

    @Override
    public void onClick(View widget) {
        // ACTION_SENDTO with a mailto: URI matches only apps that send mail; when none is
        // installed, startActivity throws ActivityNotFoundException.
        context.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email)));
    }
}
