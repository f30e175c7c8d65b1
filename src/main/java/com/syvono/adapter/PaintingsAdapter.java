/*
 * Declares an empty adapter class with no fields or methods.
 */
package com.syvono.adapter;

public class PaintingsAdapter {
}
