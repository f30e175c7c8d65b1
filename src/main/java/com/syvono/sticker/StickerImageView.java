package com.syvono.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/** A sticker showing a picture, at most 150 dp on its longer side before it is resized. */
public class StickerImageView extends StickerView {

    private final ImageView imageView;

    public StickerImageView(Context context) {
        super(context, new ImageView(context));
        imageView = (ImageView) getChildAt(0);
        int max = (int) (150 * getResources().getDisplayMetrics().density);
        imageView.setAdjustViewBounds(true);
        imageView.setMaxWidth(max);
        imageView.setMaxHeight(max);
    }

    public void setImageBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }
}
