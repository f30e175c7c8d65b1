package com.syvono.model;

import java.io.Serializable;

/**
 * One saved photo or sticker file of a grid. Serializable, so a list of them travels in an intent.
 */
public class GallaryModel implements Serializable {
    public String filePath;
    public String name;
}
