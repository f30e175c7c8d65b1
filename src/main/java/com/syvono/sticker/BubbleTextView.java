/*
 * Renders a text into a bitmap over a bubble drawable stretched to fit, and hands it to the
 * StickerViews base, which moves, scales, rotates and frames it. Each setter stores its value and
 * calls render, so the bubble, font size and colour may be given in any order.
 * setOperationListener keeps the listener for clicks and adapts it to the base class's own
 * listener interface. onTouchEvent lets the base run the gesture first and only then decides on a
 * click.
 */
package com.syvono.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * A text drawn inside a bubble image, handled like any bitmap sticker; a tap that does not move
 * it is a click.
 */
public class BubbleTextView extends StickerViews {

    public String text;
    public int bubble;
    public int color;
    /**
     * Size in sp: render multiplies it by the scaled density.
     */
    private int fontSize = 20;
    private OperationListener operationListener;
    /**
     * Where the last gesture went down, in this view's coordinates; the view stays put while its
     * bitmap moves, so these measure the finger's travel.
     */
    private float downX, downY;

    public BubbleTextView(Context context, int color, long id) {
        super(context);
        this.color = color;
    }

    public void setText(String text) {
        this.text = text;
        render();
    }

    public void setImageResource(int resId) {
        bubble = resId;
        render();
    }

    public void setmFontSize(int size) {
        fontSize = size;
        render();
    }

    public void setFontcolor(int color) {
        this.color = color;
        render();
    }

    /** Draws the text, wrapped at half the screen's width, over the bubble stretched around it. */
    private void render() {
        // Values set before any text are kept and used by the first setText.
        if (text == null) {
            return;
        }
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(color);
        textPaint.setTextSize(fontSize * getResources().getDisplayMetrics().scaledDensity);
        // The line is as wide as the text needs, up to half the screen, and longer text wraps;
        // e.g. a desired width of 700 px on a 1080 px screen gives 540.
        int width = (int) Math.ceil(Math.min(Layout.getDesiredWidth(text, textPaint), getResources().getDisplayMetrics().widthPixels / 2));
        // The layout gets at least 1 px even for empty text, whose desired width is 0.
        StaticLayout layout = new StaticLayout(text, textPaint, Math.max(width, 1), Layout.Alignment.ALIGN_CENTER, 1, 0, false);
        int margin = (int) (8 * getResources().getDisplayMetrics().density);
        Rect padding = new Rect();
        Drawable drawable = bubble != 0 ? getResources().getDrawable(bubble) : null;
        if (drawable != null) {
            // The drawable's padding, such as a nine-patch's content area, keeps the text off the
            // bubble's rim; without a bubble it stays zero.
            drawable.getPadding(padding);
        }
        // E.g. text 100 px wide, padding 10 and 10, margin 16 at density 2: 100 + 20 + 32 = 152 px
        // wide.
        Bitmap bitmap = Bitmap.createBitmap(width + padding.left + padding.right + 2 * margin,
                layout.getHeight() + padding.top + padding.bottom + 2 * margin, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (drawable != null) {
            drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            drawable.draw(canvas);
        }
        canvas.translate(padding.left + margin, padding.top + margin);
        layout.draw(canvas);
        // The base keeps its matrix, so a re-rendered bubble is drawn from the same top-left
        // corner as before.
        setBitmap(bitmap);
    }

    public void setOperationListener(final OperationListener operationListener) {
        this.operationListener = operationListener;
        // The base reports itself as StickerViews; these forwards pass this object instead, as
        // this class's interface expects.
        super.setOperationListener(new StickerViews.OperationListener() {
            @Override
            public void onDeleteClick() {
                operationListener.onDeleteClick();
            }

            @Override
            public void onEdit(StickerViews stickerView) {
                operationListener.onEdit(BubbleTextView.this);
            }

            @Override
            public void onTop(StickerViews stickerView) {
                operationListener.onTop(BubbleTextView.this);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Its answer is returned unchanged; when it declines a down, the rest of that gesture, and
        // so any click, never arrives here.
        boolean handled = super.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && operationListener != null && getParent() != null
                && Math.hypot(event.getX() - downX, event.getY() - downY) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            // A view no longer in a parent reports no click.
            operationListener.onClick(this);
        }
        return handled;
    }

    /**
     * The base listener's methods plus onClick; setOperationListener adapts one to the other.
     */
    public interface OperationListener {
        void onDeleteClick();

        void onEdit(BubbleTextView bubbleTextView);

        void onClick(BubbleTextView bubbleTextView);

        void onTop(BubbleTextView bubbleTextView);
    }
}
