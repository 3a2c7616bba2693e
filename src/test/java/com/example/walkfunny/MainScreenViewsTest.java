/*
 * Checks AutoScrollView and ProgressBar sizing and drawing by measuring the views at a fixed width
 * of 320 px with a free height.
 */
package com.example.walkfunny;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import com.example.walkfunny.activity.MainActivity;
import com.example.walkfunny.ui.AutoScrollView;
import com.example.walkfunny.ui.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainScreenViewsTest {
    /**
     * Exactly 320 px wide, while the UNSPECIFIED height lets each view choose its own.
     */
    private static final int WIDTH = MeasureSpec.makeMeasureSpec(320, MeasureSpec.EXACTLY);
    private static final int ANY_HEIGHT = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

    private static void drawOnce(View view) {
        view.measure(WIDTH, ANY_HEIGHT);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // Drawing into a bitmap of the measured size runs onDraw just as the screen would.
        view.draw(new Canvas(Bitmap.createBitmap(320, view.getMeasuredHeight(), Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void cityViewMadeInCodeTakesTheDefaultHeight() {
        AutoScrollView view = new AutoScrollView(RuntimeEnvironment.getApplication());
        drawOnce(view);
        // Made without attributes, the view measures 100 dp, converted to pixels with the
        // ProgressBar helper.
        assertEquals(ProgressBar.dpToPx(view.getContext(), 100.0f), view.getMeasuredHeight());
    }

    @Test
    public void cityViewScrollsAgainWhenAttachedAgain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AutoScrollView view = new AutoScrollView(main, null);
        ViewGroup content = main.findViewById(android.R.id.content);
        content.addView(view);
        // Idling the main looper runs whatever attaching queued; removing and re-adding the view
        // checks that a second attach resumes scrolling.
        shadowOf(Looper.getMainLooper()).idle();
        content.removeView(view);
        content.addView(view);
        shadowOf(Looper.getMainLooper()).idle();
        drawOnce(view);
        // After re-attaching and a single draw, scrolling is on and the offset has moved by one.
        assertTrue(view.scrolling);
        assertEquals(1, view.scrollOffset);
    }

    @Test
    public void progressLabelsFitAWrapContentHeight() {
        ProgressBar bar = new ProgressBar(RuntimeEnvironment.getApplication());
        bar.measure(WIDTH, ANY_HEIGHT);
        int height = bar.getMeasuredHeight();
        // onDraw puts the labels' baseline trackHeight + 5 below the middle.
        assertTrue(height / 2 + bar.trackHeight + 5 + bar.textPaint.descent() <= height);
    }
}
