package com.syvono.sticker;

import android.content.Context;
import android.widget.TextView;

/** A sticker showing a text, on a bubble background when one is set. */
public class StickerTextView extends StickerView {

    private final TextView textView;

    public StickerTextView(Context context) {
        super(context, new TextView(context));
        textView = (TextView) getChildAt(0);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setFontSize(int size) {
        textView.setTextSize(size);
    }

    /** The bubble goes behind the text, not behind the controls. */
    @Override
    public void setBackgroundResource(int resid) {
        textView.setBackgroundResource(resid);
    }
}
