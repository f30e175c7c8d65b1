/*
 * Three consecutive int constants, one each for the gallery pick, the camera capture and the
 * source chooser.
 */
package com.syvono.utils;

public interface EasyImageConfig {
    int REQ_PICK_PICTURE_FROM_GALLERY = 7458;
    int REQ_TAKE_PICTURE = 7459;
    int REQ_SOURCE_CHOOSER = 7460;
}
