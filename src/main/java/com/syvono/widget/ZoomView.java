package com.syvono.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Zooms its child between 1x and 4x with a pinch and pans it with one finger, within the child's
 * own bounds. It takes only the touches that no child takes, and none while touch is disabled.
 */
public class ZoomView extends FrameLayout {

    private boolean touchEnable = true;
    private float lastX, lastY, startSpan, startScale;

    public ZoomView(Context context) {
        super(context);
    }

    public ZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchEnable(boolean touchEnable) {
        this.touchEnable = touchEnable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnable || getChildCount() == 0) {
            return false;
        }
        View child = getChildAt(0);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                startSpan = span(event);
                startScale = child.getScaleX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    float scale = Math.max(1f, Math.min(4f, startScale * span(event) / startSpan));
                    child.setScaleX(scale);
                    child.setScaleY(scale);
                } else {
                    child.setTranslationX(child.getTranslationX() + event.getX() - lastX);
                    child.setTranslationY(child.getTranslationY() + event.getY() - lastY);
                }
                // The child's edges never come inside the view.
                float maxX = (child.getScaleX() - 1) * child.getWidth() / 2;
                float maxY = (child.getScaleY() - 1) * child.getHeight() / 2;
                child.setTranslationX(Math.max(-maxX, Math.min(maxX, child.getTranslationX())));
                child.setTranslationY(Math.max(-maxY, Math.min(maxY, child.getTranslationY())));
                break;
        }
        // The finger that stays after a pinch goes on panning from where it is.
        int index = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
        lastX = event.getX(index);
        lastY = event.getY(index);
        return true;
    }

    private static float span(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
