/*
 * Drives MainActivity and AboutActivity under Robolectric through tab switching, the double-back
 * exit and the about screen's links. Each test builds a fresh activity with setup(), which runs it
 * to the resumed state. Outcomes are read through Robolectric shadows: the latest toast, the next
 * started activity and the finishing flag.
 */
package com.example.walkfunny;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;

import com.example.walkfunny.activity.AboutActivity;
import com.example.walkfunny.activity.MainActivity;
import com.example.walkfunny.activity.WebViewActivity;
import com.nxtech.app.walkfunny.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void tabsShowAndHideTheMainFragment() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.mainFragment.isAdded());
        assertFalse(main.mainFragment.isHidden());
        assertFalse(main.drawerLayout.isDrawerOpen(GravityCompat.START));
        RadioGroup tabs = main.findViewById(R.id.main_radioG);
        for (int tab = 1; tab <= 3; tab++) {
            // Tabs 1 to 3 only toast their index and hide the home fragment. Pending fragment
            // transactions are run at once, because commits are otherwise deferred to the main
            // looper.
            tabs.getChildAt(tab).performClick();
            main.getSupportFragmentManager().executePendingTransactions();
            assertEquals(String.valueOf(tab), ShadowToast.getTextOfLatestToast());
            assertTrue(main.mainFragment.isHidden());
        }
        tabs.getChildAt(0).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        assertFalse(main.mainFragment.isHidden());
        // A single fragment after all the switches shows that the other tabs add no fragments of
        // their own.
        assertEquals(1, main.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first press is consumed and shows the exit hint without finishing.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // A second press after the 2 s window only toasts again.
        main.lastBackPressTime -= 2001;
        // Resetting the toasts proves the second hint is a new toast and not the first one read
        // again.
        ShadowToast.reset();
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // A press within the window finishes and ends the process; the exit is caught here.
        SecurityManager previous = System.getSecurityManager();
        // checkExit turns System.exit into an exception carrying the status. checkPermission is
        // left open, so installing the manager and the other checks are not refused.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission permission) {
            }
        });
        String exit = null;
        try {
            main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        } catch (SecurityException expected) {
            exit = expected.getMessage();
        } finally {
            // The previous manager is restored on every path, so later tests can exit normally.
            System.setSecurityManager(previous);
        }
        assertEquals("exit 0", exit);
        // finish has already run when the exit is reached, so the activity is finishing as well.
        assertTrue(main.isFinishing());
    }

    @Test
    public void aboutFromTheDrawerShowsVersionLinksAndBack() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Selecting the fourth drawer item starts AboutActivity, and the captured intent is
        // replayed to build that activity.
        main.navigationView.getMenu().performIdentifierAction(R.id.main_menu4, 0);
        Intent aboutIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), aboutIntent.getComponent().getClassName());

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, aboutIntent).setup().get();
        assertEquals("v1.0.0", ((TextView) about.findViewById(R.id.about_app_version)).getText().toString());

        TextView privacyTerms = about.findViewById(R.id.privacy_policy_terms_of_service);
        Spanned text = (Spanned) privacyTerms.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        // On this screen the privacy link comes first, so the types run 0 then 1, the reverse of
        // the consent dialog's order.
        String[] urlTypes = {"0", "1"};
        for (int i = 0; i < 2; i++) {
            spans[i].onClick(privacyTerms);
            Intent page = shadowOf(about).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(urlTypes[i], page.getStringExtra("urlType"));
        }

        TextView feed = about.findViewById(R.id.feed);
        Spanned feedText = (Spanned) feed.getText();
        ClickableSpan mail = feedText.getSpans(0, feedText.length(), ClickableSpan.class)[0];
        // The span covers exactly the address text, and its click sends a mailto intent for that
        // same address.
        assertEquals("feedback@example.com", feedText.subSequence(feedText.getSpanStart(mail), feedText.getSpanEnd(mail)).toString());
        mail.onClick(feed);
        Intent mailIntent = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mailIntent.getAction());
        assertEquals("mailto:feedback@example.com", mailIntent.getDataString());

        View back = about.findViewById(R.id.back);
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        // The back view finishes the about screen.
        assertTrue(about.isFinishing());
    }
}
