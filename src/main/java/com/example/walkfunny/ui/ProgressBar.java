/*
 * Draws a horizontal bar: a rounded track, tick marks at one to four fifths of the width, a fill
 * for the current progress, and value labels under the ticks. Colors, heights, text size and the
 * label maximum come from the CustomHorizontalProgressStyle attributes. The fill uses the
 * framework's progress and max, but the labels use maxValue. dpToPx converts dp for this class and
 * for AutoScrollView.
 */
package com.example.walkfunny.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.nxtech.app.walkfunny.R;

public class ProgressBar extends android.widget.ProgressBar {
    public int trackColor;
    public int progressColor;
    public int textColor;
    public int progressHeight;
    public int trackHeight;
    public int textSize;
    /**
     * Used only for the label values, not for the fill fraction.
     */
    public int  maxValue;
    public Paint barPaint;
    public Paint textPaint;
    public ProgressBar(Context context) {
        this(context, null);
    }

    public ProgressBar(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ProgressBar(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.barPaint = new Paint();
        this.textPaint = new Paint();
        TypedArray typedArray = this.getContext().obtainStyledAttributes(attributeSet, R.styleable.CustomHorizontalProgressStyle);
        this.trackColor = typedArray.getColor(6, -16711936);
        this.progressColor = typedArray.getColor(1, -1);
        this.progressHeight = (int)typedArray.getDimension(2, ProgressBar.dpToPx(this.getContext(), 10.0f));
        this.trackHeight = (int)typedArray.getDimension(7, ProgressBar.dpToPx(this.getContext(), 10.0f));
        this.textColor = typedArray.getColor(3, -1);
        // Falls back to 10 in scaled-pixel units.
        this.textSize = (int)typedArray.getDimension(5, (int)TypedValue.applyDimension(2, 10.0f, this.getContext().getResources().getDisplayMetrics()));
        typedArray.getDimension(4, 10.0f);
        this.maxValue = typedArray.getInteger(0, 10000);
        typedArray.recycle();
        this.barPaint.setTextSize((float)this.textSize);
        this.barPaint.setColor(this.textColor);
        this.textPaint.setTextSize((float)this.textSize);
        this.textPaint.setColor(this.textColor);
        this.textPaint.setTypeface(Typeface.DEFAULT_BOLD);
    }

    /**
     * The result is cut toward zero, e.g. 10dp at density 2.75 is 27.5, giving 27.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    @SuppressLint("ResourceType")
    public synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // From here the bar's y values are measured from the view's vertical middle.
        canvas.translate(0.0f, (float) (this.getHeight() / 2));
        // E.g. progress 2500 of max 10000 gives 0.25; on an 800-pixel width the fill ends at 200.
        float f2 = 1.0f * (float) this.getProgress() / (float) this.getMax();
        float f3 = (float) this.getWidth();
        float f4 = f2 * f3;
        // Clips the bar shapes to the progress height around the middle; the labels are drawn
        // after the restore, so they are not clipped.
        canvas.clipRect(new RectF((float) (this.getPaddingLeft() - 50), (float) (this.getPaddingTop() - this.progressHeight / 2), f3 + 50.0f, (float) (this.progressHeight / 2)));
        this.barPaint.setColor(this.trackColor);
        this.barPaint.setStrokeWidth((float) this.trackHeight);
        // The track spans the full width, 5 pixels shorter than its height at the top and bottom.
        canvas.drawRoundRect(new RectF((float) this.getPaddingLeft(), (float) (this.getPaddingTop() - this.trackHeight / 2 + 5), f3, (float) (-5 + this.trackHeight / 2)), (float) (this.trackHeight / 2), (float) (this.trackHeight / 2), this.barPaint);
        this.barPaint.setColor(getResources().getColor(R.color.main_pro));
        this.barPaint.setStrokeWidth((float) this.trackHeight);
        // Labels for the five equal steps of the maximum value
        String[] arrstring = new String[6];
        // E.g. maxValue 10000 gives labels 0, 2000, 4000, 6000, 8000 and 10000; the integer
        // division drops remainders.
        int n3 = this.maxValue / 5;
        for(int n4 = 0; n4 <= 5; ++n4) {
               arrstring[n4] = String.valueOf(n4 * n3);
           }
        for(int n5 = 0; n5 < 6; ++n5) {
            if (n5 == 0 || n5 == 5) continue;
            // Ticks are 6 pixels wide, centered at a fifth of the width each, e.g. 160, 320, 480
            // and 640 on an 800-pixel width.
            int n6 = (int) (f3 / 5 * n5);
            canvas.drawRect(new RectF((float) (n6 - 3), (float) (this.getPaddingTop() - this.progressHeight / 2 + 5), (float) (n6 + 3), (float) (this.trackHeight / 2 - 5)), this.barPaint);
           }

        this.barPaint.setColor(this.progressColor);
        this.barPaint.setStrokeWidth((float) this.progressHeight);
        // The fill's corner radius uses trackHeight, not progressHeight.
        canvas.drawRoundRect(new RectF((float) this.getPaddingLeft(), (float) (this.getPaddingTop() - this.progressHeight / 2 + 5), (float) ((int) f4), (float) (-5 + this.progressHeight / 2)), (float) (this.trackHeight / 2), (float) (this.trackHeight / 2), this.barPaint);
        // Undoes the translation and the clip, so the labels use the view's own coordinates.
        canvas.restore();
        for(int n7 = 0; n7 < 6; ++n7) {
            if (n7 == 0 || n7 == 5) continue;
            // Each label starts 30 pixels left of its tick and has its baseline trackHeight + 5
            // below the middle.
            canvas.drawText(arrstring[n7], (float) (this.getWidth() / 5 * n7 - 30), (float) (5 + (this.getHeight() / 2 + this.trackHeight)), this.textPaint);
      }

    }

    public synchronized void onMeasure(int n2, int n3) {
        int n4;
        // The super result is replaced by setMeasuredDimension below.
        super.onMeasure(n2, n3);
        int n5 = View.MeasureSpec.getMode(n2);
        int n6 = View.MeasureSpec.getSize(n2);
        // When the width spec is not EXACTLY the width is 100dp. In the AT_MOST mode it is capped
        // by the offered size.
        if (n5 != View.MeasureSpec.EXACTLY) {
            int defaultWidth = ProgressBar.dpToPx(this.getContext(), 100.0f);
            n6 = n5 == View.MeasureSpec.AT_MOST ? Math.min(defaultWidth, n6) : defaultWidth;
        }
        if ((n4 = View.MeasureSpec.getMode(n3)) != View.MeasureSpec.EXACTLY) {
            // The needed height is the tallest of twice the labels' depth below the middle (their
            // baseline is trackHeight + 5 under it, then the text's descent), the progress height
            // and the track height, plus padding.
            int n7 = 2 * (int)Math.ceil(this.trackHeight + 5 + this.textPaint.descent());
            int n8 = Math.max(n7, Math.max(this.progressHeight, this.trackHeight));
            int n9 = this.getPaddingTop() + n8 + this.getPaddingBottom();
            n3 = View.MeasureSpec.getSize(n3);
            // E.g. trackHeight 27 and a descent of about 7 give 2 * 39 = 78, which beats both bar
            // heights; with padding added, AT_MOST caps it at the offered size.
            n3 = n4 != View.MeasureSpec.AT_MOST ? n9 : Math.min(n9, n3);
        }
        else {
            n3 = View.MeasureSpec.getSize(n3);
        }
        this.setMeasuredDimension(n6, n3);
    }

}
