/*
 * Wraps a content view in a FrameLayout whose margins, two control radii on each side, leave room
 * for the controls drawn over its corners. The whole layout is moved by its translation and sized
 * by its scale, and the content view never sees a touch because every one is intercepted. A down
 * picks delete, resize or move, a second finger switches to pinch, and any lift ends the gesture.
 * Each down first tells the listener onTop and onEdit.
 */
package com.syvono.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A movable sticker: its content view framed by the controls, a delete circle at the top-left
 * corner and a resize circle at the bottom-right one. The controls show only after
 * setControlsVisibility(true), which the editor calls from onTop, so a sticker nobody touched
 * shows none. Dragging moves it; the resize circle or a pinch scales it.
 */
public abstract class StickerView extends FrameLayout {

    /**
     * What the current gesture does; 0 is none, set after a delete tap and when any finger lifts.
     */
    private static final int MOVE = 1, RESIZE = 2, PINCH = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 12 dp: the controls' radius on screen, and half the margin around the content.
     */
    private final float radius;
    private boolean controlsVisible, itemsHidden;
    private OperationStickerTextListener listener;
    private int mode;
    /**
     * lastX and lastY are in parent coordinates; startDistance and startScale are taken when a
     * resize or pinch begins, so each step scales from the start, not from the previous step.
     */
    private float lastX, lastY, startDistance, startScale;

    protected StickerView(Context context, View mainView) {
        super(context);
        radius = 12 * getResources().getDisplayMetrics().density;
        int margin = (int) (2 * radius);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Margins of two radii keep the corner circles inside this view down to half scale, where
        // r doubles to the margin.
        params.setMargins(margin, margin, margin, margin);
        addView(mainView, params);
        setWillNotDraw(false);
    }

    public void setOperationListener(OperationStickerTextListener listener) {
        this.listener = listener;
    }

    public void setControlsVisibility(boolean visible) {
        controlsVisible = visible;
        invalidate();
    }

    public void setControlItemsHidden(boolean hidden) {
        itemsHidden = hidden;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!controlsVisible) {
            return;
        }
        // The controls keep their size on screen whatever the sticker's scale.
        float r = radius / getScaleX();
        View main = getChildAt(0);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(r / 6);
        paint.setColor(Color.WHITE);
        // The frame goes round the content view, not the whole layout.
        canvas.drawRect(main.getLeft(), main.getTop(), main.getRight(), main.getBottom(), paint);
        // With items hidden only the frame shows, and onTouchEvent then treats the corners as
        // plain drag points.
        if (itemsHidden) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.RED);
        canvas.drawCircle(main.getLeft(), main.getTop(), r, paint);
        paint.setColor(Color.BLUE);
        canvas.drawCircle(main.getRight(), main.getBottom(), r, paint);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every touch goes to this view's onTouchEvent, so a gesture starting on the content view
        // moves the sticker.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Positions are taken in the parent's coordinates, which do not move with the sticker.
        float x = toParentX(event.getX()), y = toParentY(event.getY());
        // Local coordinates shift as the translation changes under the finger; parent ones keep
        // each move's delta steady.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                boolean items = controlsVisible && !itemsHidden;
                View main = getChildAt(0);
                if (listener != null) {
                    // Every down raises and selects the sticker, a tap on delete included.
                    listener.onTop(this);
                    listener.onEdit(this);
                }
                // near compares local coordinates with the content view's corner, within 1.5 radii
                // as seen on screen.
                if (items && near(event, main.getLeft(), main.getTop())) {
                    // With no mode, the rest of this gesture does nothing after a delete.
                    mode = 0;
                    if (listener != null) {
                        listener.onDeleteClick();
                    }
                    return true;
                }
                // Any down off the resize circle drags, including one in the margin outside the
                // content view.
                mode = items && near(event, main.getRight(), main.getBottom()) ? RESIZE : MOVE;
                lastX = x;
                lastY = y;
                // E.g. a down 100 px from the centre at scale 1, then a move to 150 px, gives
                // scale 1.5.
                startDistance = distanceToCenter(x, y);
                startScale = getScaleX();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mode = PINCH;
                // The span is scaled to parent units, since the local distance between fingers
                // shrinks as the view grows.
                startDistance = span(event);
                startScale = getScaleX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == MOVE) {
                    setTranslationX(getTranslationX() + x - lastX);
                    setTranslationY(getTranslationY() + y - lastY);
                    lastX = x;
                    lastY = y;
                } else if (mode == RESIZE) {
                    setScale(startScale * distanceToCenter(x, y) / startDistance);
                } else if (mode == PINCH && event.getPointerCount() > 1) {
                    setScale(startScale * span(event) / startDistance);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The finger left on screen after a lift no longer drags.
                mode = 0;
                break;
        }
        return true;
    }

    private void setScale(float scale) {
        // Below half size the controls would no longer fit in the sticker's margin.
        scale = Math.max(0.5f, scale);
        setScaleX(scale);
        setScaleY(scale);
        invalidate();
    }

    private boolean near(MotionEvent event, float cx, float cy) {
        return Math.hypot(event.getX() - cx, event.getY() - cy) <= 1.5f * radius / getScaleX();
    }

    private float toParentX(float x) {
        // Scales about the pivot, then adds translation and layout position, as the view is drawn;
        // e.g. left 100, translation 20, pivot 50, scale 2 and x 60 give 100 + 20 + 50 + 10 × 2 =
        // 190.
        return getLeft() + getTranslationX() + getPivotX() + (x - getPivotX()) * getScaleX();
    }

    private float toParentY(float y) {
        return getTop() + getTranslationY() + getPivotY() + (y - getPivotY()) * getScaleY();
    }

    private float distanceToCenter(float x, float y) {
        return (float) Math.hypot(x - toParentX(getWidth() / 2f), y - toParentY(getHeight() / 2f));
    }

    private float span(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1)) * getScaleX();
    }

    /**
     * onTop and onEdit come on every down, onDeleteClick for a down on the red circle.
     */
    public interface OperationStickerTextListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }
}
