/*
 * Decides what happens at launch from the boolean preference "FIRST", which defaults to true. On
 * first run it shows a non-dismissable dialog with terms and privacy links plus agree and decline
 * buttons. Agreeing stores false and opens the main screen, while declining closes the splash. On
 * later runs the main screen opens after a three-second delay. PreferenceStore.instance must
 * already exist; it is set in AppApplication.onCreate.
 */
package com.example.walkfunny.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.walkfunny.core.dialog.DialogAgreeListener;
import app.walkfunny.core.dialog.DialogCancelListener;
import app.walkfunny.core.dialog.DialogPrivacySpan;
import app.walkfunny.core.dialog.DialogTermsSpan;
import app.walkfunny.core.dialog.SplashDialogHelper;
import app.walkfunny.core.util.PreferenceStore;

import com.nxtech.app.walkfunny.R;

public class SplashActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        if (PreferenceStore.instance.preferences.getBoolean("FIRST", true)) {
            // The helper is a lazily created shared instance, handed to both link spans and both
            // button listeners.
            if (SplashDialogHelper.instance == null) {
                SplashDialogHelper.instance = new SplashDialogHelper();
            }
            SplashDialogHelper splashDialogHelper = SplashDialogHelper.instance;
            View.OnClickListener agreeListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // apply writes the flag asynchronously. Once it is false, later launches skip
                    // the dialog and take the delayed path.
                    PreferenceStore.instance.preferences.edit().putBoolean("FIRST", false).apply();
                    launchMain(SplashActivity.this);
                }
            };
            View.OnClickListener cancelListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            };
            AlertDialog dialog = new AlertDialog.Builder(this).create();
            View view = LayoutInflater.from(this).inflate(R.layout.layout_splash_dialog, null, false);
            TextView notUsedButton = (TextView) view.findViewById(R.id.not_used_btn);
            TextView agreeButton = (TextView) view.findViewById(R.id.agree_btn);
            TextView description = (TextView) view.findViewById(R.id.description);
            Spanned spanned = Html.fromHtml(getResources().getString(R.string.splash_content));
            SpannableString content = new SpannableString(spanned);
            // Both link ranges are offsets from this one match, so the resource text must keep the
            // second link text starting seven characters after the first one begins.
            int index = content.toString().indexOf("\u300a\u670d\u52a1\u6761\u6b3e\u300b");
            // two six-character links, separated by one character
            content.setSpan(new DialogTermsSpan(splashDialogHelper, this), index, index + 6, 33);
            content.setSpan(new DialogPrivacySpan(splashDialogHelper, this), index + 7, index + 13, 33);
            description.setText(content);
            description.setMovementMethod(LinkMovementMethod.getInstance());
            // Each wrapper listener receives the helper, the dialog and the inner listener to run
            // for its button.
            notUsedButton.setOnClickListener(new DialogCancelListener(splashDialogHelper, dialog, cancelListener));
            agreeButton.setOnClickListener(new DialogAgreeListener(splashDialogHelper, dialog, agreeListener));
            dialog.setView(view);
            // With both outside-touch and back cancellation turned off, the dialog can only be
            // left through its two buttons.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            // Centres the dialog.
            window.setGravity(Gravity.CENTER);
            // An empty BitmapDrawable replaces the dialog window's default background, so only the
            // inflated layout is drawn.
            window.setBackgroundDrawable(new BitmapDrawable());
            window.setAttributes(attributes);
            dialog.show();
        } else {
            // The Handler is bound to the looper of the thread running onCreate, the main thread,
            // so launchMain runs on the UI thread after 3000 ms.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    launchMain(SplashActivity.this);
                }
            }, 3000);
        }

    }

    /**
     * Starts MainActivity and finishes the splash, so pressing back on the main screen does not
     * return here.
     */
    public static void launchMain(SplashActivity activity) {
        Log.d("TAG", "start: activity_splash");
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
