package com.obviren.photolab.utils;

import android.graphics.drawable.ColorDrawable;

/**
 * Drawable that fills its bounds with one colour.
 */
public class SolidColorDrawable extends ColorDrawable {

    public SolidColorDrawable(int color) {
        super(color);
    }
}
