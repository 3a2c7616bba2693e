/*
 * Shows the about screen. One string resource is split at an ampersand into privacy-policy and
 * terms links. A second is split at a full-width colon into a feedback link that carries the text
 * after the colon. The installed version name is also shown. The back arrow is the only click with
 * an effect.
 */
package com.example.walkfunny.activity;

import androidx.appcompat.app.AppCompatActivity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.walkfunny.core.helper.FeedbackSpan;
import app.walkfunny.core.helper.PrivacyPolicySpan;
import app.walkfunny.core.helper.TermsOfServiceSpan;

import com.nxtech.app.walkfunny.R;

public class AboutActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        TextView tv_privacy = (TextView) findViewById(R.id.privacy_policy_terms_of_service);
        Spanned text = Html.fromHtml(getResources().getString(R.string.privacy_policy_terms_of_service));
        SpannableString spanned = new SpannableString(text);
        String temp = spanned.toString();
        // The parsed text is split at its first ampersand. With "Privacy Policy & Terms" the
        // ampersand sits at 15, so the first span covers indices 0 to 13 and the second starts at
        // 16. The characters at 14 and 15 stay unlinked.
        int index = temp.indexOf("&");
        PrivacyPolicySpan privacySpan = new PrivacyPolicySpan(this);
        // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge does not
        // join the span. The same flag is used for every span in this class.
        spanned.setSpan(privacySpan, 0, index - 1, 33);
        spanned.setSpan(new ForegroundColorSpan(Color.BLACK), 0, index - 1, 33);

        TermsOfServiceSpan termsSpan = new TermsOfServiceSpan(this);
        spanned.setSpan(termsSpan, index + 1, text.length(), 33);
        spanned.setSpan(new ForegroundColorSpan(Color.BLACK), index + 1, text.length(), 33);
        tv_privacy.setText(spanned);
        tv_privacy.setMovementMethod(LinkMovementMethod.getInstance());
        TextView title = findViewById(R.id.title);
        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(this);
        TextView version = findViewById(R.id.about_app_version);
        version.setOnClickListener(this);
        PackageManager pm = getPackageManager();
        // If the app's own package info cannot be read, the trace is printed and the version view
        // keeps its layout text.
        try {
            PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
            version.setText("v" + info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        TextView tv_feed = (TextView) findViewById(R.id.feed);
        String feedStr = getResources().getString(R.string.feed_description);
        Spanned spanned2 = Html.fromHtml(getResources().getString(R.string.feed_description));
        SpannableString spanned3 = new SpannableString(spanned2);
        String temp2 = spanned3.toString();
        // Everything after the first full-width colon is taken as the feedback address and handed
        // to FeedbackSpan. That same tail is what gets linked and coloured.
        int index2 = temp2.indexOf("：");
        String email = temp2.substring(index2 + 1);
        FeedbackSpan msg = new FeedbackSpan(this, email);
        spanned3.setSpan(msg, index2 + 1, temp2.length(), 33);
        spanned3.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_color_FF2358c5)), index2 + 1, spanned2.length(), 33);
        tv_feed.setText(spanned3);
        tv_feed.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow has a case. Clicks on the version label also route here but fall
        // through without effect.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
    }
}
