/*
 * Draws an image that scrolls horizontally across the view and wraps around at its end. onMeasure
 * scales the image to the view height. Each onDraw cuts the visible slice at scrollOffset, fills
 * the gap past the image's end with its start, moves one pixel and asks the handler for the next
 * frame. Detaching stops the loop and recycles the bitmaps, and attaching reloads the image.
 */
package com.example.walkfunny.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.nxtech.app.walkfunny.R;

public class AutoScrollView
        extends View {
    /**
     * Replaced by its scaled copy in onMeasure and recycled on detach.
     */
    public Bitmap sourceBitmap = null;
    /**
     * X position in the scaled image of the view's left edge; it wraps to 0 at bitmapWidth.
     */
    public int scrollOffset = 0;
    public int viewHeight;
    public int bitmapHeight;
    public int bitmapWidth;
    /**
     * While true, each onDraw schedules the next frame.
     */
    public boolean scrolling;
    /**
     * Slices cut for the last frame, recycled at the start of the next one.
     */
    public Bitmap leftBitmap;
    public Bitmap rightBitmap;
    /**
     * Message 0 invalidates the view, so onDraw runs again; a 1 ms delay gives a redraw as soon as
     * the looper can.
     */
    public Handler scrollHandler = new Handler(){

        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch(message.what) {
                case 0: {
                    AutoScrollView.this.invalidate();
                    break;
                }
            }
        }
    };

    public AutoScrollView(Context context) {
        super(context);
        // Without attributes the height is 100dp.
        this.viewHeight = ProgressBar.dpToPx(context, 100.0f);
        this.loadBitmap();
    }

    public AutoScrollView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Height comes from attribute 0 of AutoScrollStyle, with 100dp as the default, which the
        // constructor without attributes takes too.
        TypedArray typedArray = this.getContext().obtainStyledAttributes(attributeSet, R.styleable.AutoScrollStyle);
        this.viewHeight = (int)typedArray.getDimension(0, ProgressBar.dpToPx(this.getContext(), 100.0f));
        typedArray.recycle();
        Log.d("TAG", "AutoScrollView: " + this.viewHeight);
        this.loadBitmap();
    }

    public AutoScrollView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        // defStyleAttr goes only to super; attributes are read the same way as in the two-argument
        // constructor.
        super(context, attributeSet, defStyleAttr);
        TypedArray typedArray = this.getContext().obtainStyledAttributes(attributeSet, R.styleable.AutoScrollStyle);
        this.viewHeight = (int)typedArray.getDimension(0, ProgressBar.dpToPx(this.getContext(), 100.0f));
        typedArray.recycle();
        Log.d("TAG", "AutoScrollView: " + this.viewHeight);
        this.loadBitmap();
    }

    /**
     * Every call rescales from the unscaled resource, so the next onMeasure has to scale it again.
     */
    public final void loadBitmap() {
        this.sourceBitmap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.main_city_bg);
        this.bitmapHeight = this.sourceBitmap.getHeight();
        this.bitmapWidth = this.sourceBitmap.getWidth();
        this.scrolling = true;
    }

    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // After a detach the image is reloaded and scaled again, and the redraw loop restarts.
        if (this.sourceBitmap.isRecycled()) {
            this.loadBitmap();
            // The new layout pass lets onMeasure scale the reloaded image.
            this.requestLayout();
        }
    }

    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the redraw loop started in onDraw; onAttachedToWindow starts it again.
        this.scrolling = false;
        if (this.leftBitmap != null) {
            this.leftBitmap.recycle();
            this.leftBitmap = null;
        }
        if (this.rightBitmap != null) {
            this.rightBitmap.recycle();
            this.rightBitmap = null;
        }
        // Recycling here is what onAttachedToWindow checks to know it must reload.
        this.sourceBitmap.recycle();
    }

    @SuppressLint("DrawAllocation")
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.leftBitmap != null) {
            this.leftBitmap.recycle();
            this.leftBitmap = null;
        }
        if (this.rightBitmap != null) {
            this.rightBitmap.recycle();
            this.rightBitmap = null;
        }
        int n2 = this.getLeft();
        int n3 = this.getTop();
        int n4 = this.getRight();
        int n5 = this.getBottom();
        int n6 = n4 - n2;
        int n7 = n5 - n3;
        // Restarts from the image's start once the offset reaches its width.
        int n8 = this.scrollOffset >= this.bitmapWidth ? 0 : this.scrollOffset;
        this.scrollOffset = n8;
        int n9 = this.scrollOffset + n6;
        int n10 = this.bitmapWidth;
        if (n9 >= n10) {
            n6 = n10 - this.scrollOffset;
        }
        // The slice is no taller than the view or the image.
        this.leftBitmap = Bitmap.createBitmap(this.sourceBitmap, this.scrollOffset, 0, n6, Math.min(n7, this.bitmapHeight));
        Paint paint = new Paint();
        canvas.drawBitmap(this.leftBitmap, this.getMatrix(), paint);
        // The end of the image was reached: fill the rest with the start of the image
        if (n6 < this.getRight() - this.getLeft()) {
            Rect rect = new Rect(n6, 0, this.getRight(), this.bitmapHeight);
            this.rightBitmap = Bitmap.createBitmap(this.sourceBitmap, 0, 0, n4 - n2 - n6, Math.min(n7, this.bitmapHeight));
            canvas.drawBitmap(this.rightBitmap, null, rect, paint);
        }
        // The image moves one pixel per frame.
        this.scrollOffset = this.scrollOffset + 1;
        if (this.scrolling) {
            this.scrollHandler.sendEmptyMessageDelayed(0, 1L);
        }
    }

    public void onMeasure(int n2, int n3) {
        super.onMeasure(n2, n3);
        // The height is viewHeight, with the mode of the offered height spec.
        this.setMeasuredDimension(n2, View.MeasureSpec.makeMeasureSpec(this.viewHeight, View.MeasureSpec.getMode(n3)));
        int n4 = this.viewHeight;
        int n5 = this.bitmapHeight;
        // E.g. image height 400 and view height 300 give a 0.75 scale; on later passes the heights
        // match and the scale is 1.
        float f2 = (float)n4 / (float)n5;
        Matrix matrix = new Matrix();
        matrix.postScale(f2, f2);
        this.sourceBitmap = Bitmap.createBitmap(this.sourceBitmap, 0, 0, this.bitmapWidth, this.bitmapHeight, matrix, true);
        this.bitmapWidth = this.sourceBitmap.getWidth();
        this.bitmapHeight = this.sourceBitmap.getHeight();
    }

}
