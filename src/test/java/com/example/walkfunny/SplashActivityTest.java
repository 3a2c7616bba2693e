/*
 * Covers SplashActivity's first-run consent dialog and its later timed start. Robolectric gives
 * each test a fresh application, so PreferenceStore's FIRST flag starts unset and reads as true,
 * which brings up the dialog. The third test writes false first to skip the dialog.
 */
package com.example.walkfunny;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import app.walkfunny.core.util.PreferenceStore;

import com.example.walkfunny.activity.MainActivity;
import com.example.walkfunny.activity.SplashActivity;
import com.example.walkfunny.activity.WebViewActivity;
import com.nxtech.app.walkfunny.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Pops the next activity the given activity started, or null when none is queued.
     */
    private static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void firstStartAgreeStoresConsentAndOpensMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Back and outside taps leave the dialog up.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());

        // Once FIRST is false, the next start skips the dialog and takes the timed path.
        dialog.findViewById(R.id.agree_btn).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(PreferenceStore.instance.preferences.getBoolean("FIRST", true));
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void notUsedClosesSplashAndOpensNothing() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Declining finishes with nothing started and leaves FIRST true, so the dialog comes back
        // on the next start.
        dialog.findViewById(R.id.not_used_btn).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(splash.isFinishing());
        assertNull(nextStarted(splash));
        assertTrue(PreferenceStore.instance.preferences.getBoolean("FIRST", true));
    }

    @Test
    public void laterStartOpensMainAfterThreeSeconds() {
        // commit writes at once, before the activity reads the flag.
        PreferenceStore.instance.preferences.edit().putBoolean("FIRST", false).commit();
        // The 3 s count from onCreate.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        assertNull(ShadowDialog.getLatestDialog());
        // Waiting 2999 ms and then 1 ms pins the delay to exactly 3000 ms: nothing is started a
        // millisecond early.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2999));
        assertNull(nextStarted(splash));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void consentLinksOpenTermsAndPrivacyPages() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView description = ShadowDialog.getLatestDialog().findViewById(R.id.description);
        Spanned text = (Spanned) description.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        // The dialog text holds exactly two links, terms first and privacy second, so the types
        // run 1 then 0.
        assertEquals(2, spans.length);
        String[] linkTexts = {"《服务条款》", "《隐私政策》"};
        String[] urlTypes = {"1", "0"};
        String[] pages = {"tos.html", "privacy.html"};
        for (int i = 0; i < 2; i++) {
            ClickableSpan span = spans[i];
            assertEquals(linkTexts[i], text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
            span.onClick(description);
            Intent intent = nextStarted(splash);
            assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(urlTypes[i], intent.getStringExtra("urlType"));

            // The captured intent builds the page, whose loaded URL must end with the file for its
            // type.
            WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
            WebView webView = page.findViewById(R.id.web_webView);
            assertTrue(shadowOf(webView).getLastLoadedUrl().endsWith(pages[i]));
            // A link tapped inside the page loads in the same WebView.
            assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://agreements.example/next.html"));
            assertEquals("http://agreements.example/next.html", shadowOf(webView).getLastLoadedUrl());
        }
    }
}
