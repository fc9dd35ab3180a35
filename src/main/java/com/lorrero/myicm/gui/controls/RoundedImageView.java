/*
 * Extends ShapeableImageView. When rounded mode is on, which is the default, it renders itself
 * into an offscreen bitmap, copies that bitmap to the canvas and draws an oval outline over it.
 * The outline uses a width in dp and a color resource id set through setCircleParams. With rounded
 * mode off, drawing is left to the parent class, and setUseRoundedImage installs a new default
 * ShapeAppearanceModel.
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

import androidx.annotation.NonNull;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.shape.CornerTreatment;

@SuppressLint("AppCompatCustomView")
public class RoundedImageView extends ShapeableImageView {

    private float cornerRadius;

    private DisplayMetrics displayMetrics;

    /**
     * Outline width in dp; 0 gives a hairline stroke.
     */
    private int strokeWidth = 0;

    /**
     * A color resource id, not a color value; it is resolved with getResources().getColor in draw.
     */
    private int strokeColor = android.R.color.transparent;

    private static final float CORNER_RADIUS = 10;

    /**
     * Chooses between the outlined drawing path and the parent's plain drawing.
     */
    private boolean useRoundedImage = true;

    private Paint maskPaint;

    public RoundedImageView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public RoundedImageView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RoundedImageView(@NonNull Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        displayMetrics = context.getResources().getDisplayMetrics();
        cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, CORNER_RADIUS, displayMetrics);
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        this.setWillNotDraw(false);
    }

    @SuppressLint("SuspiciousIndentation")
    @Override
    public void draw(Canvas canvas) {
        if (!useRoundedImage) {
            super.draw(canvas);
            return;
        } else {
            cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Integer.divideUnsigned(this.getHeight(), 2), displayMetrics);
            // Bitmap.createBitmap rejects a zero width or height, so this path needs a view that
            // has been laid out.
            Bitmap image = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);

            Canvas shapeableImageViewCanvas = new Canvas(image);
            super.draw(shapeableImageViewCanvas);

            canvas.drawBitmap(image, 0f, 0f, maskPaint);
            Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            strokePaint.setColor(getResources().getColor(strokeColor));
            strokePaint.setStyle(Paint.Style.STROKE);
            // Converts the dp width to pixels: a width of 2 at density 3 gives 6 px.
            float voucherPaymentboxStrokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, strokeWidth, getResources().getDisplayMetrics());
            strokePaint.setStrokeWidth(voucherPaymentboxStrokeWidth);
            // The stroke is centred on the oval's path, so the rectangle is inset by half its
            // width to keep it inside the view; a 6 px stroke on a 100x100 view gives the bounds 3
            // to 97.
            RectF oval = new RectF(voucherPaymentboxStrokeWidth / 2, // Left
                    voucherPaymentboxStrokeWidth / 2, // Top
                    (getWidth() - voucherPaymentboxStrokeWidth / 2), // Right
                    (getHeight() - voucherPaymentboxStrokeWidth / 2) // Bottom
            );

            canvas.drawOval(oval, strokePaint);
        }
    }

    /**
     * Neither setter calls invalidate, so a new value shows on the next draw.
     */
    public void setCircleParams(int strokeWidth, int strokeColor) {
        this.strokeWidth = strokeWidth;
        this.strokeColor = strokeColor;
    }

    /**
     * Passing false switches to the parent's drawing and replaces the shape model. Passing true
     * only sets the flag.
     */
    public void setUseRoundedImage(boolean isGroup) {
        this.useRoundedImage = isGroup;
        if (!this.useRoundedImage) {
            ShapeAppearanceModel squareShapeModel = new ShapeAppearanceModel();
            CornerTreatment squareCornerSize = new CornerTreatment();
            squareShapeModel.toBuilder().setAllCorners(squareCornerSize);
            this.setShapeAppearanceModel(squareShapeModel);
        }
    }
}
