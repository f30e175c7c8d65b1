/*
 * Keeps one Matrix from bitmap to view coordinates: moves, scales and rotations are
 * post-concatenated onto it, and drawing, hit tests and control positions all map through it. The
 * view itself never moves, so touch coordinates stay in one frame. onSizeChanged places the bitmap
 * once, on the first layout. A down picks delete, transform or move, and a second finger switches
 * to pinch. Scaling and rotation are applied step by step from the last distance and angle to the
 * bitmap's centre, while listeners learn of deletes, edits and focus.
 */
package com.syvono.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bitmap drawn through a matrix over the whole view: dragging it moves it, the circle at its
 * bottom-right corner or a pinch scales and rotates it about its centre. While in edit it is
 * framed, with a delete circle at its top-left corner. Touches outside the bitmap pass through.
 */
public class StickerViews extends View {

    /**
     * 0 is no gesture.
     */
    private static final int MOVE = 1, TRANSFORM = 2, PINCH = 3;

    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 12 dp in view pixels; the matrix never scales the controls.
     */
    private final float radius;
    private Bitmap bitmap;
    private boolean inEdit;
    private OperationListener operationListener;
    private OnStickerFocus onStickerFocus;
    private int mode;
    /**
     * lastDistance and lastAngle are to the bitmap's centre, or between two fingers in a pinch;
     * each step applies only the change since the previous one.
     */
    private float lastX, lastY, lastDistance, lastAngle;

    public StickerViews(Context context) {
        super(context);
        radius = 12 * getResources().getDisplayMetrics().density;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    public void setOnStickerFocus(OnStickerFocus onStickerFocus) {
        this.onStickerFocus = onStickerFocus;
    }

    /** On the first layout the bitmap is centred, at most half the view's width. */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // oldw 0 means the first layout; a bitmap set later, or a later size change, leaves the
        // matrix as it is.
        if (oldw == 0 && bitmap != null) {
            // E.g. a 1080 px wide view and an 800 px bitmap: scale 540 / 800 = 0.675, drawn 540 px
            // wide from x 270. A narrower bitmap keeps scale 1.
            float scale = Math.min(1f, w / 2f / bitmap.getWidth());
            matrix.setScale(scale, scale);
            matrix.postTranslate((w - bitmap.getWidth() * scale) / 2, (h - bitmap.getHeight() * scale) / 2);
        }
    }

    /** The bitmap's corners on the view: top-left, top-right, bottom-right, bottom-left. */
    private float[] corners() {
        // Mapping the corners, not a rectangle, keeps their true positions under rotation.
        float[] points = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, paint);
        if (!inEdit) {
            return;
        }
        float[] c = corners();
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(radius / 6);
        for (int i = 0; i < 8; i += 2) {
            // (i + 2) % 8 wraps the last edge back to the top-left corner.
            canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], paint);
        }
        paint.setColor(Color.RED);
        // The circles use the plain radius, so they do not grow with the bitmap.
        canvas.drawCircle(c[0], c[1], radius, paint);
        paint.setColor(Color.BLUE);
        canvas.drawCircle(c[4], c[5], radius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            // With no bitmap the view declines the gesture and gets none of its later events.
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] c = corners();
                // The delete circle is checked first, so it wins where it overlaps the bitmap or
                // the transform circle; a delete neither selects nor focuses the sticker.
                if (inEdit && Math.hypot(x - c[0], y - c[1]) <= 1.5f * radius) {
                    if (operationListener != null) {
                        operationListener.onDeleteClick();
                    }
                    return true;
                }
                if (inEdit && Math.hypot(x - c[4], y - c[5]) <= 1.5f * radius) {
                    mode = TRANSFORM;
                } else if (contains(x, y)) {
                    mode = MOVE;
                } else {
                    // Outside both circles and the bitmap, the rest of the gesture is not
                    // delivered here.
                    return false;
                }
                if (operationListener != null) {
                    operationListener.onEdit(this);
                    operationListener.onTop(this);
                }
                if (onStickerFocus != null) {
                    onStickerFocus.onFocus(true);
                }
                lastX = x;
                lastY = y;
                // Taken from the same corners the later moves use, so the first transform step
                // starts from no change.
                lastDistance = distance(x, y, c);
                lastAngle = angle(x, y, c);
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only a gesture that began on this sticker becomes a pinch.
                if (mode != 0) {
                    mode = PINCH;
                    lastDistance = pinchDistance(event);
                    lastAngle = pinchAngle(event);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == MOVE) {
                    matrix.postTranslate(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                } else if (mode == TRANSFORM) {
                    // The centre moves with the matrix, so the corners are recomputed each step.
                    c = corners();
                    // E.g. last distance 100 and angle 30°, now 120 and 45°: the bitmap grows by
                    // 1.2 and turns 15° about its centre, so the dragged corner follows the
                    // finger.
                    transform(distance(x, y, c), angle(x, y, c), c);
                } else if (mode == PINCH && event.getPointerCount() > 1) {
                    transform(pinchDistance(event), pinchAngle(event), corners());
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one of two fingers ends the pinch; the other finger no longer drags, and
                // focus stays on until the last lift.
                mode = 0;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = 0;
                if (onStickerFocus != null) {
                    onStickerFocus.onFocus(false);
                }
                return true;
        }
        return true;
    }

    /** Scales by the change of distance and rotates by the change of angle, about the centre. */
    private void transform(float distance, float angle, float[] c) {
        // The midpoint of the top-left and bottom-right corners is the centre under any scale,
        // rotation or translation.
        float cx = (c[0] + c[4]) / 2, cy = (c[1] + c[5]) / 2;
        matrix.postScale(distance / lastDistance, distance / lastDistance, cx, cy);
        // atan2 jumps between 180° and -180°; a step of -358° turns the same as +2°, so crossing
        // it shows no jump.
        matrix.postRotate(angle - lastAngle, cx, cy);
        lastDistance = distance;
        lastAngle = angle;
    }

    private boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        // Undoes the matrix and tests the point against the bitmap's own rectangle, which holds
        // when rotated.
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    private static float distance(float x, float y, float[] c) {
        return (float) Math.hypot(x - (c[0] + c[4]) / 2, y - (c[1] + c[5]) / 2);
    }

    private static float angle(float x, float y, float[] c) {
        return (float) Math.toDegrees(Math.atan2(y - (c[1] + c[5]) / 2, x - (c[0] + c[4]) / 2));
    }

    private static float pinchDistance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float pinchAngle(MotionEvent event) {
        // Measured from finger 0 to finger 1, so turning both fingers together rotates the bitmap.
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerViews stickerView);

        void onTop(StickerViews stickerView);
    }

    /**
     * true when a down starts a move or transform, false on the last lift or a cancel.
     */
    public interface OnStickerFocus {
        void onFocus(boolean isFocused);
    }
}
