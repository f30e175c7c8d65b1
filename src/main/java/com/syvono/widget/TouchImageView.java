package com.syvono.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Shows its image fitted in the view; a pinch zooms it about the fingers and one finger pans a
 * zoomed image as far as its edges, while one no larger than the view stays put. While the image
 * goes past an edge it scrolls that way itself, so a pager swipes only at the edges.
 */
public class TouchImageView extends AppCompatImageView {

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float lastX, lastY;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    private void fit() {
        Drawable drawable = getDrawable();
        if (getWidth() == 0 || drawable == null) {
            return;
        }
        matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        setImageMatrix(matrix);
    }

    /** The image's bounds in the view; empty without an image. */
    private RectF bounds() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return new RectF();
        }
        RectF image = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(image);
        return image;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        RectF image = bounds();
        return direction < 0 ? image.left < -1 : image.right > getWidth() + 1;
    }

    /** How far the image may move by delta along one axis without uncovering its edges. */
    private static float pan(float delta, float start, float end, float size) {
        return end - start <= size ? 0 : Math.max(Math.min(0, size - end), Math.min(Math.max(0, -start), delta));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        int index = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1) {
            RectF image = bounds();
            matrix.postTranslate(pan(event.getX() - lastX, image.left, image.right, getWidth()),
                    pan(event.getY() - lastY, image.top, image.bottom, getHeight()));
            setImageMatrix(matrix);
        }
        lastX = event.getX(index);
        lastY = event.getY(index);
        return true;
    }
}
