/*
 * Enumerates six editor tool kinds, FILTER through BUBBLE, in declared order.
 */
package com.syvono.adapter;

//Tools
public enum ToolType {
    FILTER, TEXT, STICKER, EMOJI, CROP, BUBBLE
}
