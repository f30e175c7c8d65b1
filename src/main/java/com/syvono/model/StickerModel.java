package com.syvono.model;

import android.graphics.drawable.Drawable;

/**
 * An asset sticker: its path, its name and, once loaded, its drawable.
 */
public class StickerModel {
    public String assestPath;
    public String name;
    public Drawable drawable;

    public StickerModel(String assestPath, String name) {
        this.assestPath = assestPath;
        this.name = name;
    }
}
