/*
 * Draws the layout and its children into an offscreen bitmap on every frame, then erases the area
 * outside a rounded rectangle before copying the result to the real canvas. The mask is an ALPHA_8
 * bitmap that is opaque outside the rounded rectangle and transparent inside. Drawing it with a
 * CLEAR paint wipes the offscreen pixels under its opaque part. init sets up the paints and a
 * starting radius, and draw recomputes the radius from the canvas height.
 */
package com.lorrero.myicm.gui.controls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.RelativeLayout;

public class RoundedCornerLayout extends RelativeLayout {

    private Bitmap mask;

    /**
     * Pixel radius used by createCornerMask; it starts at 10 dp and draw replaces it.
     */
    private float cornerRadius;

    private DisplayMetrics displayMetrics;

    /**
     * Starting radius in dp, before the first draw.
     */
    private static final float CORNER_RADIUS = 10;

    private Paint layerPaint, clearPaint;

    public RoundedCornerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public RoundedCornerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RoundedCornerLayout(Context context) {
        super(context);
        init(context);
    }

    /**
     * The mask is filled opaque, then the rounded rectangle is cleared out of it, so only the
     * corners stay opaque.
     */
    private Bitmap createCornerMask(int w, int h) {
        Bitmap mask = Bitmap.createBitmap(w, h, Bitmap.Config.ALPHA_8);
        Canvas canvas = new Canvas(mask);

        Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(0xFFFFFFFF);

        canvas.drawRect(0, 0, w, h, fillPaint);

        fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawRoundRect(new RectF(0, 0, w, h), cornerRadius, cornerRadius, fillPaint);
        
        return mask;
    }

    private void init(Context context) {
        displayMetrics = context.getResources().getDisplayMetrics();
        cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, CORNER_RADIUS, displayMetrics);
        layerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // ViewGroups skip draw() by default and only dispatch to their children; clearing the flag
        // makes this override run.
        this.setWillNotDraw(false);
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void draw(Canvas canvas) {
        // Half the height in pixels is passed as a dp value, so it is scaled again: a 100 px
        // canvas at density 2 gives 50 dp, which becomes a 100 px radius.
        cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (canvas.getHeight()) / 2, displayMetrics);
        // A new bitmap is allocated on each frame, which is why the DrawAllocation lint warning is
        // suppressed.
        Bitmap offscreenBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
   	
        Canvas offscreenCanvas = new Canvas(offscreenBitmap);
        super.draw(offscreenCanvas);

        // The mask is built from the current size and radius, and rebuilt when the size changes.
        if (mask == null || mask.getWidth() != canvas.getWidth() || mask.getHeight() != canvas.getHeight()) {
            mask = createCornerMask(canvas.getWidth(), canvas.getHeight());
        }

        // Erases the corner pixels of the offscreen copy, leaving the rounded shape to copy with
        // layerPaint.
        offscreenCanvas.drawBitmap(mask, 0f, 0f, clearPaint);
        canvas.drawBitmap(offscreenBitmap, 0, 0, layerPaint);
    }

}
